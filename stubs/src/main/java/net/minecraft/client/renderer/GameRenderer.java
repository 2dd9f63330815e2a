// Stand-in for Minecraft's GameRenderer: not its code.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
	private final Camera mainCamera = new Camera();

	public Camera getMainCamera() {
		return mainCamera;
	}
}
