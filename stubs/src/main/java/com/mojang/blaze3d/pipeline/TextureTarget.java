// Stand-in for Blaze3D's TextureTarget: not its code.
package com.mojang.blaze3d.pipeline;

public class TextureTarget extends RenderTarget {
	/**
	 * useDepth and clearError are ignored; Blaze3D allocates the buffers here.
	 */
	public TextureTarget(int width, int height, boolean useDepth, boolean clearError) {
		super(width, height);
	}
}
