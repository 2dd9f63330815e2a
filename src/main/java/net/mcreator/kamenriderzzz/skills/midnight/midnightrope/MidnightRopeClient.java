/*
 * Keeps the latest rope packet for each owner id on the client and draws it every frame as ground
 * mist, spiralling tentacles with rising mist, and rotating portals. Packets arrive through
 * receive, which stamps each one with the client game time. tick drops any entry older than the
 * smaller of 60 ticks and its remaining count, and a level change or a logout wipes the map.
 * locked reads the same map to tell whether the local player is a live target. Rendering walks
 * every visual once per pass, and each pass has its own render type.
 */
package net.mcreator.kamenriderzzz.skills.midnight.midnightrope;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Vector3f;

@EventBusSubscriber(modid="kamen_rider_zzz", value={Dist.CLIENT})
public final class MidnightRopeClient {
    // Keyed by owner id, so a new packet from the same owner replaces the old visual instead of
    // stacking on top of it.
    private static final Map<Integer, Visual> VISUALS = new HashMap<Integer, Visual>();
    // The level the map belongs to. world() compares it by identity to detect that the client has
    // switched levels.
    private static ClientLevel level;
    private static final double TAU = 6.283185307179586;

    private MidnightRopeClient() {
    }

    // Clears all visuals whenever the client level object differs from the remembered one, so
    // visuals from a previous level never draw in a new one. receive and tick call this first.
    private static void world() {
        ClientLevel current = Minecraft.getInstance().level;
        if (level != current) {
            VISUALS.clear();
            level = current;
        }
    }

    static void receive(MidnightRopePacket p) {
        MidnightRopeClient.world();
        if (level == null) {
            return;
        }
        // A non-positive remaining count acts as a removal message for that owner.
        if (p.remaining() <= 0) {
            VISUALS.remove(p.owner());
        } else {
            VISUALS.put(p.owner(), new Visual(p, level.getGameTime()));
        }
    }

