// Stand-in for Blaze3D's NativeImage: not its code. Only the size is kept.
package com.mojang.blaze3d.platform;

public class NativeImage implements AutoCloseable {
	private final int width;
	private final int height;

	public NativeImage(int width, int height, boolean clear) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	@Override
	public void close() {
	}

	/**
	 * Writes no pixel, unlike Blaze3D.
	 */
	public void setPixelRGBA(int x, int y, int abgr) {
	}
}
