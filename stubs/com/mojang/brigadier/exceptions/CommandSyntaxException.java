// Stand-in for Brigadier's com.mojang.brigadier.exceptions.CommandSyntaxException: a command that could not be parsed or run.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private final Message message;

    // The type is accepted as in Brigadier; this stand-in only keeps the message.
    public CommandSyntaxException(CommandExceptionType type, Message message) {
        super(message.getString());
        this.message = message;
    }
}
