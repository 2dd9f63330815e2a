/*
 * Renders the Indream sky on the client. After running the supplied fog setup, it either stops
 * early when fog or a fluid covers the camera, or draws an opaque cube in the level's current sky
 * color followed by a red-tinted moon quad at a fixed angle. Depth, culling and blend state are
 * switched off for the drawing and put back to the usual defaults before returning, and the method
 * returns true on every path.
 */
package net.mcreator.kamenriderzzz.world.Indream;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import net.mcreator.kamenriderzzz.world.nightmareworld.IrisSkyCompatibility;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Draws the Indream sky: a box in the level's sky color and a fixed red moon.
 */
public final class DreamSkyRenderer {
	private static final ResourceLocation MOON_TEXTURE = ResourceLocation.withDefaultNamespace("textures/environment/moon_phases.png");
	private static final float SKY_SIZE = 100.0F;
	private static final float MOON_SIZE = 24.0F;

	private DreamSkyRenderer() {
	}

	public static boolean render(ClientLevel level, float partialTick, Matrix4f modelView, Camera camera,
			Matrix4f projection, boolean foggy, Runnable setupFog) {
		setupFog.run();
		// Fog setup has already run, so when foggy, or with water, lava or powder snow over the
		// camera, nothing else is drawn.
		if (foggy || camera.getFluidInCamera() != FogType.NONE)
			return true;

		// Only the model-view matrix is applied and no camera translation is added, so the vertex
		// coordinates below are relative to the viewer.
		PoseStack stack = new PoseStack();
		stack.mulPose(modelView);
		// Depth writes and testing are off so later geometry draws over the sky, and culling is
		// off so the cube's faces show from inside regardless of winding.
		RenderSystem.depthMask(false);
		RenderSystem.disableDepthTest();
		RenderSystem.disableCull();
		Vec3 sky = level.getSkyColor(camera.getPosition(), partialTick);
		renderSkyBox(stack.last().pose(), projection, (float) sky.x, (float) sky.y, (float) sky.z);
		// The moon is drawn inside Iris's colored overlay scope.
		try (IrisSkyCompatibility.Scope ignored = IrisSkyCompatibility.beginColoredOverlay()) {
			renderFixedRedMoon(stack, projection);
		}
		// Restores the shader color, blend function, culling and depth state changed above.
		RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
		RenderSystem.defaultBlendFunc();
		RenderSystem.disableBlend();
		RenderSystem.enableCull();
		RenderSystem.enableDepthTest();
		RenderSystem.depthMask(true);
		return true;
	}

	private static void renderSkyBox(Matrix4f pose, Matrix4f projection, float r, float g, float b) {
		RenderSystem.setShader(GameRenderer::getPositionColorShader);
		RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
		// Each face is four position-color vertices in QUADS mode; the six calls cover the -Z, +Z,
		// -X, +X, top and bottom faces in that order.
		BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS,
				DefaultVertexFormat.POSITION_COLOR);
		// A solid-colored cube of half-size SKY_SIZE around the camera.
		addFace(buffer, pose, -SKY_SIZE, -SKY_SIZE, -SKY_SIZE, SKY_SIZE, -SKY_SIZE, -SKY_SIZE, SKY_SIZE,
				SKY_SIZE, -SKY_SIZE, -SKY_SIZE, SKY_SIZE, -SKY_SIZE, r, g, b);
		addFace(buffer, pose, SKY_SIZE, -SKY_SIZE, SKY_SIZE, -SKY_SIZE, -SKY_SIZE, SKY_SIZE, -SKY_SIZE, SKY_SIZE,
				SKY_SIZE, SKY_SIZE, SKY_SIZE, SKY_SIZE, r, g, b);
		addFace(buffer, pose, -SKY_SIZE, -SKY_SIZE, SKY_SIZE, -SKY_SIZE, -SKY_SIZE, -SKY_SIZE, -SKY_SIZE, SKY_SIZE,
				-SKY_SIZE, -SKY_SIZE, SKY_SIZE, SKY_SIZE, r, g, b);
		addFace(buffer, pose, SKY_SIZE, -SKY_SIZE, -SKY_SIZE, SKY_SIZE, -SKY_SIZE, SKY_SIZE, SKY_SIZE, SKY_SIZE,
				SKY_SIZE, SKY_SIZE, SKY_SIZE, -SKY_SIZE, r, g, b);
		addFace(buffer, pose, -SKY_SIZE, SKY_SIZE, -SKY_SIZE, SKY_SIZE, SKY_SIZE, -SKY_SIZE, SKY_SIZE, SKY_SIZE,
				SKY_SIZE, -SKY_SIZE, SKY_SIZE, SKY_SIZE, r, g, b);
		addFace(buffer, pose, -SKY_SIZE, -SKY_SIZE, SKY_SIZE, SKY_SIZE, -SKY_SIZE, SKY_SIZE, SKY_SIZE, -SKY_SIZE,
				-SKY_SIZE, -SKY_SIZE, -SKY_SIZE, -SKY_SIZE, r, g, b);
		BufferUploader.drawWithShader(buffer.buildOrThrow());
	}

	/**
	 * Every vertex gets alpha 1, so the cube fully hides whatever lies behind it.
	 */
	private static void addFace(BufferBuilder buffer, Matrix4f pose, float x1, float y1, float z1, float x2, float y2,
			float z2, float x3, float y3, float z3, float x4, float y4, float z4, float r, float g, float b) {
		buffer.addVertex(pose, x1, y1, z1).setColor(r, g, b, 1.0F);
		buffer.addVertex(pose, x2, y2, z2).setColor(r, g, b, 1.0F);
		buffer.addVertex(pose, x3, y3, z3).setColor(r, g, b, 1.0F);
		buffer.addVertex(pose, x4, y4, z4).setColor(r, g, b, 1.0F);
	}

	private static void renderFixedRedMoon(PoseStack stack, Matrix4f projection) {
		RenderSystem.enableBlend();
		// Color blends additively, the source scaled by its alpha plus the existing color, so dark
		// texels let the sky color show through; alpha takes the source value.
		RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE,
				GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
		RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
		RenderSystem.setShaderTexture(0, MOON_TEXTURE);
		RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);

		// Fixed position in the sky; the UVs select the first cell of the moon phase sheet.
		stack.pushPose();
		// A yaw of -90 degrees followed by a 45 degree tilt about X places the moon at one point
		// that takes no time input.
		stack.mulPose(Axis.YP.rotationDegrees(-90.0F));
		stack.mulPose(Axis.XP.rotationDegrees(45.0F));
		Matrix4f pose = stack.last().pose();
		BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS,
				DefaultVertexFormat.POSITION_TEX_COLOR);
		// The quad lies 100 units up and 48 units across, and vertex color (1, 0.08, 0.08) tints
		// the texture red.
		buffer.addVertex(pose, -24.0F, 100.0F, -24.0F).setUv(0.0F, 0.0F).setColor(1.0F, 0.08F, 0.08F, 1.0F);
		buffer.addVertex(pose, 24.0F, 100.0F, -24.0F).setUv(0.25F, 0.0F).setColor(1.0F, 0.08F, 0.08F, 1.0F);
		buffer.addVertex(pose, 24.0F, 100.0F, 24.0F).setUv(0.25F, 0.5F).setColor(1.0F, 0.08F, 0.08F, 1.0F);
		buffer.addVertex(pose, -24.0F, 100.0F, 24.0F).setUv(0.0F, 0.5F).setColor(1.0F, 0.08F, 0.08F, 1.0F);
		BufferUploader.drawWithShader(buffer.buildOrThrow());
		stack.popPose();
	}
}
