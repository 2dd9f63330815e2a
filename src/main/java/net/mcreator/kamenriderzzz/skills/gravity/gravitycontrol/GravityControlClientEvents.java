/*
 * Client input and visuals for gravity control, driven by what GravityControlClientState holds.
 * While the local player holds something, scroll input is swallowed and sent to the server as a
 * GravityControlDistancePacket. A hint line shows for a short countdown that the state class
 * starts with showControlHint and clears with hideControlHint. After translucent blocks are drawn,
 * each tracked entity still found in the level gets five rings that rise from its feet to above
 * its head and loop.
 */
package net.mcreator.kamenriderzzz.skills.gravity.gravitycontrol;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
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
public final class GravityControlClientEvents {

    /**
     * Each band is a 96-sided polygon, and every segment adds eight vertices, so raising this
     * costs vertices per band per ring.
     */
    private static final int RING_SEGMENTS = 96;
    /**
     * The rings start a fifth of a cycle apart, which spreads them evenly up the column.
     */
    private static final int RING_COUNT = 5;

    /**
     * Every vertex gets this same light value, so ring brightness does not vary across the column.
     */
    private static final int LIGHT = 15728880;
    /**
     * At 40 client ticks, the hint stays up for about two seconds at the normal 20 ticks a second.
     */
    private static final int GRAVITY_HINT_TICKS = 40;
    private static final String GRAVITY_HINT = "Scroll to adjust distance; press G again to cancel";

    /**
     * Countdown set by showControlHint, zeroed by hideControlHint and lowered by the tick handler,
     * and the GUI draws the hint only while it is above zero.
     */
    private static int gravityHintTicks;

    private GravityControlClientEvents() {
    }

    @SubscribeEvent
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        if (!GravityControlClientState.isLocalHolding()) return;

