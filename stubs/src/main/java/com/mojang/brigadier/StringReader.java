// Plain stand-in for Brigadier, written for this mod's calls; not their code.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.BuiltInExceptions;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A cursor over the command line. Failed reads leave the cursor where the bad token starts. */
public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }

    public StringReader(StringReader other) { this.string = other.string; this.cursor = other.cursor; }

    public String getString() { return string; }
    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public int getTotalLength() { return string.length(); }
    public int getRemainingLength() { return string.length() - cursor; }
    public String getRead() { return string.substring(0, cursor); }
    public String getRemaining() { return string.substring(cursor); }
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

    public static boolean isAllowedInUnquotedString(char c) {
        return (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')
                || c == '_' || c == '-' || c == '.' || c == '+';
    }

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

    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) skip();
        return string.substring(start, cursor);
    }

    public String readQuotedString() throws CommandSyntaxException {
        if (!canRead()) return "";
        char quote = peek();
        if (quote != '"' && quote != '\'') throw BuiltInExceptions.create(this, BuiltInExceptions.EXPECTED_START_QUOTE);
        skip();
        StringBuilder out = new StringBuilder();
        boolean escaped = false;
        while (canRead()) {
            char c = read();
            if (escaped) {
                if (c != quote && c != '\\') {
                    cursor--;
                    throw BuiltInExceptions.create(this, BuiltInExceptions.INVALID_ESCAPE, String.valueOf(c));
                }
                out.append(c);
                escaped = false;
            } else if (c == '\\') {
                escaped = true;
            } else if (c == quote) {
                return out.toString();
            } else {
                out.append(c);
            }
        }
        throw BuiltInExceptions.create(this, BuiltInExceptions.UNCLOSED_QUOTE);
    }

    public String readString() throws CommandSyntaxException {
        if (canRead() && (peek() == '"' || peek() == '\'')) return readQuotedString();
        return readUnquotedString();
    }

    public void expect(char c) throws CommandSyntaxException {
        if (!canRead() || peek() != c) throw BuiltInExceptions.create(this, BuiltInExceptions.EXPECTED_CHAR, String.valueOf(c));
        skip();
    }
}
