// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.Objects;
import net.minecraft.resources.ResourceLocation;

/** A way of drawing (name, vertex layout, texture, translucency); named with its texture when printed. */
public class RenderType {
    private final String name;
    private final ResourceLocation texture;
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final boolean translucent;

    protected RenderType(String name, ResourceLocation texture, VertexFormat format, VertexFormat.Mode mode, boolean translucent) {
        this.name = name; this.texture = texture; this.format = format; this.mode = mode; this.translucent = translucent;
    }

    /** entityTranslucent */
    public static RenderType m_110473_(ResourceLocation texture) {
        return new RenderType("entity_translucent", texture, DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, true);
    }
    /** entityCutoutNoCull */
    public static RenderType m_110458_(ResourceLocation texture) {
        return new RenderType("entity_cutout_no_cull", texture, DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, false);
    }

    public String getName() { return name; }
    public ResourceLocation getTexture() { return texture; }
    public VertexFormat format() { return format; }
    public VertexFormat.Mode mode() { return mode; }
    public boolean isTranslucent() { return translucent; }

    /**
     * Equal by name and texture, though each factory call builds a new object; Minecraft memoizes
     * these per texture and compares by identity.
     */
    @Override public boolean equals(Object o) {
        return o instanceof RenderType r && r.name.equals(name) && Objects.equals(r.texture, texture);
    }
    @Override public int hashCode() { return name.hashCode() * 31 + Objects.hashCode(texture); }
    @Override public String toString() { return name + (texture == null ? "" : "(" + texture + ")"); }
}
