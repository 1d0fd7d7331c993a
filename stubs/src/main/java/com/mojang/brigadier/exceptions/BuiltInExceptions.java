// Plain stand-in for Brigadier, written for this mod's calls; not their code.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.StringReader;

/** The error texts of the parser, as Minecraft shows them in English. */
public final class BuiltInExceptions {
    public static final String INTEGER_TOO_LOW = "Integer must not be less than %s, found %s";
    public static final String INTEGER_TOO_HIGH = "Integer must not be more than %s, found %s";
    public static final String DOUBLE_TOO_LOW = "Double must not be less than %s, found %s";
    public static final String DOUBLE_TOO_HIGH = "Double must not be more than %s, found %s";
    public static final String EXPECTED = "Expected %s";
    public static final String INVALID = "Invalid %s '%s'";
    public static final String EXPECTED_SEPARATOR = "Expected whitespace to end one argument, but found trailing data";
    public static final String UNKNOWN_COMMAND = "Unknown or incomplete command, see below for error";
    public static final String UNKNOWN_ARGUMENT = "Incorrect argument for command";

    private BuiltInExceptions() {}

    /** An error at the reader's current cursor. */
    public static CommandSyntaxException create(StringReader reader, String format, Object... args) {
        return new CommandSyntaxException(String.format(format, args), reader.getString(), reader.getCursor());
    }
}
