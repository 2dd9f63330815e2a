// Stand-in for Blaze3D's RenderTarget: not its code. A frame buffer's size; nothing is drawn.
package com.mojang.blaze3d.pipeline;

public abstract class RenderTarget {
	public int width;
	public int height;

	protected RenderTarget(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void bindWrite(boolean setViewport) {
	}
}
