// Stand-in for Brigadier's com.mojang.brigadier.CommandDispatcher: holds the command tree and parses and runs typed commands.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private static final SimpleCommandExceptionType UNKNOWN_COMMAND =
        new SimpleCommandExceptionType(new LiteralMessage("Unknown command"));
    private static final SimpleCommandExceptionType INCOMPLETE_COMMAND =
        new SimpleCommandExceptionType(new LiteralMessage("Unknown or incomplete command"));
    private static final SimpleCommandExceptionType TRAILING_DATA =
        new SimpleCommandExceptionType(new LiteralMessage("Expected whitespace to end one argument, but found trailing data"));

    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    // Walks the tree word by word. At each node an exactly matching literal wins, otherwise the
    // first argument child whose type reads a value ending at a space or the end of the input.
    // Children whose requirement fails for the source are skipped.
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;

        while (node == root || reader.canRead()) {
            if (node != root) {
                reader.skip(); // the space after the previous word
            }
            CommandNode<S> next = matchLiteral(node, reader, source);
            CommandSyntaxException argumentError = null;
            if (next == null) {
                int start = reader.getCursor();
                for (CommandNode<S> child : node.getChildren()) {
                    if (!(child instanceof ArgumentCommandNode) || !child.canUse(source)) {
                        continue;
                    }
                    reader.setCursor(start);
                    try {
                        Object value = ((ArgumentCommandNode<S, ?>) child).getType().parse(reader);
                        if (reader.canRead() && reader.peek() != ' ') {
                            throw TRAILING_DATA.create();
                        }
                        if (reader.getCursor() == start) {
                            continue; // nothing there to read
                        }
                        arguments.put(child.getName(), value);
                        next = child;
                        // This stub stops at the first argument child that parses; Brigadier tries
                        // every matching branch through to the end of the input and keeps the
                        // best, so here a later sibling that would fit the following words is
                        // never tried.
                        break;
                    } catch (CommandSyntaxException e) {
                        if (argumentError == null) {
                            argumentError = e;
                        }
                    }
                }
                if (next == null) {
                    reader.setCursor(start);
                }
            }
            if (next == null) {
                if (argumentError != null) {
                    throw argumentError;
                }
                throw node == root ? UNKNOWN_COMMAND.create() : INCOMPLETE_COMMAND.create();
            }
            node = next;
        }

        if (node.getCommand() == null) {
            throw INCOMPLETE_COMMAND.create();
        }
        return node.getCommand().run(new CommandContext<>(source, input, arguments));
    }

    private CommandNode<S> matchLiteral(CommandNode<S> node, StringReader reader, S source) {
        String input = reader.getString();
        int start = reader.getCursor();
        for (CommandNode<S> child : node.getChildren()) {
            if (!(child instanceof LiteralCommandNode) || !child.canUse(source)) {
                continue;
            }
            String literal = ((LiteralCommandNode<S>) child).getLiteral();
            int end = start + literal.length();
            if (input.startsWith(literal, start) && (end == input.length() || input.charAt(end) == ' ')) {
                reader.setCursor(end);
                return child;
            }
        }
        return null;
    }
}
