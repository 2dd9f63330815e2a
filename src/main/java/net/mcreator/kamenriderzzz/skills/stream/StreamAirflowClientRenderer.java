/*
 * Draws animated, glowing tubes of air on the client around each player marked active. Each player
 * gets three stacked layers of four curved streams, and each stream is built as an eight-sided
 * tube mesh. setActive keeps a fade state per player UUID. The render handler drops finished
 * fades, then for each loaded player with state computes visibility and radius scale. From there
 * it works down through renderPlayerAirflow, drawAirStream, streamPoint and makeTubeRing to single
 * triangle vertices, all written into one buffer. Fade timing uses wall-clock milliseconds and
 * motion uses game time plus partial tick, and the whole map is emptied on logout.
 */
package net.mcreator.kamenriderzzz.skills.stream;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
final class StreamAirflowClientRenderer {

    /**
     * Entries are added only when an unknown player turns on, and removed only when a disappear
     * transition has completed or on logout.
     */
    private static final Map<UUID, ClientState> ACTIVE_PLAYERS = new HashMap<>();
    private static final RenderType AIRFLOW_RENDER_TYPE = RenderType.dragonRays();

    private static final long APPEAR_DURATION_MILLIS = 520L;
    private static final long DISAPPEAR_DURATION_MILLIS = 480L;
    /**
     * Share of the disappear time spent bursting outward at held visibility before the fade; here
     * 0.30 × 480 ms = 144 ms.
     */
    private static final float DISAPPEAR_EXPAND_PORTION = 0.30F;

    private static final int LAYERS = 3;
    private static final int STREAMS_PER_LAYER = 4;
    private static final int STREAM_SEGMENTS = 36;

    private static final int TUBE_SIDES = 8;

    private static final float STREAM_ARC = 1.70F;
    /**
     * Indexed by layer, with the middle layer widest. LAYER_HEIGHTS sets the layers 0.5 apart,
     * measured up from the player's feet.
     */
    private static final float[] LAYER_RADII = new float[] { 0.84F, 0.99F, 0.84F };
    private static final float[] LAYER_HEIGHTS = new float[] { 0.48F, 0.98F, 1.48F };

    private StreamAirflowClientRenderer() {
    }

    /**
     * An "off" message for a player with no state is ignored. An existing state is retargeted only
     * on a real change, so a repeated identical message does not restart its transition.
     */
    static void setActive(UUID playerUuid, boolean active) {
        long now = System.currentTimeMillis();
        ClientState state = ACTIVE_PLAYERS.get(playerUuid);
        if (state == null) {
            if (active) {
                ACTIVE_PLAYERS.put(playerUuid, ClientState.appearing(now));
            }
            return;
        }
        if (state.enabled != active) {
            state.retarget(active, now);
        }
    }

    private static void clearAll() {
        ACTIVE_PLAYERS.clear();
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Drawing only at this stage runs the work once per frame, after translucent blocks.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || ACTIVE_PLAYERS.isEmpty()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        if (level == null || minecraft.player == null) {
            return;
        }

        long now = System.currentTimeMillis();
        // A disabled player's state survives until the first frame after its 480 ms fade ends, and
        // is pruned here before anything is drawn.
        ACTIVE_PLAYERS.entrySet().removeIf(entry -> entry.getValue().isFinishedDisappearing(now));
        if (ACTIVE_PLAYERS.isEmpty()) {
            return;
        }

        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(true);
        // Tick count with a fractional part, so motion stays smooth between ticks.
        float time = level.getGameTime() + partialTick;
        Camera camera = minecraft.gameRenderer.getMainCamera();
        Vec3 cameraPos = camera.getPosition();
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource buffer = minecraft.renderBuffers().bufferSource();
        VertexConsumer vertexConsumer = buffer.getBuffer(AIRFLOW_RENDER_TYPE);

        poseStack.pushPose();
        // Stream vertices are built in world coordinates, so shifting the pose by minus the camera
        // position makes them camera-relative.
        poseStack.translate(-cameraPos.x, -cameraPos.y, -cameraPos.z);
        PoseStack.Pose pose = poseStack.last();

        for (Player player : level.players()) {
            ClientState state = ACTIVE_PLAYERS.get(player.getUUID());
            // Dead or spectating players are skipped but keep their state, so the effect resumes
            // if they return to a drawable condition.
            if (state == null || !player.isAlive() || player.isSpectator()) {
                continue;
            }

            float visibility = state.visibility(now);
            // Near-invisible streams are not emitted at all.
            if (visibility <= 0.005F) {
                continue;
            }

            renderPlayerAirflow(pose, vertexConsumer, player, partialTick, time, visibility, state.radiusScale(now));
        }

        poseStack.popPose();
        // Flushes only this render type, so every player's streams are drawn as one batch this
        // frame.
        buffer.endBatch(AIRFLOW_RENDER_TYPE);
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        clearAll();
    }

