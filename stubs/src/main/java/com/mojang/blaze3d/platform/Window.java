// Stand-in for Blaze3D's Window: not its code. The game window's size.
package com.mojang.blaze3d.platform;

public class Window {
	private final int width;
	private final int height;

	public Window(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getScreenWidth() {
		return width;
	}

	public int getScreenHeight() {
		return height;
	}

	/** The GUI scale is 2. */
	public int getGuiScaledWidth() {
		return (width + 1) / 2;
	}

	public int getGuiScaledHeight() {
		return height / 2;
	}

	public int getHeight() {
		return height;
	}

	/** The native handle: there is no native window. */
	public long getWindow() {
		return 0L;
	}
}
