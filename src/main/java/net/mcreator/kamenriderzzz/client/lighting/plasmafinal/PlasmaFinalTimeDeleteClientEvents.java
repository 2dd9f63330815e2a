/*
 * Keeps client-side records of entities under the plasma final time delete effect and uses them
 * two ways: other entities are drawn pinned at a stored pose, and when the local player has an
 * entry a post-processing chain runs over the frame. apply fills STATES from packets, keyed by
 * entity id with a wall-clock end time. Each frame captureOwnerMask, at the after-entities stage,
 * clears the mask target, copies world depth into it, draws the local player there and sets
 * maskReady; processFrame then runs the chain once and clears the flag. ensureFilter builds the
 * chain and mask lazily and resizes them to the window, and logout or a resource reload tears them
 * down.
 */
package net.mcreator.kamenriderzzz.client.lighting.plasmafinal;

import com.google.gson.JsonSyntaxException;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class PlasmaFinalTimeDeleteClientEvents {
    private static final ResourceLocation FILTER = ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "shaders/post/time_slow_grayscale.json");
    private static final String MASK_TARGET = "immune_mask";
    /**
     * Keyed by network entity id; entries carry a wall-clock endMillis and are pruned lazily by
     * renderFrozenEntity and cleanupExpired.
     */
    private static final Map<Integer, ClientState> STATES = new HashMap<>();
    private static PostChain filterChain;
    private static RenderTarget maskTarget;
    /**
     * -1 never equals a real window size, so the first ensureFilter after a build or closeFilter
     * always resizes the chain.
     */
    private static int filterWidth = -1;
    private static int filterHeight = -1;
    /**
     * True only between a successful mask capture and the processFrame that consumes it, so the
     * chain is not run on a mask from an earlier frame.
     */
    private static boolean maskReady;
    /**
     * Latches a failed shader load so ensureFilter stops retrying every frame; logout and resource
     * reloads clear it.
     */
    private static boolean loadFailed;

    private PlasmaFinalTimeDeleteClientEvents() {
    }

    /**
     * An inactive packet just drops the entry. For an active one the entity's current tickCount
     * becomes the frozen animation tick (0 if the entity is not loaded), and the duration turns
     * into milliseconds at 50 per tick with a floor of one tick: 100 ticks gives now + 5000, while
     * 0 or a negative value gives now + 50.
     */
    static void apply(PlasmaFinalTimeDeletePacket packet) {
        if (!packet.active()) {
            STATES.remove(packet.entityId());
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        Entity entity = minecraft.level == null ? null : minecraft.level.getEntity(packet.entityId());
        int frozenTick = entity == null ? 0 : entity.tickCount;
        long now = System.currentTimeMillis();
        long endMillis = now + Math.max(1, packet.durationTicks()) * 50L;
        STATES.put(packet.entityId(),
                new ClientState(packet.x(), packet.y(), packet.z(), packet.yaw(), packet.pitch(), frozenTick, now, endMillis));
    }

    /**
     * Returns true when the entity has been handled here, either drawn at the stored pose or
     * hidden for a flicker frame, and false when it has no live state. The local player always
     * gets false, so this path never freezes the viewer's own entity.
     */
    public static boolean renderFrozenEntity(Entity entity, double cameraX, double cameraY, double cameraZ,
            PoseStack poseStack, MultiBufferSource bufferSource, EntityRenderDispatcher dispatcher) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || entity == minecraft.player) {
            return false;
        }

        ClientState state = STATES.get(entity.getId());
        if (state == null) {
            return false;
        }

        long now = System.currentTimeMillis();
        // Expired entries are removed as they are met, so a state lingers only until the entity is
        // next drawn or cleanupExpired runs.
        if (state.endMillis() <= now) {
            STATES.remove(entity.getId());
            return false;
        }

        long elapsed = now - state.startMillis();
        // Periodically skip rendering so the frozen entity flickers.
        if ((elapsed / 55L) % 7L == 0L) {
            return true;
        }

        // The live entity is overwritten with the stored pose and tick for the duration of the
        // draw, and restore in finally puts the real values back even if rendering throws.
        EntitySnapshot snapshot = EntitySnapshot.capture(entity);
        try {
            snapshot.applyFrozen(entity, state.x(), state.y(), state.z(), state.yaw(), state.pitch(), state.frozenTick());
            // The position is passed relative to the camera, and partial tick 0 with previous
            // values equal to current ones leaves nothing to interpolate.
            dispatcher.render(entity, state.x() - cameraX, state.y() - cameraY, state.z() - cameraZ, state.yaw(), 0.0F,
                    poseStack, bufferSource, dispatcher.getPackedLightCoords(entity, 0.0F));
        } finally {
            snapshot.restore(entity);
        }
        return true;
    }

    @SubscribeEvent
    public static void captureOwnerMask(RenderLevelStageEvent event) {
        // Runs after entities are drawn, so the depth copied below already holds the world and its
        // entities.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        // Cleared first so every early return leaves processFrame and beginOwnerEffectMask without
        // a mask to use.
        maskReady = false;
        if (level == null || minecraft.player == null || !hasLocalOwner(minecraft) || !ensureFilter()) {
            cleanupExpired();
            return;
        }

        RenderTarget mainTarget = minecraft.getMainRenderTarget();
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        // Pending geometry is flushed before switching targets so it lands in the main target, not
        // in the mask.
        buffers.endBatch();
        maskTarget.clear(Minecraft.ON_OSX);
        // With the main depth copied in, the player drawn into the mask is hidden wherever the
        // world already covers them.
        maskTarget.copyDepthFrom(mainTarget);
        maskTarget.bindWrite(false);

        Camera camera = event.getCamera();
        Vec3 cameraPos = camera.getPosition();
        EntityRenderDispatcher dispatcher = minecraft.getEntityRenderDispatcher();
        float partialTick = minecraft.getTimer().getGameTimeDeltaPartialTick(true);
        // Shadows and hitboxes are switched off so only the model reaches the mask; finally
        // restores the saved hitbox setting and rebinds the main target.
        boolean hitBoxes = dispatcher.shouldRenderHitBoxes();
        dispatcher.setRenderShadow(false);
        dispatcher.setRenderHitBoxes(false);
        try {
            Entity entity = minecraft.player;
            // In first person with an attached camera the player is skipped, leaving the mask with
            // depth only; otherwise the player is drawn if inside the frustum.
            if ((camera.isDetached() || entity != camera.getEntity())
                    && dispatcher.shouldRender(entity, event.getFrustum(), cameraPos.x, cameraPos.y, cameraPos.z)) {
                PoseStack poseStack = new PoseStack();
                // Position and yaw are interpolated with this frame's partial tick so the mask
                // lines up with the player as the world pass drew them.
                double x = Mth.lerp(partialTick, entity.xo, entity.getX());
                double y = Mth.lerp(partialTick, entity.yo, entity.getY());
                double z = Mth.lerp(partialTick, entity.zo, entity.getZ());
                float yaw = Mth.lerp(partialTick, entity.yRotO, entity.getYRot());
                dispatcher.render(entity, x - cameraPos.x, y - cameraPos.y, z - cameraPos.z, yaw, partialTick, poseStack,
                        buffers, dispatcher.getPackedLightCoords(entity, partialTick));
                // Flushed while the mask is still bound, before finally switches writing back to
                // the main target.
                buffers.endBatch();
            }
        } finally {
            dispatcher.setRenderShadow(true);
            dispatcher.setRenderHitBoxes(hitBoxes);
            mainTarget.bindWrite(false);
        }
        // Reached only when the capture block finished without throwing.
        maskReady = true;
    }

    /**
     * Runs the chain once per captured mask. Any failed precondition clears the flag and prunes
     * expired states, so a call without a capture in the same frame does nothing else.
     */
    public static void processFrame(DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null || !hasLocalOwner(minecraft) || !maskReady || !ensureFilter()) {
            maskReady = false;
            cleanupExpired();
            return;
        }
        filterChain.process(deltaTracker.getGameTimeDeltaTicks());
        maskReady = false;
    }

    /**
     * Redirects later drawing into the mask and returns false when no mask is ready; a true result
     * is expected to be followed by endOwnerEffectMask, which flushes and rebinds the main target.
     */
    public static boolean beginOwnerEffectMask() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null || !hasLocalOwner(minecraft) || !maskReady || maskTarget == null) {
            return false;
        }
        minecraft.renderBuffers().bufferSource().endBatch();
        maskTarget.bindWrite(false);
        return true;
    }

    public static void endOwnerEffectMask() {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.renderBuffers().bufferSource().endBatch();
        minecraft.getMainRenderTarget().bindWrite(false);
    }

    /**
     * True only while an active packet has named this client's own player, which is what gates
     * every mask and filter step.
     */
    private static boolean hasLocalOwner(Minecraft minecraft) {
        return minecraft.player != null && STATES.containsKey(minecraft.player.getId());
    }

    private static void cleanupExpired() {
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<Integer, ClientState>> iterator = STATES.entrySet().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getValue().endMillis() <= now) {
                iterator.remove();
            }
        }
    }

    /**
     * Builds the chain from FILTER against the main target and fetches its temporary target
     * MASK_TARGET; an IO or JSON error, or that target being absent, closes what was built, logs
     * and sets loadFailed. Once built, it only resizes when the window size differs from the last
     * one applied.
     */
    private static boolean ensureFilter() {
        if (loadFailed) {
            return false;
        }
        Minecraft minecraft = Minecraft.getInstance();
        int width = minecraft.getWindow().getWidth();
        int height = minecraft.getWindow().getHeight();
        if (filterChain == null) {
            try {
                filterChain = new PostChain(minecraft.getTextureManager(), minecraft.getResourceManager(), minecraft.getMainRenderTarget(), FILTER);
                maskTarget = filterChain.getTempTarget(MASK_TARGET);
                if (maskTarget == null) {
                    throw new IOException("Missing post target: " + MASK_TARGET);
                }
            } catch (IOException | JsonSyntaxException exception) {
                KamenRiderZzzMod.LOGGER.error("Unable to load plasma final time delete grayscale shader", exception);
                // closeFilter also resets the stored size and maskReady, so a later rebuild starts
                // from scratch.
                closeFilter();
                loadFailed = true;
                return false;
            }
        }
        if (filterWidth != width || filterHeight != height) {
            filterChain.resize(width, height);
            filterWidth = width;
            filterHeight = height;
        }
        return true;
    }

    private static void closeFilter() {
        if (filterChain != null) {
            filterChain.close();
        }
        filterChain = null;
        maskTarget = null;
        filterWidth = -1;
        filterHeight = -1;
        maskReady = false;
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Entity ids belong to the old connection, so all states are dropped; closing the filter
        // and clearing the latch lets the next world try loading again.
        STATES.clear();
        closeFilter();
        loadFailed = false;
    }

    @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ModEvents {
        private ModEvents() {
        }

        @SubscribeEvent
        public static void registerReloadListener(RegisterClientReloadListenersEvent event) {
            event.registerReloadListener((ResourceManagerReloadListener) resourceManager -> {
                // A reload may change the shader resources, so the chain is discarded and the
                // latch cleared; the next ensureFilter rebuilds it.
                closeFilter();
                loadFailed = false;
            });
        }
    }

    /**
     * Stored pose from the packet, the tick to show, and the wall-clock window used both for
     * flicker timing and for expiry.
     */
    private record ClientState(double x, double y, double z, float yaw, float pitch, int frozenTick, long startMillis,
            long endMillis) {
    }

    /**
     * Holds every field applyFrozen writes so restore can undo it; non-living entities get zeros
     * for the four body and head angles, which restore never writes for them.
     */
    private record EntitySnapshot(double x, double y, double z, double xo, double yo, double zo, float yRot,
            float yRotO, float xRot, float xRotO, int tickCount, float yBodyRot, float yBodyRotO, float yHeadRot,
            float yHeadRotO) {
        static EntitySnapshot capture(Entity entity) {
            if (entity instanceof LivingEntity living) {
                return new EntitySnapshot(entity.getX(), entity.getY(), entity.getZ(), entity.xo, entity.yo,
                        entity.zo, entity.getYRot(), entity.yRotO, entity.getXRot(), entity.xRotO, entity.tickCount,
                        living.yBodyRot, living.yBodyRotO, living.yHeadRot, living.yHeadRotO);
            }
            return new EntitySnapshot(entity.getX(), entity.getY(), entity.getZ(), entity.xo, entity.yo,
                    entity.zo, entity.getYRot(), entity.yRotO, entity.getXRot(), entity.xRotO, entity.tickCount,
                    0.0F, 0.0F, 0.0F, 0.0F);
        }

        /**
         * Current and previous values are set alike so render interpolation cannot blend toward
         * the live pose, and for living entities body and head follow the stored yaw.
         */
        void applyFrozen(Entity entity, double frozenX, double frozenY, double frozenZ, float yaw, float pitch,
                int frozenTick) {
            entity.setPos(frozenX, frozenY, frozenZ);
            entity.xo = frozenX;
            entity.yo = frozenY;
            entity.zo = frozenZ;
            entity.setYRot(yaw);
            entity.yRotO = yaw;
            entity.setXRot(pitch);
            entity.xRotO = pitch;
            entity.tickCount = frozenTick;
            if (entity instanceof LivingEntity living) {
                living.yBodyRot = yaw;
                living.yBodyRotO = yaw;
                living.yHeadRot = yaw;
                living.yHeadRotO = yaw;
            }
        }

        void restore(Entity entity) {
            entity.setPos(x, y, z);
            entity.xo = xo;
            entity.yo = yo;
            entity.zo = zo;
            entity.setYRot(yRot);
            entity.yRotO = yRotO;
            entity.setXRot(xRot);
            entity.xRotO = xRotO;
            entity.tickCount = tickCount;
            if (entity instanceof LivingEntity living) {
                living.yBodyRot = yBodyRot;
                living.yBodyRotO = yBodyRotO;
                living.yHeadRot = yHeadRot;
                living.yHeadRotO = yHeadRotO;
            }
        }
    }
}
