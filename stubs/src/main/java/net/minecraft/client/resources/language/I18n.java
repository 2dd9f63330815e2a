// Stand-in for Minecraft's I18n: not its code.
package net.minecraft.client.resources.language;

import net.minecraft.network.chat.Component;

public class I18n {
	public static String get(String key, Object... args) {
		return Component.translatable(key, args).getString();
	}
}
