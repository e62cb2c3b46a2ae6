// Stand-in for Brigadier's CommandSyntaxException (Brigadier); not the real library.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    /**
     * Brigadier's takes an exception type and message, not a string.
     */
    public CommandSyntaxException(String message) { super(message); }
}
