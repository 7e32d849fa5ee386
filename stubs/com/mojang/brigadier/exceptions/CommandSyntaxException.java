// Stand-in for Brigadier's CommandSyntaxException: a parse or resolution error, with where it happened in the line.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    /** The message when no command node matches: the least telling error, which a more specific one replaces. */
    public static final String UNKNOWN_COMMAND = "Unknown or incomplete command";

    private final String rawMessage;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message);
        this.rawMessage = message;
        this.input = input;
        this.cursor = cursor;
    }

    public String getRawMessage() {
        return rawMessage;
    }

    public int getCursor() {
        return cursor;
    }

    @Override
    public String getMessage() {
        if (input == null) return rawMessage;
        return rawMessage + " at position " + cursor + ": " + input.substring(Math.max(0, cursor - 10), cursor) + "<--[HERE]";
    }
}
