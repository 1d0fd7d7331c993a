// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/** The text font: every character 6 pixels wide (5 and a gap), lines 9 high. */
public class Font {
    private static final int CHAR_WIDTH = 6;
    /** lineHeight */
    public final int f_92710_ = 9;

    public Font() {}

    /** width(String) */
    public int m_92895_(String text) { return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH; }
    /** width(Component) */
    public int m_92852_(Component text) { return m_92895_(text.getString()); }
}
