/*
 * Draws a client-side glow effect around each player whose
 * IndependentPlayerVariablesBroadcastPacket.getPlayerImpactheartspark value is 1: spiralling
 * trails of specks rise from the feet to six body points, and firework bursts go off at each
 * route's lower and upper points. onClientTick keeps a per-player tick age in a static map tied to
 * the current client level. onRenderLevel reads that map each frame, adds the partial tick and
 * builds all geometry in world space into the lightning buffer. The picture depends only on the
 * age, the player's pose and seeded hash noise, so the same age gives the same shapes; effectAge
 * lets other client code read the age.
 */
package net.mcreator.kamenriderzzz.item.layer.realizearmor;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.mcreator.kamenriderzzz.network.IndependentPlayerVariablesBroadcastPacket;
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
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * Subscribed to client events only; the class has no instances and all state sits in static fields
 * shared by the tick and render handlers.
 */
@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class ImpactHeartSparkRenderer {
    /**
     * 64 blocks squared (4096), compared against the squared camera distance so no square root is
     * needed.
     */
    private static final double MAX_DISTANCE_SQR = 64.0 * 64.0;
    /**
     * Samples along one whole spiral path; indices run 0..72 inclusive, so t steps by 1/72.
     */
    private static final int TRAIL_POINTS = 72;
    /**
     * Three strands per route, spaced 120 degrees apart around the path.
     */
    private static final int STRANDS_PER_ROUTE = 3;
    private static final int CLUSTER_POINTS = 3;
    private static final int FIREWORK_RAYS = 24;
    /**
     * Length in ticks of each firework burst, and of the trail's fade after it reaches its upper
     * point.
     */
    private static final int BURST_TICKS = 16;
    private static final double TWO_PI = Math.PI * 2.0;
    /**
     * Six routes in body-local blocks (x to the player's right, y up from the feet, z forward).
     * Routes 0/1 and 3/4 are mirrored in x with phases differing by pi (1.55 + pi for route 4).
     * Burst ticks come in three waves: 16/34, 52/70 and 88/104.
     */
    private static final Route[] ROUTES = new Route[]{
            new Route(-0.15, 0.18, 0.19, -0.15, 0.62, 0.19, 16, 34, 0.00, 0.56),
            new Route(0.15, 0.18, 0.19, 0.15, 0.62, 0.19, 16, 34, Math.PI, 0.56),
            new Route(0.00, 0.78, 0.28, 0.00, 1.23, 0.27, 52, 70, 0.75, 0.67),
            new Route(-0.54, 1.03, 0.16, -0.49, 1.46, 0.15, 52, 70, 1.55, 0.76),
            new Route(0.54, 1.03, 0.16, 0.49, 1.46, 0.15, 52, 70, 4.691592653589793, 0.76),
            new Route(0.00, 1.58, 0.23, 0.00, 1.91, 0.23, 88, 104, 2.35, 0.61)
    };
    /**
     * Player UUID to tick age for every player whose effect is running; emptied when the client
     * level changes and on logout.
     */
    private static final Map<UUID, EffectState> ACTIVE = new HashMap<>();
    /**
     * Level the ACTIVE entries belong to, compared by identity each tick to detect a world change.
     */
    private static ClientLevel trackedLevel;
    private ImpactHeartSparkRenderer() {
    }

    /**
     * Returns the whole-tick age of the player's effect, which is 1 on the first tick after
     * enabling, or -1 when the player is null or has no running effect.
     */
    public static int effectAge(Player player) {
        if (player == null) {
            return -1;
        }
        EffectState state = ACTIVE.get(player.getUUID());
        return state == null ? -1 : state.age;
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;

        // With no level loaded, all state is dropped so nothing carries into the next world.
        if (level == null) {
            clear();
            return;
        }

        // A new level instance means the stored UUIDs refer to the old world, so the map restarts
        // empty.
        if (trackedLevel != level) {
            ACTIVE.clear();
            trackedLevel = level;
        }

        for (Player player : level.players()) {
            UUID id = player.getUUID();
            boolean enabled = IndependentPlayerVariablesBroadcastPacket.getPlayerImpactheartspark(player)==1;

            if (enabled) {
                // computeIfAbsent creates a state at 0 and the same tick increments it, so a newly
                // enabled player has age 1. Turning the flag off removes the state, so enabling it
                // again starts over from the first route.
                ACTIVE.computeIfAbsent(id, ignored -> new EffectState()).age++;
            } else {
                ACTIVE.remove(id);
            }
        }

        // Drops entries whose player has left the level and those older than 122 ticks. The last
        // geometry ends at age 120 (upper burst at 104 plus 16), so nothing is cut short; if the
        // flag is still 1, the next tick recreates the entry at age 1, so the sequence repeats
        // every 123 ticks.
        Iterator<UUID> iterator = ACTIVE.keySet().iterator();
        while (iterator.hasNext()) {
            UUID id = iterator.next();
            Player player = level.getPlayerByUUID(id);
            if (player == null || ACTIVE.get(id).age > 122) {
                // Removal goes through the iterator; removing through the map during this loop
                // would throw ConcurrentModificationException.
                iterator.remove();
            }
        }
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Draws once per frame at the stage after translucent blocks, and returns at once when no
        // player has an active effect.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS
                || ACTIVE.isEmpty()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;

        if (level == null) {
            return;
        }

        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        Vec3 camera = minecraft.gameRenderer.getMainCamera().getPosition();
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        // The lightning type takes position and colour per vertex, which is all vertex() writes;
        // one buffer serves every player this frame.
        VertexConsumer output = buffers.getBuffer(RenderType.lightning());
        PoseStack poseStack = event.getPoseStack();

        poseStack.pushPose();
        // Shifts the pose by minus the camera position so every vertex below can be given in
        // absolute world coordinates.
        poseStack.translate(-camera.x, -camera.y, -camera.z);

        PoseStack.Pose pose = poseStack.last();

        for (Map.Entry<UUID, EffectState> entry : ACTIVE.entrySet()) {
            Player player = level.getPlayerByUUID(entry.getKey());

            // Players missing from the level or more than 64 blocks from the camera are skipped
            // here but stay in ACTIVE and keep ageing.
            if (player == null || camera.distanceToSqr(player.position()) > MAX_DISTANCE_SQR) {
                continue;
            }

            renderEffect(output, pose, player, entry.getValue().age + partialTick);
        }

        poseStack.popPose();
        // Flushes the lightning batch after the pose is popped; addVertex already applied the pose
        // matrix when each vertex was added.
        buffers.endBatch(RenderType.lightning());
    }

    /**
     * age includes the partial tick, e.g. 40.3 for stored age 40 and partial tick 0.3; its
     * fractional part, 0.3, interpolates position and body yaw between the previous and current
     * tick.
     */
    private static void renderEffect(VertexConsumer output, PoseStack.Pose pose, Player player, float age) {
        Vec3 base = new Vec3(
                Mth.lerp(age - (float) Math.floor(age), player.xo, player.getX()),
                Mth.lerp(age - (float) Math.floor(age), player.yo, player.getY()),
                Mth.lerp(age - (float) Math.floor(age), player.zo, player.getZ())
        );
        // Body yaw converted from degrees to radians; forward (-sin, 0, cos) is the facing
        // direction for that yaw, and right lies perpendicular to it in the horizontal plane.
        float yaw = Mth.lerp(age - (float) Math.floor(age), player.yBodyRotO, player.yBodyRot) * ((float) Math.PI / 180.0F);
        Vec3 right = new Vec3(Mth.cos(yaw), 0.0, Mth.sin(yaw));
        Vec3 forward = new Vec3(-Mth.sin(yaw), 0.0, Mth.cos(yaw));
        // Lowers the whole effect by 0.22 blocks while crouching.
        double crouchOffset = player.isCrouching() ? -0.22 : 0.0;

        base = base.add(0.0, crouchOffset, 0.0);

        // Each route draws three spirals and two bursts; burst indices 2r and 2r+1 give each of
        // the 12 bursts its own noise seeds.
        for (int routeIndex = 0; routeIndex < ROUTES.length; routeIndex++) {
            Route route = ROUTES[routeIndex];

            for (int strand = 0; strand < STRANDS_PER_ROUTE; strand++) {
                renderSpiral(
                        output, pose, base, right, forward,
                        route, routeIndex, strand, age
                );
            }

            renderBurst(
                    output, pose, base, right, forward,
                    route.lowerX(), route.lowerY(), route.lowerZ(),
                    route.lowerBurstTick(), routeIndex * 2, age
            );

            renderBurst(
                    output, pose, base, right, forward,
                    route.upperX(), route.upperY(), route.upperZ(),
                    route.upperBurstTick(), routeIndex * 2 + 1, age
            );
        }
    }

    /**
     * Draws one strand as a moving window along a path that starts near the feet (y 0.025, centred
     * on the body axis) at t=0 and ends orbiting the route's upper point at t=1; the route's lower
     * point is not used here.
     */
    private static void renderSpiral(
            VertexConsumer output,
            PoseStack.Pose pose,
            Vec3 base,
            Vec3 right,
            Vec3 forward,
            Route route,
            int routeIndex,
            int strand,
            float age
    ) {
        // head is the fraction of the path reached; it grows linearly and reaches 1 at
        // upperBurstTick, e.g. age 17 on a 34-tick route gives 0.5.
        double head = Mth.clamp(age / route.upperBurstTick(), 0.0, 1.0);

        if (head <= 0.0 || age > route.upperBurstTick() + BURST_TICKS) {
            return;
        }

        // The visible trail covers at most 0.42 of the path behind the head; at head 0.5 it spans
        // 0.08 to 0.5.
        double tail = Math.max(0.0, head - 0.42);
        // Stays 1 until arrival, then falls linearly to 0 over BURST_TICKS, in step with the upper
        // burst.
        double fadeAfterArrival = age <= route.upperBurstTick()
                ? 1.0
                : 1.0 - (age - route.upperBurstTick()) / (float) BURST_TICKS;
        // first and last bracket the window in sample indices, rounded outward; at head 0.5 and
        // tail 0.08 they are 5 and 36, and the t check below drops sample 5 (t about 0.069), which
        // lies before the tail.
        int first = Math.max(0, (int) Math.floor(tail * TRAIL_POINTS));
        int last = Math.min(TRAIL_POINTS, (int) Math.ceil(head * TRAIL_POINTS));

        int headPoint = Math.min(TRAIL_POINTS, (int) Math.floor(head * TRAIL_POINTS));

        for (int point = first; point <= last; point++) {
            double t = point / (double) TRAIL_POINTS;

            if (t < tail || t > head) {
                continue;
            }

            // Fades the oldest 0.12 of the trail in from zero alpha at the tail.
            double tailFade = Mth.clamp((t - tail) / 0.12, 0.0, 1.0);

            // 每条精灵带独立的管径、圈数和波动相位。
            int strandSeed = routeIndex * STRANDS_PER_ROUTE + strand;
            // The three strands get radius scales 0.91, 0.995 and 1.08.
            double radiusScale = 0.91 + strand * 0.085;
            double radiusWave = 1.0
                    + 0.17 * Math.sin(TWO_PI * t * 2.3 + route.phase() * 1.7)
                    + 0.09 * Math.sin(TWO_PI * t * 5.1 + strand * 1.31);

            // The tube radius shrinks linearly to 62% of its scaled size at t=1.
            double radius = route.radius() * radiusScale * radiusWave * (1.0 - t * 0.38);

            // 多频率相位扭动，不是单纯套在直线或单个圆圈上。
            double phaseWarp = 0.48 * Math.sin(TWO_PI * t * 1.35 + routeIndex * 0.81)
                    + 0.21 * Math.sin(TWO_PI * t * 3.7 + strand * 1.17);

            // Extra twist that peaks mid-path and returns to zero at t=1, since sin(pi*t) vanishes
            // at both ends.
            double returnOrbit = TWO_PI * Math.sin(Math.PI * t) * (0.82 + strand * 0.09);
            // Strands start 120 degrees apart; the age term turns the whole pattern by 0.041
            // radians per tick.
            double angle = route.phase()
                    + strand * TWO_PI / STRANDS_PER_ROUTE
                    + t * TWO_PI * (1.45 + strand * 0.11)
                    + returnOrbit
                    + phaseWarp
                    + age * 0.041;

            // Eases the horizontal drift from the body axis to the upper point's x and z, flat at
            // both ends.
            double settle = smoothStep(t);
            // Zero at t=0 and t=1, so the bends and the vertical wave leave the start and end
            // points fixed.
            double bendEnvelope = Math.sin(Math.PI * t);
            double bendX = bendEnvelope * (
                    0.13 * Math.sin(TWO_PI * t * 1.1 + route.phase())
                            + 0.055 * Math.sin(TWO_PI * t * 4.25 + strand)
            );
            double bendZ = bendEnvelope * (
                    0.11 * Math.sin(TWO_PI * t * 0.82 + route.phase() * 0.73)
                            + 0.045 * Math.sin(TWO_PI * t * 3.4 + routeIndex)
            );
            double localX = Mth.cos((float) angle) * radius
                    + route.upperX() * settle
                    + bendX;

            double localZ = Mth.sin((float) angle) * radius
                    + route.upperZ() * settle
                    + bendZ;

            double verticalWave = bendEnvelope * (
                    0.145 * Math.sin(TWO_PI * t * 1.85 + route.phase() + strand * 0.62)
                            + 0.07 * Math.sin(TWO_PI * t * 4.1 + routeIndex * 0.73)
            );
            // Height rises linearly from 0.025 to 0.025 + upperY, the height renderBurst uses for
            // the upper burst.
            double localY = 0.025 + route.upperY() * t + verticalWave;
            // Peak alpha is 235, scaled by the tail fade and the post-arrival fade.
            int alpha = Mth.clamp((int) Math.round(235.0 * tailFade * fadeAfterArrival), 0, 255);
            Vec3 pathCenter = localToWorld(base, right, forward, localX, localY, localZ);
            // trailProgress runs from 0 at the tail to 1 at the head; when the window is under
            // 1e-6 long (only at the very start) it is taken as 1 rather than divided by almost
            // zero.
            double trailProgress = head <= tail + 1.0e-6
                    ? 1.0
                    : Mth.clamp((t - tail) / (head - tail), 0.0, 1.0);
            // 越靠近轨迹头部，散点越大、散布越开。
            double headScale = 0.38 + 0.92 * Math.pow(trailProgress, 1.45);

            for (int speck = 0; speck < CLUSTER_POINTS; speck++) {
                // Seeds come only from strand, sample index and speck, not from time, so a given
                // sample keeps the same scatter from frame to frame.
                int seed = strandSeed * 1009 + point * 17 + speck;
                // Offset of 0.003 to 0.017 blocks in a noise-chosen direction, times headScale,
                // which runs from 0.38 at the tail to 1.30 at the head.
                Vec3 scatter = sphereDirection(seed, speck + 71)
                        .scale((0.003 + noise(seed, 23) * 0.014) * headScale);

                Vec3 center = pathCenter.add(scatter);
                float size = (float) ((0.0021 + noise(seed, 31) * 0.0029) * headScale);
                drawGlowPoint(output, pose, center, size, alpha);
            }
            // Marks the head sample with an extra, larger 0.007 point.
            if (point == headPoint) {
                drawGlowPoint(output, pose, pathCenter, 0.007F, alpha);
            }
        }
    }

    /**
     * Draws one firework at a route point during the BURST_TICKS after burstTick: 24 rays grow
     * outward and fade while a central flash dies out early.
     */
    private static void renderBurst(
            VertexConsumer output,
            PoseStack.Pose pose,
            Vec3 base,
            Vec3 right,
            Vec3 forward,
            double targetX,
            double targetY,
            double targetZ,
            int burstTick,
            int burstIndex,
            float age
    ) {
        double burstAge = age - burstTick;
        if (burstAge < 0.0 || burstAge > BURST_TICKS) {
            return;
        }

        double progress = burstAge / BURST_TICKS;
        double fade = 1.0 - progress;
        // Raised 0.025 to match the spiral's base height.
        Vec3 origin = localToWorld(base, right, forward, targetX, targetY + 0.025, targetZ);

        for (int ray = 0; ray < FIREWORK_RAYS; ray++) {
            Vec3 direction = fireworkDirection(right, forward, burstIndex, ray);
            // Each ray gets a fixed final length of 0.30 to 0.72 and a streak length of 0.18 to
            // 0.38, each from noise keyed by burst and ray with its own multiplier and salt.
            double maxLength = 0.30 + noise(burstIndex * 229 + ray, 79) * 0.42;
            // The head moves fast, then slows: at progress 0.5 it is at 87.5% of maxLength.
            double rayHead = maxLength * easeOutCubic(progress);
            double streakLength = 0.18 + noise(burstIndex * 233 + ray, 83) * 0.20;
            // The streak trails rayHead by streakLength but never starts closer than 0.018 to the
            // origin.
            double rayTail = Math.max(0.018, rayHead - streakLength);

            Vec3 start = origin.add(direction.scale(rayTail));
            Vec3 end = origin.add(direction.scale(rayHead + 0.035));
            int alpha = Mth.clamp((int) Math.round(255.0 * fade), 0, 255);
            // Width of 0.010 to 0.019, narrowing to 65% of that as the burst fades out.
            float width = (float) ((0.010 + noise(burstIndex * 239 + ray, 89) * 0.009) * (0.65 + fade * 0.35));

            drawGlowBeam(output, pose, start, end, width, alpha);

            Vec3 spark = origin.add(direction.scale(rayHead + 0.045));
            float sparkSize = (float) (0.0030 + noise(burstIndex * 241 + ray, 97) * 0.0030);
            drawGlowPoint(output, pose, spark, sparkSize, alpha);
        }

        // Flash alpha falls from 255 to 0 by progress of about 0.385, roughly the first 6 ticks.
        int flashAlpha = Mth.clamp((int) Math.round(255.0 * Mth.clamp(1.0 - progress * 2.6, 0.0, 1.0)), 0, 255);

        drawGlowPoint(output, pose, origin, 0.055F, flashAlpha);
    }

    /**
     * routeIndex here receives the burst index. The forward part, 0.10 + 0.34*|z|, is always
     * positive, so rays lean forward and never point behind the body; it also keeps the vector at
     * least 0.10 long before normalize.
     */
    private static Vec3 fireworkDirection(Vec3 right, Vec3 forward, int routeIndex, int ray) {
        Vec3 local = sphereDirection(routeIndex * 211 + ray, ray + 101);

        return right.scale(local.x)
                .add(0.0, local.y, 0.0)
                .add(forward.scale(0.10 + Math.abs(local.z) * 0.34))
                .normalize();
    }

    /**
     * 1 - (1 - v)^3: fast start, slow finish; 0.5 maps to 0.875.
     */
    private static double easeOutCubic(double value) {
        double inverse = 1.0 - value;

        return 1.0 - inverse * inverse * inverse;
    }

    /**
     * A uniform y in [-1, 1) paired with a uniform angle spreads directions evenly over the unit
     * sphere; Math.max stops rounding from putting a negative under the root.
     */
    private static Vec3 sphereDirection(int routeIndex, int point) {
        double y = noise(routeIndex * 131 + point, 61) * 2.0 - 1.0;
        double angle = noise(routeIndex * 137 + point, 67) * TWO_PI;
        double horizontal = Math.sqrt(Math.max(0.0, 1.0 - y * y));

        return new Vec3(Math.cos(angle) * horizontal, y, Math.sin(angle) * horizontal);
    }

    /**
     * x goes along right, z along forward, and y straight up without yaw rotation.
     */
    private static Vec3 localToWorld(Vec3 base, Vec3 right, Vec3 forward, double x, double y, double z) {
        return base.add(right.scale(x)).add(forward.scale(z)).add(0.0, y, 0.0);
    }

    /**
     * 3v^2 - 2v^3, which maps 0 to 0, 0.5 to 0.5 and 1 to 1, with zero slope at both ends.
     */
    private static double smoothStep(double value) {
        return value * value * (3.0 - 2.0 * value);
    }

    /**
     * Hashes value and salt to a number in [0, 1); the same pair always gives the same result. The
     * int products overflow and wrap as part of the mixing.
     */
    private static double noise(int value, int salt) {
        int mixed = value * 0x45D9F3B + salt * 0x27D4EB2D;
        mixed = ((mixed ^ (mixed >>> 16)) * 0x45D9F3B);
        mixed ^= mixed >>> 16;

        // Clearing the sign bit leaves 0 to 2^31-1, and dividing by 2^31 keeps the result below 1.
        return (mixed & Integer.MAX_VALUE) / 2_147_483_648.0;
    }

    private static void drawGlowBeam(
            VertexConsumer output,
            PoseStack.Pose pose,
            Vec3 start,
            Vec3 end,
            float width,
            int alpha
    ) {
        // A wider (2.15x), dimmer (34% alpha) cyan halo is drawn first, then a narrow near-white
        // core at full alpha.
        drawBeamLayer(output, pose, start, end, width * 2.15F, 28, 190, 255, Math.round(alpha * 0.34F));
        drawBeamLayer(output, pose, start, end, width, 205, 255, 255, alpha);
    }

    private static void drawBeamLayer(
            VertexConsumer output,
            PoseStack.Pose pose,
            Vec3 start,
            Vec3 end,
            float width,
            int red,
            int green,
            int blue,
            int alpha
    ) {
        Vec3 axis = end.subtract(start);

        // Skips beams shorter than 1e-4 blocks, whose direction could not be normalised.
        if (axis.lengthSqr() < 1.0e-8) {
            return;
        }

        Vec3 direction = axis.normalize();
        // World up serves as the cross-product reference unless the beam is nearly vertical (|y|
        // of 0.9 or more), where up would be almost parallel and give a near-zero cross product.
        Vec3 reference = Math.abs(direction.y) < 0.9
                ? new Vec3(0.0, 1.0, 0.0)
                : new Vec3(1.0, 0.0, 0.0);
        Vec3 sideA = direction.cross(reference).normalize().scale(width);
        // sideB is perpendicular to both the beam and sideA, so the two planes cross at right
        // angles and the beam shows from any side.
        Vec3 sideB = direction.cross(sideA).normalize().scale(width);

        beamPlane(output, pose, start, end, sideA, red, green, blue, alpha);
        beamPlane(output, pose, start, end, sideB, red, green, blue, alpha);
    }

    private static void beamPlane(
            VertexConsumer output,
            PoseStack.Pose pose,
            Vec3 start,
            Vec3 end,
            Vec3 side,
            int red,
            int green,
            int blue,
            int alpha
    ) {
        Vec3 startA = start.add(side);
        Vec3 startB = start.subtract(side);
        // The end half-width is 12% of the start's, so each beam tapers toward its head.
        Vec3 endA = end.add(side.scale(0.12));
        Vec3 endB = end.subtract(side.scale(0.12));

        // Corners go startA, endA, endB, startB, tracing the quad's outline without crossing.
        quad(
                output, pose,
                startA.x, startA.y, startA.z,
                endA.x, endA.y, endA.z,
                endB.x, endB.y, endB.z,
                startB.x, startB.y, startB.z,
                red, green, blue, alpha
        );
    }

    private static void drawGlowPoint(
            VertexConsumer output,
            PoseStack.Pose pose,
            Vec3 center,
            float size,
            int alpha
    ) {
        // Same halo-and-core scheme as drawGlowBeam: 1.85x size at 34% alpha, then 0.62x size at
        // full alpha.
        drawCrossedDiamonds(output, pose, center, size * 1.85F, 40, 205, 255, Math.round(alpha * 0.34F));
        drawCrossedDiamonds(output, pose, center, size * 0.62F, 218, 255, 255, alpha);
    }

    /**
     * Three diamonds in the world XY, YZ and XZ planes, so a point looks alike from any direction;
     * they do not turn with the player.
     */
    private static void drawCrossedDiamonds(
            VertexConsumer output,
            PoseStack.Pose pose,
            Vec3 center,
            float size,
            int red,
            int green,
            int blue,
            int alpha
    ) {
        diamondXY(output, pose, center, size, red, green, blue, alpha);
        diamondYZ(output, pose, center, size, red, green, blue, alpha);
        diamondXZ(output, pose, center, size, red, green, blue, alpha);
    }

    private static void diamondXY(
            VertexConsumer output,
            PoseStack.Pose pose,
            Vec3 c,
            float s,
            int red,
            int green,
            int blue,
            int alpha
    ) {
        quad(
                output, pose,
                c.x, c.y + s, c.z,
                c.x + s, c.y, c.z,
                c.x, c.y - s, c.z,
                c.x - s, c.y, c.z,
                red, green, blue, alpha
        );
    }

    private static void diamondYZ(
            VertexConsumer output,
            PoseStack.Pose pose,
            Vec3 c,
            float s,
            int red,
            int green,
            int blue,
            int alpha
    ) {
        quad(
                output, pose,
                c.x, c.y + s, c.z,
                c.x, c.y, c.z + s,
                c.x, c.y - s, c.z,
                c.x, c.y, c.z - s,
                red, green, blue, alpha
        );
    }

    private static void diamondXZ(
            VertexConsumer output,
            PoseStack.Pose pose,
            Vec3 c,
            float s,
            int red,
            int green,
            int blue,
            int alpha
    ) {
        quad(
                output, pose,
                c.x, c.y, c.z + s,
                c.x + s, c.y, c.z,
                c.x, c.y, c.z - s,
                c.x - s, c.y, c.z,
                red, green, blue, alpha
        );
    }

    private static void quad(
            VertexConsumer output,
            PoseStack.Pose pose,
            double x1,
            double y1,
            double z1,
            double x2,
            double y2,
            double z2,
            double x3,
            double y3,
            double z3,
            double x4,
            double y4,
            double z4,
            int red,
            int green,
            int blue,
            int alpha
    ) {
        // Each group of four vertices forms one quad in the lightning type's quad mode.
        vertex(output, pose, x1, y1, z1, red, green, blue, alpha);
        vertex(output, pose, x2, y2, z2, red, green, blue, alpha);
        vertex(output, pose, x3, y3, z3, red, green, blue, alpha);
        vertex(output, pose, x4, y4, z4, red, green, blue, alpha);

        // The same quad again with reversed winding, so it shows from both sides whatever face
        // culling is active.
        vertex(output, pose, x1, y1, z1, red, green, blue, alpha);
        vertex(output, pose, x4, y4, z4, red, green, blue, alpha);
        vertex(output, pose, x3, y3, z3, red, green, blue, alpha);
        vertex(output, pose, x2, y2, z2, red, green, blue, alpha);
    }

    private static void vertex(
            VertexConsumer output,
            PoseStack.Pose pose,
            double x,
            double y,
            double z,
            int red,
            int green,
            int blue,
            int alpha
    ) {
        // addVertex applies the pose matrix; alpha is clamped to 0..255 once more here.
        output.addVertex(pose, (float) x, (float) y, (float) z)
                .setColor(red, green, blue, Mth.clamp(alpha, 0, 255));
    }

    /**
     * Leaving the server clears every effect and the tracked level.
     */
    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        clear();
    }

    /**
     * Also resets trackedLevel, so the next level seen counts as new.
     */
    private static void clear() {
        ACTIVE.clear();
        trackedLevel = null;
    }

    private static final class EffectState {
        /**
         * Ticks since the effect was enabled, incremented in place by onClientTick.
         */
        private int age;
    }

    /**
     * Offsets are in blocks from the player's feet in body-local axes, burst ticks are effect ages
     * in ticks, phase is a starting angle in radians and radius is the spiral's base tube radius.
     */
    private record Route(
            double lowerX,
            double lowerY,
            double lowerZ,
            double upperX,
            double upperY,
            double upperZ,
            int lowerBurstTick,
            int upperBurstTick,
            double phase,
            double radius
    ) {
    }
}
