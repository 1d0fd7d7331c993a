// Plain stand-in for Brigadier, written for this mod's calls; not their code.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.BuiltInExceptions;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A cursor over the command line. Failed reads leave the cursor where the bad token starts. */
public class StringReader {
    /**
     * Unlike Brigadier's reader, this one has no string, quoted-string, boolean or expect reads;
     * it offers only number and raw character reads.
     */
    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }

    public StringReader(StringReader other) { this.string = other.string; this.cursor = other.cursor; }

    public String getString() { return string; }
    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public int getTotalLength() { return string.length(); }
    public boolean canRead(int length) { return cursor + length <= string.length(); }
    public boolean canRead() { return canRead(1); }
    public char peek() { return string.charAt(cursor); }
    public char peek(int offset) { return string.charAt(cursor + offset); }
    public char read() { return string.charAt(cursor++); }
    public void skip() { cursor++; }

    public void skipWhitespace() {
        while (canRead() && Character.isWhitespace(peek())) skip();
    }

    public static boolean isAllowedNumber(char c) { return (c >= '0' && c <= '9') || c == '.' || c == '-'; }

    private String readNumberText(String expected) throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && isAllowedNumber(peek())) skip();
        if (cursor == start) throw BuiltInExceptions.create(this, BuiltInExceptions.EXPECTED, expected);
        return string.substring(start, cursor);
    }

    private CommandSyntaxException invalidNumber(int start, String kind, String text) {
        cursor = start;
        return BuiltInExceptions.create(this, BuiltInExceptions.INVALID, kind, text);
    }

    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        String text = readNumberText("integer");
        try { return Integer.parseInt(text); } catch (NumberFormatException e) { throw invalidNumber(start, "integer", text); }
    }

    public long readLong() throws CommandSyntaxException {
        int start = cursor;
        String text = readNumberText("long");
        try { return Long.parseLong(text); } catch (NumberFormatException e) { throw invalidNumber(start, "long", text); }
    }

    public double readDouble() throws CommandSyntaxException {
        int start = cursor;
        String text = readNumberText("double");
        try { return Double.parseDouble(text); } catch (NumberFormatException e) { throw invalidNumber(start, "double", text); }
    }

    public float readFloat() throws CommandSyntaxException {
        int start = cursor;
        String text = readNumberText("float");
        try { return Float.parseFloat(text); } catch (NumberFormatException e) { throw invalidNumber(start, "float", text); }
    }
}
