/*
 * Draws a block entity as its stored original block and then wraps it in a full-bright,
 * translucent web cube textured with ordermweb.png. render does nothing while originalState is
 * null; otherwise the block dispatcher draws the block first and renderWebCube sends six faces
 * through quad and vertex, each face showing the whole texture once.
 */
package net.mcreator.kamenriderzzz.skills.orderm.ordermblock;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

public class OrdermBlockRenderer implements BlockEntityRenderer<OrdermBlockEntity> {
	private static final ResourceLocation WEB_TEXTURE = ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "textures/block/ordermweb.png");
	/**
	 * MIN and MAX push every face 0.002 outside the unit block, so the web sits just in front of
	 * the original block's faces instead of sharing their depth.
	 */
	private static final float MIN = -0.002F;
	private static final float MAX = 1.002F;
	// ウェブ色 (ARGB)。先頭の D0 がアルファ
	private static final int COLOR = 0xD0FFFFFF;

	public OrdermBlockRenderer(BlockEntityRendererProvider.Context context) {
	}

	@Override
	public boolean shouldRenderOffScreen(OrdermBlockEntity blockEntity) {
		return true;
	}

	@Override
	public int getViewDistance() {
		// The web stays drawn up to 192 blocks away.
		return 192;
	}

	@Override
	public void render(OrdermBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
		// Without a stored original state there is nothing to draw, so neither the block nor the
		// web is rendered.
		if (blockEntity.originalState == null) {
			return;
		}

		BlockRenderDispatcher dispatcher = Minecraft.getInstance().getBlockRenderer();

		// 元のブロックを描く
		dispatcher.renderSingleBlock(blockEntity.originalState, poseStack, bufferSource, packedLight, packedOverlay);

		// The web goes into its own translucent emissive buffer after the block is queued, so the
		// block shows through the transparent parts of the texture.
		VertexConsumer vc = bufferSource.getBuffer(RenderType.entityTranslucentEmissive(WEB_TEXTURE));
		Matrix4f pose = poseStack.last().pose();

		renderWebCube(vc, pose);
	}

	private static void renderWebCube(VertexConsumer vc, Matrix4f pose) {
		// Each call lists four corners around one face, then that face's normal; this first face
		// lies on z = MAX and faces +z.
		quad(vc, pose,
				MIN, MIN, MAX,
				MAX, MIN, MAX,
				MAX, MAX, MAX,
				MIN, MAX, MAX,
				0, 0, 1);

		quad(vc, pose,
				MAX, MIN, MIN,
				MIN, MIN, MIN,
				MIN, MAX, MIN,
				MAX, MAX, MIN,
				0, 0, -1);

		quad(vc, pose,
				MIN, MAX, MIN,
				MIN, MAX, MAX,
				MAX, MAX, MAX,
				MAX, MAX, MIN,
				0, 1, 0);

		quad(vc, pose,
				MIN, MIN, MAX,
				MIN, MIN, MIN,
				MAX, MIN, MIN,
				MAX, MIN, MAX,
				0, -1, 0);

		quad(vc, pose,
				MAX, MIN, MAX,
				MAX, MIN, MIN,
				MAX, MAX, MIN,
				MAX, MAX, MAX,
				1, 0, 0);

		quad(vc, pose,
				MIN, MIN, MIN,
				MIN, MIN, MAX,
				MIN, MAX, MAX,
				MIN, MAX, MIN,
				-1, 0, 0);
	}

	private static void quad(VertexConsumer vc, Matrix4f pose,
							 float x1, float y1, float z1,
							 float x2, float y2, float z2,
							 float x3, float y3, float z3,
							 float x4, float y4, float z4,
							 float nx, float ny, float nz) {
		// UVs run (0,0), (1,0), (1,1), (0,1) in corner order, so callers must list corners in a
		// loop around the face.
		vertex(vc, pose, x1, y1, z1, 0, 0, nx, ny, nz);
		vertex(vc, pose, x2, y2, z2, 1, 0, nx, ny, nz);
		vertex(vc, pose, x3, y3, z3, 1, 1, nx, ny, nz);
		vertex(vc, pose, x4, y4, z4, 0, 1, nx, ny, nz);
	}

	private static void vertex(VertexConsumer vc, Matrix4f pose,
							   float x, float y, float z,
							   float u, float v,
							   float nx, float ny, float nz) {
		// Light 0xF000F0 is maximum block and sky light, so the web ignores the packedLight given
		// to render and always looks lit.
		vc.addVertex(pose, x, y, z)
				.setColor(COLOR)
				.setUv(u, v)
				.setOverlay(OverlayTexture.NO_OVERLAY)
				.setLight(0xF000F0)
				.setNormal(nx, ny, nz);
	}
}
