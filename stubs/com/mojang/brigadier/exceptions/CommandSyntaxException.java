// Stand-in for Brigadier's CommandSyntaxException: a command that cannot run, with the reason.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    /**
     * Brigadier's constructor also takes an exception type; this stub takes only the message.
     */
    public CommandSyntaxException(Message message) {
        super(message.getString());
    }
}
