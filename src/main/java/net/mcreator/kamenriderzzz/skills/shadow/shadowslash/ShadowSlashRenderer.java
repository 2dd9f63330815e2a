/*
 * Draws client-side shadow slash effects: add queues a Slash built from a received visual packet,
 * and at each frame's after-particles stage render walks the shared SLASHES list twice, first into
 * the translucent mist buffer and then into the additive glow buffer, then drops expired entries.
 * Each slash flies from start to end over its travel time through renderFlying and, if it has an
 * impact, then bursts at the end point through renderImpact. Both build their shapes from blade,
 * cloud and ribbon, which emit camera-relative vertices through vertex. All randomness comes from
 * hash, seeded by the packet's seed, so both passes and every frame redraw the same shapes.
 */
package net.mcreator.kamenriderzzz.skills.shadow.shadowslash;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class ShadowSlashRenderer {
  /**
   * Live slashes in arrival order; add is reached through the visual packet's enqueued work, and
   * render prunes entries once their age passes lifeSeconds.
   */
  private static final List<Slash> SLASHES = new ArrayList<>();
  private ShadowSlashRenderer() {}
  static void add(ShadowSlashVisualPacket packet) { SLASHES.add(new Slash(packet)); }
  static void clear() { SLASHES.clear(); }

  @SubscribeEvent
  public static void render(RenderLevelStageEvent event) {
    // Draws once per frame at the after-particles stage; other stages and an empty list return
    // before any buffer is opened.
    if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || SLASHES.isEmpty()) return;
    Minecraft mc = Minecraft.getInstance();
    if (mc.level == null) return;
    // One timestamp serves both passes and the final pruning, so a slash is never drawn in one
    // pass and skipped in the other.
    long now = System.nanoTime();
    // Shapes are built in world space and then shifted by the camera position, so vertices are
    // submitted as offsets from the camera.
    Vec3 camera = event.getCamera().getPosition();
    PoseStack.Pose pose = event.getPoseStack().last();
    MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
    VertexConsumer mist = buffers.getBuffer(Types.MIST);
    for (Slash slash : SLASHES) {
      // Age in seconds since the slash reached this client; travel is its 0..1 flight progress,
      // e.g. 0.25 s into a 0.5 s flight gives 0.5.
      double age = (now - slash.born) / 1_000_000_000.0;
      if (age > slash.lifeSeconds) continue;
      double travel = Mth.clamp(age / slash.travelSeconds, 0.0, 1.0);
      renderFlying(pose, mist, slash, camera, travel, age, false);
      // The impact burst starts once travel ends, and its progress runs over the 0.58 s that
      // lifeSeconds reserves for it.
      if (slash.impact && age >= slash.travelSeconds) renderImpact(pose, mist, slash, camera, (age - slash.travelSeconds) / 0.58, false);
    }
    // Flushing the mist batch before opening the glow buffer keeps the passes apart; the glow loop
    // repeats the same steps with glowPass true, so its additive colours land over the mist.
    buffers.endBatch(Types.MIST);
    VertexConsumer glow = buffers.getBuffer(Types.GLOW);
    for (Slash slash : SLASHES) {
      double age = (now - slash.born) / 1_000_000_000.0;
      if (age > slash.lifeSeconds) continue;
      double travel = Mth.clamp(age / slash.travelSeconds, 0.0, 1.0);
      renderFlying(pose, glow, slash, camera, travel, age, true);
      if (slash.impact && age >= slash.travelSeconds) renderImpact(pose, glow, slash, camera, (age - slash.travelSeconds) / 0.58, true);
    }
    buffers.endBatch(Types.GLOW);
    SLASHES.removeIf(slash -> (now - slash.born) / 1_000_000_000.0 > slash.lifeSeconds);
  }

  /**
   * Draws the flying crescent as nine stacked blades trailing back along the flight direction and,
   * in the mist pass only, 26 swirling cloud puffs around the head. After arrival it fades out
   * over 0.10 s: 0.05 s past travelSeconds gives fade 0.5.
   */
  private static void renderFlying(PoseStack.Pose pose, VertexConsumer out, Slash s, Vec3 camera, double travel, double age, boolean glowPass) {
    double fade = travel >= 1.0 ? Mth.clamp(1.0 - (age - s.travelSeconds) / 0.10, 0.0, 1.0) : 1.0;
    if (fade <= 0.0) return;
    // smooth eases the position, so the slash speeds up leaving start and slows into end.
    Vec3 center = s.start.lerp(s.end, smooth(travel));
    Vec3 along = s.direction;
    Vec3 side = along.cross(new Vec3(0, 1, 0));
    // When the flight is near vertical the cross product with world up vanishes, so the x axis is
    // used as the side vector.
    if (side.lengthSqr() < 0.001) side = new Vec3(1, 0, 0); else side = side.normalize();
    Vec3 up = side.cross(along).normalize();
    // The blade plane leans 0.38 toward one side, mirrored for left slashes, so the two directions
    // tilt opposite ways.
    Vec3 normal = up.scale(0.92).add(side.scale(s.left ? -0.38 : 0.38)).normalize();
    Vec3 curveAxis = along;
    // Copies run from the farthest (i = 8, 1.04 blocks back, alpha factor 0.28) to the head (i =
    // 0, full alpha and largest radius), so the head is drawn last.
    for (int i = 8; i >= 0; i--) {
      double p = i / 8.0;
      Vec3 c = center.subtract(along.scale(i * 0.13));
      double a = fade * (1.0 - p * 0.72);
      if (glowPass) {
        blade(pose, out, c.subtract(camera), normal, curveAxis, 1.32 - p * 0.40, 0.050 + (1.0 - p) * 0.045, 8, 48, 126, (int) (220 * a));
      } else {
        blade(pose, out, c.subtract(camera), normal, curveAxis, 1.58 - p * 0.48, 0.135 + (1.0 - p) * 0.065, 1, 4, 10, (int) (205 * a));
      }
    }
    if (!glowPass) {
      for (int i = 0; i < 26; i++) {
        // Each puff's start angle and spin rate come from hashes and age turns it, so puffs orbit
        // the head while keeping their layout from frame to frame.
        double ang = hash(s.seed + i * 31L) * Math.PI * 2.0 + age * (1.8 + hash(i + 9L) * 2.0);
        double r = 0.16 + hash(s.seed - i * 13L) * 0.52;
        Vec3 pos = center.subtract(along.scale(hash(i * 17L + s.seed) * 0.85))
            .add(normal.scale(Math.cos(ang) * r))
            .add(curveAxis.scale(Math.sin(ang) * r));
        double size = 0.10 + hash(s.seed + i * 7L) * 0.18;
        cloud(pose, out, pos.subtract(camera), normal.scale(size), curveAxis.scale(size), 2, 5, 12, (int) (135 * fade), ang);
      }
    }
  }

  /**
   * Draws the end-point burst for progress raw, clamped to 0..1: 78 shards flying out along seeded
   * directions, with even ones blue in the glow pass and odd ones dark in the mist pass, plus 34
   * expanding mist puffs and a glow flash. A shard with speed 3.8 sits 3.92 blocks out at p = 1.
   */
  private static void renderImpact(PoseStack.Pose pose, VertexConsumer out, Slash s, Vec3 camera, double raw, boolean glowPass) {
    double p = Mth.clamp(raw, 0.0, 1.0);
    double fade = 1.0 - p;
    Vec3 o = s.end.subtract(camera);
    for (int i = 0; i < 78; i++) {
      Vec3 d = randomUnit(s.seed + i * 101L);
      double speed = 0.8 + hash(s.seed + i * 19L) * 3.0;
      Vec3 head = o.add(d.scale((0.12 + p * speed) * (0.65 + p * 0.35)));
      Vec3 tail = head.subtract(d.scale(0.10 + speed * 0.11));
      boolean blueShard = (i & 1) == 0;
      if (blueShard != glowPass) continue;
      ribbon(pose, out, tail, head, 0.018 + hash(i + s.seed) * 0.025,
          blueShard ? 10 : 1, blueShard ? 61 : 5, blueShard ? 156 : 13, (int) (235 * fade));
    }
    if (!glowPass) {
      for (int i = 0; i < 34; i++) {
        double ang = hash(s.seed + i * 43L) * Math.PI * 2.0 + p * 2.4;
        double r = (0.18 + hash(i * 73L) * 0.65) * (0.6 + p * 1.7);
        Vec3 pos = o.add(Math.cos(ang) * r, (hash(s.seed - i * 29L) - 0.3) * r, Math.sin(ang) * r);
        double size = 0.16 + hash(i * 47L + s.seed) * 0.30;
        cloud(pose, out, pos, new Vec3(size, 0, 0), new Vec3(0, size, 0), 1, 4, 12, (int) (150 * fade), ang + p * 5.0);
      }
    }
    if (glowPass) {
      // The flash peaks near p = 0.23 (sine of pi/2, times fade 0.77, so alpha about 131) and is
      // zero from p = 0.45 on, where min caps the sine argument at pi.
      double flash = Math.sin(Math.PI * Math.min(1.0, p * 2.2)) * fade;
      blade(pose, out, o, new Vec3(1, 0, 0), new Vec3(0, 1, 0), 0.45 + p * 1.15, 0.45 + p * 1.15, 15, 63, 180, (int) (170 * flash));
    }
  }

  /**
   * Builds a crescent as a 14-segment band traced by crescentPoint for theta from -1.34 to 1.34,
   * widened along crescentNormal and thickened along depth, the axis across its plane. Each
   * segment emits four quads: front face, back face, outer edge and inner edge. Width and alpha
   * follow sin(pi * pa), so both taper to zero at the tips.
   */
  private static void blade(PoseStack.Pose pose, VertexConsumer out, Vec3 c, Vec3 normal, Vec3 curveAxis,
      double radius, double thickness, int r, int g, int b, int a) {
    final int segments = 14;
    final double span = 1.34;
    final double inner = radius * 0.72;
    Vec3 depth = normal.cross(curveAxis);
    if (depth.lengthSqr() < 1.0e-6) depth = new Vec3(0, 0, 1); else depth = depth.normalize();
    // Depth never drops below 0.026, so thin blades keep visible edges.
    depth = depth.scale(Math.max(0.026, thickness * 0.24));
    for (int i = 0; i < segments; i++) {
      double pa = i / (double) segments;
      double pb = (i + 1) / (double) segments;
      double ta = -span + span * 2.0 * pa;
      double tb = -span + span * 2.0 * pb;
      Vec3 s0 = crescentPoint(c, normal, curveAxis, radius, inner, span, ta);
      Vec3 s1 = crescentPoint(c, normal, curveAxis, radius, inner, span, tb);
      Vec3 n0 = crescentNormal(normal, curveAxis, radius, inner, ta);
      Vec3 n1 = crescentNormal(normal, curveAxis, radius, inner, tb);
      double w0 = thickness * Math.pow(Math.sin(Math.PI * pa), 0.72);
      double w1 = thickness * Math.pow(Math.sin(Math.PI * pb), 0.72);
      int a0 = (int) (a * Math.sin(Math.PI * pa));
      int a1 = (int) (a * Math.sin(Math.PI * pb));
      Vec3 e0 = s0.add(n0.scale(w0)), e1 = s1.add(n1.scale(w1));
      Vec3 i0 = s0.subtract(n0.scale(w0)), i1 = s1.subtract(n1.scale(w1));
      quad(out, pose, e0.add(depth), e1.add(depth), i1.add(depth), i0.add(depth), r, g, b, a0, a1);
      quad(out, pose, i0.subtract(depth), i1.subtract(depth), e1.subtract(depth), e0.subtract(depth), r, g, b, a0, a1);
      quad(out, pose, e0.subtract(depth), e1.subtract(depth), e1.add(depth), e0.add(depth), r, g, b, a0, a1);
      quad(out, pose, i0.add(depth), i1.add(depth), i1.subtract(depth), i0.subtract(depth), r, g, b, a0, a1);
    }
  }

  /**
   * Emits one QUADS face; a0 goes to the two vertices at the segment's start and a1 to the two at
   * its end, so alpha blends along the crescent.
   */
  private static void quad(VertexConsumer out, PoseStack.Pose pose, Vec3 p0, Vec3 p1, Vec3 p2, Vec3 p3, int r, int g, int b, int a0, int a1) {
    vertex(out, pose, p0, r, g, b, a0); vertex(out, pose, p1, r, g, b, a1);
    vertex(out, pose, p2, r, g, b, a1); vertex(out, pose, p3, r, g, b, a0);
  }

  /**
   * At theta = ±span the v term is zero, so both tips lie on the u axis through c; at theta = 0 it
   * bulges by (1 - cos 1.34) * inner, about 0.77 * inner, along v.
   */
  private static Vec3 crescentPoint(Vec3 c, Vec3 u, Vec3 v, double radius, double inner, double span, double theta) {
    return c.add(u.scale(Math.sin(theta) * radius)).add(v.scale((Math.cos(theta) - Math.cos(span)) * inner));
  }

  private static Vec3 crescentNormal(Vec3 u, Vec3 v, double radius, double inner, double theta) {
    // tangent is the curve's derivative; turning it a quarter turn within the u-v plane gives the
    // width direction, with v used when that is near zero.
    Vec3 tangent = u.scale(Math.cos(theta) * radius).add(v.scale(-Math.sin(theta) * inner));
    Vec3 n = u.scale(-tangent.dot(v)).add(v.scale(tangent.dot(u)));
    return n.lengthSqr() < 1.0e-6 ? v : n.normalize();
  }

  /**
   * Draws a soft puff as eight fan slices around c, each emitted as a quad whose fourth vertex
   * repeats the centre, since the buffers take quads only. Alpha is full at the centre, a third at
   * one rim vertex and zero at the next, and the rim radius wobbles between 0.56 and 1.0 of u and
   * v with seed.
   */
  private static void cloud(PoseStack.Pose pose, VertexConsumer out, Vec3 c, Vec3 u, Vec3 v, int r, int g, int b, int a, double seed) {
    for (int i = 0; i < 8; i++) {
      double a0 = Math.PI * i / 4.0;
      double a1 = Math.PI * (i + 1) / 4.0;
      double wave0 = 0.78 + 0.22 * Math.sin(a0 * 3 + seed);
      double wave1 = 0.78 + 0.22 * Math.sin(a1 * 3 + seed);
      Vec3 p0 = c.add(u.scale(Math.cos(a0) * wave0)).add(v.scale(Math.sin(a0) * wave0));
      Vec3 p1 = c.add(u.scale(Math.cos(a1) * wave1)).add(v.scale(Math.sin(a1) * wave1));
      vertex(out, pose, c, r, g, b, a); vertex(out, pose, p0, r, g, b, a / 3); vertex(out, pose, p1, r, g, b, 0); vertex(out, pose, c, r, g, b, a);
    }
  }

  private static void ribbon(PoseStack.Pose pose, VertexConsumer out, Vec3 tail, Vec3 head, double width, int r, int g, int b, int a) {
    // tail is camera-relative, so negating it points at the viewer; crossing with it turns the
    // ribbon's width toward the camera, with world up used when the two are nearly parallel.
    Vec3 side = head.subtract(tail).cross(tail.scale(-1.0));
    if (side.lengthSqr() < 1.0e-4) side = new Vec3(0, 1, 0); else side = side.normalize();
    side = side.scale(width);
    vertex(out, pose, tail.add(side), r, g, b, a / 3); vertex(out, pose, head.add(side), r, g, b, 0);
    vertex(out, pose, head.subtract(side), r, g, b, 0); vertex(out, pose, tail.subtract(side), r, g, b, a / 3);
  }

  private static void vertex(VertexConsumer out, PoseStack.Pose pose, Vec3 p, int r, int g, int b, int a) {
    // Alpha is clamped to the 0..255 range the colour call takes.
    out.addVertex(pose, (float) p.x, (float) p.y, (float) p.z).setColor(r, g, b, Mth.clamp(a, 0, 255));
  }
  private static Vec3 randomUnit(long seed) {
    // z uniform in [-1, 1), a uniform angle and radius sqrt(1 - z^2) give a point on the unit
    // sphere; the angle hashes a differently mixed seed so it does not follow z.
    double z = hash(seed) * 2.0 - 1.0;
    double angle = hash(seed ^ 0x9E3779B97F4A7C15L) * Math.PI * 2.0;
    double m = Math.sqrt(Math.max(0.0, 1.0 - z * z));
    return new Vec3(Math.cos(angle) * m, z, Math.sin(angle) * m);
  }
  private static double hash(long x) {
    // Mixes the bits with three xor-shifts and two multiplies, then keeps the low 53 bits and
    // divides by 2^53, giving a repeatable value in [0, 1) for each input.
    x ^= x >>> 33; x *= 0xFF51AFD7ED558CCDL; x ^= x >>> 33; x *= 0xC4CEB9FE1A85EC53L; x ^= x >>> 33;
    return (x & 0x1FFFFFFFFFFFFFL) / (double) (1L << 53);
  }
  /**
   * Smoothstep: 0 at 0, 0.5 at 0.5, 1 at 1, with zero slope at both ends.
   */
  private static double smooth(double x) { return x * x * (3.0 - 2.0 * x); }

  /**
   * Extends RenderType so its state constants can be named directly. Both types take
   * POSITION_COLOR quads with sorting, draw both faces and test depth but write colour only, so
   * the effect leaves the depth buffer untouched; MIST blends translucently, GLOW additively.
   */
  private static final class Types extends RenderType {
    static final RenderType MIST = create("shadow_slash_mist",
        DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, 131072, false, true,
        RenderType.CompositeState.builder().setShaderState(POSITION_COLOR_SHADER).setTransparencyState(TRANSLUCENT_TRANSPARENCY)
            .setDepthTestState(LEQUAL_DEPTH_TEST).setCullState(NO_CULL).setWriteMaskState(COLOR_WRITE).createCompositeState(false));
    static final RenderType GLOW = create("shadow_slash_glow",
        DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, 131072, false, true,
        RenderType.CompositeState.builder().setShaderState(POSITION_COLOR_SHADER).setTransparencyState(LIGHTNING_TRANSPARENCY)
            .setDepthTestState(LEQUAL_DEPTH_TEST).setCullState(NO_CULL).setWriteMaskState(COLOR_WRITE).createCompositeState(false));
    private Types(String name, VertexFormat format, VertexFormat.Mode mode, int buffer, boolean cull, boolean sort, Runnable setup, Runnable clear) {
      super(name, format, mode, buffer, cull, sort, setup, clear);
    }
  }

  /**
   * Per-slash data fixed on arrival; born is the client's nanoTime at that moment.
   */
  private static final class Slash {
    private final Vec3 start, end, direction;
    private final boolean left, impact;
    private final long seed, born = System.nanoTime();
    private final double travelSeconds, lifeSeconds;
    private Slash(ShadowSlashVisualPacket p) {
      start = new Vec3(p.startX(), p.startY(), p.startZ()); end = new Vec3(p.endX(), p.endY(), p.endZ());
      // Start and end closer than 0.01 blocks fall back to +z as the direction, avoiding
      // normalizing a zero vector.
      Vec3 d = end.subtract(start); direction = d.lengthSqr() < 1.0e-4 ? new Vec3(0, 0, 1) : d.normalize();
      left = p.leftSlash(); impact = p.impact(); seed = p.seed();
      // Flight lasts distance / 22 seconds within 0.20..0.52: 11 blocks gives 0.5 s and 2 blocks
      // 0.20 s; lifeSeconds adds 0.58 for an impact burst or 0.10 for the fade-out.
      travelSeconds = Mth.clamp(d.length() / 22.0, 0.20, 0.52);
      lifeSeconds = travelSeconds + (impact ? 0.58 : 0.10);
    }
  }
}
