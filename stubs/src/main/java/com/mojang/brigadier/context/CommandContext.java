// Stand-in for Mojang Brigadier's CommandContext: not its code.
package com.mojang.brigadier.context;

public class CommandContext<S> {
	private final S source;
	private final java.util.Map<String, Object> arguments;

	public CommandContext(S source) {
		this(source, java.util.Map.of());
	}

	public CommandContext(S source, java.util.Map<String, Object> arguments) {
		this.source = source;
		this.arguments = arguments;
	}

	public <V> V getArgument(String name, Class<V> type) {
		Object value = arguments.get(name);
		if (value == null)
			throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
		// A value of another type throws ClassCastException, where Brigadier throws
		// IllegalArgumentException.
		return type.cast(value);
	}

	public S getSource() {
		return source;
	}
}
