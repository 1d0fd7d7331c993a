// Plain stand-in for Brigadier, written for this mod's calls; not their code.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.BuiltInExceptions;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Map;
import java.util.function.Predicate;

/** A fixed word, matched exactly (case-sensitive) up to the next space or the end. */
public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }

    @Override
    public String getName() { return literal; }

    /** True when the word at the cursor is this literal. */
    public boolean matches(StringReader reader) {
        int end = reader.getCursor() + literal.length();
        return reader.getString().startsWith(literal, reader.getCursor())
                && (end == reader.getTotalLength() || reader.getString().charAt(end) == ' ');
    }

    @Override
    public void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
        if (!matches(reader)) throw BuiltInExceptions.create(reader, BuiltInExceptions.UNKNOWN_ARGUMENT);
        reader.setCursor(reader.getCursor() + literal.length());
    }
}
