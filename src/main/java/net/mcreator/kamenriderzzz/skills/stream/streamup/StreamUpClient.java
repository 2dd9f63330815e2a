/*
 * Client side of a stream-armor ability: it reads the jump key while the local player wears the
 * stream helmet or borrows that armor, reports the key state to the server and caps fall speed
 * locally, and it draws glowing tube effects around players. setGliding and startUpEffect fill two
 * static collections keyed by player UUID. The tick handler only deals with input, while the
 * render handler reads those collections every frame, drops expired burst effects by wall-clock
 * time, and draws for each living, non-spectator player in the level. Each tube is a path sampled
 * at evenly spaced points, with a ring of TUBE_SIDES points built at each sample and neighbouring
 * rings stitched together with triangles. Logging out clears all of this state.
 */
package net.mcreator.kamenriderzzz.skills.stream.streamup;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamothers.ExdreamOthersManager;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
final class StreamUpClient {

    /**
     * Geometry goes out as separate triangles of three vertices (see triangle), which this render
     * type's triangle mode consumes.
     */
    private static final RenderType RENDER_TYPE = RenderType.dragonRays();
    /**
     * Vertical speed in blocks per tick; negative is downward, so it is applied only when the
     * player is already falling faster than this.
     */
    private static final double SLOW_FALL_SPEED = -0.08;
    /**
     * Points per ring. Each segment between two rings costs 2 * 8 = 16 triangles, or 48 vertices.
     */
    private static final int TUBE_SIDES = 8;

    /**
     * 24 segments give 25 rings per rising stream.
     */
    private static final int UP_STREAM_SEGMENTS = 24;

    /**
     * Four streams, each starting a quarter turn after the previous one; the arc of 1.70 radians
     * is a little more than a quarter turn (about 1.57), so neighbouring streams overlap slightly.
     */
    private static final int GLIDE_STREAMS = 4;
    private static final int GLIDE_STREAM_SEGMENTS = 36;
    private static final float GLIDE_STREAM_ARC = 1.70f;

    /**
     * UUIDs of players drawn with the glide ring; add and remove are idempotent.
     */
    private static final Set<UUID> GLIDING = new HashSet<>();
    /**
     * At most one burst per player; a new start replaces the running one.
     */
    private static final Map<UUID, UpEffect> UP_EFFECTS = new HashMap<>();
    /**
     * Input-sync state, read and written only by the tick handler and resetInput.
     */
    private static boolean lastJumpDown;
    private static boolean inputInitialized;
    private static int resendTicks;

    private StreamUpClient() {
    }

    /**
     * Adding an already present UUID or removing an absent one leaves the set unchanged.
     */
    static void setGliding(UUID playerUuid, boolean active) {
        if (active)
            GLIDING.add(playerUuid);
        else
            GLIDING.remove(playerUuid);
    }

    /**
     * Ticks become milliseconds at 50 ms per tick, floored at one tick so the age division in
     * onRenderLevel never divides by zero; for example, 10 ticks give 500 ms. The start time is
     * this client's clock when the packet is handled.
     */
    static void startUpEffect(StreamUp.UpEffectPacket packet) {
        UP_EFFECTS.put(packet.playerUuid(), new UpEffect(
                System.currentTimeMillis(),
                Math.max(1, packet.durationTicks()) * 50L,
                packet.seed()));
    }

    /**
     * Runs before each client tick: syncs the jump state with the server, then applies the local
     * fall cap.
     */
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Pre event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        // With no world loaded, the input state resets, so the first tick in a world always sends
        // a packet.
        if (player == null || mc.level == null) {
            resetInput();
            return;
        }

        boolean streamArmor = player.getItemBySlot(EquipmentSlot.HEAD).getItem()
                == KamenRiderZzzModItems.STREAMARMOR_HELMET.get()
                || ExdreamOthersManager.isBorrowingArmor(player, ExdreamOthersManager.Armor.STREAM);
        // Forced to false without the armor, so removing the armor while holding jump still
        // reports a release.
        boolean jumpDown = streamArmor && mc.options.keyJump.isDown();

        // Send on change, and periodically re-send so the server state stays in sync
        resendTicks++;
        // The counter is bumped before the test, so while nothing changes a packet still goes out
        // every fifth tick; for example, with jump held steadily, ticks 1 to 4 send nothing and
        // tick 5 sends and resets.
        if (!inputInitialized || jumpDown != lastJumpDown || resendTicks >= 5) {
            PacketDistributor.sendToServer(new StreamUp.JumpInputPacket(jumpDown));
            lastJumpDown = jumpDown;
            inputInitialized = true;
            resendTicks = 0;
        }

