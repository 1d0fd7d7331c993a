// Plain stand-in for Minecraft, written for this mod's calls; not its code.
package net.minecraft.network.chat;

import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.locale.Language;

public class Component {
    private final Object contents;

    protected Component(Object contents) { this.contents = contents; }

    /** literal */
    public static Component m_237113_(String text) { return new Component(text); }
    /** translatable */
    public static Component m_237115_(String key) { return new Component(new TranslatableContents(key, new Object[0])); }
    /** translatable with arguments */
    public static Component m_237110_(String key, Object... args) { return new Component(new TranslatableContents(key, args)); }

    /** getContents: the literal text or the TranslatableContents */
    public Object m_214077_() { return contents; }

    /** The text as shown: translations resolved from the language files, a missing key shown as the key. */
    public String getString() {
        if (!(contents instanceof TranslatableContents tc)) return String.valueOf(contents);
        String pattern = Language.getInstance().getOrDefault(tc.m_237508_());
        Object[] args = tc.getArgs();
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c == '%' && i + 1 < pattern.length()) {
                char d = pattern.charAt(i + 1);
                if (d == '%') { out.append('%'); i++; continue; }
                int index = -1, j = i + 1;
                while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) j++;
                if (j > i + 1 && j + 1 < pattern.length() + 1 && pattern.startsWith("$s", j)) {
                    index = Integer.parseInt(pattern.substring(i + 1, j)) - 1;
                    i = j + 1;
                } else if (d == 's' || d == 'd') {
                    index = next++;
                    i++;
                } else { out.append(c); continue; }
                // An index with no argument gives empty text here, and %d counts like %s;
                // Minecraft's TranslatableContents treats both as format errors and shows the
                // unformatted translation.
                Object a = index >= 0 && index < args.length ? args[index] : "";
                out.append(a instanceof Component comp ? comp.getString() : String.valueOf(a));
            } else out.append(c);
        }
        return out.toString();
    }

    @Override public String toString() { return getString(); }
}
