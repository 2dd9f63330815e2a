/*
 * Renders short-lived client-side effects for the Forget nightmare boss, driven by incoming
 * ForgetVisualPacket records: shockwave rings, streaks converging on a charging boss, a fan-shaped
 * rippling wave, fleshy tendrils reaching from the boss to a target, and outward streak bursts
 * around an entity. receive turns each packet into a timed record in one of five static
 * collections. onClientTick ages every record once per tick and drops it once its age passes its
 * duration. onRenderLevel draws every live record each frame, blending age with the partial tick
 * for smooth motion. Entity-bound effects look their entities up by id each frame and skip drawing
 * while the entity is absent or of the wrong type, and onLogout empties all five collections.
 */
package net.mcreator.kamenriderzzz.entity.nightmares.forgetnightmare;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.mcreator.kamenriderzzz.entity.ForgetnightmareEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class ForgetClientEffects {
    /**
     * Texture bound by the tendril render type; tendril colour comes entirely from the per-vertex
     * colours written in organicVertex.
     */
    private static final ResourceLocation TENDRIL_TEXTURE = ResourceLocation.withDefaultNamespace("textures/misc/white.png");
    private static final RenderType TENDRIL_RENDER_TYPE = RenderType.entityTranslucentEmissive(TENDRIL_TEXTURE);
    private static final List<Shockwave> SHOCKWAVES = new ArrayList<>();
    /**
     * Keyed by boss entity id, so a second charge packet for the same boss replaces the running
     * charge and restarts its age instead of adding another.
     */
    private static final Map<Integer, TimedVisual> CHARGES = new HashMap<>();
    private static final List<WaveVisual> WAVES = new ArrayList<>();
    private static final List<TendrilVisual> TENDRILS = new ArrayList<>();
    private static final List<PlayerBurst> PLAYER_BURSTS = new ArrayList<>();

    private ForgetClientEffects() {}

    // Packet kinds: 1 shockwave, 2 charge, 3 wave, 4 add tendril, 6 remove tendril, 5 player burst.
    static void receive(ForgetVisualPacket packet) {
        // Every kind reads the same packet fields, and each kind ignores the fields it does not
        // need; a packet kind not listed in the chain is dropped without effect.
        Vec3 position = new Vec3(packet.x(), packet.y(), packet.z());
        // normal() substitutes +Z for a near-zero vector, so later cross products always start
        // from a unit direction.
        Vec3 direction = normal(packet.nx(), packet.ny(), packet.nz());
        // Math.max(1, ...) keeps every duration at least one tick, which also keeps the
        // age/duration divisions in the renderers from dividing by zero.
        if (packet.kind() == 1) SHOCKWAVES.add(new Shockwave(position, direction, packet.radius(), Math.max(1, packet.durationTicks())));
        else if (packet.kind() == 2) CHARGES.put(packet.entityId(), new TimedVisual(Math.max(1, packet.durationTicks())));
        else if (packet.kind() == 3) WAVES.add(new WaveVisual(position, direction, Math.max(1, packet.durationTicks())));
        else if (packet.kind() == 4) TENDRILS.add(new TendrilVisual(packet.entityId(), packet.targetId(), packet.index(), Math.max(1, packet.durationTicks())));
        else if (packet.kind() == 6) TENDRILS.removeIf(tendril -> tendril.bossId == packet.entityId()
                && tendril.targetId == packet.targetId() && tendril.index == packet.index());
        else if (packet.kind() == 5) PLAYER_BURSTS.add(new PlayerBurst(packet.entityId(), packet.radius(), Math.max(1, packet.durationTicks())));
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // Each record is drawn with age 0 through duration and is removed on the tick that pushes
        // its age to duration + 1.
        tickList(SHOCKWAVES);
        tickList(WAVES);
        tickList(TENDRILS);
        tickList(PLAYER_BURSTS);
        // Charges expire independently of whether their boss is still loaded, so a charge for a
        // missing entity is simply never drawn and then dropped.
        CHARGES.entrySet().removeIf(entry -> !entry.getValue().tick());
    }

    /**
     * Iterates with an explicit Iterator so expired entries can be removed during the pass without
     * a ConcurrentModificationException.
     */
    private static <T extends TimedVisual> void tickList(List<T> list) {
        Iterator<T> iterator = list.iterator();
        while (iterator.hasNext()) if (!iterator.next().tick()) iterator.remove();
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // All effects are drawn once per frame at this single stage; other stages return
        // immediately.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        // Skipping here avoids opening buffers and pushing a pose when nothing is alive.
        if (SHOCKWAVES.isEmpty() && CHARGES.isEmpty() && WAVES.isEmpty() && TENDRILS.isEmpty() && PLAYER_BURSTS.isEmpty()) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.cameraEntity == null) return;
        // Fraction of the current tick already elapsed; each renderer adds it to the integer age
        // so animation moves smoothly between ticks.
        float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        Vec3 camera = mc.gameRenderer.getMainCamera().getPosition();
        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource buffer = mc.renderBuffers().bufferSource();
        VertexConsumer out = buffer.getBuffer(RenderType.lightning());
        pose.pushPose();
        // Geometry below is built in world coordinates, so shifting by the negated camera position
        // makes the pose camera-relative.
        pose.translate(-camera.x, -camera.y, -camera.z);
        // All effects drawn with the lightning render type are written through the same consumer
        // before the tendril consumer is requested.
        for (Shockwave shockwave : SHOCKWAVES) renderShockwave(pose.last(), out, shockwave, partial);
        renderCharges(mc, pose.last(), out, partial);
        for (WaveVisual wave : WAVES) renderWave(pose.last(), out, wave, partial);
        for (PlayerBurst burst : PLAYER_BURSTS) renderPlayerBurst(mc, pose.last(), out, burst, partial);
        VertexConsumer tendrilOut = buffer.getBuffer(TENDRIL_RENDER_TYPE);
        for (TendrilVisual tendril : TENDRILS) renderTendril(mc, pose.last(), tendrilOut, tendril, partial);
        pose.popPose();
        // Both batches are flushed explicitly so the geometry is drawn during this stage.
        buffer.endBatch(RenderType.lightning());
        buffer.endBatch(TENDRIL_RENDER_TYPE);
    }

    private static void renderShockwave(PoseStack.Pose pose, VertexConsumer out, Shockwave wave, float partial) {
        // Progress is 0 at spawn and reaches 1 at the end of its life; the clamp keeps the partial
        // tick of the final rendered tick from overshooting.
        float progress = Mth.clamp((wave.age + partial) / wave.duration, 0.0f, 1.0f);
        // The ring grows from 6% to 110% of the packet radius; e.g. radius 4 at progress 0.5 gives
        // 4 * (0.06 + 0.52) = 2.32 blocks, with thickness 0.33 and alpha 115.
        float radius = wave.radius * (0.06f + progress * 1.04f);
        float thickness = 0.16f + (1.0f - progress) * 0.34f;
        int alpha = (int) (230.0f * (1.0f - progress));
        // Builds a plane perpendicular to the shockwave direction; when the direction is nearly
        // vertical the cross product with world up collapses, so world X is used instead.
        Vec3 right = new Vec3(0, 1, 0).cross(wave.direction);
        if (right.lengthSqr() < 0.001) right = new Vec3(1, 0, 0); else right = right.normalize();
        Vec3 up = wave.direction.cross(right).normalize();
        drawWhiteRing(pose, out, wave.center, right, up, radius, thickness, alpha);
        // A second, thinner ring at 72% radius, nudged 0.05 along the direction so the two do not
        // overlap.
        drawWhiteRing(pose, out, wave.center.add(wave.direction.scale(0.05)), right, up, radius * 0.72f, thickness * 0.35f, alpha);
    }

    /**
     * Draws a flat annulus from radius - thickness to radius + thickness in the plane spanned by
     * right and up, split into 72 angular slices.
     */
    private static void drawWhiteRing(PoseStack.Pose pose, VertexConsumer out, Vec3 center, Vec3 right, Vec3 up,
                                      float radius, float thickness, int alpha) {
        int segments = 72;
        // The inner edge never goes below 0.02, so a ring thicker than its radius becomes a filled
        // disc instead of crossing the centre.
        float inner = Math.max(0.02f, radius - thickness), outer = radius + thickness;
        for (int i = 0; i < segments; i++) {
            double a = 6.2831855f * i / segments, b = 6.2831855f * (i + 1) / segments;
            Vec3 oa = ringPoint(center, right, up, a, outer), ob = ringPoint(center, right, up, b, outer);
            Vec3 ib = ringPoint(center, right, up, b, inner), ia = ringPoint(center, right, up, a, inner);
            // The band is emitted twice with reversed vertex order, giving a face for each
            // winding, at 55 alpha less than the edge tube, clamped at zero.
            quad(out, pose, oa, ob, ib, ia, 245, 245, 255, Math.max(0, alpha - 55));
            quad(out, pose, ia, ib, ob, oa, 245, 245, 255, Math.max(0, alpha - 55));
            // A bright tube along the inner edge, at full alpha, outlines the ring.
            drawTubeSegment(pose, out, ia, ib, Math.max(0.012f, thickness * 0.12f), 255, 255, 255, alpha);
        }
    }

    /**
     * Draws 76 short streaks per charging boss that fall toward a point at 52% of its height and
     * loop back outward once they arrive.
     */
    private static void renderCharges(Minecraft mc, PoseStack.Pose pose, VertexConsumer out, float partial) {
        if (mc.level == null) return;
        for (var entry : CHARGES.entrySet()) {
            Entity entity = mc.level.getEntity(entry.getKey());
            if (!(entity instanceof ForgetnightmareEntity boss)) continue;
            TimedVisual state = entry.getValue();
            Vec3 center = interpolated(boss, partial).add(0, boss.getBbHeight() * 0.52, 0);
            float time = state.age + partial;
            for (int i = 0; i < 76; i++) {
                // Seeds depend only on the entity id and streak index, so each streak keeps the
                // same speed, direction and width on every frame.
                int seed = entry.getKey() * 97 + i * 131;
                // Phase loops through [0, 1) at a per-streak rate; positiveModulo keeps it in
                // range, and the rand(seed) * 4.0 term offsets the streaks so they do not pulse
                // together.
                double phase = positiveModulo(time * (0.055 + rand(seed + 3) * 0.045) + rand(seed) * 4.0, 1.0);
                double angle = rand(seed + 1) * 6.2831855f + time * (0.012 + rand(seed + 2) * 0.022);
                double yAngle = (rand(seed + 4) - 0.5) * Math.PI;
                // Distance shrinks from 3.2 blocks at phase 0 to 0 at phase 1; e.g. phase 0.25
                // puts the streak 2.4 blocks out.
                double distance = 3.2 * (1.0 - phase);
                Vec3 radial = new Vec3(Math.cos(angle) * Math.cos(yAngle), Math.sin(yAngle),
                        Math.sin(angle) * Math.cos(yAngle));
                Vec3 point = center.add(radial.scale(distance));
                // Negative scale points each streak toward the centre, with a length between 0.18
                // and 0.44.
                Vec3 inward = radial.scale(-0.18 - rand(seed + 5) * 0.26);
                // The sine lies in [-1, 1], so flicker lies in [-0.04, 1]; taking its absolute
                // value keeps the resulting alpha between 135 and 235.
                float flicker = 0.48f + 0.52f * Mth.sin(time * 0.30f + seed);
                drawTubeSegment(pose, out, point, point.add(inward), 0.010f + (float) rand(seed + 6) * 0.012f,
                        255, 255, 255, (int) (135.0f + 100.0f * Math.abs(flicker)));
            }
        }
    }

    /**
     * Draws a 100-degree fan centred on the wave direction that advances 0.30 blocks per tick,
     * made of three crest lines, translucent sheets between them, surface streams and spray.
     */
    private static void renderWave(PoseStack.Pose pose, VertexConsumer out, WaveVisual wave, float partial) {
        float age = wave.age + partial;
        double front = age * 0.30;
        // Horizontal perpendicular of the direction, which spans the fan sideways in fanPoint.
        Vec3 right = new Vec3(-wave.direction.z, 0, wave.direction.x).normalize();
        int angularSegments = 40;
        for (int band = 0; band < 3; band++) {
            // Crests trail the front at 0.72-block spacing; before they have left the origin they
            // are clamped to 0.05 blocks.
            double distance = Math.max(0.05, front - band * 0.72);
            Vec3 previous = null;
            for (int i = 0; i <= angularSegments; i++) {
                double t = i / (double) angularSegments;
                // The angle sweeps from -50 to +50 degrees across 41 points, giving 40 segments
                // per crest.
                double angle = Math.toRadians(-50.0 + 100.0 * t);
                Vec3 point = fanPoint(wave.origin, wave.direction, right, distance, angle,
                        waterSurfaceHeight(age, distance, angle));
                if (previous != null) {
                    drawTubeSegment(pose, out, previous, point,
                            0.055f, 232, 235, 245, 150);
                    drawTubeSegment(pose, out, previous, point,
                            0.020f, 255, 255, 255, 235);
                }
                previous = point;
            }
        }
        // Two sheets fill the gaps between crest 0 and 1 and between crest 1 and 2, using the same
        // clamped distances as the crests so their edges meet.
        for (int gap = 0; gap < 2; gap++) {
            double outerDistance = Math.max(0.05, front - gap * 0.72);
            double innerDistance = Math.max(0.05, front - (gap + 1) * 0.72);
            for (int i = 0; i < angularSegments; i++) {
                double a = Math.toRadians(-50.0 + 100.0 * i / angularSegments);
                double b = Math.toRadians(-50.0 + 100.0 * (i + 1) / angularSegments);
                Vec3 outerA = fanPoint(wave.origin, wave.direction, right, outerDistance, a,
                        waterSurfaceHeight(age, outerDistance, a));
                Vec3 outerB = fanPoint(wave.origin, wave.direction, right, outerDistance, b,
                        waterSurfaceHeight(age, outerDistance, b));
                Vec3 innerB = fanPoint(wave.origin, wave.direction, right, innerDistance, b,
                        waterSurfaceHeight(age, innerDistance, b));
                Vec3 innerA = fanPoint(wave.origin, wave.direction, right, innerDistance, a,
                        waterSurfaceHeight(age, innerDistance, a));
                // Alpha oscillates per slice and over time around 88, kept within 58 to 116.
                int alpha = Mth.clamp((int) (88.0 + 28.0 * Math.sin(age * 0.20 + i * 0.31 + gap)),
                        58, 116);
                quad(out, pose, outerA, outerB, innerB, innerA, 246, 249, 255, alpha);
                Vec3 down = new Vec3(0, -0.035, 0);
                // A dimmer copy 0.035 lower with reversed vertex order gives the sheet an
                // underside face at half alpha.
                quad(out, pose, innerA.add(down), innerB.add(down),
                        outerB.add(down), outerA.add(down),
                        226, 238, 255, alpha / 2);
            }
            for (int stream = 1; stream <= 2; stream++) {
                // Two thin streams at one third and two thirds of the way from the inner to the
                // outer crest, lifted 0.018 so they sit on the sheet.
                double distance = Mth.lerp(stream / 3.0, innerDistance, outerDistance);
                Vec3 previous = null;
                for (int i = 0; i <= angularSegments; i++) {
                    double angle = Math.toRadians(-50.0 + 100.0 * i / angularSegments);
                    Vec3 point = fanPoint(wave.origin, wave.direction, right, distance, angle,
                            waterSurfaceHeight(age, distance, angle) + 0.018);
                    if (previous != null) drawTubeSegment(pose, out, previous, point,
                            0.010f, 255, 255, 255, 105);
                    previous = point;
                }
            }
        }
        // Seeded only from the integer age, so the spray pattern holds steady across frames within
        // a tick and changes each tick; multiplication binds before the XOR.
        Random random = new Random(0xF09E7L ^ wave.age * 341873128712L);
        for (int i = 0; i < 52; i++) {
            double angle = Math.toRadians(randomRange(random, -50.0, 50.0));
            // Spray lands anywhere up to 1.7 blocks behind the front, within the same 100-degree
            // arc.
            double distance = Math.max(0.05, front - random.nextDouble() * 1.7);
            Vec3 point = fanPoint(wave.origin, wave.direction, right, distance, angle,
                    randomRange(random, -0.18, 0.18));
            // Each droplet points along the wave direction turned by its own angle, i.e. straight
            // outward from the fan origin.
            Vec3 movement = rotateY(wave.direction, angle).scale(0.16 + random.nextDouble() * 0.24);
            drawTubeSegment(pose, out, point, point.add(movement),
                    0.010f + random.nextFloat() * 0.012f,
                    255, 255, 255, 130 + random.nextInt(110));
        }
    }

    /**
     * Draws one tendril from behind the boss to the target's midsection, extending along its path
     * as progress rises; the index (0 to 7 judging by the 3.5 centring and the /8 spread) fixes
     * its slot.
     */
    private static void renderTendril(Minecraft mc, PoseStack.Pose pose, VertexConsumer out,
                                      TendrilVisual visual, float partial) {
        if (mc.level == null) return;
        Entity bossEntity = mc.level.getEntity(visual.bossId);
        Entity targetEntity = mc.level.getEntity(visual.targetId);
        if (!(bossEntity instanceof ForgetnightmareEntity boss)
                || !(targetEntity instanceof LivingEntity target)) return;
        float progress = Mth.clamp((visual.age + partial) / visual.duration, 0.0f, 1.0f);
        // Nothing is drawn until just over 1% of the lifetime has passed.
        if (progress <= 0.01f) return;
        Vec3 bossPos = interpolated(boss, partial);
        Vec3 targetPos = interpolated(target, partial).add(0, target.getBbHeight() * 0.52, 0);
        float yaw = Mth.lerp(partial, boss.yRotO, boss.getYRot());
        Vec3 forward = Vec3.directionFromRotation(0, yaw).normalize();
        Vec3 right = new Vec3(-forward.z, 0, forward.x).normalize();
        // Offsets the root sideways, centred on index 3.5; e.g. index 0 sits 0.455 to one side and
        // index 7 0.455 to the other, and odd indices are raised 0.10.
        double sideOffset = (visual.index - 3.5) * 0.13;
        Vec3 start = bossPos.add(0, boss.getBbHeight() * 0.58 + (visual.index % 2) * 0.10, 0)
                .subtract(forward.scale(0.58)).add(right.scale(sideOffset));
        // Places the eight indices at 45-degree steps around a circle behind the boss, so each
        // tendril first fans out to its own side or height.
        double spreadAngle = visual.index * 6.2831855f / 8.0;
        double spreadSide = Math.cos(spreadAngle), spreadUp = Math.sin(spreadAngle);
        Vec3 spread = start.subtract(forward.scale(0.85))
                .add(right.scale(spreadSide * 1.75)).add(0, spreadUp * 1.45, 0);
        // The two Bezier control points pull the curve backward before it bends toward the target,
        // keeping the spread direction partly in effect.
        Vec3 control1 = spread.subtract(forward.scale(0.85))
                .add(right.scale(spreadSide * 0.38)).add(0, spreadUp * 0.30 + 0.18, 0);
        Vec3 control2 = targetPos.subtract(forward.scale(0.90))
                .add(right.scale(spreadSide * 0.42)).add(0, 0.30, 0);
        int totalSegments = 30;
        // Only the first ceil(30 * progress) of the 30 segments are built; e.g. progress 0.5
        // yields 15 segments reaching t = 0.5, so the tendril grows toward the target.
        int visibleSegments = Math.max(1, (int) Math.ceil(totalSegments * progress));
        List<Vec3> path = new ArrayList<>(visibleSegments + 1);
        path.add(start);
        for (int i = 1; i <= visibleSegments; i++) {
            double t = i / (double) totalSegments;
            Vec3 point;
            // The first 30% of the parameter smoothsteps from the root to the spread point with a
            // backward bow; the rest is a cubic Bezier from spread to target. At t = 0.30 both
            // pieces give the spread point, so the path is continuous.
            if (t <= 0.30) {
                double local = t / 0.30;
                double eased = local * local * (3.0 - 2.0 * local);
                point = start.lerp(spread, eased)
                        .subtract(forward.scale(Math.sin(Math.PI * local) * 0.22));
            } else {
                point = cubic(spread, control1, control2, targetPos,
                        (t - 0.30) / 0.70);
            }
            // Sideways wobble vanishes at t = 0 and t = 1 through sin(pi * t), so the root and the
            // target end stay pinned.
            double wobble = Math.sin((t * 7.0 + visual.index) * Math.PI
                    + visual.age * 0.12) * 0.08 * Math.sin(Math.PI * t);
            point = point.add(right.scale(wobble));
            path.add(point);
        }
        renderOrganicTendril(pose, out, path, visual.index, visual.age + partial, right);
    }

    /**
     * Builds a ten-sided tube around the path, adds a faint outer glow shell, then attaches spikes
     * at alternate path points.
     */
    private static void renderOrganicTendril(PoseStack.Pose pose, VertexConsumer out, List<Vec3> path, int index, float age, Vec3 fallbackRight) {
        int count = path.size(), sides = 10;
        // A single point has no tangent, so at least two are required; this also keeps count - 1
        // nonzero for the progress divisions.
        if (count < 2) return;
        Vec3[][] rings = new Vec3[count][sides];
        Vec3[][] ringNormals = new Vec3[count][sides];
        for (int i = 0; i < count; i++) {
            Vec3 tangent;
            // End points use one-sided differences and interior points use central differences for
            // the tube direction.
            if (i == 0)
                tangent = path.get(1).subtract(path.get(0));
            else if (i == count - 1)
                tangent = path.get(i).subtract(path.get(i - 1));
            else
                tangent = path.get(i + 1).subtract(path.get(i - 1));
            tangent = normal(tangent.x, tangent.y, tangent.z);

            // The helper axis switches to world X when the tangent is near vertical, so the cross
            // product does not collapse; fallbackRight covers any remaining degenerate case.
            Vec3 helper = Math.abs(tangent.y) > 0.90 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
            Vec3 axisA = tangent.cross(helper);
            if (axisA.lengthSqr() < 0.001) axisA = fallbackRight;
            else axisA = axisA.normalize();

            Vec3 axisB = axisA.cross(tangent).normalize();
            float progress = (float) i / (count - 1);

            float pulse = 0.94f + 0.06f * Mth.sin(age * 0.16f + i * 0.83f + index);
            // The radius tapers from 0.185 at the root to 0.068 at the tip, scaled by a 0.88 to
            // 1.00 pulse; e.g. midway with pulse 1 gives 0.1265.
            float radius = Mth.lerp(progress, 0.185f, 0.068f) * pulse;

            for (int side = 0; side < sides; side++) {
                double angle = 6.2831855f * side / sides;
                Vec3 radial = axisA.scale(Math.cos(angle)).add(axisB.scale(Math.sin(angle))).normalize();

                float irregular = 0.94f + 0.07f * Mth.sin(i * 1.31f + side * 2.17f + index);
                rings[i][side] = path.get(i).add(radial.scale(radius * irregular));
                ringNormals[i][side] = radial;
            }
        }

        for (int i = 0; i < count - 1; i++) {
            // V advances 0.30 per segment, so texture coordinates run continuously along the tube.
            float lengthV = i * 0.30f;

            for (int side = 0; side < sides; side++) {
                int next = (side + 1) % sides;
                float u0 = (float) side / sides;
                float u1 = (float) (side + 1) / sides;

                // Each face uses the averaged normal of its two ring directions.
                Vec3 faceNormal = ringNormals[i][side].add(ringNormals[i][next]).normalize();
                // The glow shell uses the same ring points pushed to 1.72 times their distance
                // from the path, drawn at alpha 52.
                Vec3 outerA = path.get(i).add(rings[i][side].subtract(path.get(i)).scale(1.72));
                Vec3 outerB = path.get(i + 1).add(rings[i + 1][side].subtract(path.get(i + 1)).scale(1.72));
                Vec3 outerC = path.get(i + 1).add(rings[i + 1][next].subtract(path.get(i + 1)).scale(1.72));
                Vec3 outerD = path.get(i).add(rings[i][next].subtract(path.get(i)).scale(1.72));

                organicVertex(out, pose, outerA, 255, 38, 82, 52, u0, lengthV,
                        LightTexture.FULL_BRIGHT, faceNormal);
                organicVertex(out, pose, outerB, 255, 38, 82, 52, u0, lengthV + 0.30f,
                        LightTexture.FULL_BRIGHT, faceNormal);
                organicVertex(out, pose, outerC, 255, 38, 82, 52, u1, lengthV + 0.30f,
                        LightTexture.FULL_BRIGHT, faceNormal);
                organicVertex(out, pose, outerD, 255, 38, 82, 52, u1, lengthV,
                        LightTexture.FULL_BRIGHT, faceNormal);

                float highlight = 0.50f + 0.50f * Mth.sin(i * 0.83f + side * 0.92f + age * 0.12f + index);
                // The highlight sweeps along the tube over time, shifting green between 48 and 160
                // and blue between 78 and 180.
                int green = Mth.clamp((int)(48.0f + 112.0f * highlight), 48, 160);
                int blue = Mth.clamp((int)(78.0f + 102.0f * highlight), 78, 180);

                organicVertex(out, pose, rings[i][side], 255, green, blue,
                        u0, lengthV, LightTexture.FULL_BRIGHT, faceNormal);
                organicVertex(out, pose, rings[i + 1][side], 255, green, blue,
                        u0, lengthV + 0.30f, LightTexture.FULL_BRIGHT, faceNormal);
                organicVertex(out, pose, rings[i + 1][next], 255, green, blue,
                        u1, lengthV + 0.30f, LightTexture.FULL_BRIGHT, faceNormal);
                organicVertex(out, pose, rings[i][next], 255, green, blue,
                        u1, lengthV, LightTexture.FULL_BRIGHT, faceNormal);
            }
        }

        // Spikes sit on odd interior path points; points where i % 4 == 1 (1, 5, 9, ...) get two
        // and the others (3, 7, ...) one.
        for (int i = 1; i < count - 1; i += 2) {
            Vec3 tangent = path.get(i + 1).subtract(path.get(i - 1)).normalize();
            // Spikes shrink along the tendril, scaling from about 1.0 near the root to 0.45 at the
            // tip.
            float taper = 1.0f - (float) i / (count - 1) * 0.55f;
            
            Vec3 helper = Math.abs(tangent.y) > 0.90
                    ? new Vec3(1, 0, 0)
                    : new Vec3(0, 1, 0);
            Vec3 axisA = tangent.cross(helper);
            if (axisA.lengthSqr() < 0.001) axisA = fallbackRight;
            else axisA = axisA.normalize();
            Vec3 axisB = axisA.cross(tangent).normalize();

            int branches = (i % 4 == 1) ? 2 : 1;
            for (int branch = 0; branch < branches; branch++) {
                int seed = index * 977 + i * 131 + branch * 47;
                // The spike angle mixes index, position and branch with a hashed jitter, and the
                // outward direction tilts slightly along the tangent, so spikes on different
                // tendrils do not line up.
                double angle = index * 1.37 + i * 2.29 + branch * 2.15 + rand(seed) * 0.85;
                Vec3 outward = axisA.scale(Math.cos(angle))
                        .add(axisB.scale(Math.sin(angle)))
                        .add(tangent.scale((rand(seed + 1) - 0.5) * 0.32))
                        .normalize();

                float length = (0.50f + (float) rand(seed + 2) * 0.38f) * taper;
                float radius = (0.078f + (float) rand(seed + 3) * 0.030f) * taper;

                renderOrganicSpike(pose, out, path.get(i), outward, length, radius);
            }
        }
    }

    /**
     * Draws a five-sided cone from base along direction, each side as a translucent glow triangle
     * at 1.8 times the radius plus a solid triangle.
     */
    private static void renderOrganicSpike(PoseStack.Pose pose, VertexConsumer out, Vec3 base, Vec3 direction, float length, float radius) {
        int sides = 5;
        Vec3 helper = Math.abs(direction.y) > 0.90
                ? new Vec3(1, 0, 0)
                : new Vec3(0, 1, 0);
        // Unlike the tube code there is no fallback for a degenerate cross product here; the
        // helper switch alone covers near-vertical directions.
        Vec3 axisA = direction.cross(helper).normalize();
        Vec3 axisB = axisA.cross(direction).normalize();

        Vec3 center = base.add(direction.scale(0.012));
        Vec3 tip = center.add(direction.scale(length));

        for (int side = 0; side < sides; side++) {
            double a = 6.2831855f * side / sides;
            double b = 6.2831855f * (side + 1) / sides;

            Vec3 p0 = center.add(axisA.scale(Math.cos(a) * radius))
                    .add(axisB.scale(Math.sin(a) * radius));
            Vec3 p1 = center.add(axisA.scale(Math.cos(b) * radius))
                    .add(axisB.scale(Math.sin(b) * radius));

            Vec3 faceNormal = p1.subtract(p0).cross(tip.subtract(p0)).normalize();

            Vec3 glow0 = center.add(axisA.scale(Math.cos(a) * radius * 1.80f))
                    .add(axisB.scale(Math.sin(a) * radius * 1.80f));
            Vec3 glow1 = center.add(axisA.scale(Math.cos(b) * radius * 1.80f))
                    .add(axisB.scale(Math.sin(b) * radius * 1.80f));
            Vec3 glowTip = center.add(direction.scale(length * 1.08f));

            // The tip vertex is written twice so the four-vertex primitive collapses into a
            // triangle.
            organicVertex(out, pose, glow0, 255, 30, 75, 62, (float) side / sides, 1.0f,
                    LightTexture.FULL_BRIGHT, faceNormal);
            organicVertex(out, pose, glow1, 255, 30, 75, 62, (float) (side + 1) / sides, 1.0f,
                    LightTexture.FULL_BRIGHT, faceNormal);
            organicVertex(out, pose, glowTip, 255, 90, 135, 24, (side + 0.5f) / sides, 0.0f,
                    LightTexture.FULL_BRIGHT, faceNormal);
            organicVertex(out, pose, glowTip, 255, 90, 135, 24, (side + 0.5f) / sides, 0.0f,
                    LightTexture.FULL_BRIGHT, faceNormal);

            // Faces turned upward get brighter: shade runs from 0.82 for sideways or downward
            // normals to 1.0 for straight up.
            float shade = 0.82f + 0.18f * (float) Math.max(0.0, faceNormal.y);
            int red = (int)(255.0f * shade);
            int green = (int)(70.0f * shade);
            int blue = (int)(105.0f * shade);

            organicVertex(out, pose, p0, red, green, blue, (float) side / sides, 1.0f,
                    LightTexture.FULL_BRIGHT, faceNormal);
            organicVertex(out, pose, p1, red, green, blue, (float) (side + 1) / sides, 1.0f,
                    LightTexture.FULL_BRIGHT, faceNormal);
            organicVertex(out, pose, tip, 255, 38, 52, (side + 0.5f) / sides, 0.0f,
                    LightTexture.FULL_BRIGHT, faceNormal);
            organicVertex(out, pose, tip, 255, 38, 52, (side + 0.5f) / sides, 0.0f,
                    LightTexture.FULL_BRIGHT, faceNormal);
        }
    }

    /**
     * Opaque overload: passes alpha 255.
     */
    private static void organicVertex(VertexConsumer out, PoseStack.Pose pose, Vec3 position,
                                      int red, int green, int blue, float u, float v,
                                      int light, Vec3 normal) {
        organicVertex(out, pose, position, red, green, blue, 255, u, v, light, normal);
    }

    /**
     * Writes a vertex with UV, overlay and normal in addition to colour and light, which vertex()
     * leaves out; it is used only for the tendril buffer.
     */
    private static void organicVertex(VertexConsumer out, PoseStack.Pose pose, Vec3 position,
                                      int red, int green, int blue, int alpha,
                                      float u, float v, int light, Vec3 normal) {
        out.addVertex(pose, (float) position.x, (float) position.y, (float) position.z)
                .setColor(red, green, blue, alpha)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal((float) normal.x, (float) normal.y, (float) normal.z);
    }

    /**
     * Draws 88 streaks flying outward from an entity's midsection and fading to transparent over
     * the burst's lifetime.
     */
    private static void renderPlayerBurst(Minecraft mc, PoseStack.Pose pose, VertexConsumer out, PlayerBurst burst, float partial) {
        if (mc.level == null) return;
        Entity entity = mc.level.getEntity(burst.entityId);
        if (!(entity instanceof LivingEntity living)) return;
        float progress = Mth.clamp((burst.age + partial) / burst.duration, 0.0f, 1.0f);
        float fade = 1.0f - progress;
        Vec3 center = interpolated(living, partial).add(0, living.getBbHeight() * 0.50, 0);
        for (int i = 0; i < 88; i++) {
            int seed = burst.entityId * 173 + i * 97;
            double yaw = rand(seed) * 6.2831855f;
            double pitch = (rand(seed + 1) - 0.5) * Math.PI;
            Vec3 direction = new Vec3(Math.cos(yaw) * Math.cos(pitch), Math.sin(pitch), Math.sin(yaw) * Math.cos(pitch));
            // Streaks start at 18% of the radius and end between 100% and 135% of it; e.g. radius
            // 5 at progress 0.5 with a zero hash gives 5 * (0.18 + 0.41) = 2.95.
            double distance = burst.radius * (0.18 + progress * (0.82 + rand(seed + 2) * 0.35));
            Vec3 point = center.add(direction.scale(distance));
            drawTubeSegment(pose, out, point, point.add(direction.scale(0.12 + rand(seed + 3) * 0.35)),
                    0.009f + (float) rand(seed + 4) * 0.015f, 255, 255, 255, (int) (245.0f * fade));
        }
    }

    /**
     * Maps a polar position in the fan (distance and angle from forward) to world space, adding a
     * vertical offset.
     */
    private static Vec3 fanPoint(Vec3 origin, Vec3 forward, Vec3 right, double distance,
                                 double angle, double yOffset) {
        return origin.add(forward.scale(Math.cos(angle) * distance))
                .add(right.scale(Math.sin(angle) * distance)).add(0, yOffset, 0);
    }

    /**
     * Two crossed sine ripples with amplitudes 0.075 and 0.035, so the surface stays within 0.11
     * of the base plane.
     */
    private static double waterSurfaceHeight(float age, double distance, double angle) {
        return Math.sin(age * 0.27 - distance * 2.15 + angle * 5.0) * 0.075
                + Math.sin(age * 0.16 + distance * 1.25 - angle * 3.0) * 0.035;
    }

    /**
     * Standard cubic Bezier in Bernstein form: returns a at t = 0 and d at t = 1.
     */
    private static Vec3 cubic(Vec3 a, Vec3 b, Vec3 c, Vec3 d, double t) {
        double u = 1.0 - t;
        return a.scale(u * u * u).add(b.scale(3.0 * u * u * t))
                .add(c.scale(3.0 * u * t * t)).add(d.scale(t * t * t));
    }

    private static Vec3 ringPoint(Vec3 center, Vec3 right, Vec3 up, double angle, double distance) {
        return center.add(right.scale(Math.cos(angle) * distance)).add(up.scale(Math.sin(angle) * distance));
    }

    /**
     * Rotates about the Y axis; the y component is kept.
     */
    private static Vec3 rotateY(Vec3 v, double angle) {
        double cos = Math.cos(angle), sin = Math.sin(angle);
        return new Vec3(v.x * cos + v.z * sin, v.y, v.z * cos - v.x * sin);
    }

    /**
     * Blends previous-tick and current-tick positions so entities move smoothly between ticks.
     */
    private static Vec3 interpolated(Entity e, float p) {
        return new Vec3(Mth.lerp(p, e.xo, e.getX()), Mth.lerp(p, e.yo, e.getY()), Mth.lerp(p, e.zo, e.getZ()));
    }
    private static Vec3 normal(double x, double y, double z) {
        Vec3 v = new Vec3(x, y, z);
        // Near-zero vectors map to +Z instead of being normalised.
        return v.lengthSqr() < 0.001 ? new Vec3(0, 0, 1) : v.normalize();
    }

    /**
     * Approximates a thick line with four quads forming an open box of half-width width around the
     * segment; the end caps are not drawn.
     */
    private static void drawTubeSegment(PoseStack.Pose pose, VertexConsumer out, Vec3 a, Vec3 b,
                                        float width, int red, int green, int blue, int alpha) {
        // Skips invisible or zero-length segments before any geometry is computed.
        if (alpha <= 0 || b.subtract(a).lengthSqr() < 1.0e-8) return;
        Vec3 delta = b.subtract(a);
        Vec3 side = new Vec3(-delta.z, 0, delta.x);
        // A vertical segment has no horizontal perpendicular, so world X scaled by width is used.
        if (side.lengthSqr() < 0.0001) side = new Vec3(width, 0, 0);
        else side = side.normalize().scale(width);
        Vec3 vertical = new Vec3(0, width, 0);
        quad(out, pose, a.add(side).add(vertical), b.add(side).add(vertical),
                b.subtract(side).add(vertical), a.subtract(side).add(vertical), red, green, blue, alpha);
        quad(out, pose, a.add(side).subtract(vertical), a.subtract(side).subtract(vertical),
                b.subtract(side).subtract(vertical), b.add(side).subtract(vertical), red, green, blue, alpha);
        quad(out, pose, a.add(side).add(vertical), a.add(side).subtract(vertical),
                b.add(side).subtract(vertical), b.add(side).add(vertical), red, green, blue, alpha);
        quad(out, pose, a.subtract(side).add(vertical), b.subtract(side).add(vertical),
                b.subtract(side).subtract(vertical), a.subtract(side).subtract(vertical), red, green, blue, alpha);
    }

    private static void quad(VertexConsumer out, PoseStack.Pose pose, Vec3 a, Vec3 b, Vec3 c, Vec3 d,
                             int red, int green, int blue, int alpha) {
        vertex(out, pose, a, red, green, blue, alpha);
        vertex(out, pose, b, red, green, blue, alpha);
        vertex(out, pose, c, red, green, blue, alpha);
        vertex(out, pose, d, red, green, blue, alpha);
    }

    private static void vertex(VertexConsumer out, PoseStack.Pose pose, Vec3 v, int red, int green, int blue, int alpha) {
        // Alpha is clamped here, so callers may pass values outside 0 to 255.
        out.addVertex(pose, (float) v.x, (float) v.y, (float) v.z).setColor(red, green, blue, Mth.clamp(alpha, 0, 255)).setLight(LightTexture.FULL_BRIGHT);
    }

    private static double randomRange(Random random, double min, double max) {
        // Uniform in [min, max).
        return min + random.nextDouble() * (max - min);
    }

    /**
     * Java's % keeps the sign of the dividend, so a negative remainder is shifted up; e.g. -0.25 %
     * 1.0 = -0.25 becomes 0.75.
     */
    private static double positiveModulo(double value, double modulo) {
        double result = value % modulo;
        return result < 0.0 ? result + modulo : result;
    }

    // Integer hash of the seed, mapped to [0, 1).
    private static double rand(int seed) {
        seed ^= 0x3D ^ (seed >>> 16);
        seed *= 0x09;
        seed ^= seed >>> 4;
        seed *= 0x27D4EB2D;
        seed ^= seed >>> 15;
        // Keeps the low 24 bits and divides by 2^24, so the largest value is 1 - 2^-24; the same
        // seed always gives the same value.
        return (seed & 0xFFFFFF) / (double) 0x1000000;
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Records hold entity ids from the session being left, so they are discarded before any
        // new connection.
        SHOCKWAVES.clear(); CHARGES.clear(); WAVES.clear(); TENDRILS.clear(); PLAYER_BURSTS.clear();
    }

    /**
     * Base lifetime record: tick() advances age and reports whether the record should stay alive.
     */
    private static class TimedVisual {
        final int duration;
        int age;
        TimedVisual(int duration) { this.duration = duration; }
        boolean tick() { return ++age <= duration; }
    }

    private static final class Shockwave extends TimedVisual {
        final Vec3 center, direction; final float radius;
        Shockwave(Vec3 center, Vec3 direction, float radius, int life) { super(life); this.center = center; this.direction = direction; this.radius = radius; }
    }

    private static final class WaveVisual extends TimedVisual {
        final Vec3 origin, direction;
        WaveVisual(Vec3 origin, Vec3 direction, int life) { super(life); this.origin = origin; this.direction = direction; }
    }

    private static final class TendrilVisual extends TimedVisual {
        final int bossId, targetId, index;
        TendrilVisual(int bossId, int targetId, int index, int life) { super(life); this.bossId = bossId; this.targetId = targetId; this.index = index; }
    }

    private static final class PlayerBurst extends TimedVisual {
        final int entityId; final float radius;
        PlayerBurst(int entityId, float radius, int life) { super(life); this.entityId = entityId; this.radius = radius; }
    }
}
