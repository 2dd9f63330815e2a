/*
 * Tints the client view with a post-processing chain while time slow is active or any extra owner
 * is set, and keeps chosen entities out of that tint through a mask. After entities are drawn,
 * captureImmuneEntities draws each colour-keeping entity again into the chain's mask target and
 * sets maskReady. Other code may add to the mask between beginImmuneEffectMask and
 * endImmuneEffectMask. processFrame then runs the chain once and clears maskReady. ensureFilter
 * loads the chain lazily, and a load failure stays latched until logout or a resource reload
 * clears it.
 */
package net.mcreator.kamenriderzzz.timecontrol;

import com.google.gson.JsonSyntaxException;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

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
public final class TimeSlowColorFilter {
    /**
     * Post chain definition loaded by ensureFilter; it must declare a temporary target named by
     * MASK_TARGET, or loading counts as failed.
     */
    private static final ResourceLocation FILTER = ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz",
        "shaders/post/time_slow_grayscale.json");
    private static final String MASK_TARGET = "immune_mask";
    private static PostChain filterChain;
    private static RenderTarget maskTarget;
    /**
     * -1 never matches a real window size, so the first ensureFilter after a load or close always
     * resizes the chain.
     */
    private static int filterWidth = -1;
    private static int filterHeight = -1;
    /**
     * Set only after a full mask pass in the current frame; processFrame and beginImmuneEffectMask
     * refuse to work without it, so a stale mask from an earlier frame is never used.
     */
    private static boolean maskReady;
    /**
     * Once set, ensureFilter returns false at once instead of retrying the load every frame; only
     * logout or a resource reload clears it.
     */
    private static boolean loadFailed;
    /**
     * Entity UUIDs whose entities keep their colour; while the set is non-empty the filter runs
     * even if time slow itself is off.
     */
    private static final Set<UUID> EXTRA_GRAYSCALE_OWNERS = new HashSet<>();

    private TimeSlowColorFilter() {
    }

    @SubscribeEvent
    public static void captureImmuneEntities(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES)
            return;

        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        // Cleared before any early return so that a frame skipped here leaves processFrame with
        // nothing to do.
        maskReady = false;
        if (level == null || !isFilterActive(level) || !ensureFilter())
            return;

        RenderTarget mainTarget = minecraft.getMainRenderTarget();
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        // Flushes draws still pending for the main target before the write target switches, so
        // they land in the world image and not in the mask.
        buffers.endBatch();

        // Entities that keep their colour are drawn again into the mask target
        maskTarget.clear(Minecraft.ON_OSX);
        // With the world's depth copied in, redrawn entities are depth-tested against terrain, and
        // parts hidden behind blocks stay out of the mask.
        maskTarget.copyDepthFrom(mainTarget);
        maskTarget.bindWrite(false);

        Camera camera = event.getCamera();
        Vec3 cameraPos = camera.getPosition();
        EntityRenderDispatcher dispatcher = minecraft.getEntityRenderDispatcher();
        float partialTick = minecraft.getTimer().getGameTimeDeltaPartialTick(true);
        // Saved so the user's hitbox setting is restored in the finally block. Shadows and
        // hitboxes are switched off so the mask holds only entity models.
        boolean renderHitBoxes = dispatcher.shouldRenderHitBoxes();
        dispatcher.setRenderShadow(false);
        dispatcher.setRenderHitBoxes(false);
        try {
            PoseStack poseStack = new PoseStack();
            for (Entity entity : level.entitiesForRendering()) {
                if (entity.isRemoved() || !keepsColor(level, entity))
                    continue;
                // Uses the same frustum culling as the normal pass, but still draws a vehicle that
                // carries the local player somewhere in its passenger chain.
                if (!dispatcher.shouldRender(entity, event.getFrustum(), cameraPos.x, cameraPos.y, cameraPos.z)
                    && !entity.hasIndirectPassenger(minecraft.player))
                    continue;
                // In first person the camera entity is skipped, as in the normal entity pass,
                // except while it is sleeping.
                if (entity == camera.getEntity() && !camera.isDetached()
                    && !(entity instanceof LivingEntity living && living.isSleeping()))
                    continue;

                // Interpolates between the previous and current tick. For example, with
                // partialTick 0.5, xOld 10 and getX() 11, the entity is drawn at x 10.5.
                double x = Mth.lerp(partialTick, entity.xOld, entity.getX());
                double y = Mth.lerp(partialTick, entity.yOld, entity.getY());
                double z = Mth.lerp(partialTick, entity.zOld, entity.getZ());
                float yaw = Mth.lerp(partialTick, entity.yRotO, entity.getYRot());
                // Positions are passed relative to the camera, because the PoseStack starts empty
                // and carries no camera translation.
                dispatcher.render(entity, x - cameraPos.x, y - cameraPos.y, z - cameraPos.z, yaw, partialTick, poseStack,
                    buffers, dispatcher.getPackedLightCoords(entity, partialTick));
            }
            // Buffered geometry must reach the mask target now, while it is still bound and before
            // the finally block rebinds the main target.
            buffers.endBatch();
        } finally {
            dispatcher.setRenderShadow(true);
            dispatcher.setRenderHitBoxes(renderHitBoxes);
            mainTarget.bindWrite(false);
        }

        maskReady = true;
    }

    /**
     * A caller that gets true must draw and then call endImmuneEffectMask to rebind the main
     * target. A caller that gets false must draw nothing into the mask.
     */
    public static boolean beginImmuneEffectMask() {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        if (level == null || !isFilterActive(level) || !maskReady || maskTarget == null)
            return false;
        // Flushes main-target draws first so they do not end up in the mask.
        minecraft.renderBuffers().bufferSource().endBatch();
        maskTarget.bindWrite(false);
        return true;
    }

    public static void endImmuneEffectMask() {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.renderBuffers().bufferSource().endBatch();
        minecraft.getMainRenderTarget().bindWrite(false);
    }

    public static void processFrame(DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        // Needs a mask captured this frame; otherwise the chain is not run and the frame keeps its
        // colour.
        if (level == null || !isFilterActive(level) || !maskReady || !ensureFilter())
            return;
        filterChain.process(deltaTracker.getGameTimeDeltaTicks());
        // The mask is used once; the next frame must capture it again.
        maskReady = false;
    }

    /**
     * A null owner is ignored. Because the set holds each UUID once, adding an owner twice and
     * removing it once clears it.
     */
    public static void setExtraGrayscaleOwner(UUID ownerId, boolean active) {
        if (ownerId == null)
            return;
        if (active) {
            EXTRA_GRAYSCALE_OWNERS.add(ownerId);
        } else {
            EXTRA_GRAYSCALE_OWNERS.remove(ownerId);
        }
    }

    public static void clearExtraGrayscaleOwners() {
        EXTRA_GRAYSCALE_OWNERS.clear();
    }

    private static boolean isFilterActive(ClientLevel level) {
        return TimeSlowManager.isActive(level) || !EXTRA_GRAYSCALE_OWNERS.isEmpty();
    }

    private static boolean keepsColor(ClientLevel level, Entity entity) {
        // An entity keeps its colour when time slow is active and the manager marks it immune, or
        // when its UUID is an extra owner, even with time slow off.
        return (TimeSlowManager.isActive(level) && TimeSlowManager.isImmune(level, entity))
            || EXTRA_GRAYSCALE_OWNERS.contains(entity.getUUID());
    }

    /**
     * Returns true only when the chain and mask target exist and match the current window size. It
     * builds the chain on first use and resizes it whenever the window size changes.
     */
    private static boolean ensureFilter() {
        if (loadFailed)
            return false;
        Minecraft minecraft = Minecraft.getInstance();
        int width = minecraft.getWindow().getWidth();
        int height = minecraft.getWindow().getHeight();
        if (filterChain == null) {
            try {
                filterChain = new PostChain(minecraft.getTextureManager(), minecraft.getResourceManager(),
                    minecraft.getMainRenderTarget(), FILTER);
                maskTarget = filterChain.getTempTarget(MASK_TARGET);
                // A missing mask target is turned into an IOException so it takes the same cleanup
                // and latch path as a failed load.
                if (maskTarget == null)
                    throw new IOException("Missing post target: " + MASK_TARGET);
            } catch (IOException | JsonSyntaxException exception) {
                KamenRiderZzzMod.LOGGER.error("Unable to load time slow grayscale shader", exception);
                // Releases any chain that was partly built before the failure.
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

    /**
     * Leaves loadFailed untouched; the callers that want a retry clear it themselves.
     */
    public static void closeFilter() {
        if (filterChain != null)
            filterChain.close();
        filterChain = null;
        maskTarget = null;
        filterWidth = -1;
        filterHeight = -1;
        maskReady = false;
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        closeFilter();
        // Clearing the latch lets the next session try loading the shader again.
        loadFailed = false;
        clearExtraGrayscaleOwners();
    }

    @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ModEvents {
        private ModEvents() {
        }

        @SubscribeEvent
        public static void registerReloadListener(RegisterClientReloadListenersEvent event) {
            // After every resource reload the chain is closed and the latch cleared, so the next
            // ensureFilter rebuilds from the reloaded resources.
            event.registerReloadListener((ResourceManagerReloadListener) resourceManager -> {
                closeFilter();
                loadFailed = false;
            });
        }
    }

}
