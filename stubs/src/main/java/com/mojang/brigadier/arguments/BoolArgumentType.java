// Stand-in for Brigadier's BoolArgumentType (Brigadier); not the real library.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class BoolArgumentType implements ArgumentType<Boolean> {
    private BoolArgumentType() {}

    public static BoolArgumentType bool() { return new BoolArgumentType(); }

    public static boolean getBool(CommandContext<?> context, String name) {
        return context.getArgument(name, Boolean.class);
    }

    /**
     * Takes one whole word here, unlike Brigadier, whose parse reads the value from a
     * StringReader.
     */
    @Override
    public Boolean parse(String word) throws CommandSyntaxException {
        if (word.equals("true")) return true;
        if (word.equals("false")) return false;
        throw new CommandSyntaxException("Invalid boolean, expected true or false but found '" + word + "'");
    }
}
