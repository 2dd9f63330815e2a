package net.mcreator.kamenriderzzz.util;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Builds translatable components keyed by the English text under the mod's
 * literal prefix.
 */
public final class ZzzText {
	private static final String PREFIX = "literal.kamen_rider_zzz.";

	private ZzzText() {
	}

	/**
	 * Example: "Hello" becomes the key "literal.kamen_rider_zzz.Hello"; a missing translation
	 * shows the key itself.
	 */
	public static MutableComponent literal(String english) {
		return Component.translatable(PREFIX + english);
	}

	public static MutableComponent literal(String english, Object... arguments) {
		return Component.translatable(PREFIX + english, arguments);
	}

	/**
	 * Resolved with the current language, so the result differs between client locales.
	 */
	public static String get(String english) {
		return literal(english).getString();
	}
}
