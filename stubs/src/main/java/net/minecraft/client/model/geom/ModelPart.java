// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/** A named part of a model with its rotation, and its named children. */
public final class ModelPart {
    private final String name;
    private final Map<String, ModelPart> children = new LinkedHashMap<>();
    /** xRot, yRot, zRot (radians) */
    public float f_104203_, f_104204_, f_104205_;
    /** visible */
    public boolean f_104207_ = true;

    public ModelPart(String name, List<String> childNames) {
        this.name = name;
        for (String c : childNames) children.put(c, new ModelPart(c, List.of()));
    }

    /** getChild */
    public ModelPart m_171324_(String child) {
        ModelPart p = children.get(child);
        if (p == null) throw new NoSuchElementException("Can't find part " + child);
        return p;
    }

    public String getName() { return name; }

    @Override public String toString() { return name; }
}
