// Plain stand-in for Forge, written for this mod's calls; not their code.
package net.minecraftforge.client.event;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Event;

/**
 * Posted before an entity's name tag may be drawn. Result DENY hides it, ALLOW shows it even when the renderer
 * would not, DEFAULT leaves it to the renderer (a custom name set visible).
 */
public class RenderNameTagEvent extends Event {
    private final Entity entity;
    private final Component content;

    public RenderNameTagEvent(Entity entity, Component content) {
        this.entity = entity;
        this.content = content;
    }

    public Entity getEntity() { return entity; }
    public Component getContent() { return content; }
}
