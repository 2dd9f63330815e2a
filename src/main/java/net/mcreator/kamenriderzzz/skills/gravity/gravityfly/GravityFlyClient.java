/*
 * Client-side half of gravity flight. setState applies each state packet: it records every entity
 * reported active, for rendering, and when the packet is about the local player it switches that
 * player between controlled, suspended and off. Each client tick either freezes a suspended player
 * or moves a controlled one straight from key states, then sends its look angles to the server.
 * The movement-input hook blanks vanilla input in both modes so normal walking physics adds
 * nothing. Animated descending rings are drawn around every known active entity after translucent
 * blocks, and logout resets all static state.
 */
package net.mcreator.kamenriderzzz.skills.gravity.gravityfly;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class GravityFlyClient {
    /**
     * Horizontal blocks per tick while a movement key is held; diagonals are normalized first, so
     * this is also the top horizontal speed.
     */
    private static final double HOVER_SPEED = 0.36D;
    /**
     * Vertical blocks per tick from jump (up) or sneak (down); pressing both cancels to zero.
     */
    private static final double HOVER_VERTICAL_SPEED = 0.28D;
    private static final int RING_SEGMENTS = 96;
    private static final int RING_COUNT = 5;
    /**
     * Packed light value with block and sky light both at maximum, so the rings stay full-bright
     * in dark areas.
     */
    private static final int LIGHT = 0xF000F0;
    /**
     * Ids of every entity reported active, local or remote, suspended or not; it is used only to
     * decide whose rings to draw.
     */
    private static final Set<Integer> ACTIVE_ENTITIES = new HashSet<>();
    /**
     * Either -1 or the local player's id; it is set only in setState after the player-id check.
     */
    private static int controlledEntityId = -1;
    private static int suspendedEntityId = -1;
    /**
     * Phase counter for the idle bob; it is reset when control starts and in clearLocalFlags.
     */
    private static int hoverTick;

    private GravityFlyClient() {
    }

    /**
     * The shared set is updated before the local-player check so other players' rings appear too.
     * Both ids are assigned on every local packet, so at most one of them holds the player's id at
     * a time.
     */
    public static void setState(GravityFlyStatePacket packet) {
        if (packet.active()) {
            ACTIVE_ENTITIES.add(packet.entityId());
        } else {
            ACTIVE_ENTITIES.remove(packet.entityId());
        }

        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        if (player == null || packet.entityId() != player.getId()) {
            return;
        }

        controlledEntityId = packet.active() && !packet.suspended() ? packet.entityId() : -1;
        suspendedEntityId = packet.active() && packet.suspended() ? packet.entityId() : -1;
        if (packet.active() && !packet.suspended()) {
            hoverTick = 0;
        } else if (packet.active()) {
            // noPhysics follows spectator mode, so only spectators pass through blocks while
            // frozen.
            player.noPhysics = player.isSpectator();
            player.setNoGravity(true);
            player.setDeltaMovement(Vec3.ZERO);
            player.fallDistance = 0.0F;
        } else {
            clearLocalFlags(player);
        }
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        // The suspended branch runs first and returns, so a suspended player is neither moved nor
        // sends input packets.
        if (player != null && minecraft.level != null && suspendedEntityId == player.getId()) {
            player.noPhysics = player.isSpectator();
            player.setNoGravity(true);
            player.setSprinting(false);
            player.setDeltaMovement(Vec3.ZERO);
            player.fallDistance = 0.0F;
            return;
        }

        // When the controlled id no longer matches the current player, for example after the
        // player entity changes, local flags are cleared once and control is dropped.
        if (player == null || minecraft.level == null || controlledEntityId != player.getId()) {
            if (controlledEntityId >= 0 && player != null) {
                clearLocalFlags(player);
            }
            controlledEntityId = -1;
            return;
        }

        player.noPhysics = player.isSpectator();
        player.setNoGravity(true);
        player.setSprinting(false);
        player.fallDistance = 0.0F;

        // Keys are read from the options directly because onMovementInput has already zeroed the
        // Input object; each axis comes out as -1, 0 or 1.
        float forward = (minecraft.options.keyUp.isDown() ? 1.0F : 0.0F)
                - (minecraft.options.keyDown.isDown() ? 1.0F : 0.0F);
        float strafe = (minecraft.options.keyLeft.isDown() ? 1.0F : 0.0F)
                - (minecraft.options.keyRight.isDown() ? 1.0F : 0.0F);
        float vertical = (minecraft.options.keyJump.isDown() ? 1.0F : 0.0F)
                - (minecraft.options.keyShift.isDown() ? 1.0F : 0.0F);

        // Example at yaw 0 with forward and left held: forward=1 and strafe=1 give (1,0,1), which
        // is normalized to about (0.707,0,0.707) and scaled to about (0.255,0,0.255).
        Vec3 horizontal = movementVector(forward, strafe, player.getYRot()).scale(HOVER_SPEED);
        Vec3 motion = new Vec3(horizontal.x, vertical * HOVER_VERTICAL_SPEED, horizontal.z);
        // Idle means no vertical key and almost no horizontal input; the bob is then at most 0.02
        // blocks per tick and repeats about every 35 ticks (2π/0.18).
        if (Math.abs(vertical) < 0.01F && horizontal.lengthSqr() < 0.0001D) {
            // Gentle vertical bob while idle
            motion = new Vec3(0.0D, Math.sin(hoverTick * 0.18D) * 0.02D, 0.0D);
        }

        // move applies the motion directly with collision. Clearing delta movement afterwards
        // keeps vanilla physics from carrying momentum into the next tick.
        player.move(MoverType.SELF, motion);
        player.setDeltaMovement(Vec3.ZERO);
        player.hasImpulse = true;
        hoverTick++;
        // Sent every controlled tick; the server stores these angles and reapplies them to the
        // player each server tick.
        PacketDistributor.sendToServer(new GravityFlyInputPacket(player.getYRot(), player.getXRot()));
    }

    /**
     * Runs for both controlled and suspended modes. It zeroes every impulse and key flag so
     * vanilla travel never walks, jumps or sneaks on top of the custom motion.
     */
    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        Minecraft minecraft = Minecraft.getInstance();
        if ((controlledEntityId < 0 && suspendedEntityId < 0) || event.getEntity() != minecraft.player) {
            return;
        }

        Input input = event.getInput();
        input.leftImpulse = 0.0F;
        input.forwardImpulse = 0.0F;
        input.up = false;
        input.down = false;
        input.left = false;
        input.right = false;
        input.jumping = false;
        input.shiftKeyDown = false;
        minecraft.player.setSprinting(false);
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Rings are drawn once per frame at this stage only, and the method skips all work when no
        // entity is active.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || ACTIVE_ENTITIES.isEmpty()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.cameraEntity == null) {
            return;
        }

        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        Vec3 camera = minecraft.gameRenderer.getMainCamera().getPosition();
        MultiBufferSource.BufferSource buffer = minecraft.renderBuffers().bufferSource();
        VertexConsumer consumer = buffer.getBuffer(RenderType.lightning());
        PoseStack poseStack = event.getPoseStack();
        poseStack.pushPose();
        // Ring vertices are built in world coordinates, so the pose is shifted by the negative
        // camera position to make them camera-relative.
        poseStack.translate(-camera.x, -camera.y, -camera.z);
        for (int entityId : ACTIVE_ENTITIES) {
            Entity entity = minecraft.level.getEntity(entityId);
            // Ids of entities not loaded in the level are skipped but stay in the set.
            if (entity != null) {
                renderDescendingRings(consumer, poseStack.last(), entity, partialTick);
            }
        }
        poseStack.popPose();
        // Flushes the lightning buffer once, after every ring has been queued.
        buffer.endBatch(RenderType.lightning());
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player != null) {
            clearLocalFlags(player);
        }
        // Resetting the set and both ids stops stale ids from carrying into the next session.
        ACTIVE_ENTITIES.clear();
        controlledEntityId = -1;
        suspendedEntityId = -1;
    }

    /**
     * The five rings share one cycle offset by a fifth each, and each descends from 0.18 above the
     * entity's feet to 1.32 below. time rises 0.035 per tick, so one descent takes about 29 ticks.
     * Example: for a 0.6-wide player, baseRadius is max(0.75, 0.54) = 0.75. For ring 2 at time
     * 0.3, progress = frac(0.7) = 0.7, y = renderY - 0.87, fade = 0.3, thickness ≈ 0.0615 and
     * alpha = (int)(16.65 + 38) = 54.
     */
    private static void renderDescendingRings(VertexConsumer consumer, PoseStack.Pose pose, Entity entity,
            float partialTick) {
        double renderX = Mth.lerp(partialTick, entity.xOld, entity.getX());
        double renderY = Mth.lerp(partialTick, entity.yOld, entity.getY());
        double renderZ = Mth.lerp(partialTick, entity.zOld, entity.getZ());
        float time = (entity.tickCount + partialTick) * 0.035F;
        float baseRadius = Math.max(0.75F, entity.getBbWidth() * 0.9F);

        for (int i = 0; i < RING_COUNT; i++) {
            float progress = Mth.frac(time + i / (float) RING_COUNT);
            float y = (float) renderY + 0.18F - progress * 1.5F;
            float fade = 1.0F - progress;
            // The pulse swings between 0.5 and 1.0, and each ring is phase-shifted by 1.7 radians.
            float pulse = 0.75F + 0.25F * Mth.sin((entity.tickCount + partialTick) * 0.35F + i * 1.7F);
            float radius = baseRadius * (0.78F + progress * 0.42F) * pulse;
            drawRingBand(consumer, pose, (float) renderX, y, (float) renderZ, radius,
                    0.045F + fade * 0.055F, (int) (185.0F * fade * fade + 38.0F));
        }
    }

    /**
     * Builds a flat annulus at height y from 96 quads, one per 2π/96 slice. The outer edge is
     * pinker and uses the given alpha; the inner edge is more violet with alpha raised by 42,
     * capped at 255, which gives a gradient across the band.
     */
    private static void drawRingBand(VertexConsumer consumer, PoseStack.Pose pose, float centerX, float y,
            float centerZ, float radius, float thickness, int alpha) {
        // The inner radius is floored at 0.05 so a band thicker than its radius does not invert.
        float innerRadius = Math.max(0.05F, radius - thickness);
        float outerRadius = radius + thickness;

        for (int segment = 0; segment < RING_SEGMENTS; segment++) {
            double angleA = 6.2831855F * segment / (float) RING_SEGMENTS;
            double angleB = 6.2831855F * (segment + 1) / (float) RING_SEGMENTS;
            Vec3 outerA = new Vec3(centerX + Math.cos(angleA) * outerRadius, y, centerZ + Math.sin(angleA) * outerRadius);
            Vec3 outerB = new Vec3(centerX + Math.cos(angleB) * outerRadius, y, centerZ + Math.sin(angleB) * outerRadius);
            Vec3 innerB = new Vec3(centerX + Math.cos(angleB) * innerRadius, y, centerZ + Math.sin(angleB) * innerRadius);
            Vec3 innerA = new Vec3(centerX + Math.cos(angleA) * innerRadius, y, centerZ + Math.sin(angleA) * innerRadius);
            // Each quad is emitted in both windings so the band is visible from above and below
            vertex(consumer, pose, outerA, 255, 72, 255, alpha);
            vertex(consumer, pose, outerB, 255, 72, 255, alpha);
            vertex(consumer, pose, innerB, 186, 38, 255, Math.min(255, alpha + 42));
            vertex(consumer, pose, innerA, 186, 38, 255, Math.min(255, alpha + 42));
            vertex(consumer, pose, innerA, 186, 38, 255, Math.min(255, alpha + 42));
            vertex(consumer, pose, innerB, 186, 38, 255, Math.min(255, alpha + 42));
            vertex(consumer, pose, outerB, 255, 72, 255, alpha);
            vertex(consumer, pose, outerA, 255, 72, 255, alpha);
        }
    }

    /**
     * Turns key axes into a horizontal unit-or-shorter vector in world space from a yaw in
     * degrees. Only vectors longer than 1 are normalized, so a single key keeps length 1 and
     * diagonals are capped to 1.
     */
    private static Vec3 movementVector(float forwardInput, float strafeInput, float yaw) {
        double forward = Mth.clamp(forwardInput, -1.0F, 1.0F);
        double strafe = Mth.clamp(strafeInput, -1.0F, 1.0F);
        float yawRad = yaw * ((float) Math.PI / 180.0F);
        Vec3 forwardVec = new Vec3(-Mth.sin(yawRad), 0.0D, Mth.cos(yawRad));
        Vec3 rightVec = new Vec3(Mth.cos(yawRad), 0.0D, Mth.sin(yawRad));
        Vec3 result = forwardVec.scale(forward).add(rightVec.scale(strafe));
        return result.lengthSqr() > 1.0D ? result.normalize() : result;
    }

    /**
     * Restores gravity, cancels motion and fall distance, and resets the bob phase; noPhysics
     * again stays on only for spectators.
     */
    private static void clearLocalFlags(LocalPlayer player) {
        player.noPhysics = player.isSpectator();
        player.setNoGravity(false);
        player.setSprinting(false);
        player.fallDistance = 0.0F;
        player.setDeltaMovement(Vec3.ZERO);
        hoverTick = 0;
    }

    /**
     * Transforms the point by the pose and tags it with the full-bright LIGHT value.
     */
    private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, Vec3 point, int red, int green, int blue,
            int alpha) {
        consumer.addVertex(pose, (float) point.x, (float) point.y, (float) point.z).setColor(red, green, blue, alpha)
                .setLight(LIGHT);
    }
}
