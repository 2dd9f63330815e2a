// Stand-in for Minecraft's Component: not its code.
package net.minecraft.network.chat;

public interface Component {
	/** The text with its arguments filled in; translatable keys are looked up in the host's language table. */
	String getString();

	/** A component of the same text that can be styled and appended to. */
	default MutableComponent copy() {
		return literal(getString());
	}

	/** Styling is not kept here. */
	default Style getStyle() {
		return Style.EMPTY;
	}

	static MutableComponent literal(String text) {
		return new MutableComponent(text, null, new Object[0]);
	}

	static MutableComponent translatable(String key) {
		return new MutableComponent(null, key, new Object[0]);
	}

	static MutableComponent translatable(String key, Object... args) {
		return new MutableComponent(null, key, args);
	}

	static MutableComponent empty() {
		return literal("");
	}
}
