/*
 * Handles the client side of a gravity hold, driven by the shared CataGravityClientState. While
 * the local player holds a target, the mouse wheel is swallowed and its delta is sent to the
 * server as a distance change. After translucent blocks are drawn, each entity id listed in the
 * state gets animated purple rings that rise around it. A short text hint is drawn above the
 * hotbar for a limited number of ticks. CataGravityClientState.apply arms or clears the hint
 * through showControlHint and hideControlHint, and onClientTick counts it down.
 */
package net.mcreator.kamenriderzzz.skills.cata.catagravity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.Entity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class CataGravityClientEvents {
    /**
     * Quads per ring band; each segment emits 8 vertices, so one band is 768 vertices.
     */
    private static final int RING_SEGMENTS = 96;
    private static final int RING_COUNT = 5;
    /**
     * Full-bright light keeps the rings equally bright in dark and lit areas.
     */
    private static final int LIGHT = LightTexture.FULL_BRIGHT;
    /**
     * About two seconds at 20 client ticks per second.
     */
    private static final int GRAVITY_HINT_TICKS = 40;
    private static final String GRAVITY_HINT = "Scroll to adjust distance; press G again to cancel";
    /**
     * Ticks the hint has left to show; zero means hidden.
     */
    private static int gravityHintTicks;

    private CataGravityClientEvents() {
    }

    @SubscribeEvent
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        // True only after the server has sent an active state packet for the local player.
        if (!CataGravityClientState.isLocalHolding()) {
            return;
        }
        // While holding a target the wheel adjusts the hold distance instead of the hotbar
        event.setCanceled(true);
        // The raw wheel delta is sent; the server scales and clamps it, so one notch of +1 adds
        // 0.75 blocks.
        PacketDistributor.sendToServer(new CataGravityDistancePacket(event.getScrollDeltaY()));
    }

    static void showControlHint() {
        gravityHintTicks = GRAVITY_HINT_TICKS;
    }

    static void hideControlHint() {
        gravityHintTicks = 0;
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // The guard stops the counter at zero instead of letting it go negative.
        if (gravityHintTicks > 0) {
            gravityHintTicks--;
        }
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires once per stage, so limiting it to one stage draws the rings once per
        // frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || !CataGravityClientState.hasActiveEntities()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.cameraEntity == null) {
            return;
        }

        for (int entityId : CataGravityClientState.entityIds()) {
            // The state may list ids this client has not loaded; those ids return null and are
            // skipped.
            Entity entity = minecraft.level.getEntity(entityId);
            if (entity != null) {
                renderRisingRings(minecraft, event.getPoseStack(), entity, event.getPartialTick().getGameTimeDeltaPartialTick(false));
            }
        }
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // The hint needs both a running counter and an active hold, so releasing hides it at once.
        if (gravityHintTicks <= 0 || !CataGravityClientState.isLocalHolding() || minecraft.player == null) {
            return;
        }

        GuiGraphics graphics = event.getGuiGraphics();
        Font font = minecraft.font;
        String hint = ZzzText.get(GRAVITY_HINT);
        // Centred horizontally and placed 68 pixels above the bottom edge of the screen.
        int x = (graphics.guiWidth() - font.width(hint)) / 2;
        int y = graphics.guiHeight() - 68;
        // The colour is ARGB with full alpha, and the text has no drop shadow.
        graphics.drawString(font, hint, x, y, 0xFFC85CFF, false);
    }

    /**
     * Draws five rings that climb from the entity's feet to above its head, widen, fade and loop.
     * They are drawn in world space and flushed in the same call.
     */
    private static void renderRisingRings(Minecraft minecraft, PoseStack poseStack, Entity entity, float partialTicks) {
        MultiBufferSource.BufferSource buffer = minecraft.renderBuffers().bufferSource();
        VertexConsumer consumer = buffer.getBuffer(RenderType.lightning());
        double camX = minecraft.gameRenderer.getMainCamera().getPosition().x;
        double camY = minecraft.gameRenderer.getMainCamera().getPosition().y;
        double camZ = minecraft.gameRenderer.getMainCamera().getPosition().z;

        // The climb height is at least 1.35 blocks; a 1.8-tall entity climbs 1.8 + 0.65 = 2.45.
        float height = Math.max(1.35F, entity.getBbHeight() + 0.65F);
        float baseRadius = Math.max(0.75F, entity.getBbWidth() * 0.90F);
        // Time advances 0.035 per tick, so one ring takes about 28.6 ticks to make a full climb.
        float time = (entity.tickCount + partialTicks) * 0.035F;

        poseStack.pushPose();
        // Vertices are given in world coordinates, so the pose is shifted by the negative camera
        // position to make them camera-relative.
        poseStack.translate(-camX, -camY, -camZ);
        for (int i = 0; i < RING_COUNT; i++) {
            // Each ring is phase-shifted and wraps back to the bottom once it reaches the top
            float progress = time + i / (float) RING_COUNT;
            // Keeps only the fractional part; with time 3.4 and i = 2, the progress is 3.8, which
            // becomes 0.8.
            progress -= (float) Math.floor(progress);

            float y = (float) entity.getY() + 0.08F + progress * height;
            float fade = 1.0F - progress;
            // The pulse swings between 0.5 and 1.0, and each ring is offset in phase by 1.7
            // radians.
            float pulse = 0.75F + 0.25F * (float) Math.sin((entity.tickCount + partialTicks) * 0.35F + i * 1.7F);
            // Before the pulse, the radius grows from 0.78 times the base width at the bottom to
            // 1.2 times at the top.
            float radius = baseRadius * (0.78F + progress * 0.42F) * pulse;
            float thickness = 0.045F + fade * 0.055F;
            // Alpha falls from 223 at the bottom to 38 at the top, dropping with the square of the
            // fade.
            int alpha = (int) (185.0F * fade * fade + 38.0F);

            drawRingBand(consumer, poseStack.last(), (float) entity.getX(), y, (float) entity.getZ(), radius, thickness, alpha);
            // Rings 0, 2 and 4 get a thin second band that is slightly higher and wider, with half
            // the alpha but never below 28.
            if (i % 2 == 0) {
                drawRingBand(consumer, poseStack.last(), (float) entity.getX(), y + 0.018F, (float) entity.getZ(), radius * 1.035F, thickness * 0.38F, Math.max(28, alpha / 2));
            }
        }
        poseStack.popPose();
        // Flushing here draws the rings during this stage instead of leaving them in the shared
        // buffer.
        buffer.endBatch(RenderType.lightning());
    }

    /**
     * Draws a flat ring in the XZ plane at height y, spanning radius ± thickness.
     */
    private static void drawRingBand(VertexConsumer consumer, PoseStack.Pose pose, float centerX, float y, float centerZ, float radius, float thickness, int alpha) {
        // The inner edge is floored at 0.05 so a thick band on a small radius never crosses the
        // centre.
        float innerRadius = Math.max(0.05F, radius - thickness);
        float outerRadius = radius + thickness;

        for (int segment = 0; segment < RING_SEGMENTS; segment++) {
            double angleA = Math.PI * 2.0D * segment / RING_SEGMENTS;
            double angleB = Math.PI * 2.0D * (segment + 1) / RING_SEGMENTS;

            float outerAX = centerX + (float) Math.cos(angleA) * outerRadius;
            float outerAZ = centerZ + (float) Math.sin(angleA) * outerRadius;
            float outerBX = centerX + (float) Math.cos(angleB) * outerRadius;
            float outerBZ = centerZ + (float) Math.sin(angleB) * outerRadius;
            float innerBX = centerX + (float) Math.cos(angleB) * innerRadius;
            float innerBZ = centerZ + (float) Math.sin(angleB) * innerRadius;
            float innerAX = centerX + (float) Math.cos(angleA) * innerRadius;
            float innerAZ = centerZ + (float) Math.sin(angleA) * innerRadius;

            // Quad drawn twice with opposite winding so it is visible from above and below
            vertex(consumer, pose, outerAX, y, outerAZ, 255, 72, 255, alpha);
            vertex(consumer, pose, outerBX, y, outerBZ, 255, 72, 255, alpha);
            // The inner edge is darker and 42 more opaque, capped at 255, which gives the band a
            // soft outer edge.
            vertex(consumer, pose, innerBX, y, innerBZ, 186, 38, 255, Math.min(255, alpha + 42));
            vertex(consumer, pose, innerAX, y, innerAZ, 186, 38, 255, Math.min(255, alpha + 42));

            vertex(consumer, pose, innerAX, y, innerAZ, 186, 38, 255, Math.min(255, alpha + 42));
            vertex(consumer, pose, innerBX, y, innerBZ, 186, 38, 255, Math.min(255, alpha + 42));
            vertex(consumer, pose, outerBX, y, outerBZ, 255, 72, 255, alpha);
            vertex(consumer, pose, outerAX, y, outerAZ, 255, 72, 255, alpha);
        }
    }

    private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, float x, float y, float z, int red, int green, int blue, int alpha) {
        // The pose turns the camera-relative coordinates into view space.
        consumer.addVertex(pose, x, y, z).setColor(red, green, blue, alpha).setLight(LIGHT);
    }
}
