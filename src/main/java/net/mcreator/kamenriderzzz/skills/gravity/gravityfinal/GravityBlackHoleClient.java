/*
 * Keeps a local table of black holes, keyed by id and updated from state packets, and draws each
 * one every frame, together with a lock that freezes the local player. apply creates, refreshes or
 * drops entries; the tick handler eases each radius toward its target, counts down lifetimes and,
 * while locked, wipes movement input every tick. Rendering runs in two stages: after translucent
 * blocks it draws each hole as a black sphere, a wavy accretion disk and a camera-facing photon
 * ring; after the level it either hands screen positions to GravityBlackHoleLensing or, when
 * locked, covers the view with a black quad. The lock flag and the hole map are static and shared
 * by every handler.
 */
package net.mcreator.kamenriderzzz.skills.gravity.gravityfinal;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Vector4f;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class GravityBlackHoleClient {

    /**
     * Sphere tessellation: 18 latitude bands of 180/18 = 10 degrees and 36 longitude slices of 10
     * degrees, giving 648 cells, each emitted as two quads.
     */
    private static final int SPHERE_LATITUDES = 18;
    private static final int SPHERE_LONGITUDES = 36;
    /**
     * Used both for the accretion disk and for each photon band, so each disk ring and each band
     * has 192 cells.
     */
    private static final int DISK_SEGMENTS = 192;
    private static final int DISK_RINGS = 12;
    /**
     * Packed light value given to every vertex written by vertex().
     */
    private static final int LIGHT = 0x00F000F0;

    /**
     * Holes are only added, removed and iterated here from client tick and render handlers, so the
     * map is never touched from two threads at once.
     */
    private static final Map<UUID, ClientHole> HOLES = new HashMap<>();
    private static boolean locked;

    private GravityBlackHoleClient() {
    }

    /**
     * A hole's center is fixed by the first active packet for its id; later active packets only
     * move its target radius and its tick count, and an inactive packet drops it immediately.
     */
    static void apply(GravityBlackHoleStatePacket packet) {
        if (packet.active()) {
            ClientHole hole = HOLES.get(packet.holeId());
            if (hole == null) {
                // New holes start with radius equal to targetRadius, so they appear at full size;
                // only later radius changes are eased in by the tick handler.
                HOLES.put(packet.holeId(), new ClientHole(
                        new Vec3(packet.x(), packet.y(), packet.z()),
                        packet.radius(),
                        packet.remainingTicks()
                ));
            } else {
                hole.targetRadius = packet.radius();
                hole.remainingTicks = packet.remainingTicks();
            }
        } else {
            HOLES.remove(packet.holeId());
        }
    }

    static void setLocked(boolean value) {
        locked = value;
        // On release the velocity is zeroed as well, so the player does not carry motion out of
        // the lock.
        if (!value && Minecraft.getInstance().player != null) {
            Minecraft.getInstance().player.setDeltaMovement(Vec3.ZERO);
        }
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Iterator<ClientHole> iterator = HOLES.values().iterator();
        while (iterator.hasNext()) {
            ClientHole hole = iterator.next();
            // Exponential easing: each tick closes 18% of the gap, e.g. radius 1 toward target 2
            // gives 1.18, then 1.3276, and so on.
            hole.radius += (hole.targetRadius - hole.radius) * 0.18F;
            // Snaps once within 0.002 so the easing ends instead of creeping toward the target
            // forever.
            if (Math.abs(hole.targetRadius - hole.radius) < 0.002F) {
                hole.radius = hole.targetRadius;
            }
            // A hole outlives its count by a few ticks: from 0 it goes -1, -2, -3 and is removed
            // on the fourth tick at -4, unless a packet refreshes remainingTicks first.
            if (--hole.remainingTicks < -3) {
                iterator.remove();
            }
        }

        if (!locked) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        // Without a player there is nothing to freeze, so the lock is dropped instead of left
        // pending.
        if (player == null) {
            locked = false;
            return;
        }

        // Releasing every key mapping each tick stops held keys from firing while locked;
        // clearInput and the zeroed velocity then undo any movement already computed.
        for (KeyMapping mapping : minecraft.options.keyMappings) {
            mapping.setDown(false);
        }
        clearInput(player.input);
        player.setSprinting(false);
        player.setDeltaMovement(Vec3.ZERO);
    }

    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        // Clears the input again at the input-update stage, because the key state cleared in the
        // tick handler can be set again before movement is read.
        if (locked && event.getEntity() == Minecraft.getInstance().player) {
            clearInput(event.getInput());
        }
    }

    @SubscribeEvent
    public static void onInteraction(InputEvent.InteractionKeyMappingTriggered event) {
        if (locked) {
            event.setCanceled(true);
            event.setSwingHand(false);
        }
    }

    @SubscribeEvent
    public static void onMouse(InputEvent.MouseButton.Pre event) {
        if (locked) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The black holes are drawn after translucent blocks; lensing and the blackout both run
        // later, at AFTER_LEVEL, and are mutually exclusive.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS && !HOLES.isEmpty()) {
            renderBlackHoles(event);
        }
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_LEVEL) {
            if (!HOLES.isEmpty() && !locked) {
                renderLensing(event);
            }
            if (locked) {
                renderWorldBlackout(event);
            }
        }
    }

    /**
     * Projects each hole center to screen space and passes it to GravityBlackHoleLensing between
     * begin() and apply().
     */
    private static void renderLensing(RenderLevelStageEvent event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.cameraEntity == null) {
            return;
        }

        Vec3 cameraPos = minecraft.gameRenderer.getMainCamera().getPosition();
        // Copies the matrices so the event's own matrices are not changed by the mul calls below.
        Matrix4f modelView = new Matrix4f(event.getModelViewMatrix());
        Matrix4f projection = new Matrix4f(event.getProjectionMatrix());
        double halfFov = Math.toRadians(minecraft.options.fov().get()) * 0.5D;
        // Clamped so a near-zero field of view cannot blow up the division below.
        double fovScale = Math.max(halfFov, 0.01D);

        GravityBlackHoleLensing.begin();
        for (ClientHole hole : HOLES.values()) {
            Vec3 relative = hole.center.subtract(cameraPos);
            Vector4f clip = new Vector4f((float) relative.x, (float) relative.y, (float) relative.z, 1.0F);
            clip.mul(modelView).mul(projection);
            // A w at or below zero means the center is behind the camera, where dividing by w
            // would mirror it onto the screen.
            if (clip.w <= 0.001F) {
                continue;
            }
            float ndcX = clip.x / clip.w;
            float ndcY = clip.y / clip.w;
            double distance = Math.max(relative.length(), 0.001D);
            // Angular size of the 1.08x horizon scaled by the half field of view. Example: radius
            // 2, distance 20, fov 70 gives atan(2.16 / 20) = 0.1076, divided by 0.611, times 0.5,
            // divided by 2.598, so about 0.034.
            float screenRadius = (float) (Math.atan(hole.radius * 1.08D / distance) / fovScale * 0.5D / 2.598D);
            // Holes whose center lies more than seven screen radii past the screen edge are
            // skipped; in the example above the limit is |ndc| > 1.24.
            if (screenRadius <= 0.0001F || Math.abs(ndcX) > 1.0F + screenRadius * 7.0F
                    || Math.abs(ndcY) > 1.0F + screenRadius * 7.0F) {
                continue;
            }
            // Maps NDC from [-1, 1] to [0, 1] screen coordinates.
            GravityBlackHoleLensing.add(ndcX * 0.5F + 0.5F, ndcY * 0.5F + 0.5F, screenRadius);
        }
        GravityBlackHoleLensing.apply();
    }

    private static void renderBlackHoles(RenderLevelStageEvent event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.cameraEntity == null) {
            return;
        }

        Camera camera = minecraft.gameRenderer.getMainCamera();
        Vec3 cameraPos = camera.getPosition();
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        float time = minecraft.level.getGameTime() + partialTick;
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();

        poseStack.pushPose();
        // Translating by the negative camera position lets all geometry below be built in world
        // coordinates.
        poseStack.translate(-cameraPos.x, -cameraPos.y, -cameraPos.z);

        VertexConsumer horizon = buffers.getBuffer(RenderType.debugQuads());
        for (ClientHole hole : HOLES.values()) {
            renderSphere(horizon, poseStack.last(), hole.center, hole.radius * 1.08F);
        }
        // The black horizons are flushed before the glow batch is started, so they are drawn
        // first.
        buffers.endBatch(RenderType.debugQuads());

        VertexConsumer glow = buffers.getBuffer(RenderType.lightning());
        for (ClientHole hole : HOLES.values()) {
            renderAccretionDisk(glow, poseStack.last(), hole.center, hole.radius, time);
            // The photon ring sits just outside the 1.08x horizon, from 1.12x out to 1.12 times
            // 1.16 of the radius.
            renderPhotonRing(glow, poseStack.last(), hole.center, hole.radius * 1.12F, cameraPos, time);
        }
        buffers.endBatch(RenderType.lightning());

        poseStack.popPose();
    }

    private static void renderSphere(VertexConsumer out, PoseStack.Pose pose, Vec3 center, float radius) {
        for (int lat = 0; lat < SPHERE_LATITUDES; lat++) {
            double phi0 = -Math.PI / 2.0D + Math.PI * lat / SPHERE_LATITUDES;
            double phi1 = -Math.PI / 2.0D + Math.PI * (lat + 1) / SPHERE_LATITUDES;
            for (int lon = 0; lon < SPHERE_LONGITUDES; lon++) {
                double theta0 = Mth.TWO_PI * lon / SPHERE_LONGITUDES;
                double theta1 = Mth.TWO_PI * (lon + 1) / SPHERE_LONGITUDES;

                Vec3 v00 = spherePoint(center, radius, phi0, theta0);
                Vec3 v01 = spherePoint(center, radius, phi0, theta1);
                Vec3 v11 = spherePoint(center, radius, phi1, theta1);
                Vec3 v10 = spherePoint(center, radius, phi1, theta0);
                quad(out, pose, v00, v01, v11, v10, 0, 0, 0, 255);
                // Each cell is also emitted in the reverse winding, so it shows from inside and
                // outside.
                quad(out, pose, v10, v11, v01, v00, 0, 0, 0, 255);
            }
        }
    }

    private static Vec3 spherePoint(Vec3 center, float radius, double phi, double theta) {
        double cosPhi = Math.cos(phi);
        return center.add(
                Math.cos(theta) * cosPhi * radius,
                Math.sin(phi) * radius,
                Math.sin(theta) * cosPhi * radius
        );
    }

    /**
     * Builds 12 rings from 1.35x to 4.5x the hole radius, spinning by 0.032 radians per tick.
     */
    private static void renderAccretionDisk(VertexConsumer out, PoseStack.Pose pose, Vec3 center, float radius,
                                            float time) {
        float inner = radius * 1.35F;
        float outer = radius * 4.50F;
        float rotation = time * 0.032F;

        for (int ring = 0; ring < DISK_RINGS; ring++) {
            float t0 = ring / (float) DISK_RINGS;
            float t1 = (ring + 1) / (float) DISK_RINGS;
            float r0 = Mth.lerp(t0, inner, outer);
            float r1 = Mth.lerp(t1, inner, outer);
            // Alpha follows sin(t * pi): zero at the inner edge (t = 0), peaking at 190 at the
            // middle ring (t = 0.5), and falling to 0 at the outer edge.
            int alpha0 = (int) (190.0F * Mth.sin(t0 * Mth.PI));
            int alpha1 = (int) (190.0F * Mth.sin(t1 * Mth.PI));

            for (int segment = 0; segment < DISK_SEGMENTS; segment++) {
                float angle0 = Mth.TWO_PI * segment / DISK_SEGMENTS;
                float angle1 = Mth.TWO_PI * (segment + 1) / DISK_SEGMENTS;
                float renderedA0 = angle0 + rotation;
                float renderedA1 = angle1 + rotation;
                Vec3 p00 = diskPoint(center, r0, renderedA0, radius, time);
                Vec3 p01 = diskPoint(center, r0, renderedA1, radius, time);
                Vec3 p11 = diskPoint(center, r1, renderedA1, radius, time);
                Vec3 p10 = diskPoint(center, r1, renderedA0, radius, time);

                int[] c00 = diskColor(t0, renderedA0, alpha0);
                int[] c01 = diskColor(t0, renderedA1, alpha0);
                int[] c11 = diskColor(t1, renderedA1, alpha1);
                int[] c10 = diskColor(t1, renderedA0, alpha1);

                vertex(out, pose, p00, c00[0], c00[1], c00[2], c00[3]);
                vertex(out, pose, p01, c01[0], c01[1], c01[2], c01[3]);
                vertex(out, pose, p11, c11[0], c11[1], c11[2], c11[3]);
                vertex(out, pose, p10, c10[0], c10[1], c10[2], c10[3]);
                // The same cell again in reverse order, so the disk shows from above and below.
                vertex(out, pose, p10, c10[0], c10[1], c10[2], c10[3]);
                vertex(out, pose, p11, c11[0], c11[1], c11[2], c11[3]);
                vertex(out, pose, p01, c01[0], c01[1], c01[2], c01[3]);
                vertex(out, pose, p00, c00[0], c00[1], c00[2], c00[3]);
            }
        }
    }

    /**
     * The inner, hot side of the angle is yellow-white and the outer edge bluer. Example: radial 0
     * and angle 0 give hot 1 and innerHeat 1, so red 255, green 205, blue 55.
     */
    private static int[] diskColor(float radial, float angle, int alpha) {
        float hot = 0.5F + 0.5F * Mth.cos(angle);
        float innerHeat = 1.0F - radial;
        int red = Mth.clamp((int) (175.0F + innerHeat * 70.0F + hot * 10.0F), 0, 255);
        int green = Mth.clamp((int) (45.0F + innerHeat * 125.0F + hot * 35.0F), 0, 255);
        int blue = Mth.clamp((int) (80.0F + radial * 105.0F - hot * 25.0F), 0, 255);
        return new int[]{red, green, blue, alpha};
    }

    private static Vec3 diskPoint(Vec3 center, float radius, float angle, float holeRadius, float time) {
        // Vertical ripple with three crests around each circle, moving over time, with amplitude
        // 0.055 of the hole radius.
        double wave = Math.sin(angle * 3.0F + time * 0.12F) * holeRadius * 0.055F;
        return center.add(Mth.cos(angle) * radius, wave, Mth.sin(angle) * radius);
    }

    private static void renderPhotonRing(VertexConsumer out, PoseStack.Pose pose, Vec3 center, float radius,
                                         Vec3 camera, float time) {
        // Builds a basis perpendicular to the camera direction so the ring always faces the
        // viewer.
        Vec3 view = camera.subtract(center).normalize();
        Vec3 right = new Vec3(0.0D, 1.0D, 0.0D).cross(view);
        // When the camera is straight above or below the center, up cross view is almost zero, so
        // a fixed x axis is used instead.
        if (right.lengthSqr() < 0.0001D) {
            right = new Vec3(1.0D, 0.0D, 0.0D);
        } else {
            right = right.normalize();
        }
        Vec3 up = view.cross(right).normalize();

        // A bright narrow inner band (alpha 245) and a wider, fainter outer band (alpha 105).
        renderPhotonBand(out, pose, center, radius, radius * 1.055F, right, up, time, 245);
        renderPhotonBand(out, pose, center, radius * 1.055F, radius * 1.160F, right, up, time, 105);
    }

    private static void renderPhotonBand(VertexConsumer out, PoseStack.Pose pose, Vec3 center, float innerRadius,
                                         float outerRadius, Vec3 right, Vec3 up, float time, int alpha) {
        for (int i = 0; i < DISK_SEGMENTS; i++) {
            // The band slowly turns by 0.006 radians per tick of game time.
            double angle0 = Mth.TWO_PI * i / DISK_SEGMENTS + time * 0.006D;
            double angle1 = Mth.TWO_PI * (i + 1) / DISK_SEGMENTS + time * 0.006D;
            Vec3 i0 = center.add(right.scale(Math.cos(angle0) * innerRadius))
                    .add(up.scale(Math.sin(angle0) * innerRadius));
            Vec3 i1 = center.add(right.scale(Math.cos(angle1) * innerRadius))
                    .add(up.scale(Math.sin(angle1) * innerRadius));
            Vec3 o1 = center.add(right.scale(Math.cos(angle1) * outerRadius))
                    .add(up.scale(Math.sin(angle1) * outerRadius));
            Vec3 o0 = center.add(right.scale(Math.cos(angle0) * outerRadius))
                    .add(up.scale(Math.sin(angle0) * outerRadius));
            quad(out, pose, i0, i1, o1, o0, 255, 220, 170, alpha);
            quad(out, pose, o0, o1, i1, i0, 255, 220, 170, alpha);
        }
    }

    /**
     * Puts a 0.44 by 0.44 black quad 0.06 blocks in front of the camera, filling the view while
     * locked.
     */
    private static void renderWorldBlackout(RenderLevelStageEvent event) {
        Minecraft minecraft = Minecraft.getInstance();
        Camera camera = minecraft.gameRenderer.getMainCamera();
        Vec3 cameraPos = camera.getPosition();
        Vec3 forward = Vec3.directionFromRotation(camera.getXRot(), camera.getYRot()).normalize();
        Vec3 right = forward.cross(new Vec3(0.0D, 1.0D, 0.0D));
        if (right.lengthSqr() < 0.0001D) {
            right = new Vec3(1.0D, 0.0D, 0.0D);
        } else {
            right = right.normalize();
        }
        Vec3 up = right.cross(forward).normalize();
        Vec3 center = cameraPos.add(forward.scale(0.06D));
        float size = 0.22F;

        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        VertexConsumer out = buffers.getBuffer(RenderType.debugQuads());

        // Depth testing is off so the quad covers the whole scene, and it is turned back on only
        // after the batch has been flushed.
        RenderSystem.disableDepthTest();
        pose.pushPose();
        pose.translate(-cameraPos.x, -cameraPos.y, -cameraPos.z);
        quad(out, pose.last(),
                center.add(right.scale(size)).add(up.scale(size)),
                center.add(right.scale(-size)).add(up.scale(size)),
                center.add(right.scale(-size)).add(up.scale(-size)),
                center.add(right.scale(size)).add(up.scale(-size)),
                0, 0, 0, 255);
        pose.popPose();
        buffers.endBatch(RenderType.debugQuads());
        RenderSystem.enableDepthTest();
    }

    /**
     * Zeroes both impulses and every movement flag, so no walking, jumping or sneaking reaches the
     * movement step.
     */
    private static void clearInput(Input input) {
        input.leftImpulse = 0.0F;
        input.forwardImpulse = 0.0F;
        input.up = false;
        input.down = false;
        input.left = false;
        input.right = false;
        input.jumping = false;
        input.shiftKeyDown = false;
    }

    /**
     * Vertices are written in the given order, so callers choose the winding by their argument
     * order.
     */
    private static void quad(VertexConsumer out, PoseStack.Pose pose, Vec3 a, Vec3 b, Vec3 c, Vec3 d,
                             int red, int green, int blue, int alpha) {
        vertex(out, pose, a, red, green, blue, alpha);
        vertex(out, pose, b, red, green, blue, alpha);
        vertex(out, pose, c, red, green, blue, alpha);
        vertex(out, pose, d, red, green, blue, alpha);
    }

    private static void vertex(VertexConsumer out, PoseStack.Pose pose, Vec3 point,
                               int red, int green, int blue, int alpha) {
        out.addVertex(pose, (float) point.x, (float) point.y, (float) point.z)
                .setColor(red, green, blue, alpha)
                .setLight(LIGHT);
    }

    /**
     * Per-hole render state: radius eases toward targetRadius each tick, and remainingTicks counts
     * down to removal.
     */
    private static final class ClientHole {
        private final Vec3 center;
        private float radius;
        private float targetRadius;
        private int remainingTicks;

        private ClientHole(Vec3 center, float radius, int remainingTicks) {
            this.center = center;
            this.radius = radius;
            this.targetRadius = radius;
            this.remainingTicks = remainingTicks;
        }
    }
}