        // Holding jump in the air caps the fall speed
        if (jumpDown
                && !player.onGround()
                && !player.isInWater()
                && !player.isInLava()
                && !player.isFallFlying()
                && !player.getAbilities().flying
                && player.getDeltaMovement().y < SLOW_FALL_SPEED) {
            // Only the vertical component is replaced, so horizontal movement continues unchanged.
            Vec3 motion = player.getDeltaMovement();
            player.setDeltaMovement(motion.x, SLOW_FALL_SPEED, motion.z);
            // Cleared every tick the cap applies, so the locally tracked fall distance restarts
            // from zero while slowed.
            player.fallDistance = 0.0f;
        }
    }

    /**
     * The event fires for several stages, so everything is drawn in the after-translucent-blocks
     * pass only, and it returns before touching any buffers when there is nothing to draw.
     */
    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS)
            return;
        if (GLIDING.isEmpty() && UP_EFFECTS.isEmpty())
            return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null)
            return;
        long now = System.currentTimeMillis();
        // Expiry happens here, only while rendering in this stage, so finished bursts are removed
        // before the loop can draw them.
        UP_EFFECTS.entrySet().removeIf(entry ->
                now - entry.getValue().startMillis >= entry.getValue().durationMillis);

        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(true);
        // Game ticks plus the partial tick give a continuous clock for the glide animation.
        float time = mc.level.getGameTime() + partialTick;
        Camera camera = mc.gameRenderer.getMainCamera();
        Vec3 cameraPos = camera.getPosition();
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        VertexConsumer consumer = buffers.getBuffer(RENDER_TYPE);

        poseStack.pushPose();
        // Shifting by the negative camera position lets vertices be given in world coordinates.
        poseStack.translate(-cameraPos.x, -cameraPos.y, -cameraPos.z);

        for (Player player : mc.level.players()) {
            if (!player.isAlive() || player.isSpectator())
                continue;
            if (GLIDING.contains(player.getUUID()))
                renderGlideRing(poseStack.last(), consumer, player, partialTick, time);

            UpEffect effect = UP_EFFECTS.get(player.getUUID());
            if (effect != null) {
                // Normalised burst age; for example, 250 ms into a 500 ms effect gives 0.5, and
                // the clamp keeps it within 0 to 1.
                float age = Mth.clamp((float) (now - effect.startMillis)
                        / effect.durationMillis, 0.0f, 1.0f);
                renderUpBurst(poseStack.last(), consumer, player, partialTick, age,
                        effect.seed);
            }
        }

        poseStack.popPose();
        // Flushing this render type right away draws the tubes within this stage instead of
        // leaving them to a later batch.
        buffers.endBatch(RENDER_TYPE);
    }

    private static void renderGlideRing(PoseStack.Pose pose, VertexConsumer consumer,
                                        Player player, float partialTick, float time) {
        // Positions are interpolated between the previous and current tick; the ring sits 0.06
        // blocks above the feet.
        float cx = (float) Mth.lerp(partialTick, player.xo, player.getX());
        float cy = (float) Mth.lerp(partialTick, player.yo, player.getY()) + 0.06f;
        float cz = (float) Mth.lerp(partialTick, player.zo, player.getZ());
        // At 0.145 radians per tick, the ring completes a turn roughly every 43 ticks.
        float baseAngle = time * 0.145f;

        for (int stream = 0; stream < GLIDE_STREAMS; stream++) {
            float start = baseAngle + stream * (Mth.HALF_PI);
            float phase = stream * Mth.HALF_PI;
            renderGlideStream(pose, consumer, cx, cy, cz, start, phase, stream, time);
        }
    }

    private static void renderGlideStream(PoseStack.Pose pose, VertexConsumer consumer,
                                          float cx, float cy, float cz, float start,
                                          float phase, int stream, float time) {
        // Samples 37 points along the arc. For each point, neighbours 0.015 behind and ahead give
        // the tangent for makeRing, and they are clamped so the ends stay on the arc.
        UpPoint[] previous = null;
        float previousProgress = 0.0f;

        for (int segment = 0; segment <= GLIDE_STREAM_SEGMENTS; segment++) {
            float progress = segment / (float) GLIDE_STREAM_SEGMENTS;
            UpPoint point = glideStreamPoint(cx, cy, cz, start, progress, phase, stream, time);
            UpPoint back = glideStreamPoint(cx, cy, cz, start,
                    Math.max(0.0f, progress - 0.015f), phase, stream, time);
            UpPoint forward = glideStreamPoint(cx, cy, cz, start,
                    Math.min(1.0f, progress + 0.015f), phase, stream, time);

            // The radius grows from 55% to full over the first 14% of the stream, and sqrt(1 -
            // progress) shrinks it to zero at the head. At progress 0.5, tail is 1 and pointedHead
            // is about 0.707, giving about 0.0247 times the pulse.
            float tail = 0.55f + 0.45f * smoothStep(Mth.clamp(progress / 0.14f, 0.0f, 1.0f));
            float pointedHead = Mth.sqrt(Math.max(0.0f, 1.0f - progress));
            float pulse = 0.98f + 0.02f * Mth.sin(progress * Mth.TWO_PI - time * 0.12f + phase);
            float radius = 0.035f * tail * pointedHead * pulse;

            UpPoint[] ring = makeRing(point, back, forward, radius);
            if (previous != null) {
                // Segment colour uses the midpoint between two rings. Alpha fades in over the
                // first 0.16 and out over the last 0.10, with a maximum of 205, and green rises
                // from 174 to 192 along the stream.
                float mid = (previousProgress + progress) * 0.5f;
                float edge = smoothStep(Mth.clamp(mid / 0.16f, 0.0f, 1.0f));
                float pointedEdge = smoothStep(Mth.clamp((1.0f - mid) / 0.10f, 0.0f, 1.0f));
                int alpha = Mth.clamp((int) (205.0f * edge * pointedEdge), 0, 255);
                int green = Mth.clamp(174 + (int) (18.0f * mid), 0, 255);
                connectRings(consumer, pose, previous, ring, 42, green, 255, alpha);
            }

            previous = ring;
            previousProgress = progress;
        }
    }

    private static UpPoint glideStreamPoint(float cx, float cy, float cz, float start,
                                            float progress, float phase, int stream, float time) {
        // Points lie on a circle of about 0.62 blocks around the player; odd-numbered streams sit
        // 0.010 further out, and small sine waves ripple the radius and height over time.
        float angle = start + progress * GLIDE_STREAM_ARC;
        float radiusWave = Mth.sin(progress * Mth.TWO_PI - time * 0.11f + phase) * 0.012f;
        radiusWave += Mth.sin(angle * 3.0f + stream) * 0.004f;
        float radiusOffset = ((stream & 1) == 0) ? 0.0f : 0.010f;
        float radius = 0.62f + radiusOffset + radiusWave;

        float heightWave = Mth.sin(progress * Mth.TWO_PI - time * 0.10f + phase) * 0.018f;
        heightWave += Mth.sin(progress * Mth.PI) * 0.008f;
        heightWave += Mth.sin(angle * 3.0f) * 0.004f;

        return new UpPoint(cx + Mth.cos(angle) * radius, cy + heightWave,
                cz + Mth.sin(angle) * radius);
    }

    /**
     * Each burst draws a seeded number of rising streams around the player's interpolated feet
     * position.
     */
    private static void renderUpBurst(PoseStack.Pose pose, VertexConsumer consumer,
                                      Player player, float partialTick, float age,
                                      long seed) {
        float cx = (float) Mth.lerp(partialTick, player.xo, player.getX());
        float cy = (float) Mth.lerp(partialTick, player.yo, player.getY());
        float cz = (float) Mth.lerp(partialTick, player.zo, player.getZ());
        // The burst fades in over the first 10% of its age, holds until 0.34, then fades out over
        // the rest; at age 0.67 the fade-out input is 0.5, so alpha is 0.5.
        float alpha = smoothStep(Mth.clamp(age / 0.10f, 0.0f, 1.0f))
                * (1.0f - smoothStep(Mth.clamp((age - 0.34f) / 0.66f, 0.0f, 1.0f)));
        // Seeded so every client draws the same streams for one effect
        RandomSource random = RandomSource.create(seed);
        // Yields 7 to 10 streams. Every stream then draws six floats in a fixed order, so
        // reordering these calls changes the pattern drawn for a given seed.
        int streams = 7 + random.nextInt(4);

        for (int stream = 0; stream < streams; stream++) {
            float angle = random.nextFloat() * Mth.TWO_PI;
            // Ranges: start radius 0.30 to 0.76, speed 0.78 to 1.26, length 0.82 to 1.24, tube
            // radius 0.026 to 0.046.
            float startRadius = 0.30f + random.nextFloat() * 0.46f;

            float speed = 0.78f + random.nextFloat() * 0.48f;
            float length = 0.82f + random.nextFloat() * 0.42f;
            float phase = random.nextFloat() * Mth.TWO_PI;
            float radius = 0.026f + random.nextFloat() * 0.020f;
            renderUpStream(pose, consumer, cx, cy, cz, angle, startRadius, speed,
                    length, phase, radius, age, alpha);
        }
    }

    private static void renderUpStream(PoseStack.Pose pose, VertexConsumer consumer,
                                       float cx, float cy, float cz, float angle,
                                       float startRadius, float speed, float length,
                                       float phase, float baseRadius, float age,
                                       float alpha) {
        UpPoint[] previous = null;
        float previousProgress = 0.0f;

        for (int segment = 0; segment <= UP_STREAM_SEGMENTS; segment++) {
            float progress = segment / (float) UP_STREAM_SEGMENTS;
            UpPoint point = upStreamPoint(cx, cy, cz, angle, startRadius, speed,
                    length, phase, age, progress);
            UpPoint back = upStreamPoint(cx, cy, cz, angle, startRadius, speed,
                    length, phase, age, Math.max(0.0f, progress - 0.02f));
            UpPoint forward = upStreamPoint(cx, cy, cz, angle, startRadius, speed,
                    length, phase, age, Math.min(1.0f, progress + 0.02f));
            // sqrt(progress) makes the radius zero at the bottom sample, so the stream is pointed
            // at its base; near the top the taper trims up to 12%.
            float pointedHead = Mth.sqrt(Math.max(0.0f, progress));
            float taper = 1.0f - 0.12f * smoothStep(
                    Mth.clamp((progress - 0.84f) / 0.16f, 0.0f, 1.0f));
            float radius = baseRadius * pointedHead * taper;
            UpPoint[] ring = makeRing(point, back, forward, radius);

            if (previous != null) {
                float mid = (previousProgress + progress) * 0.5f;
                // Alpha fades in over the first 0.14 of the stream, brightens toward the top by
                // the factor 0.76 to 1.0, and is scaled by the burst envelope, up to 215.
                float edge = smoothStep(Mth.clamp(mid / 0.14f, 0.0f, 1.0f));
                int segmentAlpha = Mth.clamp((int) (215.0f * alpha * edge
                        * (0.76f + mid * 0.24f)), 0, 255);
                int green = 194;
                connectRings(consumer, pose, previous, ring, 42, green, 255, segmentAlpha);
            }

            previous = ring;
            previousProgress = progress;
        }
    }

    private static UpPoint upStreamPoint(float cx, float cy, float cz, float angle,
                                         float startRadius, float speed, float length,
                                         float phase, float age, float progress) {
        // eased = 1 - (1 - age)^3 rises quickly and then slows; at age 0.5 it is 0.875, so a
        // stream with speed 1 has climbed 2.45 blocks.
        float inverse = 1.0f - age;
        float eased = 1.0f - inverse * inverse * inverse;
        // Each stream spans 1.85 * length vertically, starting 0.18 below the feet, and the whole
        // stream moves upward as eased grows.
        float rise = -0.18f + progress * 1.85f * length + eased * 2.80f * speed;
        float wave = Mth.sin(progress * Mth.TWO_PI * 1.2f - age * 9.0f + phase) * 0.025f;
        // The horizontal radius wobbles by up to 0.025 as the wave travels along the stream over
        // time.
        float radius = startRadius + wave;
        return new UpPoint(cx + Mth.cos(angle) * radius, cy + rise,
                cz + Mth.sin(angle) * radius);
    }

    // Builds a circle of TUBE_SIDES points around the path, perpendicular to its tangent
    private static UpPoint[] makeRing(UpPoint point, UpPoint back, UpPoint forward,
                                      float radius) {
        // The tangent runs from the back sample to the forward sample. If they coincide, straight
        // up is used instead.
        float tx = forward.x - back.x;
        float ty = forward.y - back.y;
        float tz = forward.z - back.z;
        float tangentLength = Mth.sqrt(tx * tx + ty * ty + tz * tz);
        if (tangentLength < 1.0e-4f) {
            tx = 0.0f;
            ty = 1.0f;
            tz = 0.0f;
        } else {
            tx /= tangentLength;
            ty /= tangentLength;
            tz /= tangentLength;
        }

        // A horizontal vector perpendicular to the tangent. It is zero when the tangent is
        // vertical, and then the x axis is used.
        float rx = -tz;
        float ry = 0.0f;
        float rz = tx;
        float rightLength = Mth.sqrt(rx * rx + rz * rz);
        if (rightLength < 1.0e-4f) {
            rx = 1.0f;
            rz = 0.0f;
        } else {
            rx /= rightLength;
            rz /= rightLength;
        }

        // The cross product of right and tangent completes the ring frame; for a vertical tangent
        // with the x-axis fallback it comes out as the z axis.
        float ux = ry * tz - rz * ty;
        float uy = rz * tx - rx * tz;
        float uz = rx * ty - ry * tx;
        float upLength = Mth.sqrt(ux * ux + uy * uy + uz * uz);
        if (upLength > 1.0e-4f) {
            ux /= upLength;
            uy /= upLength;
            uz /= upLength;
        }

        UpPoint[] ring = new UpPoint[TUBE_SIDES];
        for (int side = 0; side < TUBE_SIDES; side++) {
            // Ring points are evenly spaced, 45 degrees apart with eight sides.
            float angle = side / (float) TUBE_SIDES * Mth.TWO_PI;
            float rightAmount = Mth.cos(angle) * radius;
            float upAmount = Mth.sin(angle) * radius;
            ring[side] = new UpPoint(
                    point.x + rx * rightAmount + ux * upAmount,
                    point.y + ry * rightAmount + uy * upAmount,
                    point.z + rz * rightAmount + uz * upAmount);
        }
        return ring;
    }

    private static void connectRings(VertexConsumer consumer, PoseStack.Pose pose,
                                     UpPoint[] previous, UpPoint[] current, int red,
                                     int green, int blue, int alpha) {
        for (int side = 0; side < TUBE_SIDES; side++) {
            // The modulo wraps side 7 back to 0 to close the tube; each side splits the quad
            // between the two rings into two triangles.
            int next = (side + 1) % TUBE_SIDES;
            triangle(consumer, pose, previous[side], previous[next], current[next],
                    red, green, blue, alpha);
            triangle(consumer, pose, previous[side], current[next], current[side],
                    red, green, blue, alpha);
        }
    }

    private static void triangle(VertexConsumer consumer, PoseStack.Pose pose,
                                 UpPoint a, UpPoint b, UpPoint c, int red, int green,
                                 int blue, int alpha) {
        vertex(consumer, pose, a, red, green, blue, alpha);
        vertex(consumer, pose, b, red, green, blue, alpha);
        vertex(consumer, pose, c, red, green, blue, alpha);
    }

    private static void vertex(VertexConsumer consumer, PoseStack.Pose pose,
                               UpPoint point, int red, int green, int blue, int alpha) {
        // Every vertex uses the same fixed light value and an upward normal, so brightness does
        // not depend on the surrounding world light or on the tube's orientation.
        consumer.addVertex(pose, point.x, point.y, point.z)
                .setColor(red, green, blue, alpha)
                .setLight(15728880)
                .setNormal(0.0f, 1.0f, 0.0f);
    }

    /**
     * Cubic ease 3x² - 2x³, with callers clamping x to 0 through 1; for example, 0.25 maps to
     * 0.15625 and 0.5 maps to 0.5.
     */
    private static float smoothStep(float value) {
        return value * value * (3.0f - 2.0f * value);
    }

    /**
     * Clears player effects and input state, so nothing carries over into the next session and the
     * first tick there sends a fresh jump packet.
     */
    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        GLIDING.clear();
        UP_EFFECTS.clear();
        resetInput();
    }

    /**
     * Setting inputInitialized to false forces a send on the next in-world tick.
     */
    private static void resetInput() {
        lastJumpDown = false;
        inputInitialized = false;
        resendTicks = 0;
    }

    /**
     * Times are wall-clock milliseconds, so a burst's lifetime does not depend on the tick rate.
     */
    private record UpEffect(long startMillis, long durationMillis, long seed) {
    }

    /**
     * World-space point, made camera-relative only through the translated pose.
     */
    private record UpPoint(float x, float y, float z) {
    }
}
