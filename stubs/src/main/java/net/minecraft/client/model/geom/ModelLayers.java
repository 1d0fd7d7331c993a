// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.client.model.geom;

import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

/** The model layers known here and the parts each is built of (the parts carry no cubes: nothing is drawn). */
public class ModelLayers {
    private static final List<String> HUMANOID = List.of("head", "hat", "body", "right_arm", "left_arm", "right_leg", "left_leg");
    /** PLAYER */
    public static final ModelLayerLocation f_171162_ = new ModelLayerLocation(new ResourceLocation("minecraft", "player"), "main");
    private static final Map<ModelLayerLocation, List<String>> PARTS = Map.of(f_171162_, concat(HUMANOID,
            List.of("ear", "cloak", "left_sleeve", "right_sleeve", "left_pants", "right_pants", "jacket")));

    private ModelLayers() {}

    /** The root part of a layer, as the renderer context bakes it. */
    public static ModelPart bake(ModelLayerLocation layer) {
        List<String> parts = PARTS.get(layer);
        if (parts == null) throw new IllegalArgumentException("No model for layer " + layer);
        return new ModelPart(layer.toString(), parts);
    }

    private static List<String> concat(List<String> a, List<String> b) {
        return java.util.stream.Stream.concat(a.stream(), b.stream()).toList();
    }
}
