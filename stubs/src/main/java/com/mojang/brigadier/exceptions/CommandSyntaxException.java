// Plain stand-in for Brigadier, written for this mod's calls; not their code.
package com.mojang.brigadier.exceptions;

/**
 * A command that could not be parsed or was refused. getMessage() is the text Minecraft shows in red;
 * getInput()/getCursor() say where in the line it went wrong and getContext() renders that spot.
 */
public class CommandSyntaxException extends Exception {
    public static final int CONTEXT_AMOUNT = 10;

    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) { this(message, null, -1); }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message);
        this.input = input;
        this.cursor = cursor;
    }

    /** The command line, or null when the error is not tied to a position. */
    public String getInput() { return input; }

    public int getCursor() { return cursor; }

    /** "...<up to 10 chars before the cursor><--[HERE]", or null without a position. */
    public String getContext() {
        if (input == null || cursor < 0) return null;
        int at = Math.min(input.length(), cursor);
        StringBuilder sb = new StringBuilder();
        if (at > CONTEXT_AMOUNT) sb.append("...");
        sb.append(input, Math.max(0, at - CONTEXT_AMOUNT), at);
        return sb.append("<--[HERE]").toString();
    }
}
