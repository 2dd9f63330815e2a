// Stand-in for Minecraft's TextColor: not its code.
package net.minecraft.network.chat;

public record TextColor(int value) {
	public static TextColor fromRgb(int rgb) {
		return new TextColor(rgb & 0xFFFFFF);
	}
}
