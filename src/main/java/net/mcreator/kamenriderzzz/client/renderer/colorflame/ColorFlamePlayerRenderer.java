/*
 * Draws a client-side rainbow flame effect on players who pass the aura check. After each player
 * render, tapered ribbons rise around a body-shaped radius and small diamond sparks drift upward,
 * while a render layer adds a scrolling energy-swirl overlay on the player model. Both paths call
 * updateIntensity and share two UUID-keyed maps, one holding a 0–1 fade value and one the last
 * render time. Each path clears a player's entries when that player is a spectator, dead or no
 * longer qualifies. All shape variation comes from rand hashing fixed integer seeds, so each line
 * and spark keeps its identity between frames and only time moves it.
 */
package net.mcreator.kamenriderzzz.client.renderer.colorflame;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;

import org.joml.Vector3f;

public class ColorFlamePlayerRenderer
{
    /**
     * Procedural "color flame aura" made of free vertices around the player,
     * plus a scrolling energy swirl layer on the player model.
     */

    private static final ResourceLocation ENERGY_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "textures/effect/color_flame_swirl.png");
    /**
     * Constant packed light given to every vertex and to the skin layer instead of the player's
     * own packedLight, so brightness does not follow the surroundings.
     */
    private static final int LIGHT = 15728880;
    private static final int SKIN_FLOW_LAYERS = 1;
    private static final int AURA_LINES = 36;
    private static final int SPARKS = 34;
    /**
     * Upper clamp for spark heights before bodyRadius; bodyRadius itself stops changing above this
     * height, because its last band reaches t = 1 at 1.92.
     */
    private static final float PLAYER_HEIGHT = 1.92F;

    /**
     * Used twice: as the per-tick rate at which intensity approaches 1, and as how far an aura
     * line drifts up over one phase cycle.
     */
    private static final float RISE_SPEED = 0.32F;
    /**
     * Per-tick rate at which intensity approaches 0 in updateIntensity when the aura is off.
     */
    private static final float FADE_SPEED = 0.20F;

    /**
     * Raw fade value in 0..1 per player, before smoothstep; both render paths read and write it.
     */
    private static final Map<java.util.UUID, Float> INTENSITY_MAP = new HashMap<>();
    /**
     * Last elapsed value seen per player, used to turn frame time into a tick delta.
     */
    private static final Map<java.util.UUID, Float> LAST_TIME_MAP = new HashMap<>();

    @SubscribeEvent
    public static void onRenderPlayer(RenderPlayerEvent.Post event)
    {
        if (!(event.getEntity() instanceof AbstractClientPlayer player)) return;
        // Dropping state here means a player who respawns or leaves spectator starts again from
        // zero intensity.
        if (player.isSpectator() || !player.isAlive())
        {
            clear(player.getUUID());
            return;
        }

        if (!isColorAuraEnabled(player))
        {
            clear(player.getUUID());
            return;
        }

        float partialTick = event.getPartialTick();
        // Ticks plus the partial tick give a smooth time value that drives every animation below.
        float elapsed = player.tickCount + partialTick;
        float intensity = updateIntensity(player, elapsed);
        // On the first qualifying frame the delta is zero, so intensity stays 0 and nothing is
        // drawn until a later frame.
        if (intensity <= 0.0F) return;

        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource buffer = event.getMultiBufferSource();
        // Lines and sparks are both written into this one buffer as triangles, three vertices at a
        // time.
        VertexConsumer dragonRays = buffer.getBuffer(RenderType.dragonRays());

        poseStack.pushPose();
        poseStack.translate(0.0D, 0.020D, 0.0D);
        renderRisingAuraLines(dragonRays, poseStack, elapsed, intensity);
        renderSparks(dragonRays, poseStack, elapsed, intensity);
        poseStack.popPose();
    }

    /**
     * Draws AURA_LINES tapered ribbons, each a 10-point polyline of 9 segments that rises with its
     * phase, sways around the body and widens outward toward its tip. At intensity 1 and peak
     * phase, the first segment ends at t = 1/9, giving fade = (8/9)^2 ≈ 0.79, alpha ≈ 134 and
     * half-width ≈ 0.038; the last segment has fade 0, alpha 0 and half-width 0.016.
     */
    private static void renderRisingAuraLines(VertexConsumer consumer, PoseStack poseStack, float elapsed, float intensity)
    {
        PoseStack.Pose pose = poseStack.last();
        for (int line = 0; line < AURA_LINES; line++)
        {
            int seed = line * 227 + 700;
            // Per-line loop position in [0,1); its speed and starting offset come from the seed,
            // so the lines stay out of step with each other.
            float phase = fract(elapsed * (0.016F + rand(seed) * 0.024F) + rand(seed + 1));
            float baseY = Mth.lerp(rand(seed + 2), 0.02F, 1.48F);
            float lineHeight = Mth.lerp(rand(seed + 3), 0.58F, 1.26F);
            float angle = rand(seed + 4) * (float)(Math.PI * 2.0) + elapsed * (0.018F + rand(seed + 5) * 0.035F);
            float radius = bodyRadius(baseY) + 0.18F + rand(seed + 6) * 0.24F;
            float hue = rand(seed + 7) + elapsed * 0.007F + phase * 0.12F;
            // Zero at both ends of the loop, so a line fades in and out instead of popping when
            // phase wraps.
            float smoothAlpha = Mth.sin(phase * (float)Math.PI);

            Vector3f previous = null;
            int segments = 9;
            for (int i = 0; i <= segments; i++)
            {
                float t = i / (float) segments;
                float y = baseY + phase * RISE_SPEED + lineHeight * t;
                // Sinusoidal sway whose amplitude grows from 0.10 at the base to 0.32 at the tip.
                float turn = angle + Mth.sin(elapsed * 0.13F + seed + t * 6.0F) * (0.10F + t * 0.22F);
                float currentRadius = radius + t * (0.08F + rand(seed + 8) * 0.18F);
                Vector3f current = point(turn, y, currentRadius);
                // The first point only seeds previous; each segment joins two consecutive points.
                if (previous != null)
                {
                    float fade = 1.0F - t;
                    fade *= fade;
                    int alpha = (int)(170.0F * intensity * smoothAlpha * fade);
                    // Hue shifts along the line; color wraps it back into [0,1).
                    int color = color(hue + t * 0.20F, 0.88F, 1.0F, alpha);
                    segment(consumer, pose, previous, current, 0.016F + fade * 0.028F, color);
                }
                previous = current;
            }
        }
    }

    /**
     * Draws SPARKS diamonds that rise 0.62 and move outward by 0.26 over one phase cycle. They are
     * brightest mid-cycle, since alpha follows sin² of the phase.
     */
    private static void renderSparks(VertexConsumer consumer, PoseStack poseStack, float elapsed, float intensity)
    {
        PoseStack.Pose pose = poseStack.last();
        for (int spark = 0; spark < SPARKS; spark++)
        {
            int seed = spark * 311 + 1400;
            float phase = fract(elapsed * (0.020F + rand(seed) * 0.030F) + rand(seed + 1));
            float fade = Mth.sin(phase * (float)Math.PI);
            float angle = rand(seed + 2) * (float)(Math.PI * 2.0) + elapsed * (0.030F + rand(seed + 3) * 0.060F);
            float y = Mth.lerp(rand(seed + 4), 0.06F, 1.58F) + phase * 0.62F;
            // Clamped so bodyRadius is asked only for heights within the player's profile.
            float radius = bodyRadius(Mth.clamp(y, 0.0F, PLAYER_HEIGHT)) + 0.14F + phase * 0.26F;
            float size = Mth.lerp(rand(seed + 5), 0.012F, 0.040F);
            int alpha = (int)(145.0F * intensity * fade * fade);
            int color = color(rand(seed + 6) + elapsed * 0.012F, 0.90F, 1.0F, alpha);
            spark(consumer, pose, point(angle, y, radius), size, color);
        }
    }

    /**
     * Turns the line from a to b into a flat ribbon. side is perpendicular to the direction, and
     * the quad reaches width to each side, so the ribbon is twice width across.
     */
    private static void segment(VertexConsumer consumer, PoseStack.Pose pose, Vector3f a, Vector3f b, float width, int color)
    {
        Vector3f dir = new Vector3f(b).sub(a);
        // Skips near-zero segments, whose direction cannot be normalised.
        if (dir.lengthSquared() < 0.00001F) return;
        dir.normalize();
        // A nearly vertical direction would make the cross product with world up close to zero, so
        // the X axis is used instead.
        Vector3f up = Math.abs(dir.y()) > 0.92F ? new Vector3f(1.0F, 0.0F, 0.0F) : new Vector3f(0.0F, 1.0F, 0.0F);
        Vector3f side = new Vector3f(dir).cross(up).normalize().mul(width);
        Vector3f a1 = new Vector3f(a).add(side);
        Vector3f a2 = new Vector3f(a).sub(side);
        Vector3f b1 = new Vector3f(b).add(side);
        Vector3f b2 = new Vector3f(b).sub(side);
        quad(consumer, pose, a1, b1, b2, a2, color);
    }

    /**
     * Flat in the local XY plane at the center's z, so it does not turn toward the camera.
     */
    private static void spark(VertexConsumer consumer, PoseStack.Pose pose, Vector3f center, float size, int color)
    {
        // Two triangles forming a diamond: left-top-right and right-bottom-left
        vertex(consumer, pose, center.x() - size, center.y(), center.z(), color);
        vertex(consumer, pose, center.x(), center.y() + size, center.z(), color);
        vertex(consumer, pose, center.x() + size, center.y(), center.z(), color);
        vertex(consumer, pose, center.x() + size, center.y(), center.z(), color);
        vertex(consumer, pose, center.x(), center.y() - size, center.z(), color);
        vertex(consumer, pose, center.x() - size, center.y(), center.z(), color);
    }

    /**
     * Writes four triangles: a-b-c and c-d-a, then the same two with their vertex order reversed,
     * so the quad has faces in both winding orders.
     */
    private static void quad(VertexConsumer consumer, PoseStack.Pose pose, Vector3f a, Vector3f b, Vector3f c, Vector3f d, int color)
    {
        vertex(consumer, pose, a.x(), a.y(), a.z(), color);
        vertex(consumer, pose, b.x(), b.y(), b.z(), color);
        vertex(consumer, pose, c.x(), c.y(), c.z(), color);
        vertex(consumer, pose, c.x(), c.y(), c.z(), color);
        vertex(consumer, pose, d.x(), d.y(), d.z(), color);
        vertex(consumer, pose, a.x(), a.y(), a.z(), color);
        vertex(consumer, pose, a.x(), a.y(), a.z(), color);
        vertex(consumer, pose, d.x(), d.y(), d.z(), color);
        vertex(consumer, pose, c.x(), c.y(), c.z(), color);
        vertex(consumer, pose, c.x(), c.y(), c.z(), color);
        vertex(consumer, pose, b.x(), b.y(), b.z(), color);
        vertex(consumer, pose, a.x(), a.y(), a.z(), color);
    }

    /**
     * Every vertex gets the same fixed light and an upward normal; no UV or overlay is set.
     */
    private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, float x, float y, float z, int color)
    {
        consumer.addVertex(pose, x, y, z)
                .setColor(color)
                .setLight(LIGHT)
                .setNormal(0.0F, 1.0F, 0.0F);
    }

    /**
     * Converts angle, height and radius around the player's vertical axis into a position; angle 0
     * lies on +X.
     */
    private static Vector3f point(float angle, float y, float radius)
    {
        return new Vector3f(Mth.cos(angle) * radius, y, Mth.sin(angle) * radius);
    }

    /**
     * Body-shaped radius at height y, piecewise over five height bands. For example, y = 1.09
     * falls in the third band with t = 0.5, giving 0.52 − 0.06 = 0.46. From 1.92 upward the last
     * band holds at 0.15.
     */
    private static float bodyRadius(float y)
    {
        if (y < 0.18F)
        {
            float t = y / 0.18F;
            return Mth.lerp(t, 0.20F, 0.31F);
        }
        if (y < 0.82F)
        {
            float t = (y - 0.18F) / 0.64F;
            return 0.31F + Mth.sin(t * (float)Math.PI) * 0.07F;
        }
        if (y < 1.36F)
        {
            float t = (y - 0.82F) / 0.54F;
            return 0.52F - Mth.sin(t * (float)Math.PI) * 0.06F;
        }
        if (y < 1.72F)
        {
            float t = (y - 1.36F) / 0.36F;
            return Mth.lerp(t, 0.39F, 0.34F);
        }
        float t = Mth.clamp((y - 1.72F) / 0.20F, 0.0F, 1.0F);
        return Mth.lerp(t, 0.32F, 0.15F);
    }

    /**
     * Packs HSV into ARGB: the hue is wrapped first, the hsvToRgb result is masked to 24 bits, and
     * alpha is clamped to 0..255 and placed in the top byte.
     */
    private static int color(float hue, float saturation, float value, int alpha)
    {
        hue = fract(hue);
        int rgb = Mth.hsvToRgb(hue, saturation, value) & 0x00FFFFFF;
        int a = Mth.clamp(alpha, 0, 255) << 24;
        return a | rgb;
    }

    /**
     * Fractional part that stays non-negative for negative input, e.g. fract(-0.25) = 0.75.
     */
    private static float fract(float value)
    {
        return value - (float)Math.floor(value);
    }

    /**
     * Integer hash mapping a seed to [0,1) by dividing its low 24 bits by 2^24. The same seed
     * gives the same result on every call, which keeps each line and spark stable between frames.
     */
    private static float rand(int seed)
    {
        seed ^= 0x3D;
        seed ^= seed >>> 16;
        seed *= 9;
        seed ^= seed >>> 4;
        seed *= 0x27D4EB2D;
        seed ^= seed >>> 15;
        return (seed & 0x00FFFFFF) / 16_777_216.0F;
    }

    private static void clear(java.util.UUID uuid)
    {
        INTENSITY_MAP.remove(uuid);
        LAST_TIME_MAP.remove(uuid);
    }

    /**
     * Moves the stored intensity toward 1 (or toward 0 when off) by speed times the tick delta,
     * then returns it through smoothstep. For example, starting from 0 with one tick passed: 0 + 1
     * × 0.32 = 0.32, returned as 0.32² × (3 − 0.64) ≈ 0.24.
     */
    private static float updateIntensity(AbstractClientPlayer player, float elapsed)
    {
        java.util.UUID uuid = player.getUUID();
        boolean enabled = isColorAuraEnabled(player);
        float lastTime = LAST_TIME_MAP.getOrDefault(uuid, elapsed);
        // The upper bound keeps a long gap between renders from jumping most of the way to the
        // target at once, at most 3 × 0.32 = 0.96 of the gap. The lower bound keeps a backwards
        // time step from reversing the fade.
        float elapsedDelta = Mth.clamp(elapsed - lastTime, 0.0F, 3.0F);
        LAST_TIME_MAP.put(uuid, elapsed);
        float intensity = INTENSITY_MAP.getOrDefault(uuid, 0.0F);
        float target = enabled ? 1.0F : 0.0F;
        float speed = enabled ? RISE_SPEED : FADE_SPEED;
        intensity += (target - intensity) * Mth.clamp(speed * elapsedDelta, 0.0F, 1.0F);
        intensity = Mth.clamp(intensity, 0.0F, 1.0F);
        // Once intensity has faded below 0.025 while off, the state is dropped so the player
        // starts over from zero.
        if (!enabled && intensity <= 0.025F)
        {
            clear(uuid);
            return 0.0F;
        }
        INTENSITY_MAP.put(uuid, intensity);
        return intensity * intensity * (3.0F - 2.0F * intensity);
    }

    /**
     * && binds tighter than ||, so this reads: full rainbow state, or the flame flag is on and the
     * flame value is within 0.001 of zero.
     */
    private static boolean isColorAuraEnabled(AbstractClientPlayer player)
    {
        return net.mcreator.kamenriderzzz.client.renderer.colorflame.ColorFlameArmorRenderState.hasFullRainbow(player)
                || net.mcreator.kamenriderzzz.network.IndependentPlayerVariablesBroadcastPacket.getPlayerFlameon(player)
                && Math.abs(net.mcreator.kamenriderzzz.network.IndependentPlayerVariablesBroadcastPacket.getPlayerFlame(player)) < 0.001;
    }

    /**
     * Renders the player model a second time with a scrolling energy-swirl texture, driven by the
     * same intensity state as the free-vertex aura.
     */
    private static class ColorFlameSkinLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>>
    {
        private ColorFlameSkinLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent)
        {
            super(parent);
        }

        @Override
        public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, AbstractClientPlayer player, float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch)
        {
            if (player.isSpectator() || !player.isAlive())
            {
                clear(player.getUUID());
                return;
            }
            if (!isColorAuraEnabled(player))
            {
                clear(player.getUUID());
                return;
            }
            float elapsed = player.tickCount + partialTick;
            float intensity = updateIntensity(player, elapsed);
            if (intensity <= 0.0F) return;

            PlayerModel<AbstractClientPlayer> parent = getParentModel();
            for (int i = 0; i < SKIN_FLOW_LAYERS; i++)
            {
                float depth = 0.0F;
                float direction = 1.0F;
                // With depth 0 and a single layer, the pulse is sin(elapsed × 0.13); it wobbles
                // the V scroll by up to ±0.10.
                float pulse = Mth.sin(elapsed * (0.13F + depth * 0.05F) + i * 1.4F);
                // Texture offsets are wrapped into [0,1) so they stay small as tickCount grows.
                float u = fract(elapsed * 0.026F * direction);
                float v = fract(elapsed * 0.038F + pulse * 0.10F);
                // Scrolling energy swirl applied to the slightly enlarged parent model
                int alpha = (int)(70.0F * intensity);
                int color = neutral(alpha);
                RenderType effect = RenderType.energySwirl(ENERGY_TEXTURE, u, v);
                VertexConsumer consumer = buffer.getBuffer(effect);
                poseStack.pushPose();
                // Scaling up slightly keeps the overlay just outside the skin surface instead of
                // at the same depth.
                poseStack.scale(1.004F, 1.004F, 1.004F);
                // Uses the fixed light and the grey neutral tint, whose alpha follows intensity up
                // to 70.
                parent.renderToBuffer(poseStack, consumer, LIGHT, OverlayTexture.NO_OVERLAY, color);
                poseStack.popPose();
            }
        }
    }

    // Light grey energySwirl color with the given alpha.
    private static int neutral(int alpha) { return (Mth.clamp(alpha, 0, 255) << 24) | 0x00D8D8D8; }

    /**
     * Forwards game-bus player render events to the outer handler.
     */
    @EventBusSubscriber(value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
    public static class GameEvents
    {
        @SubscribeEvent
        public static void onRenderPlayer(RenderPlayerEvent.Post event)
        {
            ColorFlamePlayerRenderer.onRenderPlayer(event);
        }
    }

    /**
     * Runs on the mod bus while renderers are built and attaches the swirl layer to the renderer
     * of each player skin model.
     */
    @EventBusSubscriber(value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
    public static class LayerRegistration
    {
        @SubscribeEvent
        public static void onAddLayers(EntityRenderersEvent.AddLayers event)
        {
            for (PlayerSkin.Model skin : event.getSkins())
            {
                PlayerRenderer renderer = event.getSkin(skin);
                if (renderer != null) renderer.addLayer(new ColorFlameSkinLayer(renderer));
            }
        }
    }
}
