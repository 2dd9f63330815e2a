/*
 * Client-only event subscriber that hides the vanilla block highlight and instead draws a
 * two-block-tall outline around the nightmare stone the player is looking at. Both handlers ask
 * NightmareBattleManager.findLookedAtStonePosition for that stone, with reach capped at 6 blocks
 * and at the distance to vanilla's own hit point plus 0.15. This limits the search to roughly what
 * vanilla already targets.
 */
package net.mcreator.kamenriderzzz.world.nightmareworld.battle;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderHighlightEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class NightmareStoneOutlineRenderer {
    /**
     * Upper limit, in blocks, for the stone search.
     */
    private static final double MAX_REACH = 6.0D;

    private NightmareStoneOutlineRenderer() {
    }

    @SubscribeEvent
    public static void suppressVanillaOutlineBehindStone(final RenderHighlightEvent.Block event) {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null) {
            return;
        }
        // The 0.15 margin keeps a stone whose face is exactly at vanilla's hit point within reach;
        // a hit at 4.0 blocks searches out to 4.15.
        double blockDistance = client.player.getEyePosition().distanceTo(event.getTarget().getLocation()) + 0.15D;
        BlockPos stonePos = NightmareBattleManager.findLookedAtStonePosition(client.player, Math.min(MAX_REACH, blockDistance));
        // The vanilla highlight is cancelled only when a stone is found, so the custom outline is
        // the only box shown.
        if (stonePos != null) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void renderTwoBlockOutline(final RenderLevelStageEvent event) {
        // Returning early for other stages makes the box draw once per frame, after translucent
        // blocks.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }

        Minecraft client = Minecraft.getInstance();
        if (client.level == null || client.player == null || client.gameRenderer.getMainCamera() == null) {
            return;
        }

        double maxReach = MAX_REACH;
        HitResult vanillaTarget = client.hitResult;
        // When vanilla's ray misses, the full 6-block reach is used.
        if (vanillaTarget != null && vanillaTarget.getType() != HitResult.Type.MISS) {
            maxReach = Math.min(MAX_REACH, client.player.getEyePosition().distanceTo(vanillaTarget.getLocation()) + 0.15D);
        }

        BlockPos stonePos = NightmareBattleManager.findLookedAtStonePosition(client.player, maxReach);
        if (stonePos == null) {
            return;
        }

        Vec3 camera = event.getCamera().getPosition();
        // The box is one block wide and two blocks tall, rising from stonePos. Inflating it by
        // 0.002 puts the lines just outside the block faces so they do not flicker against them.
        AABB outline = new AABB(
                stonePos.getX(), stonePos.getY(), stonePos.getZ(),
                stonePos.getX() + 1.0D, stonePos.getY() + 2.0D, stonePos.getZ() + 1.0D)
                .inflate(0.002D);
        MultiBufferSource.BufferSource buffers = client.renderBuffers().bufferSource();
        VertexConsumer lines = buffers.getBuffer(RenderType.lines());

        PoseStack poseStack = event.getPoseStack();
        poseStack.pushPose();
        // The box is in world coordinates while the pose is relative to the camera, so the camera
        // position is subtracted.
        poseStack.translate(-camera.x, -camera.y, -camera.z);
        // Black lines at 40% alpha.
        LevelRenderer.renderLineBox(poseStack, lines, outline, 0.0F, 0.0F, 0.0F, 0.40F);
        poseStack.popPose();

        // Flushes the lines buffer at once so the box is drawn within this stage and not in a
        // later batch.
        buffers.endBatch(RenderType.lines());
    }
}
