// Stand-in for Brigadier's CommandDispatcher: holds the registered command tree, parses a typed line against it
// (honouring each node's requirement), runs the command it reaches and completes a partial line.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = new LiteralArgumentBuilder<>("");

    /**
     * Brigadier's register builds the node and returns a LiteralCommandNode; this stub keeps the
     * builder itself in the tree and returns it.
     */
    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        root.then(command);
        return command;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = parse(root, new StringReader(input), source, arguments);
        if (node.getCommand() == null) {
            throw new CommandSyntaxException(CommandSyntaxException.UNKNOWN_COMMAND, input, input.length());
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /**
     * Brigadier offers getCompletionSuggestions on ParseResults, returning a CompletableFuture of
     * Suggestions; this stub takes the raw line, splits it at its last space and returns the
     * completed words directly.
     */
    public List<String> getCompletions(String input, S source) {
        int wordStart = input.lastIndexOf(' ') + 1;
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = root;
        try {
            if (wordStart > 0) node = parse(root, new StringReader(input.substring(0, wordStart - 1)), source, arguments);
        } catch (CommandSyntaxException e) {
            return List.of();
        }
        CommandContext<S> context = new CommandContext<>(source, arguments);
        return node.getArguments().stream()
                .filter(child -> child.getRequirement().test(source))
                .flatMap(child -> child.complete(context, input.substring(wordStart)).stream())
                .toList();
    }

    /** Reads the rest of the line below node; returns the node where the line ends, or throws the error that got furthest. */
    private ArgumentBuilder<S, ?> parse(ArgumentBuilder<S, ?> node, StringReader reader, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        if (!reader.canRead()) return node;
        if (node != root) {
            if (reader.peek() != ' ') throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader.getString(), reader.getCursor());
            reader.skip();
        }
        int start = reader.getCursor();
        CommandSyntaxException error = new CommandSyntaxException(CommandSyntaxException.UNKNOWN_COMMAND, reader.getString(), start);
        for (ArgumentBuilder<S, ?> child : node.getArguments()) {
            if (!child.getRequirement().test(source)) continue;
            Map<String, Object> childArguments = new HashMap<>(arguments);
            try {
                try {
                    child.parse(reader, childArguments);
                } catch (CommandSyntaxException e) {
                    throw new CommandSyntaxException(e.getRawMessage(), reader.getString(), start);
                }
                ArgumentBuilder<S, ?> end = parse(child, reader, source, childArguments);
                arguments.putAll(childArguments);
                return end;
            } catch (CommandSyntaxException e) {
                boolean generic = error.getRawMessage().equals(CommandSyntaxException.UNKNOWN_COMMAND);
                if (e.getCursor() > error.getCursor() || e.getCursor() == error.getCursor() && generic) error = e;
                reader.setCursor(start);
            }
        }
        throw error;
    }
}
