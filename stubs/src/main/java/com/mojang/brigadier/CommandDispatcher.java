// Plain stand-in for Brigadier, written for this mod's calls; not their code.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.BuiltInExceptions;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the command tree and runs command lines (without the leading '/'). Words are separated by one space;
 * a literal matches its exact text, an argument is read by its type (range checks included). A node whose
 * requires() predicate fails for the source is treated as absent.
 */
public class CommandDispatcher<S> {
    public static final char ARGUMENT_SEPARATOR_CHAR = ' ';

    private final RootCommandNode<S> root;

    public CommandDispatcher() { this(new RootCommandNode<>()); }

    public CommandDispatcher(RootCommandNode<S> root) { this.root = root; }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    /** Runs the parsed command and returns its result; parse errors and a missing command are thrown. */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.getException() != null) throw parse.getException();
        CommandContext<S> context = parse.getContext();
        if (context.getCommand() == null) {
            throw new CommandSyntaxException(BuiltInExceptions.UNKNOWN_COMMAND, parse.getInput(), parse.getCursor());
        }
        return context.getCommand().run(context);
    }

    public ParseResults<S> parse(String input, S source) {
        Attempt<S> a = parseChildren(root, new StringReader(input), source, new LinkedHashMap<>(), new ArrayList<>());
        Command<S> command = a.nodes.isEmpty() ? null : a.nodes.get(a.nodes.size() - 1).getCommand();
        return new ParseResults<>(input, new CommandContext<>(source, a.arguments, command), a.cursor, a.error);
    }

    private record Attempt<S>(Map<String, Object> arguments, List<CommandNode<S>> nodes, int cursor, CommandSyntaxException error) {}

    /** Tries the children of parent at the reader's cursor; the first path that reads the whole line wins. */
    private Attempt<S> parseChildren(CommandNode<S> parent, StringReader reader, S source,
                                     Map<String, Object> arguments, List<CommandNode<S>> nodes) {
        CommandSyntaxException firstError = null;
        Attempt<S> deeper = null;
        for (CommandNode<S> child : candidates(parent, reader, source)) {
            StringReader r = new StringReader(reader);
            Map<String, Object> args = new LinkedHashMap<>(arguments);
            try {
                child.parse(r, args);
                if (r.canRead() && r.peek() != ARGUMENT_SEPARATOR_CHAR) {
                    throw BuiltInExceptions.create(r, BuiltInExceptions.EXPECTED_SEPARATOR);
                }
            } catch (CommandSyntaxException e) {
                if (firstError == null) firstError = e;
                continue;
            }
            List<CommandNode<S>> path = new ArrayList<>(nodes);
            path.add(child);
            Attempt<S> result;
            if (!r.canRead()) {
                result = new Attempt<>(args, path, r.getCursor(), null);
            } else {
                r.skip();
                result = parseChildren(child, r, source, args, path);
            }
            if (result.error() == null) return result;
            if (deeper == null) deeper = result;
        }
        if (deeper != null) return deeper;
        CommandSyntaxException error = firstError != null ? firstError : new CommandSyntaxException(
                parent == root ? BuiltInExceptions.UNKNOWN_COMMAND : BuiltInExceptions.UNKNOWN_ARGUMENT,
                reader.getString(), reader.getCursor());
        return new Attempt<>(arguments, nodes, reader.getCursor(), error);
    }

    /** Usable children worth trying: the literal spelled at the cursor if there is one, else the arguments. */
    private List<CommandNode<S>> candidates(CommandNode<S> parent, StringReader reader, S source) {
        List<CommandNode<S>> arguments = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(source)) continue;
            if (child instanceof LiteralCommandNode<S> literal) {
                if (literal.matches(reader)) return List.of(child);
            } else if (child instanceof ArgumentCommandNode) {
                arguments.add(child);
            }
        }
        return arguments;
    }
}
