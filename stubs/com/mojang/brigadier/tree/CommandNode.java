// Stand-in for Brigadier's CommandNode: one word of a command, with its children, requirement, command and
// redirect.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final Predicate<S> requirement;
    private final Command<S> command;
    private final CommandNode<S> redirect;

    protected CommandNode(Command<S> command, Predicate<S> requirement, CommandNode<S> redirect) {
        this.command = command;
        this.requirement = requirement;
        this.redirect = redirect;
    }

    public abstract String getName();

    /** Reads this node's word at the reader's cursor; false when the word is not this node's. */
    public abstract boolean parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException;

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    public Command<S> getCommand() {
        return command;
    }

    public CommandNode<S> getRedirect() {
        return redirect;
    }

    public CommandNode<S> getChild(String name) {
        return children.get(name);
    }

    public Collection<CommandNode<S>> getChildren() {
        return children.values();
    }

    public void addChild(CommandNode<S> child) {
        // A child with the same name replaces the old one here; Brigadier merges them, adding the
        // new children and command.
        children.put(child.getName(), child);
    }
}
