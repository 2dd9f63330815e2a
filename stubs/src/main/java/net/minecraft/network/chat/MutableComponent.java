// Stand-in for Minecraft's MutableComponent: not its code.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MutableComponent implements Component {
	/** The language table (key to English text), filled by the host from the mod's en_us.json. */
	public static final Map<String, String> LANGUAGE = new ConcurrentHashMap<>();
	private final String text;
	private final String key;
	private final Object[] args;
	private final List<Component> siblings = new ArrayList<>();

	MutableComponent(String text, String key, Object[] args) {
		this.text = text;
		this.key = key;
		this.args = args;
	}

	public MutableComponent append(Component other) {
		siblings.add(other);
		return this;
	}

	/** Styling is not kept; the text stays as it is. */
	public MutableComponent withStyle(net.minecraft.ChatFormatting... formats) {
		return this;
	}

	public MutableComponent append(String other) {
		return append(Component.literal(other));
	}

	public String getKey() {
		return key;
	}

	public Object[] getArgs() {
		return args;
	}

	@Override
	public String getString() {
		StringBuilder out = new StringBuilder();
		if (text != null) {
			out.append(text);
		} else {
			String pattern = LANGUAGE.getOrDefault(key, key);
			Object[] shown = new Object[args.length];
			for (int i = 0; i < args.length; i++)
				shown[i] = args[i] instanceof Component c ? c.getString() : args[i];
			try {
				out.append(String.format(pattern, shown));
			} catch (RuntimeException e) {
				out.append(pattern);
			}
		}
		for (Component c : siblings)
			out.append(c.getString());
		return out.toString();
	}

	@Override
	public String toString() {
		return getString();
	}

	/** Styling is not kept; the text stays as it is. */
	public MutableComponent withStyle(Style style) {
		return this;
	}

	/**
	 * The style is dropped, unlike Minecraft, which sets it.
	 */
	public MutableComponent setStyle(Style style) {
		return this;
	}

	/**
	 * The operator is never applied, so withColor keeps no colour; Minecraft applies it.
	 */
	public MutableComponent withStyle(java.util.function.UnaryOperator<Style> style) {
		return this;
	}

	public MutableComponent withColor(int rgb) {
		return withStyle(style -> style.withColor(rgb));
	}
}