    // Returns true while any live visual targets the local player's entity id. It uses the same
    // 60-tick cap as tick, so a packet with remaining 200 locks the player for only 60 ticks
    // unless a newer packet refreshes it.
    public static boolean locked() {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null || level == null) {
            return false;
        }
        for (Visual v : VISUALS.values()) {
            if (v.packet.target() != player.getId() || level.getGameTime() - v.received >= (long)Math.min(60, v.packet.remaining())) continue;
            return true;
        }
        return false;
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post e) {
        MidnightRopeClient.world();
        if (level != null) {
            // Lifetime is capped at 60 ticks after arrival, so visuals that stop being refreshed
            // disappear even when their remaining count is large.
            VISUALS.values().removeIf(v -> level.getGameTime() - v.received >= (long)Math.min(60, v.packet.remaining()));
        }
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut e) {
        VISUALS.clear();
        level = null;
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent e) {
        if (e.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || level == null || VISUALS.isEmpty()) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        double partial = e.getPartialTick().getGameTimeDeltaPartialTick(false);
        Vec3 camera = e.getCamera().getPosition();
        PoseStack.Pose pose = e.getPoseStack().last();
        // The camera's right and up vectors, used to turn the mist puffs toward the viewer.
        Vector3f r = new Vector3f(1.0f, 0.0f, 0.0f).rotate(e.getCamera().rotation());
        Vector3f u = new Vector3f(0.0f, 1.0f, 0.0f).rotate(e.getCamera().rotation());
        Vec3 right = new Vec3(r.x, r.y, r.z);
        Vec3 up = new Vec3(u.x, u.y, u.z);
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        // Passes: ground mist, then tentacles with rising mist, then portals.
        RenderType[] types = new RenderType[]{Types.GROUND, Types.MIST, Types.PORTAL};
        // Each pass ends its own batch before the next pass starts, so ground mist is drawn first
        // and portals are drawn last.
        for (int pass = 0; pass < types.length; ++pass) {
            VertexConsumer out = buffers.getBuffer(types[pass]);
            for (Visual visual : VISUALS.values()) {
                MidnightRopePacket p = visual.packet;
                // elapsed counts ticks since arrival, including the partial tick. age adds the
                // packet's own age so the animation continues from the age the packet reported.
                double elapsed = (double)level.getGameTime() + partial - (double)visual.received;
                double age = (double)p.age() + elapsed;
                // Multiplies a fade-out over the last 8 remaining ticks by a fade-in over the
                // first 12 ticks of age. For example, remaining 40, elapsed 36 and age 6 give 0.5
                // × 0.5 = 0.25.
                double fade = Math.min(1.0, Math.max(0.0, (double)p.remaining() - elapsed) / 8.0) * Math.min(1.0, age / 12.0);
                if (pass == 2) {
                    if (MidnightRopeClient.visible(e, p.entrance(), 2.0, camera)) {
                        MidnightRopeClient.portal(out, pose, p.entrance().subtract(camera), p.normal(), age, fade);
                    }
                    // Exit portals face the middle of the target's height. Each exit's age is
                    // offset by 9 ticks times its index, so the exits spin out of step.
                    Vec3 target = p.base().add(0.0, p.height() * 0.5, 0.0);
                    for (int i = 0; i < p.exits().size(); ++i) {
                        Vec3 exit = p.exits().get(i);
                        if (!MidnightRopeClient.visible(e, exit, 2.0, camera)) continue;
                        MidnightRopeClient.portal(out, pose, exit.subtract(camera), target.subtract(exit).normalize(), age + (double)i * 9.0, fade);
                    }
                    continue;
                }
                // Culls against a box centred at mid-height, with a half-size of at least 3 blocks
                // or the larger of width and height.
                if (!MidnightRopeClient.visible(e, p.base().add(0.0, p.height() * 0.5, 0.0), Math.max(3.0f, Math.max(p.width(), p.height())), camera)) continue;
                Vec3 base = p.base().subtract(camera);
                if (pass == 0) {
                    MidnightRopeClient.ground(out, pose, base, p.width(), age, fade, p.target());
                    continue;
                }
                // Draws four tentacles of 32 tube segments each. t is scaled by the fade-in
                // factor, so the tentacles grow to full length over 12 ticks.
                for (int i = 0; i < 4; ++i) {
                    Vec3 previous = MidnightRopeGeometry.tentacle(base, p.width(), p.height(), i, 0.0, age);
                    for (int j = 1; j <= 32; ++j) {
                        double t = (double)j / 32.0 * Math.min(1.0, age / 12.0);
                        Vec3 next = MidnightRopeGeometry.tentacle(base, p.width(), p.height(), i, t, age);
                        // The tube radius swells mid-length and thins toward the tip. At t 0.5 it
                        // is 0.115 × 0.775 ≈ 0.089.
                        MidnightRopeClient.tube(out, pose, previous, next, (0.09 + 0.025 * Math.sin(t * Math.PI)) * (1.0 - 0.45 * t), 3, 5, 13, (int)(250.0 * fade));
                        // A dim mist puff is drawn every fourth segment, eight per tentacle.
                        if (j % 4 == 0) {
                            MidnightRopeClient.cloud(out, pose, next, right, up, 0.18, 1, 3, 10, (int)(105.0 * fade), age * 0.1 + (double)j);
                        }
                        previous = next;
                    }
                }
                for (int j = 0; j < 24; ++j) {
                    // Each of the 24 puffs climbs the column and wraps from the top back to the
                    // bottom, and the noise term staggers their starting heights. Alpha follows
                    // sin(t·π), so the puffs vanish at both ends of the climb.
                    double t = (age * 0.012 + MidnightRopeClient.noise(j * 31 + p.target())) % 1.0;
                    // Steps of 2.4 radians spread the puffs around the circle, and the whole ring
                    // slowly turns with age.
                    double angle = (double)j * 2.4 + age * 0.045;
                    double radius = p.width() * 0.6 + 0.22;
                    Vec3 center = base.add(Math.cos(angle) * radius, p.height() * t, Math.sin(angle) * radius);
                    MidnightRopeClient.cloud(out, pose, center, right, up, 0.22 + MidnightRopeClient.noise(j * 59) * 0.2, 2, 4, 12, (int)(130.0 * Math.sin(t * Math.PI) * fade), age * 0.07 + (double)j);
                }
            }
            buffers.endBatch(types[pass]);
        }
    }

    // Scatters 40 flat puffs over a horizontal disc around the base. The 2.399-radian step is
    // close to the golden angle. Taking the square root of the noise spreads the radii evenly over
    // the disc's area instead of bunching them at the centre.
    private static void ground(VertexConsumer out, PoseStack.Pose pose, Vec3 base, double width, double age, double fade, int seed) {
        Vec3 x = new Vec3(1.0, 0.0, 0.0);
        Vec3 z = new Vec3(0.0, 0.0, 1.0);
        double radius = Math.max(1.3, width * 0.8 + 0.8);
        for (int i = 0; i < 40; ++i) {
            double a = (double)i * 2.399 + Math.sin(age * 0.02 + (double)i) * 0.06;
            double r = radius * Math.sqrt(MidnightRopeClient.noise(seed + i * 17));
            // Tiny height steps keep overlapping flat puffs from lying in one plane.
            Vec3 center = base.add(Math.cos(a) * r, 0.1 + (double)(i % 5) * 0.002, Math.sin(a) * r);
            MidnightRopeClient.cloud(out, pose, center, x, z, 0.38 + MidnightRopeClient.noise(i * 37) * 0.45, 1, 2, 6, (int)(220.0 * fade), (double)i + age * 0.035);
        }
    }

    // Draws one textured quad in the plane normal to the given vector, spun about that normal by
    // an angle that grows with age.
    private static void portal(VertexConsumer out, PoseStack.Pose pose, Vec3 center, Vec3 normal, double age, double alpha) {
        Vec3 right = MidnightRopeGeometry.right(normal);
        Vec3 up = right.cross(normal).normalize();
        double angle = age * 0.16 / 3.0;
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        MidnightRopeClient.portalCorner(out, pose, center, right, up, -1.0, -1.0, 0.0f, 1.0f, cos, sin, alpha);
        MidnightRopeClient.portalCorner(out, pose, center, right, up, 1.0, -1.0, 1.0f, 1.0f, cos, sin, alpha);
        MidnightRopeClient.portalCorner(out, pose, center, right, up, 1.0, 1.0, 1.0f, 0.0f, cos, sin, alpha);
        MidnightRopeClient.portalCorner(out, pose, center, right, up, -1.0, 1.0, 0.0f, 0.0f, cos, sin, alpha);
    }

    private static void portalCorner(VertexConsumer out, PoseStack.Pose pose, Vec3 c, Vec3 right, Vec3 up, double x, double y, float u, float v, double cos, double sin, double alpha) {
        double px = x * cos - y * sin;
        double py = x * sin + y * cos;
        // The half-extents match PORTAL_WIDTH and PORTAL_HEIGHT, enlarged by 12% for drawing.
        px = px * 1.05 * 1.12;
        py = py * 1.4 * 1.12;
        out.addVertex(pose.pose(), (float)(c.x + right.x * px + up.x * py), (float)(c.y + right.y * px + up.y * py), (float)(c.z + right.z * px + up.z * py)).setUv(u, v).setColor(255, 255, 255, (int)(255.0 * Math.max(0.0, Math.min(1.0, alpha))));
    }

    // Returns true only within 96 blocks (9216 is 96 squared) and when a cube of the given
    // half-size around the centre meets the view frustum.
    private static boolean visible(RenderLevelStageEvent e, Vec3 center, double radius, Vec3 camera) {
        return center.distanceToSqr(camera) <= 9216.0 && e.getFrustum().isVisible(new AABB(center.x - radius, center.y - radius, center.z - radius, center.x + radius, center.y + radius, center.z + radius));
    }

    // Builds a soft disc in the right/up plane from three rings of eight quads. Alpha falls with
    // the square of the distance from the centre: the ring edges carry 1, 4/9 and 1/9 of the input
    // alpha, and the rim carries none. The phase term wobbles the rim by up to 12%.
    private static void cloud(VertexConsumer out, PoseStack.Pose pose, Vec3 center, Vec3 right, Vec3 up, double size, int red, int green, int blue, int alpha, double phase) {
        for (int ring = 0; ring < 3; ++ring) {
            for (int i = 0; i < 8; ++i) {
                double inner = (double)ring / 3.0;
                double outer = (double)(ring + 1) / 3.0;
                double a = (double)i * 6.283185307179586 / 8.0;
                double b = (double)(i + 1) * 6.283185307179586 / 8.0;
                Vec3 u = right.scale(Math.cos(a)).add(up.scale(Math.sin(a))).scale(size * (1.0 + 0.12 * Math.sin(a * 3.0 + phase)));
                Vec3 v = right.scale(Math.cos(b)).add(up.scale(Math.sin(b))).scale(size * (1.0 + 0.12 * Math.sin(b * 3.0 + phase)));
                int ai = (int)((double)alpha * (1.0 - inner) * (1.0 - inner));
                int ao = (int)((double)alpha * (1.0 - outer) * (1.0 - outer));
                MidnightRopeClient.vertex(out, pose, center.add(u.scale(inner)), red, green, blue, ai);
                MidnightRopeClient.vertex(out, pose, center.add(u.scale(outer)), red, green, blue, ao);
                MidnightRopeClient.vertex(out, pose, center.add(v.scale(outer)), red, green, blue, ao);
                MidnightRopeClient.vertex(out, pose, center.add(v.scale(inner)), red, green, blue, ai);
            }
        }
    }

    // Draws a six-sided open prism of the given radius from a to b. Its cross-section axes are
    // perpendicular to the segment.
    private static void tube(VertexConsumer out, PoseStack.Pose pose, Vec3 a, Vec3 b, double radius, int r, int g, int blue, int alpha) {
        Vec3 axis = b.subtract(a);
        // Zero-length segments are skipped because their axis cannot be normalised.
        if (axis.lengthSqr() < 1.0E-9) {
            return;
        }
        axis = axis.normalize();
        Vec3 right = MidnightRopeGeometry.right(axis);
        Vec3 up = right.cross(axis).normalize();
        for (int i = 0; i < 6; ++i) {
            double x = (double)i * 6.283185307179586 / 6.0;
            double y = (double)(i + 1) * 6.283185307179586 / 6.0;
            Vec3 u = right.scale(Math.cos(x) * radius).add(up.scale(Math.sin(x) * radius));
            Vec3 v = right.scale(Math.cos(y) * radius).add(up.scale(Math.sin(y) * radius));
            MidnightRopeClient.quad(out, pose, a.add(u), b.add(u), b.add(v), a.add(v), r, g, blue, alpha);
        }
    }

    // Integer hash of the seed, mapped to [0, 1).
    private static double noise(int seed) {
        int n = seed ^= seed >>> 16;
        n *= 2146121005;
        n ^= n >>> 15;
        n *= -2073254261;
        n ^= n >>> 16;
        return (double)(n & 0xFFFFFF) / 1.6777216E7;
    }

    private static void quad(VertexConsumer out, PoseStack.Pose pose, Vec3 a, Vec3 b, Vec3 c, Vec3 d, int r, int g, int blue, int alpha) {
        MidnightRopeClient.vertex(out, pose, a, r, g, blue, alpha);
        MidnightRopeClient.vertex(out, pose, b, r, g, blue, alpha);
        MidnightRopeClient.vertex(out, pose, c, r, g, blue, alpha);
        MidnightRopeClient.vertex(out, pose, d, r, g, blue, alpha);
    }

    // Clamps alpha to the 0–255 range accepted by setColor.
    private static void vertex(VertexConsumer out, PoseStack.Pose pose, Vec3 p, int r, int g, int b, int a) {
        out.addVertex(pose.pose(), (float)p.x, (float)p.y, (float)p.z).setColor(r, g, b, Math.max(0, Math.min(255, a)));
    }

    // received is the client game time at arrival. Both the lifetime check and elapsed are
    // measured from it.
    private record Visual(MidnightRopePacket packet, long received) {
    }

    // Subclasses RenderType to reach its protected state shards, and builds the three types
    // statically. None of them writes depth, so the translucent layers do not hide one another.
    // Culling is off, so quads show from both sides. PORTAL samples the portal texture with blur.
    // MIST and PORTAL are sorted on upload, and GROUND is not.
    private static final class Types
    extends RenderType {
        static final RenderType PORTAL = RenderType.create("midnight_rope_portal", DefaultVertexFormat.POSITION_TEX_COLOR, VertexFormat.Mode.QUADS, 16384, false, true, RenderType.CompositeState.builder().setShaderState(new RenderStateShard.ShaderStateShard(GameRenderer::getPositionTexColorShader)).setTextureState(new RenderStateShard.TextureStateShard(MidnightRopeTextures.portal(), true, false)).setTransparencyState(TRANSLUCENT_TRANSPARENCY).setDepthTestState(LEQUAL_DEPTH_TEST).setCullState(NO_CULL).setWriteMaskState(COLOR_WRITE).createCompositeState(false));
        static final RenderType GROUND = RenderType.create("midnight_rope_ground", DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, 262144, false, false, RenderType.CompositeState.builder().setShaderState(POSITION_COLOR_SHADER).setTransparencyState(TRANSLUCENT_TRANSPARENCY).setDepthTestState(LEQUAL_DEPTH_TEST).setCullState(NO_CULL).setWriteMaskState(COLOR_WRITE).createCompositeState(false));
        static final RenderType MIST = RenderType.create("midnight_rope_mist", DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, 262144, false, true, RenderType.CompositeState.builder().setShaderState(POSITION_COLOR_SHADER).setTransparencyState(TRANSLUCENT_TRANSPARENCY).setDepthTestState(LEQUAL_DEPTH_TEST).setCullState(NO_CULL).setWriteMaskState(COLOR_WRITE).createCompositeState(false));

        private Types(String n, VertexFormat f, VertexFormat.Mode m, int s, boolean c, boolean sort, Runnable setup, Runnable clear) {
            super(n, f, m, s, c, sort, setup, clear);
        }
    }
}
