// Stand-in for Mojang Brigadier's CommandDispatcher: not its code. Runs a registered literal command; a command
// given arguments it does not take, an unknown name or a failed permission test is refused as Brigadier refuses it.
package com.mojang.brigadier;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
	private final Map<String, LiteralArgumentBuilder<S>> literals = new LinkedHashMap<>();

	public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
		literals.put(command.literal, command);
		return command;
	}

	public int execute(String input, S source) throws CommandSyntaxException {
		String[] words = input.trim().split("\\s+", 2);
		LiteralArgumentBuilder<S> command = literals.get(words[0]);
		// a word after a literal picks the literal under it (each with its permission test)
		while (command != null && command.requirement.test(source) && words.length > 1 && command.children.containsKey(words[1].split("\\s+")[0])) {
			words = words[1].split("\\s+", 2);
			command = command.children.get(words[0]);
		}
		if (command == null || !command.requirement.test(source) || command.command == null)
			throw new CommandSyntaxException("Unknown or incomplete command: " + input);
		if (words.length > 1)
			throw new CommandSyntaxException("Incorrect argument for command: " + words[1]);
		// The context holds no arguments, so any getArgument call in the command throws here.
		return command.command.run(new CommandContext<>(source));
	}
}
