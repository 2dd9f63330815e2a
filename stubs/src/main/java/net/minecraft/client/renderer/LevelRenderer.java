// Stand-in for Minecraft's LevelRenderer: not its code. Draws nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

public class LevelRenderer {
	/** Sky and block light packed as the shaders take it: everything is fully lit here. */
	public static int getLightColor(net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos) {
		return 0xF000F0;
	}

	/**
	 * Empty here; Minecraft writes the box's twelve edges to the consumer as line vertices.
	 */
	public static void renderLineBox(PoseStack pose, VertexConsumer consumer, AABB box, float red, float green, float blue, float alpha) {
	}

	private final net.minecraft.client.renderer.entity.EntityRenderDispatcher entityRenderDispatcher = new net.minecraft.client.renderer.entity.EntityRenderDispatcher();
	private final RenderBuffers renderBuffers = new RenderBuffers();
	private int ticks;

	public void tick() {
		ticks++;
	}

	/** Draws the level seen from the camera: the fog colour, the sky (the level's effects may draw it), the terrain
	 * layers, each entity but the camera's own in first person, with NeoForge's stage events after each pass. */
	public void renderLevel(net.minecraft.client.DeltaTracker deltaTracker, boolean renderOutline, net.minecraft.client.Camera camera, GameRenderer gameRenderer, LightTexture lightTexture, org.joml.Matrix4f frustumMatrix, org.joml.Matrix4f projectionMatrix) {
		net.minecraft.client.Minecraft minecraft = net.minecraft.client.Minecraft.getInstance();
		net.minecraft.world.phys.Vec3 cam = camera.getPosition();
		PoseStack poseStack = new PoseStack();
		float partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);
		net.minecraft.client.renderer.culling.Frustum frustum = new net.minecraft.client.renderer.culling.Frustum();
		java.util.function.Consumer<RenderLevelStageEvent.Stage> stage = s -> NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(s, poseStack, frustumMatrix, projectionMatrix, deltaTracker, camera, frustum));
		net.minecraft.world.phys.Vec3 sky = minecraft.level.getSkyColor(cam, partialTick);
		NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFogColor((float) sky.x, (float) sky.y, (float) sky.z));
		Runnable setupFog = () -> NeoForge.EVENT_BUS.post(new ViewportEvent.RenderFog(0.0F, 192.0F));
		if (!minecraft.level.effects().renderSky(minecraft.level, ticks, partialTick, frustumMatrix, camera, projectionMatrix, false, setupFog))
			setupFog.run();
		stage.accept(RenderLevelStageEvent.Stage.AFTER_SKY);
		setupFog.run();
		stage.accept(RenderLevelStageEvent.Stage.AFTER_CUTOUT_BLOCKS);
		checkPoseStack(poseStack);
		for (net.minecraft.world.entity.Entity entity : minecraft.level.entitiesForRendering())
			if (entity != camera.getEntity() || camera.isDetached())
				renderEntity(entity, cam.x, cam.y, cam.z, partialTick, poseStack, renderBuffers.bufferSource());
		stage.accept(RenderLevelStageEvent.Stage.AFTER_ENTITIES);
		checkPoseStack(poseStack);
		renderSectionLayer(RenderType.translucent(), cam.x, cam.y, cam.z, frustumMatrix, projectionMatrix);
		stage.accept(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS);
		stage.accept(RenderLevelStageEvent.Stage.AFTER_PARTICLES);
		stage.accept(RenderLevelStageEvent.Stage.AFTER_LEVEL);
	}

	private void renderSectionLayer(RenderType renderType, double x, double y, double z, org.joml.Matrix4f frustumMatrix, org.joml.Matrix4f projectionMatrix) {
	}

	/**
	 * Empty here; Minecraft throws IllegalStateException when the stack still holds pushed poses.
	 */
	private void checkPoseStack(PoseStack poseStack) {
	}

	private void renderEntity(net.minecraft.world.entity.Entity entity, double camX, double camY, double camZ, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource) {
		// Unlike Minecraft, which interpolates the position from the last tick by partialTick and
		// asks the dispatcher for the light, this uses the current position and full brightness.
		entityRenderDispatcher.render(entity, entity.getX() - camX, entity.getY() - camY, entity.getZ() - camZ, entity.getYRot(), partialTick, poseStack, bufferSource, LightTexture.FULL_BRIGHT);
	}

	public void allChanged() {
	}
}
