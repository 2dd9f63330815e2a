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

	private final LightTexture lightTexture = new LightTexture();

	/** One frame: the level, then the main target is bound for what is drawn over it. */
	public void render(net.minecraft.client.DeltaTracker deltaTracker, boolean advanceGameLogic) {
		renderLevel(deltaTracker);
		net.minecraft.client.Minecraft.getInstance().getMainRenderTarget().bindWrite(true);
	}

	/** Sets the camera up on the camera entity, then has the level renderer draw from it. */
	public void renderLevel(net.minecraft.client.DeltaTracker deltaTracker) {
		net.minecraft.client.Minecraft minecraft = net.minecraft.client.Minecraft.getInstance();
		net.minecraft.world.entity.Entity focus = minecraft.getCameraEntity();
		if (focus == null || minecraft.level == null)
			return;
		float partialTick = deltaTracker.getGameTimeDeltaPartialTick(true);
		mainCamera.setup(minecraft.level, focus, !minecraft.options.getCameraType().isFirstPerson(), minecraft.options.getCameraType().isMirrored(), partialTick);
		minecraft.levelRenderer.renderLevel(deltaTracker, false, mainCamera, this, lightTexture, new org.joml.Matrix4f(), new org.joml.Matrix4f());
	}

	public Camera getMainCamera() {
		return mainCamera;
	}
}
