// Stand-in for Minecraft's KeyMapping: not its code. A named key that is down or up and counts its clicks.
package net.minecraft.client;

public class KeyMapping {
	private final String name;
	private final String category;
	private boolean down;
	private int clickCount;

	public KeyMapping(String name, int keyCode, String category) {
		this.name = name;
		this.category = category;
		this.key = new com.mojang.blaze3d.platform.InputConstants.Key(keyCode);
	}

	/**
	 * The type is ignored; Minecraft builds the key from it.
	 */
	public KeyMapping(String name, com.mojang.blaze3d.platform.InputConstants.Type type, int keyCode, String category) {
		this(name, keyCode, category);
	}

	/**
	 * The scancode is ignored.
	 */
	public boolean matches(int keysym, int scancode) {
		return keysym == key.value();
	}

	private com.mojang.blaze3d.platform.InputConstants.Key key = new com.mojang.blaze3d.platform.InputConstants.Key(0);

	public com.mojang.blaze3d.platform.InputConstants.Key getKey() {
		return key;
	}

	public void setKey(com.mojang.blaze3d.platform.InputConstants.Key key) {
		this.key = key;
	}

	/** There is no key lookup table to rebuild. */
	public static void resetMapping() {
	}

	public static void releaseAll() {
	}

	/** The key as the options file saves it. */
	public String saveString() {
		return getKey().getName();
	}

	public String getName() {
		return name;
	}

	public String getCategory() {
		return category;
	}

	public boolean isDown() {
		return down;
	}

	/** Pressing counts one click, as the game does on each key press. */
	public void setDown(boolean down) {
		if (down && !this.down)
			clickCount++;
		this.down = down;
	}

	public boolean consumeClick() {
		if (clickCount == 0)
			return false;
		clickCount--;
		return true;
	}
}
