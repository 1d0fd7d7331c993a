// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

/** Makes the renderer of an entity type once the renderers are built. */
@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    class Context {
        private final EntityRenderDispatcher dispatcher;
        private final Font font;

        public Context(EntityRenderDispatcher dispatcher, Font font) { this.dispatcher = dispatcher; this.font = font; }

        /** getEntityRenderDispatcher */
        public EntityRenderDispatcher m_174022_() { return dispatcher; }
        /** getFont */
        public Font m_174028_() { return font; }
        /** bakeLayer */
        public ModelPart m_174023_(ModelLayerLocation layer) { return ModelLayers.bake(layer); }
    }
}
