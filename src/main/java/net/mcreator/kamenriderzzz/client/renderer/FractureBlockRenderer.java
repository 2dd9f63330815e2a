/*
 * Draws a fracture block entity as one copy of its stored block state, moved and rotated by
 * per-position data. That data comes from FractureBlockState.CACHE or, when it is absent there, is
 * built from the entity's fields and cached. Nothing is drawn until the entity's age passes its
 * delay.
 */
package net.mcreator.kamenriderzzz.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.mcreator.kamenriderzzz.block.entity.FractureBlockEntity;
import net.mcreator.kamenriderzzz.fracture.FractureBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class FractureBlockRenderer implements BlockEntityRenderer<FractureBlockEntity> {

    public FractureBlockRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void render(FractureBlockEntity entity, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight, int packedOverlay) {

        // Once an entry exists for this position it is reused, and the entity's offset and
        // rotation fields are not read again.
        FractureBlockState.Data data = FractureBlockState.CACHE.get(entity.getBlockPos());
        if (data == null) {
            if (entity.originalState == null) return;
            data = new FractureBlockState.Data(entity.originalState,
                new Vector3f(entity.offsetX, entity.offsetY, entity.offsetZ),
                new Quaternionf().rotateX(entity.rotX).rotateY(entity.rotY).rotateZ(entity.rotZ),
                entity.bounce, entity.maxLife, entity.delay);
            FractureBlockState.CACHE.put(entity.getBlockPos(), data);
        }

        // Multiplying delay by 20 converts seconds to ticks. With delay 1.5, lifeTime 29 and
        // partialTick 0.5, t is -0.5, so the frame is skipped.
        float t = entity.lifeTime + partialTick - data.delay * 20f;
        if (t < 0) return; // 延迟未到

        poseStack.pushPose();

        // 中心 + 投掷 + 旋转
        poseStack.translate(0.5, 0, 0.5);
        poseStack.translate(data.translate.x, data.translate.y, data.translate.z);
        poseStack.mulPose(data.rotation);
        // Translating to the x/z centre before the rotation and back after it makes the block
        // pivot on its bottom centre rather than its corner.
        poseStack.translate(-0.5, 0, -0.5);

        BlockRenderDispatcher dispatcher = Minecraft.getInstance().getBlockRenderer();
        dispatcher.renderSingleBlock(data.original, poseStack, buffer, packedLight, packedOverlay);

        poseStack.popPose();
    }
}
