// Stand-in for Brigadier's CommandDispatcher: registers command trees and runs command lines through them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.HashMap;
import java.util.Map;

public final class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /**
     * Walks the line word by word from the root. Only children whose requirement the source meets are
     * tried, so a node it may not use is hidden as if unknown; a redirect continues at the target's
     * children. Runs the command of the last node reached.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        Command<S> command = null;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') {
                    throw unknown(input);
                }
                reader.skip();
            }
            int start = reader.getCursor();
            CommandNode<S> next = null;
            CommandSyntaxException argumentError = null;
            // Children are tried in insertion order and the first fit wins; Brigadier instead
            // tries only a literal that matches the word, and otherwise ranks every argument
            // parse.
            for (CommandNode<S> child : node.getChildren()) {
                if (!child.canUse(source)) {
                    continue;
                }
                reader.setCursor(start);
                try {
                    if (child.parse(reader, arguments) && (!reader.canRead() || reader.peek() == ' ')) {
                        next = child;
                        break;
                    }
                } catch (CommandSyntaxException exception) {
                    argumentError = exception;
                }
            }
            if (next == null) {
                throw argumentError != null ? argumentError : unknown(input);
            }
            command = next.getCommand();
            node = next.getRedirect() != null ? next.getRedirect() : next;
        }
        if (command == null) {
            throw unknown(input);
        }
        return command.run(new CommandContext<>(source, arguments));
    }

    private static CommandSyntaxException unknown(String input) {
        return new CommandSyntaxException(() -> "Unknown or incomplete command: " + input);
    }
}
