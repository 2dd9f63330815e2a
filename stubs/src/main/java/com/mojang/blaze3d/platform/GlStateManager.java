// Stand-in for Blaze3D's GlStateManager: not its code.
package com.mojang.blaze3d.platform;

public class GlStateManager {
	public enum SourceFactor {
		ONE,
		SRC_ALPHA
	}

	public enum DestFactor {
		ZERO,
		ONE,
		ONE_MINUS_SRC_ALPHA
	}
}
