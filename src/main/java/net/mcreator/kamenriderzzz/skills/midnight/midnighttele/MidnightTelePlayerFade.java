/*
 * Fades players in and out around a teleport on the client. Packets either record a departure
 * ghost, which is drawn at the player's old position and fades away, or an arrival fade, which
 * makes the live player fade in. Player draws go through FadeSource and Tint, which switch
 * textured entity render types to translucent ones and scale alpha and add a blue tint. ARRIVALS
 * and GHOSTS are static and are cleared whenever the client level object changes or the player
 * logs out. `active` holds the appearance of the draw in progress, so nested calls reuse it
 * instead of starting over.
 */
package net.mcreator.kamenriderzzz.skills.midnight.midnighttele;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.mcreator.kamenriderzzz.mixin.Midnight.MidnightTeleRenderStateAccessor;
import net.mcreator.kamenriderzzz.mixin.Midnight.MidnightTeleRenderTypeAccessor;
import net.mcreator.kamenriderzzz.mixin.Midnight.MidnightTeleTextureAccessor;
import net.mcreator.kamenriderzzz.skills.midnight.midnightfinal.MidnightFinalClient;
import net.mcreator.kamenriderzzz.skills.midnight.midnightinvible.MidnightInvisibleClient;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class MidnightTelePlayerFade {
    private MidnightTelePlayerFade() {}

    /**
     * start is a game time in ticks and duration a tick count; receive keeps duration at least 1,
     * so progress never divides by zero.
     */
    private record Fade(long start, int duration) {}
    /**
     * The yaw is captured when the packet arrives, so the ghost keeps its departure facing while
     * the live player turns.
     */
    private record Ghost(AbstractClientPlayer player, Vec3 origin, float yaw, Fade fade) {}
    /**
     * alpha multiplies vertex alpha; blue runs from 0 (untouched) to 1 (full tint and raised
     * light) in Tint.
     */
    private record Appearance(int entityId, float alpha, float blue) {}

    private static final Map<Integer, Fade> ARRIVALS = new HashMap<>();
    private static final List<Ghost> GHOSTS = new ArrayList<>();
    /**
     * The level the collections belong to, compared by identity in world().
     */
    private static ClientLevel level;
    /**
     * Set only while a faded draw runs and reset in finally blocks. appearance() and the Pre
     * handler read it to tell that a draw is already faded.
     */
    private static Appearance active;

    /**
     * Any change of level object, including to or from null, drops every fade, because entity ids
     * from the old level mean nothing in the new one.
     */
    private static void world() {
        ClientLevel current = Minecraft.getInstance().level;
        if (level != current) {
            ARRIVALS.clear();
            GHOSTS.clear();
            level = current;
        }
    }

    /**
     * Operation 5 only records a ghost if the id resolves to a loaded client player. Repeated 5s
     * stack ghosts, 6 replaces any earlier arrival fade for that id, and 7 drops both kinds.
     */
    static void receive(MidnightTelePacket packet) {
        world();
        if (level == null) return;
        Fade fade = new Fade(level.getGameTime(), Math.max(1, packet.remaining()));
        // 5: departure ghost, 6: arrival fade-in, 7: cancel both
        if (packet.operation() == 5) {
            if (level.getEntity(packet.id()) instanceof AbstractClientPlayer p)
                GHOSTS.add(new Ghost(p, packet.position(), p.getYRot(), fade));
        } else if (packet.operation() == 6) {
            ARRIVALS.put(packet.id(), fade);
        } else if (packet.operation() == 7) {
            ARRIVALS.remove(packet.id());
            GHOSTS.removeIf(g -> g.player().getId() == packet.id());
        }
    }

    /**
     * Smoothstep of elapsed/duration, clamped to 0..1. For duration 10 with 2.5 ticks elapsed,
     * t=0.25 gives 0.0625*2.5≈0.156; at 5 ticks the result is 0.5. Needs level to be non-null.
     */
    private static float progress(Fade fade, float partial) {
        float t = Math.max(0, Math.min(1, (level.getGameTime() + partial - fade.start()) / fade.duration()));
        return t * t * (3 - 2 * t);
    }

    /**
     * Priority order: the in-progress appearance for the same entity, then the self-hidden look
     * (alpha 0.32, strong blue), then an arrival fade. An arrival starts fully transparent and
     * fully blue, then ends opaque and untinted.
     */
    private static Appearance appearance(Entity entity, float partial) {
        if (entity == null || level == null) return null;
        if (active != null && active.entityId() == entity.getId()) return active;
        if (MidnightInvisibleClient.selfHidden(entity))
            return new Appearance(entity.getId(), 0.32f, 0.9f);
        Fade fade = ARRIVALS.get(entity.getId());
        if (fade == null) return null;
        float t = progress(fade, partial);
        return new Appearance(entity.getId(), t, 1 - t);
    }

    /**
     * Restores the previous appearance rather than null, so calls can nest.
     */
    public static void withOpacity(Entity entity, float alpha, Runnable render) {
        world();
        Appearance previous = active;
        active = new Appearance(entity.getId(), alpha, 1 - alpha);
        try { render.run(); } finally { active = previous; }
    }

    public static MultiBufferSource wrap(Entity entity, MultiBufferSource source) {
        // Leaves an existing FadeSource as it is, so buffers are never double-wrapped and tinted
        // twice.
        if (source instanceof FadeSource) return source;
        Minecraft mc = Minecraft.getInstance();
        Appearance effect = appearance(entity, mc.getTimer().getGameTimeDeltaPartialTick(false));
        return effect == null ? source : new FadeSource(source, effect);
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post e) {
        world();
        if (level == null) return;
        long now = level.getGameTime();
        // An entry is dropped once elapsed ticks reach its duration, the point where progress
        // would return 1.
        ARRIVALS.values().removeIf(f -> now - f.start() >= f.duration());
        GHOSTS.removeIf(g -> now - g.fade().start() >= g.fade().duration());
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut e) {
        ARRIVALS.clear(); GHOSTS.clear(); level = null; active = null;
    }

    /**
     * LOWEST priority lets other subscribers act first. Redrawing through the renderer posts this
     * event again; the active check at entry makes that inner call fall through to normal drawing.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void render(RenderPlayerEvent.Pre e) {
        if (active != null || level == null || !(e.getEntity() instanceof AbstractClientPlayer player)) return;
        Appearance effect = appearance(player, e.getPartialTick());
        if (effect == null) return;
        // Cancels the normal draw, so an alpha under 0.005 leaves the player invisible without any
        // extra work.
        e.setCanceled(true);
        if (effect.alpha() < 0.005f) return;
        active = effect;
        try {
            e.getRenderer().render(player, player.getYRot(), e.getPartialTick(), e.getPoseStack(),
                    new FadeSource(e.getMultiBufferSource(), effect), e.getPackedLight());
        } finally {
            active = null;
        }
    }

    @SubscribeEvent
    public static void ghosts(RenderLevelStageEvent e) {
        if (e.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || level == null || GHOSTS.isEmpty()) return;
        renderGhosts(e.getPoseStack(), e.getCamera(), e.getPartialTick().getGameTimeDeltaPartialTick(false));
    }

    public static void renderGhosts(PoseStack pose, net.minecraft.client.Camera view, float partial) {
        if (level == null || GHOSTS.isEmpty()) return;
        Minecraft mc = Minecraft.getInstance();
        Vec3 camera = view.getPosition();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        for (Ghost ghost : GHOSTS) {
            // && binds tighter than ||, so a ghost is skipped either when the final-skill view
            // hides its player or when it lies more than 96 blocks (9216 = 96²) from the camera.
            if (MidnightFinalClient.active() != null && MidnightFinalClient.hide(ghost.player())
                    || ghost.origin().distanceToSqr(camera) > 9216d) continue;
            float t = progress(ghost.fade(), partial);
            if (t >= .995f) continue;
            EntityRenderer<? super AbstractClientPlayer> renderer =
                    mc.getEntityRenderDispatcher().getRenderer(ghost.player());
            if (!(renderer instanceof PlayerRenderer playerRenderer)) continue;
            // Ghost alpha falls from 1 to 0 while blue rises from 0.65 to 1.0, so the ghost turns
            // bluer as it vanishes.
            Appearance effect = new Appearance(ghost.player().getId(), 1 - t, .65f + .35f * t);
            pose.pushPose();
            // Ghost positions are drawn relative to the camera, since the stage's pose stack is
            // camera-relative.
            Vec3 offset = ghost.origin().subtract(camera);
            pose.translate(offset.x, offset.y, offset.z);
            active = effect;
            try {
                playerRenderer.render(ghost.player(), ghost.yaw(), partial, pose,
                        new FadeSource(buffers, effect), 0xF000F0);
            } finally {
                active = null;
                pose.popPose();
            }
        }
        // Flushes the shared buffer so the ghost vertices are drawn during this stage.
        buffers.endBatch();
    }

    /**
     * For NEW_ENTITY or BLOCK formatted types whose state has a texture, FadeSource swaps in
     * entityTranslucent of that texture so reduced alpha blends. Every other type keeps its own
     * type but is still tinted.
     */
    private record FadeSource(MultiBufferSource source, Appearance appearance) implements MultiBufferSource {
        public VertexConsumer getBuffer(RenderType type) {
            RenderType translucent = type;
            if ((type.format() == DefaultVertexFormat.NEW_ENTITY || type.format() == DefaultVertexFormat.BLOCK)
                    && type instanceof MidnightTeleRenderTypeAccessor access) {
                MidnightTeleRenderStateAccessor state = (MidnightTeleRenderStateAccessor) (Object) access.midnightTele$getState();
                MidnightTeleTextureAccessor texture = (MidnightTeleTextureAccessor) state.midnightTele$getTexture();
                Optional<ResourceLocation> location = texture.midnightTele$getTextureLocation();
                if (location.isPresent()) translucent = RenderType.entityTranslucent(location.get());
            }
            return new Tint(source.getBuffer(translucent), appearance.alpha(), appearance.blue());
        }
    }

    private record Tint(VertexConsumer delegate, float alpha, float blue) implements VertexConsumer {
        public VertexConsumer addVertex(float x, float y, float z) { delegate.addVertex(x, y, z); return this; }
        /**
         * With blue=1, white 255,255,255,255 and alpha 0.5, the result is 51,191,255,127. With
         * blue=0, only alpha is scaled.
         */
        public VertexConsumer setColor(int r, int g, int b, int a) {
            delegate.setColor((int) (r * (1 - 0.80f * blue)), (int) (g * (1 - 0.25f * blue)),
                    (int) (b + (255 - b) * blue), (int) (a * alpha));
            return this;
        }
        public VertexConsumer setUv(float u, float v) { delegate.setUv(u, v); return this; }
        public VertexConsumer setUv1(int u, int v) { delegate.setUv1(u, v); return this; }
        public VertexConsumer setUv2(int u, int v) {
            // Raises both light coordinates to at least 240*blue, so a fully blue draw glows
            // regardless of scene light, while brighter original light is kept.
            delegate.setUv2(Math.max(u, (int) (240 * blue)), Math.max(v, (int) (240 * blue)));
            return this;
        }
        public VertexConsumer setNormal(float x, float y, float z) { delegate.setNormal(x, y, z); return this; }
    }
}
