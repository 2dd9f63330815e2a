/*
 * Keeps a client-side list of gold flash effects and draws each one in the world every frame until
 * it expires. BallboxGoldFlashPacket feeds add. onClientTick ages each flash by one tick and drops
 * it once its age passes its duration. onRenderLevel draws every live flash as two camera-facing
 * discs and eight rays, and logging out empties the list. The list is plain static state shared by
 * these handlers, and add reaches it through the packet's enqueueWork on the game thread rather
 * than the network thread.
 */
package net.mcreator.kamenriderzzz.network;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class BallboxGoldFlashClient {
    /**
     * Wedges per disc, so each disc is a 48-sided polygon with 7.5 degrees per wedge.
     */
    private static final int SEGMENTS = 48;
    private static final int LIGHT = 15728880;
    /**
     * Live flashes in the order they arrived, and later ones are drawn over earlier ones.
     */
    private static final List<Flash> FLASHES = new ArrayList<>();

    private BallboxGoldFlashClient() {
    }

    static void add(BallboxGoldFlashPacket packet) {
        // Radius is floored at 0.2 and duration at 1 tick. The duration floor keeps renderFlash
        // from dividing by zero, so a packet with duration 0 becomes a one-tick flash.
        FLASHES.add(new Flash(new Vec3(packet.x(), packet.y(), packet.z()), Math.max(0.2F, packet.radius()), Math.max(1, packet.durationTicks())));
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Only the AFTER_TRANSLUCENT_BLOCKS stage draws, so flashes are drawn once per frame. An
        // empty list skips all the camera math.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || FLASHES.isEmpty()) return;
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.cameraEntity == null) return;
        // The partial tick lets a flash's progress move smoothly between the whole-tick steps of
        // its age.
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        Vec3 camera = minecraft.gameRenderer.getMainCamera().getPosition();
        // Camera yaw and pitch converted from degrees to radians.
        float yaw = minecraft.gameRenderer.getMainCamera().getYRot() * 0.017453292F;
        float pitch = minecraft.gameRenderer.getMainCamera().getXRot() * 0.017453292F;
        // right and up span the camera's view plane, so discs and rays built from them face the
        // viewer. For example, yaw 0 and pitch 0 give right (1,0,0) and up (0,1,0).
        Vec3 right = new Vec3(Mth.cos(yaw), 0, Mth.sin(yaw)).normalize();
        Vec3 up = new Vec3(-Mth.sin(yaw) * Mth.sin(pitch), Mth.cos(pitch), Mth.cos(yaw) * Mth.sin(pitch)).normalize();
        MultiBufferSource.BufferSource buffer = minecraft.renderBuffers().bufferSource();
        VertexConsumer consumer = buffer.getBuffer(RenderType.lightning());
        PoseStack poseStack = event.getPoseStack();
        poseStack.pushPose();
        // Flash centres are world coordinates, so the pose is shifted by minus the camera position
        // to place them relative to the camera.
        poseStack.translate(-camera.x, -camera.y, -camera.z);
        for (Flash flash : FLASHES) {
            renderFlash(consumer, poseStack.last(), flash, partialTick, right, up);
        }
        poseStack.popPose();
        // Ends the lightning batch here, so the quads queued above are drawn during this stage.
        buffer.endBatch(RenderType.lightning());
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Iterator<Flash> iterator = FLASHES.iterator();
        while (iterator.hasNext()) {
            Flash flash = iterator.next();
            // Age is incremented before the test. A flash of duration 10 is therefore removed on
            // the 11th tick after it was added. Removing through the iterator avoids a
            // concurrent-modification error during the loop.
            if (++flash.age > flash.durationTicks) iterator.remove();
        }
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Empties the list so no flash carries over into the next world or server.
        FLASHES.clear();
    }

    private static void renderFlash(VertexConsumer consumer, PoseStack.Pose pose, Flash flash, float partialTick, Vec3 right, Vec3 up) {
        // progress runs from 0 to 1 over the flash's life and pulse runs the other way. For
        // example, age 5, partial tick 0.5 and duration 10 give progress 0.55 and pulse 0.45.
        float progress = Mth.clamp((flash.age + partialTick) / (float) flash.durationTicks, 0.0F, 1.0F);
        float pulse = 1.0F - progress;
        // The core grows from 25% to 100% of the radius and the glow from 80% to 215%. At progress
        // 0.55 and radius 2, the core is 1.325 and the glow 3.085.
        float coreRadius = flash.radius * (0.25F + progress * 0.75F);
        float glowRadius = flash.radius * (0.80F + progress * 1.35F);
        // Both alphas fade with pulse. At pulse 0.45 the core alpha is 114 and the glow alpha 69.
        int coreAlpha = Mth.clamp((int) (255.0F * pulse), 0, 255);
        int glowAlpha = Mth.clamp((int) (155.0F * pulse), 0, 180);
        Vec3 center = flash.center;
        drawDisc(consumer, pose, center, right, up, glowRadius, 255, 170, 20, glowAlpha);
        // The core disc is moved 0.012 along up so that it does not share one plane with the glow
        // disc.
        drawDisc(consumer, pose, center.add(up.scale(0.012D)), right, up, coreRadius, 255, 245, 185, coreAlpha);
        // As the flash ages, rays grow from 1.25 to 2.85 times the radius and narrow from 0.26 to
        // 0.08 in width.
        float rayLength = flash.radius * (1.25F + progress * 1.60F);
        float rayWidth = 0.08F + pulse * 0.18F;
        for (int i = 0; i < 8; i++) {
            // Eight rays spaced 45 degrees apart, and the whole set turns by up to 0.45 radians as
            // progress reaches 1.
            double angle = (6.2831855F * i / 8.0D) + progress * 0.45D;
            Vec3 axis = right.scale(Math.cos(angle)).add(up.scale(Math.sin(angle))).normalize();
            drawRay(consumer, pose, center, axis, rayLength, rayWidth, 255, 200, 45, coreAlpha);
        }
    }

    /**
     * Fills a disc in the plane of right and up from SEGMENTS wedges. Each wedge has a pale centre
     * that is 45 alpha more opaque than its coloured rim, capped at 255.
     */
    private static void drawDisc(VertexConsumer consumer, PoseStack.Pose pose, Vec3 center, Vec3 right, Vec3 up, float radius, int r1, int g1, int b1, int a1) {
        for (int segment = 0; segment < SEGMENTS; segment++) {
            double angleA = 6.2831855F * segment / SEGMENTS;
            double angleB = 6.2831855F * (segment + 1) / SEGMENTS;
            Vec3 a = center.add(right.scale(Math.cos(angleA) * radius)).add(up.scale(Math.sin(angleA) * radius));
            Vec3 b = center.add(right.scale(Math.cos(angleB) * radius)).add(up.scale(Math.sin(angleB) * radius));
            // The lightning render type takes quads, so each wedge is written as the four-vertex
            // quad centre, a, b, centre.
            vertex(consumer, pose, center, 255, 255, 235, Math.min(255, a1 + 45));
            vertex(consumer, pose, a, r1, g1, b1, a1);
            vertex(consumer, pose, b, r1, g1, b1, a1);

            // The same wedge again with reversed winding, so it faces the opposite way to the
            // first.
            vertex(consumer, pose, center, 255, 255, 235, Math.min(255, a1 + 45));
            vertex(consumer, pose, center, 255, 255, 235, Math.min(255, a1 + 45));
            vertex(consumer, pose, b, r1, g1, b1, a1);
            vertex(consumer, pose, a, r1, g1, b1, a1);
            vertex(consumer, pose, center, 255, 255, 235, Math.min(255, a1 + 45));
        }
    }

    private static void drawRay(VertexConsumer consumer, PoseStack.Pose pose, Vec3 center, Vec3 axis, float length, float width, int r, int g, int b, int alpha) {
        // Width is applied along a horizontal line perpendicular to the axis. A vertical axis
        // makes that line zero length, so the x axis is used instead.
        Vec3 perpendicular = new Vec3(-axis.z, 0, axis.x);
        perpendicular = perpendicular.lengthSqr() < 0.0001D ? new Vec3(1, 0, 0) : perpendicular.normalize();
        // Each ray starts 0.12 out from the centre and tapers to 15% of its width at the tip,
        // where it is 80 alpha fainter, with a floor of 0.
        Vec3 start = center.add(axis.scale(0.12D));
        Vec3 end = center.add(axis.scale(length));
        vertex(consumer, pose, start.add(perpendicular.scale(width)), r, g, b, alpha);
        vertex(consumer, pose, end.add(perpendicular.scale(width * 0.15F)), 255, 245, 190, Math.max(0, alpha - 80));
        vertex(consumer, pose, end.add(perpendicular.scale(-width * 0.15F)), 255, 245, 190, Math.max(0, alpha - 80));
        vertex(consumer, pose, start.add(perpendicular.scale(-width)), r, g, b, alpha);
    }

    private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, Vec3 point, int r, int g, int b, int alpha) {
        // Each vertex carries only a position transformed by the pose, a colour and the constant
        // LIGHT value.
        consumer.addVertex(pose, (float) point.x, (float) point.y, (float) point.z).setColor(r, g, b, alpha).setLight(LIGHT);
    }

    /**
     * One flash, with the centre, radius and duration taken from its packet and an age in ticks
     * that onClientTick increments.
     */
    private static final class Flash {
        private final Vec3 center;
        private final float radius;
        private final int durationTicks;
        private int age;

        private Flash(Vec3 center, float radius, int durationTicks) {
            this.center = center;
            this.radius = radius;
            this.durationTicks = durationTicks;
        }
    }
}
