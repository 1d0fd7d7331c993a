// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package com.mojang.blaze3d.platform;

/** The game window: a size in pixels and a GUI scale. */
public class Window {
    private final int width, height, guiScale;

    public Window(int width, int height, int guiScale) { this.width = width; this.height = height; this.guiScale = guiScale; }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getGuiScale() { return guiScale; }
    /** getGuiScaledWidth */
    public int m_85445_() { return (int) Math.ceil(width / (double) guiScale); }
    /** getGuiScaledHeight */
    public int m_85446_() { return (int) Math.ceil(height / (double) guiScale); }
}
