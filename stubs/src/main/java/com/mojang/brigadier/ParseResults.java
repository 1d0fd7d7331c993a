// Plain stand-in for Brigadier, written for this mod's calls; not their code.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** The outcome of CommandDispatcher.parse: the context reached, where parsing stopped, and the error if it did not reach the end. */
public class ParseResults<S> {
    private final String input;
    private final CommandContext<S> context;
    private final int cursor;
    private final CommandSyntaxException exception;

    public ParseResults(String input, CommandContext<S> context, int cursor, CommandSyntaxException exception) {
        this.input = input;
        this.context = context;
        this.cursor = cursor;
        this.exception = exception;
    }

    public String getInput() { return input; }
    public CommandContext<S> getContext() { return context; }
    public int getCursor() { return cursor; }
    /** Null when the whole line was read; the line may still lack a command (see CommandDispatcher.execute). */
    public CommandSyntaxException getException() { return exception; }
}
