/*
 * Draws teleport visuals in the AFTER_PARTICLES stage. For each point in MidnightTeleClient.POINTS
 * within 128 blocks it draws a ground marker, and while the player sneaks it adds a preview marker
 * where a new point would go. It then draws every active burst in MidnightTeleClient.BURSTS. All
 * shapes are camera-relative position-color quads, built by marker, puff, ringQuad and ribbon and
 * funnelled through quad and vertex. Markers use GROUND, which ignores depth so they show through
 * walls. Bursts use GLOW, which blends additively and is hidden by terrain. Each batch is flushed
 * for its own type before the next one begins.
 */
package net.mcreator.kamenriderzzz.skills.midnight.midnighttele;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Random;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Vector3f;
import org.lwjgl.opengl.GL11;

/** Draws the teleport point markers and the departure/arrival bursts. */
@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class MidnightTeleRenderer {
    private static final double TAU = Math.PI * 2.0;
    private MidnightTeleRenderer() {}

    /**
     * Subclassing RenderType only grants access to its protected shards and create().
     */
    private static final class Types extends RenderType {
        /**
         * Turns depth testing off for the batch and back on afterwards, so markers draw over
         * blocks in front of them.
         */
        private static final RenderStateShard.DepthTestStateShard THROUGH_WALLS =
                new RenderStateShard.DepthTestStateShard("midnight_tele_through_walls", GL11.GL_ALWAYS) {
                    @Override public void setupRenderState() { RenderSystem.disableDepthTest(); }
                    @Override public void clearRenderState() { RenderSystem.enableDepthTest(); }
                };

        private Types(String n, VertexFormat f, VertexFormat.Mode m, int s, boolean c, boolean sorted,
                      Runnable setup, Runnable clear) { super(n, f, m, s, c, sorted, setup, clear); }

        /**
         * Translucent blending with color-only writes, so markers leave the depth buffer
         * untouched.
         */
        static final RenderType GROUND = create("midnight_tele_ground", DefaultVertexFormat.POSITION_COLOR,
                VertexFormat.Mode.QUADS, 262144, false, false,
                CompositeState.builder().setShaderState(POSITION_COLOR_SHADER)
                        .setTransparencyState(TRANSLUCENT_TRANSPARENCY).setDepthTestState(THROUGH_WALLS)
                        .setCullState(NO_CULL).setWriteMaskState(COLOR_WRITE).createCompositeState(false));
        /**
         * Sorted, additively blended batch that keeps the normal depth test, so terrain in front
         * hides the bursts.
         */
        static final RenderType GLOW = create("midnight_tele_burst", DefaultVertexFormat.POSITION_COLOR,
                VertexFormat.Mode.QUADS, 262144, false, true,
                CompositeState.builder().setShaderState(POSITION_COLOR_SHADER)
                        .setTransparencyState(LIGHTNING_TRANSPARENCY).setDepthTestState(LEQUAL_DEPTH_TEST)
                        .setCullState(NO_CULL).setWriteMaskState(COLOR_WRITE).createCompositeState(false));
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent e) {
        Minecraft mc = Minecraft.getInstance();
        if (e.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES
                || mc.level == null || mc.player == null) return;
        double age = mc.level.getGameTime() + e.getPartialTick().getGameTimeDeltaPartialTick(false);
        Vec3 camera = e.getCamera().getPosition();
        Vector3f rv = new Vector3f(1, 0, 0).rotate(e.getCamera().rotation());
        Vector3f uv = new Vector3f(0, 1, 0).rotate(e.getCamera().rotation());
        Vec3 right = new Vec3(rv.x, rv.y, rv.z);
        Vec3 up = new Vec3(uv.x, uv.y, uv.z);
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        var pose = e.getPoseStack().last();
        VertexConsumer out = buffers.getBuffer(Types.GROUND);
        boolean usable = MidnightTeleClient.usable();
        // Only computed while the skill is usable; the selected point's marker draws larger and
        // stronger.
        var aimed = usable ? MidnightTeleTargeting.aimed(mc.player, MidnightTeleClient.POINTS.values()) : null;
        for (var point : MidnightTeleClient.POINTS.values()) {
            if (point.position().distanceToSqr(camera) > 128d * 128d) continue;
            boolean selected = aimed != null && aimed.id() == point.id();
            double fade = Math.min(1d, (point.expires() - age) / 12d);
            marker(out, pose, point.position().subtract(camera), age, Math.max(0d, fade), selected, false);
        }
        if (usable && mc.player.isShiftKeyDown() && mc.screen == null) {
            Vec3 preview = MidnightTeleTargeting.placement(mc.player);
            // The preview is skipped within √0.8 ≈ 0.89 blocks of the aimed point, so it does not
            // overlap an existing marker. Its alpha pulses between 0.24 and 0.40.
            if (preview != null && (aimed == null || aimed.position().distanceToSqr(preview) > .8d))
            marker(out, pose, preview.subtract(camera), age, .32d + .08d * Math.sin(age * .2d), false, true);
        }
        buffers.endBatch(Types.GROUND);
        // Called only after the GROUND batch is flushed, so the two render types never share a
        // pending batch.
        renderBursts(e.getPoseStack(), e.getCamera(), e.getPartialTick().getGameTimeDeltaPartialTick(false));
    }

    /**
     * Takes its pose, camera and partial tick as arguments, so it can be driven from outside the
     * stage event.
     */
    public static void renderBursts(com.mojang.blaze3d.vertex.PoseStack stack,
            net.minecraft.client.Camera view, float partial) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        double age = mc.level.getGameTime() + partial;
        Vec3 camera = view.getPosition();
        Vector3f rv = new Vector3f(1, 0, 0).rotate(view.rotation());
        Vector3f uv = new Vector3f(0, 1, 0).rotate(view.rotation());
        Vec3 right = new Vec3(rv.x, rv.y, rv.z), up = new Vec3(uv.x, uv.y, uv.z);
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        var pose = stack.last();
        VertexConsumer out = buffers.getBuffer(Types.GLOW);
        for (var burst : MidnightTeleClient.BURSTS) {
            double t = (age - burst.started()) / burst.durationTicks();
            // t is the burst's fraction of its duration; bursts that have not started, have
            // finished, or lie more than 96 blocks away draw nothing.
            if (t < 0 || t >= 1 || camera.distanceToSqr(burst.position()) > 96d * 96d) continue;
            // Seeding from the burst makes every frame replay the same particle directions. Any
            // change to the number or order of random calls below reshuffles the pattern.
            Random random = new Random(burst.seed());
            Vec3 base = burst.position().subtract(camera).add(0, .8, 0);
            // Gathering bursts run phase backwards, so particles converge instead of spreading.
            // Their envelope ramps in over the first 1/8 and out over the last 1/7; at t=0.05 it
            // is 0.4. travel is an ease-out cubic, 0.875 at t=0.5.
            double phase = burst.gathering() ? 1 - t : t;
            double envelope = burst.gathering()
                    ? Math.min(1d, t * 8d) * Math.min(1d, (1d - t) * 7d) : 1d;
            double travel = 1d - Math.pow(1d - t, 3d);
            double expansion = burst.gathering() ? 1d - travel : travel;
            double fade = burst.gathering() ? envelope * (.65d + .35d * t) : Math.pow(1d - t, 1.5d);

            for (int i = 0; i < 160; i++) {
                double a = random.nextDouble() * TAU;
                // Uniform y in [-1,1] with horizontal = √(1−y²) spreads directions evenly over a
                // sphere; y is then squashed by 0.8.
                double y = random.nextDouble() * 2d - 1d;
                double horizontal = Math.sqrt(1d - y * y);
                Vec3 dir = new Vec3(Math.cos(a) * horizontal, y * .8d, Math.sin(a) * horizontal);
                double speed = .7d + random.nextDouble() * 2.6d;
                Vec3 p = base.add(dir.scale(expansion * speed)).add(0, phase * .45d, 0);
                double size = (.10d + random.nextDouble() * .28d) * (1d + phase);
                puff(out, pose, p, right, up, size, 45, 150 + random.nextInt(80), 255, (int)(100 * fade));
                // Every third particle (i = 0, 3, …, 159; 54 in all) also gets a streak. It trails
                // behind when scattering and points outward when gathering, and thins to nothing
                // as phase reaches 1.
                if (i % 3 == 0) {
                    double length = .15d + .70d * (1d - phase);
                    Vec3 tail = burst.gathering() ? p.add(dir.scale(length)) : p.subtract(dir.scale(length));
                    ribbon(out, pose, tail, p, right.scale(.014d * (1d - phase)), 180, 245, 255, (int)(235 * fade));
                }
            }
            // Central flash whose alpha falls with (1−phase)^4, so it only shows near the burst's
            // start (scatter) or end (gathering).
            puff(out, pose, base, right, up, .8d * (1d - phase), 180, 245, 255,
                    (int)(230 * Math.pow(1d - phase, 4d) * envelope));
            for (int i = 0; i < 96; i++) {
                double a = i * TAU / 96d, b = (i + 1) * TAU / 96d;
                // The ground ring sits 0.15 blocks above the burst position (0.8 up minus 0.65).
                // Its radius grows from 0.25 to 3.25 with expansion.
                double r = .25d + expansion * 3d;
                ringQuad(out, pose, base.add(0, -.65d, 0), a, b, r, .10d * (1d - phase),
                        90, 210, 255, (int)(155 * fade));
            }
        }
        buffers.endBatch(Types.GLOW);
    }

    /**
     * A marker has three parts: seven faint concentric rings stacked 1/1000 block apart, three
     * rippling bands turning alternately (+0.035 and −0.045 rad/tick, the middle band brightest),
     * and 32 rising motes.
     */
    private static void marker(VertexConsumer out, com.mojang.blaze3d.vertex.PoseStack.Pose pose,
                               Vec3 center, double age, double alpha, boolean selected, boolean ghost) {
        center = center.add(0, .09d, 0);
        double size = selected ? .85d : .7d;
        for (int layer = 0; layer < 7; layer++)
            for (int i = 0; i < 64; i++) {
                double a = i * TAU / 64d, b = (i + 1) * TAU / 64d;
                ringQuad(out, pose, center.add(0, layer * .001d, 0), a, b,
                        size * (.20d + layer * .115d), .065d, 30, 125, 255, (int)(alpha * (selected ? 65 : 38)));
            }
        for (int band = 0; band < 3; band++) {
            for (int i = 0; i < 96; i++) {
                double a = i * TAU / 96d + age * (band % 2 == 0 ? .035d : -.045d), b = a + TAU / 96d;
                double ripple = Math.sin(a * 6d - age * .08d);
                double radius = size * (.65d + band * .16d) + ripple * .028d;
                int bright = band == 1 ? 240 : 70;
                double wave = .55d + .45d * Math.pow(Math.sin(i * TAU / 96d * 3d + age * .06d + band), 2d);
                ringQuad(out, pose, center.add(0, .012d + band * .002d, 0), a, b, radius,
                        (selected ? .065d : .042d) * wave, bright, band == 1 ? 250 : 170, 255,
                        (int)(alpha * 230d));
            }
        }
        for (int i = 0; i < 32; i++) {
            // 2.399 rad steps scatter the motes around the circle. (i*17 % 31)/31 spreads their
            // radii, and their height loops through 0..1 of the rise. Opacity falls as a mote
            // rises, and preview markers rise only 0.30 instead of 0.65.
            double a = i * 2.399d + age * .045d;
            double r = size * (.30d + .70d * ((i * 17 % 31) / 31d));
            Vec3 p = center.add(Math.cos(a) * r, (age * .015d + i * .137d) % 1d * (ghost ? .30d : .65d),
                    Math.sin(a) * r);
            double opacity = alpha * (1d - ((age * .015d + i * .137d) % 1d));
            // World x and z axes are passed as right/up, so motes lie flat instead of facing the
            // camera.
            puff(out, pose, p, new Vec3(1, 0, 0), new Vec3(0, 0, 1), .07d, 120, 215, 255,
                    (int)(opacity * 85));
        }
    }

    /**
     * Horizontal annulus segment between angles a and b, running from radius r−width to r+width
     * around c.
     */
    private static void ringQuad(VertexConsumer out, com.mojang.blaze3d.vertex.PoseStack.Pose pose,
            Vec3 c, double a, double b, double r, double width, int red, int green, int blue, int alpha) {
        quad(out, pose, c.add(Math.cos(a) * (r - width), 0, Math.sin(a) * (r - width)),
                c.add(Math.cos(b) * (r - width), 0, Math.sin(b) * (r - width)),
                c.add(Math.cos(b) * (r + width), 0, Math.sin(b) * (r + width)),
                c.add(Math.cos(a) * (r + width), 0, Math.sin(a) * (r + width)), red, green, blue, alpha);
    }

    /**
     * Soft disc built from three shrinking layers (radius factors 1, 0.73, 0.46) with opacities
     * 0.12, 0.26 and 0.40 of alpha; for alpha 100 these are 12, 26 and 40. Each segment is a quad
     * folded into a triangle (c, p, q, c) with an opaque centre and a transparent edge, giving a
     * radial falloff.
     */
    private static void puff(VertexConsumer out, com.mojang.blaze3d.vertex.PoseStack.Pose pose, Vec3 c,
                             Vec3 right, Vec3 up, double size, int r, int g, int b, int alpha) {
        for (int layer = 0; layer < 3; layer++) {
            double radius = size * (1d - layer * .27d);
            int opacity = (int)(alpha * (.12d + layer * .14d));
            for (int i = 0; i < 12; i++) {
                double a = i * TAU / 12d, z = (i + 1) * TAU / 12d;
                Vec3 p = c.add(right.scale(Math.cos(a) * radius)).add(up.scale(Math.sin(a) * radius));
                Vec3 q = c.add(right.scale(Math.cos(z) * radius)).add(up.scale(Math.sin(z) * radius));
                vertex(out, pose, c, r, g, b, opacity); vertex(out, pose, p, r, g, b, 0);
                vertex(out, pose, q, r, g, b, 0); vertex(out, pose, c, r, g, b, opacity);
            }
        }
    }

    private static void ribbon(VertexConsumer out, com.mojang.blaze3d.vertex.PoseStack.Pose pose,
                               Vec3 a, Vec3 b, Vec3 w, int r, int g, int blue, int alpha) {
        // Strip from a to b whose width is twice w, offset along the given vector.
        quad(out, pose, a.subtract(w), b.subtract(w), b.add(w), a.add(w), r, g, blue, alpha);
    }

    private static void quad(VertexConsumer out, com.mojang.blaze3d.vertex.PoseStack.Pose pose,
                             Vec3 a, Vec3 b, Vec3 c, Vec3 d, int r, int g, int blue, int alpha) {
        vertex(out, pose, a, r, g, blue, alpha); vertex(out, pose, b, r, g, blue, alpha);
        vertex(out, pose, c, r, g, blue, alpha); vertex(out, pose, d, r, g, blue, alpha);
    }

    /**
     * Applies the pose matrix and clamps alpha to 0..255, since callers pass products and sums
     * that can fall outside that range.
     */
    private static void vertex(VertexConsumer out, com.mojang.blaze3d.vertex.PoseStack.Pose pose,
                               Vec3 p, int r, int g, int b, int alpha) {
        out.addVertex(pose.pose(), (float) p.x, (float) p.y, (float) p.z)
                .setColor(r, g, b, Math.max(0, Math.min(255, alpha)));
    }
}
