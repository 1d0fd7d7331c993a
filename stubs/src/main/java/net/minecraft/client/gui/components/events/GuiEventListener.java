// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.client.gui.components.events;

/** Something on a screen that takes mouse input. */
public interface GuiEventListener {
    /** mouseClicked: true when handled */
    default boolean m_6375_(double mouseX, double mouseY, int button) { return false; }
    /** isMouseOver */
    default boolean m_5953_(double mouseX, double mouseY) { return false; }
}
