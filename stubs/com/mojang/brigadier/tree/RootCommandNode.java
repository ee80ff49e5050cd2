// Stand-in for Brigadier's RootCommandNode: the node that holds every command.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.StringReader;

import java.util.Map;

public final class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super(null, source -> true, null);
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public boolean parse(StringReader reader, Map<String, Object> arguments) {
        return true;
    }
}
