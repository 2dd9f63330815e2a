/*
 * Draws the client-side shadow-rush mist once per frame, after particles, from the cloud state
 * kept in ShadowRushClient.CLOUDS. Each cloud in the current level is drawn as a fading trail of
 * puffs plus either a round body of 100 puffs or, once it has burst, an expanding spray of 110
 * puffs. Every puff is a soft camera-facing disc built by cloud(), whose vertices go through
 * vertex() into one translucent buffer that is flushed once after all clouds. Puff placement comes
 * from the noise() hash seeded by the cloud's UUID, so a cloud keeps the same shape from frame to
 * frame and only its age animates it.
 */
package net.mcreator.kamenriderzzz.skills.shadow.shadowrush;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class ShadowRushRenderer {
    private ShadowRushRenderer() {}

    @SubscribeEvent
    public static void render(RenderLevelStageEvent e) {
        // Skips every other stage so the mist is drawn once per frame, and skips all buffer work
        // when no cloud exists.
        if (e.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || ShadowRushClient.CLOUDS.isEmpty()) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        VertexConsumer out = buffers.getBuffer(Types.MIST);
        PoseStack.Pose pose = e.getPoseStack().last();
        Vec3 camera = e.getCamera().getPosition();
        // Fraction of the current tick, used to interpolate position, ages and fade between ticks
        // so motion stays smooth at frame rates above the tick rate.
        double partial = e.getPartialTick().getGameTimeDeltaPartialTick(false);
        for (Map.Entry<UUID, ShadowRushClient.Cloud> entry : ShadowRushClient.CLOUDS.entrySet()) {
            ShadowRushClient.Cloud c = entry.getValue();
            // Clouds from another dimension stay in the map but are not drawn.
            if (c.level != mc.level) continue;
            Vec3 center = c.previous.lerp(c.position, partial);
            double age = c.age + partial;
            // Fading clouds go from 1 to 0 over 24 ticks; otherwise the body fades in over its
            // first 8 ticks, e.g. age 3 gives (3 + 1) / 8 = 0.5 and age 7 or more gives 1.
            double fade = c.fading
                    ? Math.max(0, 1 - (c.fade + partial) / 24)
                    : Math.min(1, (age + 1) / 8);
            // The UUID hash seeds every noise lookup for this cloud, giving each cloud its own
            // stable shape.
            int seed = entry.getKey().hashCode();
            if (c.burst) {
                renderBurst(out, pose, center, camera, seed, c.burstAge + partial, c.yaw, c.pitch);
                // A burst replaces the body, so zero fade stops the body loop below before it
                // draws anything.
                fade = 0;
            }
            // Only every second trail point is drawn, halving the puff count; each drawn point
            // gets 5 puffs.
            for (int j = 0; j < c.trail.size(); j += 2) {
                ShadowRushClient.Trail t = c.trail.get(j);
                // A trail point lives 24 ticks: at age 12, life is 0.5, so its puffs spread to
                // radius 0.55, rise 0.175 and draw at alpha (int) (95 * 0.5) = 47; past 24 the
                // alpha is 0 and cloud() draws nothing.
                double life = (t.age + partial) / 24;
                double alpha = Math.max(0, 1 - life);
                for (int k = 0; k < 5; k++) {
                    double a = noise(seed + t.position.hashCode() + k * 71) * Math.PI * 2 + age * 0.025;
                    Vec3 p = t.position.add(Math.cos(a) * (0.25 + life * 0.6), life * 0.35 + Math.sin(a * 2) * 0.28, Math.sin(a) * (0.25 + life * 0.6));
                    cloud(out, pose, p.subtract(camera), 0.45 + life * 0.6, (int) (95 * alpha), a);
                }
            }
            // Places 100 puffs in a ball around the center; each puff orbits at its own speed,
            // between 0.022 and 0.037 radians per tick.
            for (int i = 0; fade > 0 && i < 100; i++) {
                double angle = noise(seed + i * 31) * Math.PI * 2 + age * (0.022 + noise(i) * 0.015);
                double y = noise(seed + i * 47) * 2 - 1;
                // y is uniform in [-1, 1] and sqrt(1 - y*y) is the horizontal radius at that
                // height on a unit sphere, then scaled by 0.3 to 1.4 so puffs fill the volume
                // rather than sit on a shell.
                double radius = Math.sqrt(Math.max(0, 1 - y * y)) * (0.3 + noise(seed + i * 67) * 1.1);
                Vec3 p = center.add(Math.cos(angle) * radius, y * 1.05 + Math.sin(age * 0.075 + i) * 0.1, Math.sin(angle) * radius);
                double size = 0.35 + noise(seed + i * 19) * 0.44;
                cloud(out, pose, p.subtract(camera), size, (int) ((125 + noise(i * 83) * 70) * fade), angle + age * 0.06);
            }
        }
        // Flushes the mist buffer so its quads are drawn in this stage rather than with later
        // batches.
        buffers.endBatch(Types.MIST);
    }

    private static void renderBurst(VertexConsumer out, PoseStack.Pose pose, Vec3 center, Vec3 camera, int seed, double age, float yaw, float pitch) {
        // Burst progress t runs from 0 to 1 over 24 ticks, and the burst draws nothing from then
        // on.
        double t = Math.max(0, Math.min(1, age / 24));
        if (t >= 1) return;
        // Cubic ease-out: the spread grows fast early and levels off, e.g. t = 0.5 gives 1 - 0.125
        // = 0.875.
        double spread = 1 - Math.pow(1 - t, 3);
        Vec3 forward = Vec3.directionFromRotation(pitch, yaw);
        // Emission starts 0.25 blocks behind the center, along the facing direction built from yaw
        // and pitch.
        Vec3 origin = center.subtract(forward.scale(0.25));
        for (int i = 0; i < 110; i++) {
            double angle = noise(seed + i * 113) * Math.PI * 2;
            double y = noise(seed + i * 71) * 2 - 1;
            double horizontal = Math.sqrt(Math.max(0, 1 - y * y));
            Vec3 direction = new Vec3(Math.cos(angle) * horizontal, y, Math.sin(angle) * horizontal);
            // Bend puffs heading along the facing direction back so the burst spreads away from it
            double intoWall = direction.dot(forward);
            // Removing 1.7 times the forward part leaves 0.7 of it pointing backwards; e.g. a
            // direction exactly along forward becomes -0.7 forward and normalises to straight
            // back.
            if (intoWall > 0) direction = direction.subtract(forward.scale(intoWall * 1.7)).normalize();
            // Puffs start 0.35 blocks out and travel to between 1.75 and about 4.35 blocks as
            // spread reaches 1.
            double distance = 0.35 + spread * (1.4 + noise(seed + i * 37) * 2.6);
            Vec3 p = origin.add(direction.scale(distance)).add(0, t * 0.55, 0);
            double size = 0.22 + noise(seed + i * 53) * 0.4 + t * 0.35;
            // Opacity starts between 170 and 235 and drops as (1 - t)^1.4, reaching 0 at the end
            // of the burst.
            int alpha = (int) ((170 + noise(i * 43) * 65) * Math.pow(1 - t, 1.4));
            cloud(out, pose, p.subtract(camera), size, alpha, angle + age * 0.13);
        }
    }

    // Camera-facing soft disc built from three rings of quads, fading towards the edge
    private static void cloud(VertexConsumer out, PoseStack.Pose pose, Vec3 center, double size, int alpha, double phase) {
        if (alpha <= 0) return;
        // center is relative to the camera, so its negation points from the puff toward the viewer
        // and the disc faces the camera.
        Vec3 normal = center.scale(-1).normalize();
        Vec3 right = normal.cross(new Vec3(0, 1, 0));
        // When a puff sits straight above or below the viewer, the cross product with world up
        // nearly vanishes, so a fixed x axis is used instead.
        if (right.lengthSqr() < 1.0e-3) right = new Vec3(1, 0, 0);
        right = right.normalize();
        Vec3 up = right.cross(normal).normalize();
        right = right.scale(size);
        up = up.scale(size);
        for (int ring = 0; ring < 3; ring++) {
            double inner = ring / 3.0;
            double outer = (ring + 1) / 3.0;
            // Alpha falls with the square of the distance from the middle; with alpha 180 the ring
            // edges get 180, 80, 20 and 0, and each quad blends from its inner to its outer value.
            int ai = (int) (alpha * (1 - inner) * (1 - inner));
            int ao = (int) (alpha * (1 - outer) * (1 - outer));
            for (int i = 0; i < 12; i++) {
                double a = i * Math.PI / 6;
                double b = (i + 1) * Math.PI / 6;
                // Each of the 12 spokes is stretched by a wobble of up to about 21 percent driven
                // by phase, making the outline lumpy and letting it churn as phase changes with
                // age.
                Vec3 va = right.scale(Math.cos(a)).add(up.scale(Math.sin(a))).scale(1 + 0.15 * Math.sin(a * 3 + phase) + 0.06 * Math.cos(a * 5 - phase));
                Vec3 vb = right.scale(Math.cos(b)).add(up.scale(Math.sin(b))).scale(1 + 0.15 * Math.sin(b * 3 + phase) + 0.06 * Math.cos(b * 5 - phase));
                vertex(out, pose, center.add(va.scale(inner)), ai);
                vertex(out, pose, center.add(va.scale(outer)), ao);
                vertex(out, pose, center.add(vb.scale(outer)), ao);
                vertex(out, pose, center.add(vb.scale(inner)), ai);
            }
        }
    }

    private static void vertex(VertexConsumer out, PoseStack.Pose pose, Vec3 p, int alpha) {
        // Every vertex uses the same near-black blue; only alpha differs between vertices.
        out.addVertex(pose, (float) p.x, (float) p.y, (float) p.z).setColor(1, 2, 6, alpha);
    }

    // Integer hash mapped to [0, 1)
    private static double noise(int n) {
        n ^= n >>> 16;
        n *= 0x7feb352d;
        n ^= n >>> 15;
        n *= 0x846ca68b;
        n ^= n >>> 16;
        // Keeps the low 24 bits and divides by 2^24, so the result is a multiple of 2^-24 below 1.
        return (n & 0xffffff) / (double) 0x1000000;
    }

    /**
     * Extends RenderType only to reach its protected create method and state constants.
     */
    private static class Types extends RenderType {
        /**
         * Position-and-colour quads, blended translucently and depth-tested against the world,
         * with no face culling so either winding shows, and colour-only writes so overlapping
         * puffs do not hide each other through the depth buffer.
         */
        static final RenderType MIST = create("shadow_rush_mist", DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, 256 * 1024, false, true, CompositeState.builder()
                .setShaderState(POSITION_COLOR_SHADER)
                .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                .setDepthTestState(LEQUAL_DEPTH_TEST)
                .setCullState(NO_CULL)
                .setWriteMaskState(COLOR_WRITE)
                .createCompositeState(false));

        private Types(String n, VertexFormat f, VertexFormat.Mode m, int b, boolean c, boolean s, Runnable st, Runnable en) {
            super(n, f, m, b, c, s, st, en);
        }
    }
}