        // Canceling keeps vanilla from also using this scroll, such as changing the hotbar slot.
        event.setCanceled(true);
        PacketDistributor.sendToServer(new GravityControlDistancePacket(event.getScrollDeltaY()));
    }

    static void showControlHint() {
        gravityHintTicks = GRAVITY_HINT_TICKS;
    }

    static void hideControlHint() {
        gravityHintTicks = 0;
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // The guard stops the counter at zero instead of going negative.
        if (gravityHintTicks > 0) {
            gravityHintTicks--;
        }
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires at several stages each frame, so drawing only at one stage keeps the
        // rings from being drawn more than once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        if (!GravityControlClientState.hasActiveEntities()) return;

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.cameraEntity == null) return;

        for (int entityId : GravityControlClientState.entityIds()) {
            // An id whose entity is not loaded here is skipped but stays in the state map.
            Entity entity = minecraft.level.getEntity(entityId);
            if (entity != null) {
                renderRisingRings(minecraft, event.getPoseStack(), entity, event.getPartialTick().getGameTimeDeltaPartialTick(false));
            }
        }
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // The hint needs all three: time left, a local hold, and a player.
        if (gravityHintTicks <= 0 || !GravityControlClientState.isLocalHolding() || minecraft.player == null) return;

        GuiGraphics graphics = event.getGuiGraphics();
        Font font = minecraft.font;
        String hint = ZzzText.get(GRAVITY_HINT);
        // Centers the text horizontally, and the y position sits 68 pixels above the bottom edge.
        int x = (graphics.guiWidth() - font.width(hint)) / 2;
        int y = graphics.guiHeight() - 68;
        graphics.drawString(font, hint, x, y, 0xFFC85CFF, false);
    }

    private static void renderRisingRings(Minecraft minecraft, PoseStack poseStack, Entity entity, float partialTicks) {
        MultiBufferSource.BufferSource buffer = minecraft.renderBuffers().bufferSource();
        VertexConsumer consumer = buffer.getBuffer(RenderType.lightning());
        double camX = minecraft.gameRenderer.getMainCamera().getPosition().x;
        double camY = minecraft.gameRenderer.getMainCamera().getPosition().y;
        double camZ = minecraft.gameRenderer.getMainCamera().getPosition().z;
        // For a 1.8-tall, 0.6-wide entity, height is 2.45 and the radius is 0.54, raised to the
        // 0.75 floor.
        float height = Math.max(1.35F, entity.getBbHeight() + 0.65F);
        float baseRadius = Math.max(0.75F, entity.getBbWidth() * 0.90F);
        // At 0.035 per tick, one full rise takes about 28.6 ticks.
        float time = (entity.tickCount + partialTicks) * 0.035F;

        poseStack.pushPose();
        // Shifting by the camera lets the rings use plain world coordinates.
        poseStack.translate(-camX, -camY, -camZ);

        for (int i = 0; i < RING_COUNT; i++) {
            // With time at 3.8, ring 1 gives 4.0, which wraps to progress 0, and ring 2 gives 4.2,
            // which wraps to 0.2.
            float progress = time + (float) i / RING_COUNT;
            progress -= (float) Math.floor(progress);
            float y = (float) entity.getY() + 0.08F + progress * height;
            float fade = 1.0F - progress;
            // The pulse swings between 0.5 and 1.0, and the i * 1.7 offset keeps the rings out of
            // step.
            float pulse = 0.75F + 0.25F * (float) Math.sin((entity.tickCount + partialTicks) * 0.35F + i * 1.7F);
            // The radius widens from 0.78 to 1.2 times the base as the ring climbs.
            float radius = baseRadius * (0.78F + progress * 0.42F) * pulse;
            float thickness = 0.045F + fade * 0.055F;
            // The alpha falls from 223 at the bottom to 38 at the top, following the square of
            // fade.
            int alpha = (int) (38.0F + 185.0F * fade * fade);

            drawRingBand(consumer, poseStack.last(), (float) entity.getX(), y, (float) entity.getZ(), radius, thickness, alpha);

            // Even-numbered rings (0, 2 and 4) get a thinner, slightly wider band just above them.
            if (i % 2 == 0) {
                drawRingBand(consumer, poseStack.last(), (float) entity.getX(), y + 0.018F, (float) entity.getZ(), radius * 1.035F, thickness * 0.38F, Math.max(28, alpha / 2));
            }
        }

        poseStack.popPose();
        // Flushes the lightning batch once, after all bands for this entity are added.
        buffer.endBatch(RenderType.lightning());
    }

    private static void drawRingBand(VertexConsumer consumer, PoseStack.Pose pose, float centerX, float y, float centerZ, float radius, float thickness, int alpha) {
        // The floor keeps the inner edge from reaching or crossing the center when the thickness
        // exceeds the radius.
        float innerRadius = Math.max(0.05F, radius - thickness);
        float outerRadius = radius + thickness;

        for (int segment = 0; segment < RING_SEGMENTS; segment++) {
            double angleA = Math.PI * 2.0 * segment / RING_SEGMENTS;
            double angleB = Math.PI * 2.0 * (segment + 1) / RING_SEGMENTS;

            float outerAX = centerX + (float) Math.cos(angleA) * outerRadius;
            float outerAZ = centerZ + (float) Math.sin(angleA) * outerRadius;
            float outerBX = centerX + (float) Math.cos(angleB) * outerRadius;
            float outerBZ = centerZ + (float) Math.sin(angleB) * outerRadius;
            float innerBX = centerX + (float) Math.cos(angleB) * innerRadius;
            float innerBZ = centerZ + (float) Math.sin(angleB) * innerRadius;
            float innerAX = centerX + (float) Math.cos(angleA) * innerRadius;
            float innerAZ = centerZ + (float) Math.sin(angleA) * innerRadius;

            vertex(consumer, pose, outerAX, y, outerAZ, 255, 72, 255, alpha);
            vertex(consumer, pose, outerBX, y, outerBZ, 255, 72, 255, alpha);
            // The inner edge is deeper in color and 42 more opaque, capped at 255.
            vertex(consumer, pose, innerBX, y, innerBZ, 186, 38, 255, Math.min(255, alpha + 42));
            vertex(consumer, pose, innerAX, y, innerAZ, 186, 38, 255, Math.min(255, alpha + 42));

            // The same quad is added again in reverse vertex order, so it faces the other way.
            vertex(consumer, pose, innerAX, y, innerAZ, 186, 38, 255, Math.min(255, alpha + 42));
            vertex(consumer, pose, innerBX, y, innerBZ, 186, 38, 255, Math.min(255, alpha + 42));
            vertex(consumer, pose, outerBX, y, outerBZ, 255, 72, 255, alpha);
            vertex(consumer, pose, outerAX, y, outerAZ, 255, 72, 255, alpha);
        }
    }

    private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, float x, float y, float z, int red, int green, int blue, int alpha) {
        consumer.addVertex(pose, x, y, z)
                .setColor(red, green, blue, alpha)
                .setLight(LIGHT);
    }
}
