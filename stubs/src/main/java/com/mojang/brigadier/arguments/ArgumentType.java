// Stand-in for Brigadier's ArgumentType (Brigadier); not the real library.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Parses one word of a command into a value. */
public interface ArgumentType<T> {
    /**
     * Brigadier's parse reads from a StringReader, not a word.
     */
    T parse(String word) throws CommandSyntaxException;
}
