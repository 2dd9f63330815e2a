// Stand-in for Minecraft's GameRenderer: not its code.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.neoforged.neoforge.common.NeoForge;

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
	public final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();

	/** One frame: the level, then the main target is bound for the GUI drawn over it (RenderGuiEvent.Pre, then Post unless cancelled), then the open screen. */
	public void render(net.minecraft.client.DeltaTracker deltaTracker, boolean advanceGameLogic) {
		renderLevel(deltaTracker);
		net.minecraft.client.Minecraft minecraft = net.minecraft.client.Minecraft.getInstance();
		minecraft.getMainRenderTarget().bindWrite(true);
		if (minecraft.level == null)
			return;
		net.minecraft.client.gui.GuiGraphics graphics = new net.minecraft.client.gui.GuiGraphics(minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
		if (!NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.RenderGuiEvent.Pre(graphics, deltaTracker)).isCanceled())
			NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.RenderGuiEvent.Post(graphics, deltaTracker));
		// the open screen is drawn over the GUI each frame, at the cursor in the GUI's scale
		if (minecraft.screen != null) {
			double scale = (double) minecraft.getWindow().getGuiScaledWidth() / minecraft.getWindow().getScreenWidth();
			minecraft.screen.render(graphics, (int) (minecraft.mouseHandler.xpos() * scale), (int) (minecraft.mouseHandler.ypos() * scale), deltaTracker.getGameTimeDeltaPartialTick(true));
		}
	}

	/** The FOV modifier, the camera set up on the camera entity (then ComputeCameraAngles), the level renderer drawing
	 * from it, then the hands in first person. */
	public void renderLevel(net.minecraft.client.DeltaTracker deltaTracker) {
		net.minecraft.client.Minecraft minecraft = net.minecraft.client.Minecraft.getInstance();
		net.minecraft.world.entity.Entity focus = minecraft.getCameraEntity();
		if (focus == null || minecraft.level == null)
			return;
		float partialTick = deltaTracker.getGameTimeDeltaPartialTick(true);
		if (minecraft.player != null)
			NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.ComputeFovModifierEvent(minecraft.player, 1.0F));
		mainCamera.setup(minecraft.level, focus, !minecraft.options.getCameraType().isFirstPerson(), minecraft.options.getCameraType().isMirrored(), partialTick);
		NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.ViewportEvent.ComputeCameraAngles(partialTick, mainCamera.getYRot(), mainCamera.getXRot(), 0.0F));
		// Identity matrices here; Minecraft passes the camera's pose and projection.
		minecraft.levelRenderer.renderLevel(deltaTracker, false, mainCamera, this, lightTexture, new org.joml.Matrix4f(), new org.joml.Matrix4f());
		if (!mainCamera.isDetached() && minecraft.player != null)
			itemInHandRenderer.renderHandsWithItems(partialTick, new com.mojang.blaze3d.vertex.PoseStack(), minecraft.renderBuffers().bufferSource(), minecraft.player, LightTexture.FULL_BRIGHT);
	}

	public Camera getMainCamera() {
		return mainCamera;
	}
}
