// Stand-in for Minecraft's InputConstants: not its code.
package com.mojang.blaze3d.platform;

public class InputConstants {
	public static final Key UNKNOWN = new Key(-1);

	/** A key from the name the options file keeps it under (see {@link Key#getName()}). */
	public static Key getKey(String name) {
		String k = name.substring(name.lastIndexOf('.') + 1);
		if (k.equals("unknown"))
			return UNKNOWN;
		// A named key such as space throws here; Minecraft knows it.
		return new Key(k.length() == 1 ? Character.toUpperCase(k.charAt(0)) : Integer.parseInt(k));
	}

	public enum Type {
		KEYSYM, SCANCODE, MOUSE
	}

	public record Key(int value) {
		public String getName() {
			if (value < 0)
				return "key.keyboard.unknown";
			return "key.keyboard." + (value >= 32 && value < 97 ? String.valueOf((char) Character.toLowerCase(value)) : String.valueOf(value));
		}
	}
}
