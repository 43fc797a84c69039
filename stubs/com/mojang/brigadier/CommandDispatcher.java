// Stand-in for Brigadier's CommandDispatcher: registered command words, and running typed input through them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final Map<String, Command<S>> commands = new LinkedHashMap<>();

    public void register(LiteralArgumentBuilder<S> command) {
        commands.put(command.getLiteral(), command.getCommand());
    }

    public boolean hasCommand(String name) {
        return commands.containsKey(name);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        // Only the first word is matched here; Brigadier parses the whole input through its
        // command tree.
        Command<S> command = commands.get(input.split(" ", 2)[0]);
        if (command == null) throw new CommandSyntaxException("Unknown command: " + input);
        return command.run(new CommandContext<>(source, input));
    }
}
