/*
 * Drives the client side of a dream transition: packets move one shared static ClientTransition
 * through START, DREAM_READY, FINISH and CANCEL, and tick, input and render-stage handlers all
 * read that state. While a transition is active, the camera is forced to third person, movement
 * and interaction input are zeroed or cancelled, and computeCamera returns an overhead view that
 * later eases back to the player's eyes. Each frame, capturePlayerMask draws the player into a
 * mask target and captureFrozenBackground copies the world once into a snapshot target.
 * processFrame then runs a post chain whose strength rises over blendTicks and falls during the
 * finish, which waits until dream chunks, lighting and enough rendered frames are confirmed. The
 * filter is built lazily by ensureFilter and dropped on logout or resource reload.
 */
package net.mcreator.kamenriderzzz.world.Indream;

import com.google.gson.JsonSyntaxException;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.IOException;
import java.util.UUID;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.Input;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.lwjgl.opengl.GL30;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class DreamTransitionClient {
	/**
	 * Yaw and pitch in degrees, as produced by lookAt.
	 */
	private record LookAngles(float yaw, float pitch) {}

	/**
	 * Camera pose in world space with angles in degrees; computeCamera returns null instead when
	 * no transition or player exists.
	 */
	public record CameraTransform(Vec3 position, float yaw, float pitch, float roll) {}

	private static final ResourceLocation FILTER = ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "shaders/post/dream_transition_blur.json");
	private static final String MASK_TARGET = "dream_player_mask";
	private static final String FROZEN_TARGET = "dream_frozen_world";
	/**
	 * The single transition in progress; null means none, and every handler returns early on null.
	 */
	private static ClientTransition active;
	/**
	 * Built together with maskTarget and frozenTarget in ensureFilter and nulled together in
	 * closeFilter, so all three are either present or absent.
	 */
	private static PostChain filterChain;
	private static RenderTarget maskTarget;
	private static RenderTarget frozenTarget;
	/**
	 * The -1 sentinels never match a real window size, so the first ensureFilter after a build
	 * always resizes the chain.
	 */
	private static int filterWidth = -1;
	private static int filterHeight = -1;
	/**
	 * True only after the player was drawn into the mask this frame; processFrame reads it and
	 * resets it.
	 */
	private static boolean maskReady;
	/**
	 * Latches after a failed shader load so ensureFilter does not retry every frame; logout and
	 * resource reload reset it.
	 */
	private static boolean loadFailed;
	/**
	 * Set to 10 by clear and decremented once per client tick, so screen suppression outlasts the
	 * transition by about half a second.
	 */
	private static int receivingScreenSuppressTicks;
	private DreamTransitionClient() {}

	public static void apply(final DreamTransitionPacket packet) {
		final Minecraft minecraft = Minecraft.getInstance();
		switch(packet.stage()) {
			case START -> {
				// The camera type is saved before third person is forced so that clear(true) can
				// restore it; a new START replaces any running transition.
				final CameraType previous = minecraft.options.getCameraType();
				active = new ClientTransition(packet.playerId(), packet.entityId(),
						new Vec3(packet.anchorX(), packet.anchorY(), packet.anchorZ()), packet.sleepScreenRoll(), packet.standingYaw(),
						Math.max(1, packet.cameraTicks()), Math.max(1, packet.blendTicks()), previous);
				minecraft.options.setCameraType(CameraType.THIRD_PERSON_BACK);
				// A mask from an earlier frame or transition must not be reused before
				// capturePlayerMask redraws it.
				maskReady = false;
				ensureFilter();
			}
			case DREAM_READY -> {
				// Packets for another player id are ignored, so they cannot alter this transition.
				if(active != null && active.playerId.equals(packet.playerId())) {
					active.ready = true;
					// Resetting readyTicks restarts the fade-in from zero strength.
					active.readyTicks = 0;
					active.blendTicks = Math.max(1, packet.blendTicks());
				}
			}
			case FINISH -> {
				if(active != null && active.playerId.equals(packet.playerId())) {
					// FINISH restarts the finish clock and frame counting; lastDreamRenderTick at
					// MIN_VALUE makes the first dream frame count, and ready is forced true so
					// mask and filter run even if DREAM_READY never arrived.
					active.finishing = true;
					active.finishVisualTicks = 0.0F;
					active.dreamRenderedFrames = 0;
					active.lastDreamRenderTick = Long.MIN_VALUE;
					active.ready = true;
				}
			}
			// Cancelling also restores the saved camera type.
			case CANCEL -> clear(true);
			default -> {}
		}
	}

	public static boolean isActive() {
		return active != null;
	}

	/**
	 * The focus is the interpolated feet raised by 52% of the bounding-box height. Before
	 * finishing, the camera sits 8 blocks straight above it: dx = dz = 0 and dy = -8 give yaw 0
	 * and pitch 90 (looking straight down), plus the roll from the packet.
	 */
	public static CameraTransform computeCamera(final Camera camera, final float partialTick) {
		final Minecraft minecraft = Minecraft.getInstance();
		final ClientTransition state = active;
		if(state == null || minecraft.player == null)
			return null;
		final Entity player = minecraft.player;
		final Vec3 focus = interpolatedPosition(player, partialTick).add(0.0D, player.getBbHeight() * 0.52D, 0.0D);
		if(state.finishing)
			return computeFinishingCamera(minecraft, player, focus, state, partialTick);
		final Vec3 position = sleepFrontCameraPosition(focus);
		final LookAngles look = lookAt(position, focus);
		return new CameraTransform(position, look.yaw(), look.pitch(), state.sleepScreenRoll);
	}

	/**
	 * The camera is held 8 blocks out along standingYaw, looking at a focus 0.55 higher, until
	 * finishVisualTicks reaches 18. It then eases toward the player's eye view over the next 24
	 * ticks: at 30 ticks, (30 - 18) / 24 = 0.5, and smooth(0.5) = 0.5, so it is halfway.
	 */
	private static CameraTransform computeFinishingCamera(final Minecraft minecraft, final Entity player, final Vec3 focus,
			final ClientTransition state, final float partialTick) {
		final Vec3 lockedFocus = focus.add(0.0D, 0.55D, 0.0D);
		final Vec3 lockedPosition = standingFrontCameraPosition(lockedFocus, state.standingYaw);
		final LookAngles lockedLook = lookAt(lockedPosition, lockedFocus);
		final float recover = smooth(Mth.clamp((state.finishVisualTicks - 18.0F) / 24.0F, 0.0F, 1.0F));
		if(recover <= 0.0F)
			return new CameraTransform(lockedPosition, lockedLook.yaw(), lockedLook.pitch(), 0.0F);
		final Vec3 playerPosition = player.getEyePosition(partialTick);
		final float playerYaw = Mth.lerp(partialTick, player.yRotO, player.getYRot());
		final float playerPitch = Mth.lerp(partialTick, player.xRotO, player.getXRot());
		final Vec3 position = lerp(lockedPosition, playerPosition, recover);
		// rotLerp interpolates the yaw along the shorter way around the 360-degree wrap.
		final float yaw = Mth.rotLerp(recover, lockedLook.yaw(), playerYaw);
		final float pitch = Mth.lerp(recover, lockedLook.pitch(), playerPitch);
		return new CameraTransform(position, yaw, pitch, 0.0F);
	}

	/**
	 * Zeroing the input on every update, together with setDeltaMovement(ZERO) in the tick handler,
	 * keeps the player in place.
	 */
	@SubscribeEvent
	public static void onMovementInput(final MovementInputUpdateEvent event) {
		if(active == null) return;
		final Input input = event.getInput();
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
	 * Attack, use and pick-block presses are cancelled and no arm swing is shown.
	 */
	@SubscribeEvent
	public static void onInteractionKey(final InputEvent.InteractionKeyMappingTriggered event) {
		if(active == null) return;
		event.setCanceled(true);
		event.setSwingHand(false);
	}

	@SubscribeEvent
	public static void onMouseScroll(final InputEvent.MouseScrollingEvent event) {
		if(active == null) return;
		event.setCanceled(true);
	}

	@SubscribeEvent
	public static void onClientTick(final ClientTickEvent.Post event) {
		// The countdown runs before the active check so it continues after clear has nulled the
		// transition.
		if(receivingScreenSuppressTicks > 0)
			receivingScreenSuppressTicks--;

		final Minecraft minecraft = Minecraft.getInstance();
		final ClientTransition state = active;
		if(state == null) return;
		// After more than 80 ticks without a player (about four seconds), the transition is
		// dropped without touching the camera type.
		if(minecraft.player == null) {
			state.missingPlayerTicks++;
			if(state.missingPlayerTicks > 80)
				clear(false);
			return;
		}
		state.missingPlayerTicks = 0;
		// The camera type is forced again every tick, which overrides any perspective toggle by
		// the player.
		minecraft.options.setCameraType(CameraType.THIRD_PERSON_BACK);
		minecraft.player.setDeltaMovement(Vec3.ZERO);
		if(state.ready)
			state.readyTicks++;

		// Lighting is refreshed once, after the dream chunks are ready. The scene counts as ready
		// after at least 3 more ticks and 8 frames rendered since that rebuild. dreamSceneReady is
		// what lets processFrame advance finishVisualTicks.
		if(state.finishing && clientDreamChunksReady(minecraft, state)) {
			if(!state.dreamLightingRefreshed) {
				refreshClientDreamLighting(minecraft.level);
				minecraft.levelRenderer.allChanged();
				state.dreamLightingRefreshed = true;
				state.dreamLightingSettleTicks = 0;
				// The frame count is recorded at the rebuild so that only frames drawn after
				// allChanged count toward the 8.
				state.dreamRenderRebuildStartFrame = state.dreamRenderedFrames;
			} else {
				state.dreamLightingSettleTicks++;
				if(state.dreamLightingSettleTicks >= 3
						&& state.dreamRenderedFrames - state.dreamRenderRebuildStartFrame >= 8)
					state.dreamSceneReady = true;
			}
		}
	}

	private static void refreshClientDreamLighting(final ClientLevel level) {
		// The box runs from (-18, 219, -20) to (18, 236, 20). Each light-emitting block in it and
		// its six neighbours are rechecked by the light engine.
		if(level == null || !level.dimension().equals(DreamTransitionConstants.DREAM_LEVEL)) return;
		final LevelLightEngine lightEngine = level.getChunkSource().getLightEngine();
		final BlockPos min = new BlockPos(-18, 219, -20);
		final BlockPos max = min.offset(36, 17, 40);

		for(final BlockPos position : BlockPos.betweenClosed(min, max)) {
			if(level.getBlockState(position).getLightEmission() > 0) {
				// betweenClosed reuses one mutable position across iterations, so a fixed copy is
				// taken before computing neighbours.
				final BlockPos immutable = position.immutable();
				lightEngine.checkBlock(immutable);
				for(final Direction direction : Direction.values())
					lightEngine.checkBlock(immutable.relative(direction));
			}
		}

		// X from -18 to 18 and Z from -20 to 20 span chunks -2 to 1 on each axis, a 4x4 grid. Y
		// from 219 to 236 spans sections 13 to 14; each of these is relit and marked dirty for
		// rebuilding.
		final ChunkPos minChunk = new ChunkPos(min);
		final ChunkPos maxChunk = new ChunkPos(max);
		final int minSectionY = min.getY() >> 4;
		final int maxSectionY = max.getY() >> 4;
		for(int chunkX = minChunk.x; chunkX <= maxChunk.x; chunkX++) {
			for(int chunkZ = minChunk.z; chunkZ <= maxChunk.z; chunkZ++) {
				final ChunkPos chunkPos = new ChunkPos(chunkX, chunkZ);
				lightEngine.setLightEnabled(chunkPos, true);
				lightEngine.propagateLightSources(chunkPos);
				for(int sectionY = minSectionY; sectionY <= maxSectionY; sectionY++)
					level.setSectionDirtyWithNeighbors(chunkX, sectionY, chunkZ);
			}
		}

		// At most 32 update passes run, stopping early once the engine reports no pending work,
		// which bounds the time spent in one tick.
		for(int pass = 0; pass < 32 && lightEngine.hasLightWork(); pass++)
			lightEngine.runLightUpdates();
	}

	// Copies the world rendered so far into the frozen snapshot target, once per transition.
	@SubscribeEvent
	public static void captureFrozenBackground(final RenderLevelStageEvent event) {
		if(event.getStage() != RenderLevelStageEvent.Stage.AFTER_CUTOUT_BLOCKS) return;
		final Minecraft minecraft = Minecraft.getInstance();
		final ClientTransition state = active;
		// The snapshot is taken only between ready and finish, and snapshotCaptured stops repeats;
		// ensureFilter is required because frozenTarget comes from the chain.
		if(state == null || !state.ready || state.finishing || state.snapshotCaptured
				|| minecraft.level == null || !ensureFilter())
			return;
		captureFrozenWorld(minecraft, state);
	}

	@SubscribeEvent
	public static void capturePlayerMask(final RenderLevelStageEvent event) {
		if(event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;
		final Minecraft minecraft = Minecraft.getInstance();
		final ClientLevel level = minecraft.level;
		// Clearing maskReady first means every early return leaves this frame without a mask.
		maskReady = false;
		if(active == null || !active.ready || level == null || minecraft.player == null)
			return;

		// During the finish, frames in the dream level are counted once per distinct render tick;
		// clientDreamChunksReady and the settle check in onClientTick read this count.
		if(active.finishing && level.dimension().equals(DreamTransitionConstants.DREAM_LEVEL)) {
			final long renderTick = event.getRenderTick();
			if(active.lastDreamRenderTick != renderTick) {
				active.lastDreamRenderTick = renderTick;
				active.dreamRenderedFrames++;
			}
		}
		// Dream frames are counted even without the filter, so the scene still becomes ready.
		if(!ensureFilter())
			return;

		final RenderTarget mainTarget = minecraft.getMainRenderTarget();
		final MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
		// Pending batched geometry is flushed into the main target before the mask target is
		// bound; otherwise it would be drawn into the mask.
		buffers.endBatch();
		// Clearing to transparent black leaves every pixel empty except those the player model
		// covers.
		maskTarget.setClearColor(0.0F, 0.0F, 0.0F, 0.0F);
		maskTarget.clear(Minecraft.ON_OSX);
		maskTarget.bindWrite(false);

		final Camera camera = event.getCamera();
		final Vec3 cameraPos = camera.getPosition();
		final EntityRenderDispatcher dispatcher = minecraft.getEntityRenderDispatcher();
		final float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(true);
		final boolean oldHitBoxes = dispatcher.shouldRenderHitBoxes();
		// Shadows and hitboxes are turned off so that only the player model reaches the mask; the
		// finally block turns shadows back on and restores the previous hitbox setting.
		dispatcher.setRenderShadow(false);
		dispatcher.setRenderHitBoxes(false);
		try {
			final Entity entity = minecraft.player;
			final PoseStack pose = new PoseStack();
			final Vec3 position = interpolatedPosition(entity, partialTick);
			final double x = position.x;
			final double y = position.y;
			final double z = position.z;
			final float yaw = Mth.lerp(partialTick, entity.yRotO, entity.getYRot());
			// The dispatcher takes camera-relative offsets, so the interpolated position is offset
			// by the camera position.
			dispatcher.render(entity, x - cameraPos.x, y - cameraPos.y, z - cameraPos.z, yaw, partialTick,
					pose, buffers, dispatcher.getPackedLightCoords(entity, partialTick));
			buffers.endBatch();
		} finally {
			dispatcher.setRenderShadow(true);
			dispatcher.setRenderHitBoxes(oldHitBoxes);
			// The main target is rebound and GL state reset even if rendering throws, so the rest
			// of the world is not drawn into the mask.
			mainTarget.bindWrite(false);
			restoreWorldRenderState();
		}
		maskReady = true;
	}

	public static void processFrame(final DeltaTracker deltaTracker) {
		final Minecraft minecraft = Minecraft.getInstance();
		final ClientTransition state = active;
		final boolean inDream = minecraft.level != null && minecraft.level.dimension().equals(DreamTransitionConstants.DREAM_LEVEL);
		// Inside the dream level before FINISH arrives, strength is held at 1.
		final boolean finishingDimensionSwap = state != null && inDream && !state.finishing;
		// The frozen snapshot is blended in only once captured, and only while finishing or in the
		// dream level.
		final boolean usesFrozenBackground = state != null && state.snapshotCaptured && (state.finishing || inDream);
		final boolean hasBackground = state != null && usesFrozenBackground;
		if(state == null || !state.ready || (!maskReady && !hasBackground) || !ensureFilter()) {
			maskReady = false;
			// If the filter cannot load, the fade-out can never run, so a finish with a ready
			// scene ends the transition immediately.
			if(state != null && state.finishing && state.dreamSceneReady && loadFailed) clear(true);
			return;
		}
		if(state.finishing && state.dreamSceneReady)
			state.finishVisualTicks = Math.min(42.0F, state.finishVisualTicks + Math.min(deltaTracker.getRealtimeDeltaTicks(), 1.0F));

		// Fade-in example: with blendTicks 20 and readyTicks 5, the ratio is 0.25 and smooth gives
		// 0.0625 * 2.5 = 0.15625; at readyTicks 20, strength is 1.
		final float strength = finishingDimensionSwap
			? 1.0F
			: state.finishing ? finishingOverlayProgress(state)
					: smooth(Mth.clamp(state.readyTicks / (float) state.blendTicks, 0.0F, 1.0F));
		final float snapshot = usesFrozenBackground ? strength : 0.0F;
		// At near-zero strength the chain is skipped; a finish that has reached 42 ticks ends
		// here.
		if(strength <= 0.001F) {
			maskReady = false;
			if(state.finishing && state.finishVisualTicks >= 42.0F) clear(true);
			return;
		}
		filterChain.setUniform("Strength", strength);
		// Fade is 42% of strength, for example 0.42 at full strength.
		filterChain.setUniform("Fade", strength * 0.42F);
		filterChain.setUniform("Snapshot", snapshot);
		// Protect is 1 only when the mask was drawn this frame; with only a snapshot, it is 0.
		final float protect = maskReady ? 1.0F : 0.0F;
		filterChain.setUniform("Protect", protect);
		try {
			filterChain.process(deltaTracker.getGameTimeDeltaTicks());
		} finally {
			minecraft.getMainRenderTarget().bindWrite(false);
			restoreWorldRenderState();
		}
		// The mask is consumed, so the next frame must redraw it.
		maskReady = false;
		if(state.finishing && state.finishVisualTicks >= 42.0F) clear(true);
	}

	/**
	 * Returns 1 at tick 0 and 0 from tick 18 on; at 9 ticks, smooth(0.5) = 0.5, which gives 0.5.
	 * The overlay is gone before the camera recovery starts at 18.
	 */
	private static float finishingOverlayProgress(final ClientTransition state) {
		return 1.0F - smooth(Mth.clamp(state.finishVisualTicks / 18.0F, 0.0F, 1.0F));
	}

	private static void captureFrozenWorld(final Minecraft minecraft, final ClientTransition state) {
		if(frozenTarget == null) return;
		final RenderTarget mainTarget = minecraft.getMainRenderTarget();
		// The raw GL calls that follow must run on the render thread.
		RenderSystem.assertOnRenderThread();
		blitColor(mainTarget, frozenTarget);
		mainTarget.bindWrite(false);
		state.snapshotCaptured = true;
	}

	/**
	 * Copies only color, with nearest filtering, and stretches if the sizes differ. It leaves both
	 * framebuffers bound, so callers rebind the main target afterwards.
	 */
	private static void blitColor(final RenderTarget source, final RenderTarget target) {
		GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, source.frameBufferId);
		GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, target.frameBufferId);
		GL30.glBlitFramebuffer(0, 0, source.width, source.height, 0, 0, target.width, target.height,
				GL30.GL_COLOR_BUFFER_BIT, GL30.GL_NEAREST);
	}

	/**
	 * Resets the blend, cull, depth and shader-color state that the entity render or the post
	 * chain may have changed.
	 */
	private static void restoreWorldRenderState() {
		RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
		RenderSystem.defaultBlendFunc();
		RenderSystem.disableBlend();
		RenderSystem.enableCull();
		RenderSystem.enableDepthTest();
		RenderSystem.depthMask(true);
	}
	/**
	 * Passing false (logout or a missing player) leaves the camera type as it is. Every call
	 * starts the 10-tick screen suppression.
	 */
	private static void clear(final boolean restoreCamera) {
		final Minecraft minecraft = Minecraft.getInstance();
		if(restoreCamera && active != null)
			minecraft.options.setCameraType(active.previousCameraType);
		receivingScreenSuppressTicks = 10;
		active = null;
		maskReady = false;
	}

	public static boolean shouldSuppressReceivingLevelScreen() {
		return active != null || receivingScreenSuppressTicks > 0;
	}

	/**
	 * Also returns true while the player wears any of the three listed belt leggings, even with no
	 * transition.
	 */
	public static boolean shouldSuppressInBedChatScreen() {
		final Minecraft minecraft = Minecraft.getInstance();
		if(active != null)
			return true;
		if(minecraft.player == null)
			return false;

		final ItemStack legs = minecraft.player.getItemBySlot(EquipmentSlot.LEGS);
		return legs.is(KamenRiderZzzModItems.ZZZBELT_LEGGINGS.get())
				|| legs.is(KamenRiderZzzModItems.ZZZEXDREAMBELT_LEGGINGS.get())
				|| legs.is(KamenRiderZzzModItems.NOXBELT_LEGGINGS.get());
	}

	/**
	 * Ready only when the chunk square has been present for 6 consecutive calls and at least 8
	 * dream frames have rendered. It runs once per tick while finishing, and leaving the dream
	 * level resets the streak.
	 */
	private static boolean clientDreamChunksReady(final Minecraft minecraft, final ClientTransition state) {
		final ClientLevel level = minecraft.level;
		if(level == null || !level.dimension().equals(DreamTransitionConstants.DREAM_LEVEL)) {
			state.dreamChunkStableTicks = 0;
			return false;
		}
		state.dreamChunkWaitTicks++;
		if(clientHasDreamChunkSquare(level)) {
			state.dreamChunkStableTicks++;
		} else {
			state.dreamChunkStableTicks = 0;
		}
		return state.dreamChunkStableTicks >= 6 && state.dreamRenderedFrames >= 8;
	}

	private static boolean clientHasDreamChunkSquare(final ClientLevel level) {
		// -2 >> 4 is -1 under arithmetic shift, so the center chunk is (-1, -1), and radius 2
		// requires chunks -3 to 1 on both axes, 25 in all.
		final ChunkPos center = new ChunkPos((int)Math.floor(-2.0D) >> 4, (int)Math.floor(-2.0D) >> 4);
		final int radius = 2;
		for(int chunkX = -radius; chunkX <= radius; chunkX++)
			for(int chunkZ = -radius; chunkZ <= radius; chunkZ++)
				if(!level.hasChunk(center.x + chunkX, center.z + chunkZ))
					return false;
		return true;
	}

	/**
	 * Builds the chain against the main target on first use; a missing mask or frozen target is
	 * treated as a load failure. Afterwards it only resizes the chain when the window size
	 * changes.
	 */
	private static boolean ensureFilter() {
		if(loadFailed)
			return false;
		final Minecraft minecraft = Minecraft.getInstance();
		final int width = minecraft.getWindow().getWidth();
		final int height = minecraft.getWindow().getHeight();
		if(filterChain == null) {
			try {
				filterChain = new PostChain(minecraft.getTextureManager(), minecraft.getResourceManager(),
						minecraft.getMainRenderTarget(), FILTER);
				maskTarget = filterChain.getTempTarget(MASK_TARGET);
				if(maskTarget == null) throw new IOException("Missing post target: " + MASK_TARGET);
				frozenTarget = filterChain.getTempTarget(FROZEN_TARGET);
				if(frozenTarget == null) throw new IOException("Missing post target: " + FROZEN_TARGET);
			} catch(final IOException | JsonSyntaxException exception) {
				KamenRiderZzzMod.LOGGER.error("Unable to load dream transition blur shader", exception);
				// A partly built chain is closed before the failure is latched.
				closeFilter();
				loadFailed = true;
				return false;
			}
		}
		if(filterWidth != width || filterHeight != height) {
			filterChain.resize(width, height);
			filterWidth = width;
			filterHeight = height;
		}
		return true;
	}

	/**
	 * Releases the chain's GL resources and resets the sizes so the next build resizes.
	 */
	private static void closeFilter() {
		if(filterChain != null)
			filterChain.close();
		filterChain = null;
		maskTarget = null;
		frozenTarget = null;
		filterWidth = -1;
		filterHeight = -1;
		maskReady = false;
	}

	/**
	 * Leaving a server drops the transition without restoring the camera, discards the filter and
	 * allows a fresh load attempt.
	 */
	@SubscribeEvent
	public static void onLogout(final ClientPlayerNetworkEvent.LoggingOut event) {
		clear(false);
		closeFilter();
		loadFailed = false;
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
	public static final class ModEvents {
		private ModEvents() {}
		@SubscribeEvent
		public static void registerReloadListener(final RegisterClientReloadListenersEvent event) {
			// Shader resources may change on reload, so the chain is dropped for ensureFilter to
			// rebuild and the failure latch is cleared.
			event.registerReloadListener((ResourceManagerReloadListener) resourceManager -> {
				closeFilter();
				loadFailed = false;
			});
		}
	}
	/**
	 * If the entity moved more than 4 blocks since the last tick (squared distance over 16), the
	 * current position is used, so a teleport is not swept across frames.
	 */
	private static Vec3 interpolatedPosition(final Entity entity, final float partialTick) {
		final double dx = entity.getX() - entity.xo;
		final double dy = entity.getY() - entity.yo;
		final double dz = entity.getZ() - entity.zo;
		if(dx * dx + dy * dy + dz * dz > 16.0D) return entity.position();
		return new Vec3(Mth.lerp(partialTick, entity.xo, entity.getX()),
				Mth.lerp(partialTick, entity.yo, entity.getY()), Mth.lerp(partialTick, entity.zo, entity.getZ()));
	}
	/**
	 * Smoothstep for inputs in [0, 1]: 0 maps to 0, 0.5 to 0.5 and 1 to 1, with zero slope at both
	 * ends.
	 */
	private static float smooth(final float value) {
		return value * value * (3.0F - 2.0F * value);
	}

	private static Vec3 lerp(final Vec3 from, final Vec3 to, final float progress) {
		return new Vec3(Mth.lerp(progress, from.x, to.x), Mth.lerp(progress, from.y, to.y), Mth.lerp(progress, from.z, to.z));
	}

	private static Vec3 sleepFrontCameraPosition(final Vec3 anchor) {
		return anchor.add(0.0D, 8.0D, 0.0D);
	}

	private static Vec3 standingFrontCameraPosition(final Vec3 anchor, final float yaw) {
		return anchor.add(horizontalLookVector(yaw).scale(8.0D));
	}

	/**
	 * Yaw 0 gives (0, 0, 1) and yaw 90 gives (-1, 0, 0), the horizontal direction Minecraft uses
	 * for that yaw.
	 */
	private static Vec3 horizontalLookVector(final float yaw) {
		final float radians = yaw * ((float)Math.PI / 180.0F);
		return new Vec3(-Mth.sin(radians), 0.0D, Mth.cos(radians));
	}

	/**
	 * Uses Minecraft's conventions: yaw 0 faces +Z and positive pitch looks down. From (0, 8, 0)
	 * toward the origin, pitch is atan2(8, 0) = 90.
	 */
	private static LookAngles lookAt(final Vec3 from, final Vec3 to) {
		final double dx = to.x - from.x;
		final double dy = to.y - from.y;
		final double dz = to.z - from.z;
		final double horizontal = Math.sqrt(dx * dx + dz * dz);
		final float yaw = (float)(Mth.atan2(-dx, dz) * (double)(180.0F / (float)Math.PI));
		final float pitch = (float)(Mth.atan2(-dy, horizontal) * (double)(180.0F / (float)Math.PI));
		return new LookAngles(yaw, pitch);
	}

	/**
	 * Mutable state for one transition, shared by the packet handler, the tick handler and the
	 * render handlers through the active field.
	 */
	private static final class ClientTransition {
		private final UUID playerId;
		private final int entityId;
		private final Vec3 anchor;
		private final float sleepScreenRoll;
		private final float standingYaw;
		private final CameraType previousCameraType;
		/**
		 * Replaced by the value from DREAM_READY.
		 */
		private int blendTicks;
		private int readyTicks;
		/**
		 * A float because processFrame advances it by fractional real-time deltas; its range is 0
		 * to 42.
		 */
		private float finishVisualTicks;
		private int missingPlayerTicks;
		private int dreamChunkStableTicks;
		private int dreamChunkWaitTicks;
		private int dreamRenderedFrames;
		private int dreamLightingSettleTicks;
		private int dreamRenderRebuildStartFrame;
		private long lastDreamRenderTick = Long.MIN_VALUE;
		private boolean ready;
		private boolean finishing;
		private boolean snapshotCaptured;
		private boolean dreamSceneReady;
		private boolean dreamLightingRefreshed;

		private ClientTransition(final UUID playerId, final int entityId, final Vec3 anchor, final float sleepScreenRoll,
				final float standingYaw, final int cameraTicks, final int blendTicks, final CameraType previousCameraType) {
			this.playerId = playerId;
			this.entityId = entityId;
			this.anchor = anchor;
			this.sleepScreenRoll = sleepScreenRoll;
			this.standingYaw = standingYaw;
			this.blendTicks = blendTicks;
			this.previousCameraType = previousCameraType;
		}
	}
}