    private static void renderPlayerAirflow(PoseStack.Pose pose, VertexConsumer vertexConsumer, Player player, float partialTick,
            float time, float visibility, float radiusScale) {
        // Interpolates between last-tick and current position so the streams follow the player
        // smoothly within a tick.
        float px = (float) Mth.lerp(partialTick, player.xo, player.getX());
        float py = (float) Mth.lerp(partialTick, player.yo, player.getY());
        float pz = (float) Mth.lerp(partialTick, player.zo, player.getZ());

        for (int layer = 0; layer < LAYERS; layer++) {
            // Offsets each layer by 2.17 rad so streams in different layers don't line up.
            float layerPhase = layer * 2.17F;
            float layerBob = Mth.sin(time * 0.105F + layerPhase) * 0.055F;
            float centerY = py + LAYER_HEIGHTS[layer] + layerBob;
            float baseRadius = LAYER_RADII[layer];
            // The middle layer turns the opposite way. Speeds are 0.145, 0.155 and 0.165 rad per
            // tick for layers 0 to 2.
            float direction = layer == 1 ? -1.0F : 1.0F;
            float baseAngle = time * (0.145F + layer * 0.010F) * direction;

            for (int stream = 0; stream < STREAMS_PER_LAYER; stream++) {
                // Quarter-turn steps spread the four streams evenly around the ring.
                float streamPhase = stream * Mth.HALF_PI + layerPhase;
                float streamAngle = baseAngle + streamPhase;
                drawAirStream(pose, vertexConsumer, px, centerY, pz, baseRadius, streamAngle, direction, streamPhase, layer,
                        stream, time, visibility, radiusScale);
            }
        }
    }

