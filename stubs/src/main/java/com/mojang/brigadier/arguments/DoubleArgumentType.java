// Stand-in for Mojang Brigadier's DoubleArgumentType: not its code.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public class DoubleArgumentType {
	public static double getDouble(CommandContext<?> context, String name) {
		return context.getArgument(name, Double.class);
	}
}
