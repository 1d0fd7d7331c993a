// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.network.chat.contents;

public class TranslatableContents {
    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) { this.key = key; this.args = args; }

    /** getKey */
    public String m_237508_() { return key; }
    public Object[] getArgs() { return args; }
}
