// Stand-in for Brigadier's CommandSyntaxException: a command that cannot run, with the reason.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private final Message message;

    public CommandSyntaxException(Message message) {
        super(message.getString());
        this.message = message;
    }

    public Message getRawMessage() {
        return message;
    }
}
