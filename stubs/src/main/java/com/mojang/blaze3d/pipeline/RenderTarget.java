// Stand-in for Blaze3D's RenderTarget: not its code. A frame buffer's size; nothing is drawn.
package com.mojang.blaze3d.pipeline;

public abstract class RenderTarget {
	public int width;
	public int height;

	protected RenderTarget(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int frameBufferId;

	public void setClearColor(float red, float green, float blue, float alpha) {
	}

	/**
	 * Binds no framebuffer here, unlike Blaze3D, which makes this target the one drawn into.
	 */
	public void bindWrite(boolean setViewport) {
	}

	public void copyDepthFrom(RenderTarget other) {
	}

	public void clear(boolean onOsx) {
	}

	public void resize(int width, int height, boolean onOsx) {
		this.width = width;
		this.height = height;
	}

	public void destroyBuffers() {
	}

	/** No GL texture exists; 0 names none. */
	public int getDepthTextureId() {
		return 0;
	}
}