    private static void drawAirStream(PoseStack.Pose pose, VertexConsumer vertexConsumer, float centerX, float centerY,
            float centerZ, float baseRadius, float streamAngle, float direction, float streamPhase, int layer, int stream,
            float time, float visibility, float radiusScale) {
        float baseWidth = layer == 1 ? 0.043F : 0.035F;
        // Width shrinks with the radius scale but not fully. At scale 1 it is full width; at the
        // appearing start of 0.04 it is 0.65 + 0.014 ≈ 0.66 of full.
        float scaledBaseWidth = baseWidth * (0.65F + radiusScale * 0.35F);
        // Peak alpha is 205 at full visibility.
        int alpha = Mth.clamp((int) (205.0F * visibility), 0, 255);

        FlowPoint[] previousRing = null;
        float previousT = 0.0F;

        // Samples 37 points from t = 0 to 1. The first point only sets up a ring, and each later
        // one closes one of 36 tube segments back to the previous ring.
        for (int segment = 0; segment <= STREAM_SEGMENTS; segment++) {
            float t = segment / (float) STREAM_SEGMENTS;
            FlowPoint center = streamPoint(centerX, centerY, centerZ, baseRadius, streamAngle, direction, t, streamPhase, layer,
                    stream, time, radiusScale);
            // Nearby samples at ±0.015 give the tangent. They are clamped into [0, 1], so the ends
            // use a one-sided difference.
            FlowPoint before = streamPoint(centerX, centerY, centerZ, baseRadius, streamAngle, direction,
                    Math.max(0.0F, t - 0.015F), streamPhase, layer, stream, time, radiusScale);
            FlowPoint after = streamPoint(centerX, centerY, centerZ, baseRadius, streamAngle, direction,
                    Math.min(1.0F, t + 0.015F), streamPhase, layer, stream, time, radiusScale);

            float tubeRadius = streamWidth(scaledBaseWidth, t, time, streamPhase);
            FlowPoint[] ring = makeTubeRing(center, before, after, tubeRadius);

            if (previousRing != null) {
                float midT = (previousT + t) * 0.5F;
                // Opacity is taken at the segment midpoint, so one segment has one alpha.
                int midAlpha = Mth.clamp((int) (alpha * streamOpacity(midT)), 0, 255);
                // Green rises with layer and along the stream. For layer 2's last segment, midT ≈
                // 0.986, giving 174 + 24 + 17 = 215; red and blue stay 42 and 255.
                int green = Mth.clamp(174 + layer * 12 + (int) (18.0F * midT), 0, 255);
                for (int side = 0; side < TUBE_SIDES; side++) {
                    // Wrapping side 7 back to 0 closes the tube.
                    int next = (side + 1) % TUBE_SIDES;
                    drawTubeQuad(vertexConsumer, pose, previousRing[side], previousRing[next], ring[next], ring[side], 42, green, 255,
                            midAlpha);
                }
            }

            previousRing = ring;
            previousT = t;
        }
    }

    /**
     * Width rises from 55% to full over the first 14% of the stream and tapers by √(1 − progress)
     * to zero at the tail, with a ±2% ripple. At progress 0.75 it is half the base width before
     * the ripple.
     */
    private static float streamWidth(float baseWidth, float progress, float time, float streamPhase) {
        float tailRise = 0.55F + 0.45F * smoothStep(Mth.clamp(progress / 0.14F, 0.0F, 1.0F));
        float tailScale = Mth.sqrt(Math.max(0.0F, 1.0F - progress));
        float subtlePulse = 0.98F + 0.02F * Mth.sin(progress * Mth.TWO_PI - time * 0.12F + streamPhase);
        return baseWidth * tailRise * tailScale * subtlePulse;
    }

    /**
     * Fades in over the first 16% and out over the last 10%, reaching exactly zero at both ends.
     * At progress 0.08 the ramp input is 0.5, giving 0.5.
     */
    private static float streamOpacity(float progress) {
        float attach = smoothStep(Mth.clamp(progress / 0.16F, 0.0F, 1.0F));
        float fade = smoothStep(Mth.clamp((1.0F - progress) / 0.10F, 0.0F, 1.0F));
        return attach * fade;
    }

    /**
     * Cubic ease: 0 at 0, 0.5 at 0.5, 1 at 1, with zero slope at both ends; it expects input in
     * [0, 1].
     */
    private static float smoothStep(float x) {
        return x * x * (3.0F - 2.0F * x);
    }

    private static FlowPoint streamPoint(float centerX, float centerY, float centerZ, float baseRadius, float streamAngle,
            float direction, float progress, float streamPhase, int layer, int stream, float time, float radiusScale) {
        // Each stream sweeps 1.70 rad (about 97°) from its start angle in its layer's turning
        // direction.
        float angle = streamAngle + direction * progress * STREAM_ARC;
        float radialWave = Mth.sin(progress * Mth.TWO_PI - time * 0.110F + streamPhase) * 0.012F;
        radialWave += Mth.sin(angle * 3.0F + stream) * 0.004F;
        // Odd streams sit 0.01 further out than even ones.
        float centerCrossover = ((stream & 1) == 0) ? 0.0F : 0.010F;
        // The whole radius, waves included, is scaled, so appear and disappear transitions grow or
        // spread the entire ring.
        float radius = (baseRadius + centerCrossover + radialWave) * radiusScale;

        float heightWave = Mth.sin(progress * Mth.TWO_PI - time * 0.100F + streamPhase) * 0.018F;
        heightWave += Mth.sin(progress * Mth.PI) * 0.008F;
        heightWave += Mth.sin(angle * 3.0F + layer) * 0.004F;

        return new FlowPoint(
                centerX + Mth.cos(angle) * radius,
                centerY + heightWave,
                centerZ + Mth.sin(angle) * radius);
    }

