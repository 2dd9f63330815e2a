// Stand-in for Minecraft's GameRenderer: not its code.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
	private final Camera mainCamera = new Camera();

	/** Shaders are not loaded by the stand-in. */
	public static ShaderInstance getPositionColorShader() {
		return null;
	}

	public static ShaderInstance getPositionTexShader() {
		return null;
	}

	public static ShaderInstance getPositionTexColorShader() {
		return null;
	}

	public Camera getMainCamera() {
		return mainCamera;
	}
}
