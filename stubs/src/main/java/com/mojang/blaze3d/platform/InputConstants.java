// Stand-in for Minecraft's InputConstants: not its code.
package com.mojang.blaze3d.platform;

public class InputConstants {
	public static final Key UNKNOWN = new Key(-1);

	public record Key(int value) {
	}
}