    /**
     * Builds an orthonormal frame at the center: the unit tangent from the neighbour samples, a
     * horizontal normal at right angles to it, and the binormal as normal × tangent. It then
     * places TUBE_SIDES points on a circle of the given radius in the normal–binormal plane.
     */
    private static FlowPoint[] makeTubeRing(FlowPoint center, FlowPoint before, FlowPoint after, float radius) {
        float tangentX = after.x - before.x;
        float tangentY = after.y - before.y;
        float tangentZ = after.z - before.z;
        float tangentLength = Mth.sqrt(tangentX * tangentX + tangentY * tangentY + tangentZ * tangentZ);

        // If the neighbour samples coincide there is no direction, so the x axis is used.
        if (tangentLength < 0.0001F) {
            tangentX = 1.0F;
            tangentY = 0.0F;
            tangentZ = 0.0F;
        } else {
            tangentX /= tangentLength;
            tangentY /= tangentLength;
            tangentZ /= tangentLength;
        }

        float normalX = -tangentZ;
        float normalY = 0.0F;
        float normalZ = tangentX;
        float normalLength = Mth.sqrt(normalX * normalX + normalZ * normalZ);
        // A vertical tangent has no horizontal perpendicular, so the normal falls back to the x
        // axis.
        if (normalLength < 0.0001F) {
            normalX = 1.0F;
            normalZ = 0.0F;
        } else {
            normalX /= normalLength;
            normalZ /= normalLength;
        }

        float binormalX = normalY * tangentZ - normalZ * tangentY;
        float binormalY = normalZ * tangentX - normalX * tangentZ;
        float binormalZ = normalX * tangentY - normalY * tangentX;
        float binormalLength = Mth.sqrt(binormalX * binormalX + binormalY * binormalY + binormalZ * binormalZ);
        if (binormalLength > 0.0001F) {
            binormalX /= binormalLength;
            binormalY /= binormalLength;
            binormalZ /= binormalLength;
        }

        FlowPoint[] ring = new FlowPoint[TUBE_SIDES];
        for (int side = 0; side < TUBE_SIDES; side++) {
            // Eight points at 45° steps around the tube.
            float angle = side / (float) TUBE_SIDES * Mth.TWO_PI;
            float cosA = Mth.cos(angle) * radius;
            float sinA = Mth.sin(angle) * radius;
            ring[side] = new FlowPoint(
                    center.x + normalX * cosA + binormalX * sinA,
                    center.y + normalY * cosA + binormalY * sinA,
                    center.z + normalZ * cosA + binormalZ * sinA);
        }
        return ring;
    }

    private static void drawTubeQuad(VertexConsumer vertexConsumer, PoseStack.Pose pose, FlowPoint aStart, FlowPoint bStart,
            FlowPoint bEnd, FlowPoint aEnd, int red, int green, int blue, int alpha) {
        // Each quad is split into two triangles along the aStart–bEnd diagonal, with the corners
        // in ring order.
        drawTriangle(vertexConsumer, pose, aStart, bStart, bEnd, red, green, blue, alpha);
        drawTriangle(vertexConsumer, pose, aStart, bEnd, aEnd, red, green, blue, alpha);
    }

    private static void drawTriangle(VertexConsumer vertexConsumer, PoseStack.Pose pose, FlowPoint a, FlowPoint b, FlowPoint c,
            int red, int green, int blue, int alpha) {
        tubeVertex(vertexConsumer, pose, a, red, green, blue, alpha);
        tubeVertex(vertexConsumer, pose, b, red, green, blue, alpha);
        tubeVertex(vertexConsumer, pose, c, red, green, blue, alpha);
    }

