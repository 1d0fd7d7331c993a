// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A widget that runs its action when pressed; drawn as its message centred on it. */
public class Button extends AbstractWidget {
    public interface OnPress { void onPress(Button button); }

    protected final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    /** builder */
    public static Builder m_253074_(Component message, OnPress onPress) { return new Builder(message, onPress); }

    public void onPress() { onPress.onPress(this); }

    @Override public void onClick(double mouseX, double mouseY) { onPress(); }

    @Override protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        int color = (active ? 0xFFFFFF : 0xA0A0A0) | 0xFF000000;
        // Only the message is drawn here, unlike Minecraft, which draws the button's textured
        // background under the text.
        guiGraphics.m_280653_(Minecraft.m_91087_().f_91062_, m_6035_(), getX() + width / 2, getY() + (height - 8) / 2, color);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width = 150, height = 20;

        public Builder(Component message, OnPress onPress) { this.message = message; this.onPress = onPress; }

        /** bounds */
        public Builder m_252987_(int x, int y, int width, int height) {
            this.x = x; this.y = y; this.width = width; this.height = height;
            return this;
        }

        /** build */
        public Button m_253136_() { return new Button(x, y, width, height, message, onPress); }
    }
}
