// Stand-in for Brigadier's LiteralArgumentBuilder: a fixed word of a command.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    public LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }

    @Override
    public void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
        if (!reader.readUnquotedString().equals(literal)) {
            throw new CommandSyntaxException(CommandSyntaxException.UNKNOWN_COMMAND);
        }
    }

    @Override
    public Collection<String> complete(CommandContext<S> context, String partial) {
        // This stub matches case-sensitively, while Brigadier's literal node compares lower-cased
        // text.
        return literal.startsWith(partial) ? List.of(literal) : List.of();
    }
}