    private static void tubeVertex(VertexConsumer vertexConsumer, PoseStack.Pose pose, FlowPoint point, int red, int green,
            int blue, int alpha) {
        vertexConsumer.addVertex(pose, point.x, point.y, point.z)
                .setColor(red, green, blue, alpha)
                .setLight(0xF000F0)
                .setNormal(0.0F, 1.0F, 0.0F);
    }

    /**
     * Transition state for one player. Values interpolate from the visibility and scale captured
     * at the last change, so reversing mid-fade continues from the current look without a jump.
     */
    private static final class ClientState {
        private boolean enabled;
        private long transitionStartMillis;
        private float startVisibility;
        private float startScale;

        private ClientState(boolean enabled, long transitionStartMillis, float startVisibility, float startScale) {
            this.enabled = enabled;
            this.transitionStartMillis = transitionStartMillis;
            this.startVisibility = startVisibility;
            this.startScale = startScale;
        }

        private static ClientState appearing(long now) {
            // A new effect starts invisible at 4% of full radius.
            return new ClientState(true, now, 0.0F, 0.04F);
        }

        private void retarget(boolean active, long now) {
            // Both values must be read before enabled and the start time change, because
            // visibility and radiusScale depend on them.
            this.startVisibility = this.visibility(now);
            this.startScale = this.radiusScale(now);
            this.enabled = active;
            this.transitionStartMillis = now;
        }

        private float visibility(long now) {
            float progress = transitionProgress(now);
            if (this.enabled) {
                return Mth.lerp(smoothStep(progress), this.startVisibility, 1.0F);
            }

            // A short "burst" is visible first, then the remaining light fades out.
            if (progress <= DISAPPEAR_EXPAND_PORTION) {
                // Holds the captured visibility during the burst phase.
                return this.startVisibility;
            }

            float fadeProgress = Mth.clamp((progress - DISAPPEAR_EXPAND_PORTION) / (1.0F - DISAPPEAR_EXPAND_PORTION), 0.0F, 1.0F);
            return Mth.lerp(smoothStep(fadeProgress), this.startVisibility, 0.0F);
        }

        private float radiusScale(long now) {
            float progress = transitionProgress(now);
            if (this.enabled) {
                // Ease-out cubic grows fast, then settles; at half time the scale is 87.5% of the
                // way to full.
                return Mth.lerp(easeOutCubic(progress), this.startScale, 1.0F);
            }

            // Quick outward pulse, then a slower drift further out while fading.
            if (progress <= DISAPPEAR_EXPAND_PORTION) {
                float expandProgress = progress / DISAPPEAR_EXPAND_PORTION;
                // Bursts from the captured scale to 1.42 within the first 144 ms, then drifts from
                // 1.42 to 1.55 while visibility fades.
                return Mth.lerp(easeOutCubic(expandProgress), this.startScale, 1.42F);
            }

            float fadeProgress = Mth.clamp((progress - DISAPPEAR_EXPAND_PORTION) / (1.0F - DISAPPEAR_EXPAND_PORTION), 0.0F, 1.0F);
            return Mth.lerp(smoothStep(fadeProgress), 1.42F, 1.55F);
        }

        private float transitionProgress(long now) {
            long duration = this.enabled ? APPEAR_DURATION_MILLIS : DISAPPEAR_DURATION_MILLIS;
            // The result is clamped to [0, 1], so a wall clock that steps backwards yields 0
            // rather than a negative value.
            return Mth.clamp((now - this.transitionStartMillis) / (float) duration, 0.0F, 1.0F);
        }

        private boolean isFinishedDisappearing(long now) {
            return !this.enabled && transitionProgress(now) >= 1.0F;
        }

        private static float smoothStep(float x) {
            return x * x * (3.0F - 2.0F * x);
        }

        private static float easeOutCubic(float x) {
            float inv = 1.0F - x;
            return 1.0F - inv * inv * inv;
        }
    }

    /**
     * Plain world-space point used for stream samples and tube ring corners.
     */
    private record FlowPoint(float x, float y, float z) {
    }
}
