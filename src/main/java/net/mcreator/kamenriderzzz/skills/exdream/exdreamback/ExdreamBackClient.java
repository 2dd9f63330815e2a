/*
 * Drives the client side of a domain effect: packets passed to apply open, select, shift and close
 * a domain, and event handlers then lock movement and interaction, force a third-person camera,
 * hide entities, and draw orbiting snapshot orbs, reflections, a sky box, fog and a white flash.
 * Shared static state ties these together: the active ClientDomain, per-slot screenshot textures,
 * a map of hidden owners and a lazily built post-processing chain. Each frame the player
 * silhouette is drawn into a mask target at the entity stage, orb masks are added after
 * translucent blocks, and processFrame consumes the mask once and resets the ready flag. Logout
 * and resource reloads tear the shared state down.
 */
package net.mcreator.kamenriderzzz.skills.exdream.exdreamback;

import com.google.gson.JsonSyntaxException;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Matrix4f;
import org.joml.Vector3f;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class ExdreamBackClient {
	/**
	 * Post-processing chain definition, loaded lazily by ensureFilter; it must declare the mask
	 * target named below or loading is treated as failed.
	 */
	private static final ResourceLocation FILTER = ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "shaders/post/exdream_back_domain.json");
	/**
	 * Name of the temporary target inside the chain that receives the player silhouette and orb
	 * masks.
	 */
	private static final String MASK_TARGET = "exdream_back_player_mask";
	/**
	 * Duration of one orb's burst animation; burstProgress divides elapsed time by this, so 260 ms
	 * in gives 0.5.
	 */
	private static final float ORB_BURST_MILLIS = 520.0F;
	/**
	 * Screenshot textures keyed by slot index; each entry is released through the texture manager
	 * when replaced, shifted out or cleared on logout.
	 */
	private static final Map<Integer, ResourceLocation> SNAPSHOTS = new HashMap<>();
	/**
	 * Owner UUID to the domain token that hid it; close packets only remove the entry when their
	 * token matches or is non-positive.
	 */
	private static final Map<UUID, Integer> HIDDEN_OWNERS = new HashMap<>();
	/**
	 * The open domain, or null; almost every handler returns early on null.
	 */
	private static ClientDomain active;
	private static PostChain filterChain;
	private static RenderTarget maskTarget;
	/**
	 * -1 never equals a real window size, so the first ensureFilter call always resizes the chain.
	 */
	private static int filterWidth = -1;
	private static int filterHeight = -1;
	/**
	 * True only between a successful captureOwnerMask and the next processFrame, so a stale mask
	 * from an earlier frame is never filtered.
	 */
	private static boolean maskReady;
	/**
	 * Latches a failed shader load so it is not retried every frame; cleared on logout and
	 * resource reload.
	 */
	private static boolean loadFailed;
	/**
	 * Slot whose screenshot is taken on the next GUI render, or -1.
	 */
	private static int pendingSnapshotSlot = -1;
	/**
	 * Slot whose particle memory is restored when the domain closes, or -1.
	 */
	private static int pendingParticleRestoreSlot = -1;
	/**
	 * Wall-clock end of the white flash; onRenderGui fades the overlay over its last 600 ms.
	 */
	private static long whiteEndMillis;
	/**
	 * Time of the last selection packet, used to debounce use-item presses to one per 350 ms.
	 */
	private static long lastSelectMillis;
	/**
	 * Slot picked by the crosshair during the last renderOrbs call; the color mask reuses it so
	 * the outline and the mask enlarge the same orb.
	 */
	private static int lookedAtSlot = -1;
	/**
	 * Camera mode saved when a domain opens; it is set only while null and is never reset here, so
	 * the mode seen at the first opening is what later closes restore.
	 */
	private static CameraType previousCameraType;
	/**
	 * Open request kept when the domain could not start yet; onClientTick retries it until it
	 * succeeds or expires.
	 */
	private static PendingOpen pendingOpen;

	private ExdreamBackClient() {
	}

	/**
	 * Dispatches on packet.action(): 0 queues a snapshot, 4 shifts slots, 5 flashes, 1 opens, 2
	 * starts the selection burst, 3 closes. Durations arrive in ticks and are turned into
	 * milliseconds at 50 ms per tick.
	 */
	static void apply(ExdreamBackClientPacket packet) {
		Minecraft minecraft = Minecraft.getInstance();
		if (packet.action() == 0) {
			// The screenshot is deferred to onRenderGui so it is read from the render target
			// during frame rendering instead of at packet time.
			pendingSnapshotSlot = packet.slot();
			ExdreamBackParticleMemory.capture(packet.slot());
		} else if (packet.action() == 4) {
			shiftSnapshots(packet.slot(), packet.slotCount());
			if (active != null && active.ownerId.equals(packet.ownerId())) {
				active.slotCount = Mth.clamp(packet.slotCount(), 0, 3);
				// Moves the selection down by the number of removed slots; -1 stays -1. Example:
				// selected 2 with 1 removed gives 1, selected 0 with 1 removed gives -1.
				active.selectedSlot = active.selectedSlot < 0 ? -1 : Math.max(-1, active.selectedSlot - packet.slot());
			}
		} else if (packet.action() == 5) {
			// At least one tick, so a zero or negative duration still gives a 50 ms flash.
			flash(Math.max(1, packet.durationTicks()) * 50L);
		} else if (packet.action() == 1) {
			// The slot field packs a token and a flag: encoded 7 gives token 3 and, since its low
			// bit is set, an owner open; encoded 6 gives token 3 and only hides the owner.
			int domainToken = decodeOpenDomainToken(packet.slot());
			// Every open packet hides its owner from other viewers, whether or not this client
			// owns the domain.
			HIDDEN_OWNERS.put(packet.ownerId(), domainToken);
			flash(650L);
			if (!isOwnerOpen(packet.slot()))
				return;
			long endMillis = System.currentTimeMillis() + packet.durationTicks() * 50L;
			// A newer open replaces any earlier pending one before the attempt.
			pendingOpen = null;
			if (!tryOpenDomain(packet.ownerId(), packet.ownerEntityId(), packet.slotCount(), endMillis, domainToken))
				pendingOpen = new PendingOpen(packet.ownerId(), packet.ownerEntityId(), packet.slotCount(), endMillis, domainToken);
		} else if (packet.action() == 2) {
			pendingParticleRestoreSlot = packet.slot();
			if (active != null && active.ownerId.equals(packet.ownerId())) {
				long now = System.currentTimeMillis();
				active.selectedSlot = packet.slot();
				active.selectedBurstStartMillis = now;
				// The chosen orb bursts at once and the others follow 250 ms later; burstEndMillis
				// being positive is what isBursting checks.
				active.otherBurstStartMillis = now + 250L;
				active.burstEndMillis = now + Math.max(1, packet.durationTicks()) * 50L;
			}
		} else if (packet.action() == 3) {
			flash(900L);
			int domainToken = packet.slot();
			Integer hiddenToken = HIDDEN_OWNERS.get(packet.ownerId());
			// A token of zero or less acts as a wildcard and clears the owner regardless; a
			// different positive token leaves a newer domain's hiding in place.
			if (domainToken <= 0 || hiddenToken == null || hiddenToken == domainToken)
				HIDDEN_OWNERS.remove(packet.ownerId());
			if (pendingOpen != null && pendingOpen.ownerId.equals(packet.ownerId())
					&& (domainToken <= 0 || pendingOpen.domainToken == domainToken))
				pendingOpen = null;
			// Particle memory is restored before the domain is cleared, using the slot recorded by
			// the last selection packet.
			if (pendingParticleRestoreSlot >= 0) {
				ExdreamBackParticleMemory.restore(pendingParticleRestoreSlot);
				pendingParticleRestoreSlot = -1;
			}
			if (active != null && active.ownerId.equals(packet.ownerId())
					&& (domainToken <= 0 || active.domainToken == domainToken))
				clearDomain(true);
		}
	}

	/**
	 * Decides per entity whether rendering is suppressed. If the local player owns the active
	 * domain, every entity except that owner is hidden; otherwise only other entities listed in
	 * HIDDEN_OWNERS are hidden, and the local player never is.
	 */
	public static boolean shouldHideEntity(Entity entity) {
		// Cheap exit for the common case where no domain is open anywhere.
		if (active == null && HIDDEN_OWNERS.isEmpty())
			return false;
		Minecraft minecraft = Minecraft.getInstance();
		if (entity == null || minecraft.player == null)
			return false;
		if (active != null && minecraft.player.getUUID().equals(active.ownerId)) {
			return !entity.getUUID().equals(active.ownerId);
		}
		return !entity.getUUID().equals(minecraft.player.getUUID()) && HIDDEN_OWNERS.containsKey(entity.getUUID());
	}

	public static boolean isDomainActive() {
		return active != null;
	}

	/**
	 * Runs the post chain over the frame, but only if a mask was captured this frame and the
	 * filter loaded. Time wraps every 100 seconds (millis mod 100000, in seconds) so the float
	 * stays precise, and maskReady is cleared afterwards so the next frame must capture again.
	 */
	public static void processFrame(DeltaTracker deltaTracker) {
		if (active == null) {
			maskReady = false;
			return;
		}
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.level == null || minecraft.player == null || !maskReady || !ensureFilter()) {
			maskReady = false;
			return;
		}
		filterChain.setUniform("Time", System.currentTimeMillis() % 100000L / 1000.0F);
		filterChain.setUniform("CameraPitch", minecraft.gameRenderer.getMainCamera().getXRot());
		filterChain.process(deltaTracker.getGameTimeDeltaTicks());
		maskReady = false;
	}

	/**
	 * Handles the deferred snapshot first, then the orb number labels, then the white flash
	 * overlay on top.
	 */
	@SubscribeEvent
	public static void onRenderGui(RenderGuiEvent.Post event) {
		if (pendingSnapshotSlot >= 0) {
			captureSnapshot(pendingSnapshotSlot);
			pendingSnapshotSlot = -1;
		}
		if (active != null)
			renderOrbGuiLabels(event.getGuiGraphics(), System.currentTimeMillis());
		long remaining = whiteEndMillis - System.currentTimeMillis();
		if (remaining <= 0L)
			return;
		Minecraft minecraft = Minecraft.getInstance();
		// Full white until the last 600 ms, then a linear fade; 300 ms remaining gives alpha
		// 255*300/600 = 127.
		int alpha = remaining < 600L ? Mth.clamp((int) (255.0F * remaining / 600.0F), 0, 255) : 255;
		GuiGraphics graphics = event.getGuiGraphics();
		// The alpha goes in the top byte over white RGB, covering the whole scaled screen.
		graphics.fill(0, 0, minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight(), (alpha << 24) | 0xFFFFFF);
	}

	/**
	 * Zeroes every movement impulse and key flag while a domain is open, so the player cannot
	 * walk, jump or sneak.
	 */
	@SubscribeEvent
	public static void onMovementInput(MovementInputUpdateEvent event) {
		if (active == null)
			return;
		event.getInput().leftImpulse = 0.0F;
		event.getInput().forwardImpulse = 0.0F;
		event.getInput().up = false;
		event.getInput().down = false;
		event.getInput().left = false;
		event.getInput().right = false;
		event.getInput().jumping = false;
		event.getInput().shiftKeyDown = false;
	}

	/**
	 * While a domain is open every attack, use and pick action is cancelled without a hand swing;
	 * only use-item presses go on to select an orb.
	 */
	@SubscribeEvent
	public static void onInteractionKey(InputEvent.InteractionKeyMappingTriggered event) {
		if (active == null)
			return;
		event.setCanceled(true);
		event.setSwingHand(false);
		// Presses closer than 350 ms after the last sent selection are ignored.
		if (!event.isUseItem() || System.currentTimeMillis() - lastSelectMillis < 350L)
			return;
		int slot = pickLookedAtSlot();
		if (slot >= 0) {
			lastSelectMillis = System.currentTimeMillis();
			// Only a slot index goes to the server; the burst itself starts when the server
			// answers with action 2.
			PacketDistributor.sendToServer(new ExdreamBackSelectPacket(slot));
		}
	}

	/**
	 * Each tick either retries a pending open or enforces the open domain: third-person back
	 * camera, zero velocity, and closing once the end time has passed.
	 */
	@SubscribeEvent
	public static void onClientTick(ClientTickEvent.Post event) {
		Minecraft minecraft = Minecraft.getInstance();
		if (active == null) {
			tryPendingOpen();
			if (active == null)
				return;
		}
		minecraft.options.setCameraType(CameraType.THIRD_PERSON_BACK);
		if (minecraft.player != null)
			minecraft.player.setDeltaMovement(Vec3.ZERO);
		// Once a burst has started this tick never closes the domain; the close then comes from an
		// action 3 packet.
		if (System.currentTimeMillis() > active.endMillis && active.burstEndMillis <= 0L)
			clearDomain(true);
	}

	/**
	 * Drops an expired request, removing the owner from HIDDEN_OWNERS only if the hiding still
	 * belongs to this request's token.
	 */
	private static void tryPendingOpen() {
		if (pendingOpen == null)
			return;
		if (System.currentTimeMillis() > pendingOpen.endMillis) {
			Integer hiddenToken = HIDDEN_OWNERS.get(pendingOpen.ownerId);
			if (hiddenToken != null && hiddenToken == pendingOpen.domainToken)
				HIDDEN_OWNERS.remove(pendingOpen.ownerId);
			pendingOpen = null;
		} else if (tryOpenDomain(pendingOpen.ownerId, pendingOpen.ownerEntityId, pendingOpen.slotCount, pendingOpen.endMillis,
				pendingOpen.domainToken)) {
			pendingOpen = null;
		}
	}

	/**
	 * Fails only when there is no local player yet. The domain is centred on the local player's
	 * current position, not on the owner entity, and that centre stays fixed for the domain's
	 * life.
	 */
	private static boolean tryOpenDomain(UUID ownerId, int ownerEntityId, int slotCount, long endMillis, int domainToken) {
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.player == null)
			return false;
		if (previousCameraType == null)
			previousCameraType = minecraft.options.getCameraType();
		minecraft.options.setCameraType(CameraType.THIRD_PERSON_BACK);
		active = new ClientDomain(ownerId, slotCount, endMillis, domainToken, minecraft.player.getX(),
				minecraft.player.getY(), minecraft.player.getZ());
		return true;
	}

	/**
	 * Negative values are never owner opens; otherwise the low bit is the flag.
	 */
	private static boolean isOwnerOpen(int encodedSlot) {
		return encodedSlot >= 0 && (encodedSlot & 1) == 1;
	}

	/**
	 * Drops the flag bit by halving; negative input maps to token 0, which close packets treat as
	 * a wildcard.
	 */
	private static int decodeOpenDomainToken(int encodedSlot) {
		return encodedSlot < 0 ? 0 : encodedSlot / 2;
	}

	/**
	 * At the entity stage, draws only the local player into the mask target so the post shader can
	 * tell the silhouette apart. The mask keeps the main target's depth, so parts of the player
	 * hidden behind the world stay out of it.
	 */
	@SubscribeEvent
	public static void captureOwnerMask(RenderLevelStageEvent event) {
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES)
			return;
		if (active == null) {
			maskReady = false;
			return;
		}
		Minecraft minecraft = Minecraft.getInstance();
		ClientLevel level = minecraft.level;
		// Reset before any early return so a failed capture never leaves an older mask marked
		// ready.
		maskReady = false;
		if (level == null || minecraft.player == null || !ensureFilter())
			return;
		RenderTarget mainTarget = minecraft.getMainRenderTarget();
		MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
		// Pending geometry is flushed first so it lands in the main target, not in the mask.
		buffers.endBatch();
		maskTarget.clear(Minecraft.ON_OSX);
		maskTarget.copyDepthFrom(mainTarget);
		maskTarget.bindWrite(false);
		Camera camera = event.getCamera();
		Vec3 cameraPos = camera.getPosition();
		EntityRenderDispatcher dispatcher = minecraft.getEntityRenderDispatcher();
		// Position and yaw are interpolated between the previous and current tick so the mask
		// matches the player drawn this frame.
		float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(true);
		boolean hitBoxes = dispatcher.shouldRenderHitBoxes();
		dispatcher.setRenderShadow(false);
		dispatcher.setRenderHitBoxes(false);
		try {
			Entity player = minecraft.player;
			PoseStack poseStack = new PoseStack();
			double x = Mth.lerp(partialTick, player.xo, player.getX());
			double y = Mth.lerp(partialTick, player.yo, player.getY());
			double z = Mth.lerp(partialTick, player.zo, player.getZ());
			float yaw = Mth.lerp(partialTick, player.yRotO, player.getYRot());
			// A fresh PoseStack has no camera offset, so coordinates are made camera-relative
			// here.
			dispatcher.render(player, x - cameraPos.x, y - cameraPos.y, z - cameraPos.z, yaw, partialTick, poseStack, buffers,
					dispatcher.getPackedLightCoords(player, partialTick));
			buffers.endBatch();
		} finally {
			dispatcher.setRenderShadow(true);
			dispatcher.setRenderHitBoxes(hitBoxes);
			mainTarget.bindWrite(false);
		}
		maskReady = true;
	}

	/**
	 * After translucent blocks, draws the reflections and orbs in world coordinates, then repeats
	 * the orbs as solid shapes into the mask target when a mask exists this frame. Losing the
	 * level or player here closes the domain without restoring the camera.
	 */
	@SubscribeEvent
	public static void onRenderLevel(RenderLevelStageEvent event) {
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || active == null)
			return;
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.level == null || minecraft.player == null) {
			clearDomain(false);
			return;
		}
		Vec3 center = active.center();
		Vec3 cameraPos = event.getCamera().getPosition();
		PoseStack poseStack = event.getPoseStack();
		MultiBufferSource.BufferSource buffer = minecraft.renderBuffers().bufferSource();
		long now = System.currentTimeMillis();
		poseStack.pushPose();
		// Translating by the negative camera position lets the helpers below pass absolute world
		// coordinates.
		poseStack.translate(-cameraPos.x, -cameraPos.y, -cameraPos.z);
		renderReflectionPool(poseStack, buffer, event.getCamera(), center, now);
		renderOrbs(poseStack.last(), buffer, center, now);
		if (maskReady && maskTarget != null) {
			// Flushing before and after switching targets keeps the visible orbs in the main
			// target and only the mask spheres in the mask target.
			buffer.endBatch();
			maskTarget.bindWrite(false);
			renderOrbsColorMask(poseStack.last(), buffer.getBuffer(RenderType.lightning()), center, now);
			buffer.endBatch();
			minecraft.getMainRenderTarget().bindWrite(false);
		}
		poseStack.popPose();
		buffer.endBatch();
	}

	/**
	 * Draws a grey gradient box around the camera right after the sky stage while a domain is
	 * open.
	 */
	@SubscribeEvent
	public static void onRenderDomainSky(RenderLevelStageEvent event) {
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_SKY || active == null)
			return;
		renderSkyBox(event.getPoseStack(), System.currentTimeMillis());
	}

	/**
	 * Cancelling applies the replacement fog: a spherical band from 18 to 54 blocks.
	 */
	@SubscribeEvent
	public static void onRenderDomainFog(ViewportEvent.RenderFog event) {
		if (active == null)
			return;
		event.setCanceled(true);
		event.setNearPlaneDistance(18.0F);
		event.setFarPlaneDistance(54.0F);
		event.setFogShape(FogShape.SPHERE);
	}

	/**
	 * Near-black fog colour with a slight blue tint.
	 */
	@SubscribeEvent
	public static void onComputeDomainFog(ViewportEvent.ComputeFogColor event) {
		if (active == null)
			return;
		event.setRed(0.06F);
		event.setGreen(0.06F);
		event.setBlue(0.065F);
	}

	/**
	 * Draws six 200-unit quads, each turned onto a different face of a box around the camera, with
	 * depth writes and depth testing off so world geometry draws over it. Colours pulse slowly
	 * with a per-face phase, and face 5 has a bright top corner.
	 */
	private static void renderSkyBox(PoseStack poseStack, long now) {
		RenderSystem.depthMask(false);
		RenderSystem.disableDepthTest();
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		RenderSystem.setShader(GameRenderer::getPositionColorShader);
		Tesselator tesselator = Tesselator.getInstance();
		for (int face = 0; face < 6; face++) {
			poseStack.pushPose();
			if (face == 1)
				poseStack.mulPose(Axis.XP.rotationDegrees(90.0F));
			if (face == 2) {
				poseStack.mulPose(Axis.XP.rotationDegrees(90.0F));
				poseStack.mulPose(Axis.ZP.rotationDegrees(-90.0F));
			}
			if (face == 3) {
				poseStack.mulPose(Axis.XP.rotationDegrees(90.0F));
				poseStack.mulPose(Axis.ZP.rotationDegrees(-180.0F));
			}
			if (face == 4) {
				poseStack.mulPose(Axis.XP.rotationDegrees(90.0F));
				poseStack.mulPose(Axis.ZP.rotationDegrees(-270.0F));
			}
			if (face == 5) {
				poseStack.mulPose(Axis.XP.rotationDegrees(180.0F));
				poseStack.mulPose(Axis.YP.rotationDegrees(180.0F));
			}
			float pulse = 0.5F + 0.5F * Mth.sin(now * 0.00045F + face);
			// Values are grey levels 0–255; pulse in [0,1] adds up to 16 to the top corner and 22
			// to the middle corners.
			int top = face == 5 ? 210 : 34 + (int) (pulse * 16.0F);
			int middle = face == 0 ? 130 : 66 + (int) (pulse * 22.0F);
			int bottom = face == 1 ? 18 : 28;
			Matrix4f matrix = poseStack.last().pose();
			BufferBuilder builder = tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
			builder.addVertex(matrix, -100.0F, -100.0F, -100.0F).setColor(bottom, bottom, bottom, 255);
			builder.addVertex(matrix, -100.0F, -100.0F, 100.0F).setColor(middle, middle, middle, 255);
			builder.addVertex(matrix, 100.0F, -100.0F, 100.0F).setColor(top, top, top, 255);
			builder.addVertex(matrix, 100.0F, -100.0F, -100.0F).setColor(middle, middle, middle, 255);
			BufferUploader.drawWithShader(builder.buildOrThrow());
			poseStack.popPose();
		}
		RenderSystem.disableBlend();
		RenderSystem.enableDepthTest();
		RenderSystem.depthMask(true);
	}

	/**
	 * Replaces the slot's texture with a screenshot of the main render target, releasing the old
	 * one first; any failure is logged and leaves the slot without a snapshot.
	 */
	private static void captureSnapshot(int slot) {
		Minecraft minecraft = Minecraft.getInstance();
		try {
			ResourceLocation old = SNAPSHOTS.remove(slot);
			if (old != null)
				minecraft.getTextureManager().release(old);
			NativeImage image = Screenshot.takeScreenshot(minecraft.getMainRenderTarget());
			ResourceLocation location = minecraft.getTextureManager().register("exdream_back_snapshot_" + slot,
					new DynamicTexture(image));
			SNAPSHOTS.put(slot, location);
		} catch (Exception exception) {
			KamenRiderZzzMod.LOGGER.warn("Unable to capture Exdream snapshot", exception);
		}
	}

	/**
	 * Keeps snapshots aligned with slots after some are removed from the front. With 1 removed and
	 * 2 remaining, keys 0,1,2 become -,0,1: key 0 is released and the others move down. A
	 * non-positive removal only trims keys at or past the clamped count.
	 */
	private static void shiftSnapshots(int removedSlots, int slotCount) {
		Minecraft minecraft = Minecraft.getInstance();
		int clampedSlotCount = Mth.clamp(slotCount, 0, 3);
		if (removedSlots <= 0) {
			SNAPSHOTS.entrySet().removeIf(entry -> {
				if (entry.getKey() >= clampedSlotCount) {
					minecraft.getTextureManager().release(entry.getValue());
					return true;
				}
				return false;
			});
			return;
		}
		// A new map is built because rewriting keys while iterating SNAPSHOTS would collide with
		// keys not yet visited.
		Map<Integer, ResourceLocation> shifted = new HashMap<>();
		for (Map.Entry<Integer, ResourceLocation> entry : SNAPSHOTS.entrySet()) {
			int newSlot = entry.getKey() - removedSlots;
			if (newSlot >= 0 && newSlot < clampedSlotCount)
				shifted.put(newSlot, entry.getValue());
			else
				minecraft.getTextureManager().release(entry.getValue());
		}
		SNAPSHOTS.clear();
		SNAPSHOTS.putAll(shifted);
	}

	/**
	 * Picks the orb closest to the look direction. The score is the cosine of the angle to the orb
	 * minus 0.012 per block, and must beat 0.88: an orb 2 blocks straight ahead scores 0.976,
	 * while at 10 blocks or more even a dead-centre orb cannot pass.
	 */
	private static int pickLookedAtSlot() {
		Minecraft minecraft = Minecraft.getInstance();
		if (active == null || minecraft.player == null)
			return -1;
		Vec3 eye = minecraft.player.getEyePosition();
		Vec3 look = minecraft.player.getLookAngle().normalize();
		Vec3 base = active.center();
		int bestSlot = -1;
		double bestScore = 0.88;
		long now = System.currentTimeMillis();
		for (int slot = 0; slot < active.slotCount; slot++) {
			Vec3 orb = orbPosition(base, slot, active.slotCount, now);
			Vec3 toOrb = orb.subtract(eye);
			double distance = toOrb.length();
			// Skips an orb at the eye position, where dividing by the distance would blow up.
			if (distance < 0.001)
				continue;
			double score = look.dot(toOrb.scale(1.0 / distance)) - distance * 0.012;
			if (score > bestScore) {
				bestScore = score;
				bestSlot = slot;
			}
		}
		return bestSlot;
	}

	/**
	 * Draws the orb reflections before the player reflection; both sit just above the domain
	 * centre's height.
	 */
	private static void renderReflectionPool(PoseStack poseStack, MultiBufferSource.BufferSource buffer, Camera camera,
			Vec3 center, long now) {
		renderOrbReflections(poseStack.last(), buffer, center, now);
		renderPlayerReflection(poseStack, buffer, camera, center, now);
	}

	/**
	 * Builds a water layer from a tiled surface, eight ripple rings about 0.92 blocks apart whose
	 * alpha falls by 4 per ring, and streak and sparkle highlights.
	 */
	private static void renderWaterPool(PoseStack.Pose pose, MultiBufferSource.BufferSource buffer, Camera camera,
			Vec3 center, long now) {
		VertexConsumer surface = buffer.getBuffer(RenderType.debugQuads());
		renderWaterSurface(pose, surface, center, now);
		VertexConsumer light = buffer.getBuffer(RenderType.debugQuads());
		for (int ring = 0; ring < 8; ring++) {
			// Ring radii run from 1.0 to about 7.44 blocks, each wobbling by ±0.05.
			double radius = 1.0 + ring * 0.92 + Math.sin(now * 0.003 + ring) * 0.05;
			int alpha = 86 - ring * 4;
			renderRippleRing(pose, light, center, radius, alpha);
		}
		renderLongWaterHighlights(pose, light, camera, center, now);
		renderWaterSparkles(pose, light, camera, center, now);
	}

	/**
	 * Tiles a 44 by 44 grid of 1.28-block cells centred on the domain, fading alpha to zero 30
	 * blocks out; cells with fade at or below 0.02, about 29.4 blocks out, are skipped.
	 */
	private static void renderWaterSurface(PoseStack.Pose pose, VertexConsumer consumer, Vec3 center, long now) {
		float y = (float) center.y + 0.055F;
		int cells = 22;
		float cell = 1.28F;
		for (int ix = -cells; ix < cells; ix++) {
			for (int iz = -cells; iz < cells; iz++) {
				float x0 = (float) center.x + ix * cell;
				float z0 = (float) center.z + iz * cell;
				float x1 = x0 + cell;
				float z1 = z0 + cell;
				float mx = (x0 + x1) * 0.5F - (float) center.x;
				float mz = (z0 + z1) * 0.5F - (float) center.z;
				float distance = Mth.sqrt(mx * mx + mz * mz);
				float fade = 1.0F - Mth.clamp(distance / 30.0F, 0.0F, 1.0F);
				if (fade <= 0.02F)
					continue;
				float wave = 0.5F + 0.5F * Mth.sin(distance * 1.3F - now * 0.004F + ix * 0.27F);
				// Base alpha 92 plus up to 64 from a travelling wave, scaled by the distance fade
				// and capped at 168.
				int alpha = Mth.clamp((int) ((92.0F + wave * 64.0F) * fade), 0, 168);
				colorQuad(consumer, pose, x0, y, z0, x1, y, z0, x1, y, z1, x0, y, z1, 28, 36, 38, alpha);
			}
		}
	}

	/**
	 * Draws a ring as 96 flat segments, each spanning 1.45 segment widths so neighbours overlap. A
	 * sine of index and radius drops some segments to leave gaps that differ per ring, and the
	 * band widens with radius.
	 */
	private static void renderRippleRing(PoseStack.Pose pose, VertexConsumer consumer, Vec3 center, double radius, int alpha) {
		float y = (float) center.y + 0.083F;
		double width = 0.045 + radius * 0.01;
		for (int i = 0; i < 96; i++) {
			double skip = Math.sin(i * 2.17 + radius * 1.91);
			if (skip < -0.25)
				continue;
			double a0 = i * 6.2831855F / 96.0;
			double a1 = (i + 1.45) * 6.2831855F / 96.0;
			double r0 = radius - width;
			double r1 = radius + width;
			colorQuad(consumer, pose,
					(float) (center.x + Math.cos(a0) * r0), y, (float) (center.z + Math.sin(a0) * r0),
					(float) (center.x + Math.cos(a1) * r0), y, (float) (center.z + Math.sin(a1) * r0),
					(float) (center.x + Math.cos(a1) * r1), y, (float) (center.z + Math.sin(a1) * r1),
					(float) (center.x + Math.cos(a0) * r1), y, (float) (center.z + Math.sin(a0) * r1),
					222, 238, 242, Mth.clamp(alpha, 0, 92));
		}
	}

	/**
	 * Scatters 44 diamond streaks in a fan on the positive z side of the centre, long along x and
	 * thin along z. Positions come from randomUnit with fixed seeds, so they stay put between
	 * frames while their length and brightness pulse.
	 */
	private static void renderLongWaterHighlights(PoseStack.Pose pose, VertexConsumer consumer, Camera camera, Vec3 center, long now) {
		Vec3 forward = new Vec3(0.0, 0.0, 1.0);
		Vec3 right = new Vec3(1.0, 0.0, 0.0);
		float y = (float) center.y + 0.088F;
		for (int i = 0; i < 44; i++) {
			double seed = i * 19.713;
			double along = 0.65 + randomUnit(seed) * 24.0;
			// The sideways spread grows with distance, so streaks fan out from the centre.
			double side = (randomUnit(seed + 4.0) - 0.5) * (2.2 + along * 0.74);
			double distance = Math.sqrt(along * along + side * side);
			double fade = Mth.clamp(1.0 - distance / 30.0, 0.0, 1.0);
			if (fade <= 0.08)
				continue;
			double pulse = 0.55 + 0.45 * Math.sin(now * 0.0045 + seed);
			double length = (0.48 + randomUnit(seed + 1.0) * 1.30) * (0.80 + pulse * 0.60);
			double width = 0.060 + randomUnit(seed + 2.0) * 0.120;
			Vec3 middle = center.add(forward.scale(along)).add(right.scale(side));
			Vec3 a = middle.add(right.scale(-length));
			Vec3 b = middle.add(forward.scale(width));
			Vec3 c = middle.add(right.scale(length));
			Vec3 d = middle.add(forward.scale(-width));
			int alpha = Mth.clamp((int) ((36.0 + pulse * 72.0) * fade), 0, 116);
			colorQuad(consumer, pose,
					(float) a.x, y, (float) a.z,
					(float) b.x, y, (float) b.z,
					(float) c.x, y, (float) c.z,
					(float) d.x, y, (float) d.z,
					236, 246, 248, alpha);
		}
	}

	/**
	 * Places 64 glints on a disc up to 28 blocks out; each glint hides while its pulse is below
	 * 0.22, which makes them twinkle.
	 */
	private static void renderWaterSparkles(PoseStack.Pose pose, VertexConsumer consumer, Camera camera, Vec3 center, long now) {
		Vec3 forward = new Vec3(0.0, 0.0, 1.0);
		Vec3 right = new Vec3(1.0, 0.0, 0.0);
		float y = (float) center.y + 0.092F;
		for (int i = 0; i < 64; i++) {
			double seed = i * 31.137;
			double angle = randomUnit(seed) * 6.2831855F;
			// The square root spreads glints evenly over the disc's area instead of bunching them
			// near the centre.
			double distance = Math.sqrt(randomUnit(seed + 1.0)) * 28.0;
			double pulse = 0.5 + 0.5 * Math.sin(now * 0.006 + seed);
			if (pulse < 0.22)
				continue;
			Vec3 middle = center.add(Math.cos(angle) * distance, 0.0, Math.sin(angle) * distance);
			double longSide = 0.14 + randomUnit(seed + 2.0) * 0.44;
			double shortSide = 0.024 + randomUnit(seed + 3.0) * 0.070;
			double fade = Mth.clamp(1.0 - distance / 30.0, 0.0, 1.0);
			Vec3 a = middle.add(right.scale(-longSide));
			Vec3 b = middle.add(forward.scale(shortSide));
			Vec3 c = middle.add(right.scale(longSide));
			Vec3 d = middle.add(forward.scale(-shortSide));
			int alpha = Mth.clamp((int) ((24.0 + pulse * 76.0) * fade), 0, 108);
			colorQuad(consumer, pose,
					(float) a.x, y, (float) a.z,
					(float) b.x, y, (float) b.z,
					(float) c.x, y, (float) c.z,
					(float) d.x, y, (float) d.z,
					245, 252, 255, alpha);
		}
	}

	/**
	 * Deterministic hash of a seed to [0,1): the same seed always gives the same value, so every
	 * frame lays the highlights out identically.
	 */
	private static double randomUnit(double seed) {
		return Math.abs(Math.sin(seed * 12.9898 + 78.233) * 43758.5453) % 1.0;
	}

	/**
	 * Draws a second copy of the local player mirrored below the water line, tinted bluish and
	 * half transparent. World coordinates are used because the caller's pose stack already holds
	 * the camera offset.
	 */
	private static void renderPlayerReflection(PoseStack poseStack, MultiBufferSource.BufferSource buffer, Camera camera, Vec3 center, long now) {
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.player == null)
			return;
		Entity player = minecraft.player;
		float partialTick = minecraft.getTimer().getGameTimeDeltaPartialTick(true);
		double playerX = Mth.lerp(partialTick, player.xo, player.getX());
		double playerY = Mth.lerp(partialTick, player.yo, player.getY());
		double playerZ = Mth.lerp(partialTick, player.zo, player.getZ());
		float yaw = Mth.lerp(partialTick, player.yRotO, player.getYRot());
		float waterY = (float) center.y + 0.06F;
		double reflectionPlaneY = waterY;
		EntityRenderDispatcher dispatcher = minecraft.getEntityRenderDispatcher();
		boolean hitBoxes = dispatcher.shouldRenderHitBoxes();

		// Pending geometry is flushed so the tint and blend state set below affect only the
		// reflection.
		buffer.endBatch();
		poseStack.pushPose();
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		RenderSystem.disableCull();
		dispatcher.setRenderShadow(false);
		dispatcher.setRenderHitBoxes(false);
		try {
			// The loop runs a single pass, so offset is 0, dim is 0.72 and alpha is 0.55.
			for (int pass = 0; pass < 1; pass++) {
				poseStack.pushPose();
				double offset = pass == 0 ? 0.0 : 0.018;
				poseStack.translate(offset, reflectionPlaneY, offset * 0.45);
				// Together with the two translates this maps height y to waterY - 0.62*(y -
				// waterY): a flipped image squashed to 62% of the player's height.
				poseStack.scale(1.0F, -0.62F, 1.0F);
				poseStack.translate(0.0, -reflectionPlaneY, 0.0);
				float dim = pass == 0 ? 0.72F : 0.48F;
				float alpha = pass == 0 ? 0.55F : 0.20F;
				RenderSystem.setShaderColor(dim, dim + 0.045F, dim + 0.065F, alpha);
				// Depth testing is off so the reflection shows over the ground it would otherwise
				// sit inside.
				RenderSystem.disableDepthTest();
				RenderSystem.depthMask(false);
				dispatcher.render(player, playerX, playerY, playerZ, yaw, partialTick, poseStack, buffer, 0xF000F0);
				buffer.endBatch();
				RenderSystem.depthMask(true);
				RenderSystem.enableDepthTest();
				poseStack.popPose();
			}
		} finally {
			dispatcher.setRenderShadow(true);
			dispatcher.setRenderHitBoxes(hitBoxes);
			RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
			RenderSystem.depthMask(true);
			RenderSystem.enableDepthTest();
			RenderSystem.enableCull();
			RenderSystem.disableBlend();
			poseStack.popPose();
		}
	}

	/**
	 * Draws a flattened, dimmed ellipsoid under each orb that has a snapshot. The height is
	 * mirrored around the water line and compressed to 34% of the orb's height above it.
	 */
	private static void renderOrbReflections(PoseStack.Pose pose, MultiBufferSource.BufferSource buffer, Vec3 base, long now) {
		float waterY = (float) base.y + 0.074F;
		for (int slot = 0; slot < active.slotCount; slot++) {
			ResourceLocation snapshot = SNAPSHOTS.get(slot);
			if (snapshot == null)
				continue;
			Vec3 orb = orbPosition(base, slot, active.slotCount, now);
			Vec3 reflected = new Vec3(orb.x, waterY - (orb.y - waterY) * 0.34, orb.z);
			float burst = active.burstProgress(slot, now);
			// During a burst alpha falls from 62 to 0 as that orb's progress reaches 1, and the
			// ellipsoid grows.
			int alpha = active.isBursting() ? Mth.clamp((int) (62.0F * (1.0F - burst)), 0, 62) : 62;
			if (alpha <= 0)
				continue;
			renderTexturedSnapshotEllipsoid(pose, buffer.getBuffer(RenderType.entityTranslucent(snapshot)), reflected,
					0.34F + burst * 0.45F, 0.11F + burst * 0.12F, alpha, now + slot * 331L);
		}
	}

	/**
	 * Refreshes lookedAtSlot, then draws each orb with its snapshot texture, or as a white
	 * wireframe when no snapshot exists.
	 */
	private static void renderOrbs(PoseStack.Pose pose, MultiBufferSource.BufferSource buffer, Vec3 base, long now) {
		lookedAtSlot = pickLookedAtSlot();
		for (int slot = 0; slot < active.slotCount; slot++) {
			Vec3 center = orbPosition(base, slot, active.slotCount, now);
			float burst = active.burstProgress(slot, now);
			// Alpha 175 fades to 0 over the burst while the radius grows from 0.36 to 0.86.
			int alpha = active.isBursting() ? Mth.clamp((int) (175.0F * (1.0F - burst)), 0, 175) : 175;
			if (alpha <= 0)
				continue;
			ResourceLocation snapshot = SNAPSHOTS.get(slot);
			float radius = 0.36F + burst * 0.5F;
			if (snapshot != null)
				renderTexturedSnapshotSphere(pose, buffer.getBuffer(RenderType.entityTranslucent(snapshot)), center, radius, alpha, now + slot * 331L);
			else
				renderFallbackSphere(pose, buffer.getBuffer(RenderType.lightning()), center, radius, alpha, now + slot * 331L);
			// The highlight outline only appears before any burst starts.
			if (slot == lookedAtSlot && !active.isBursting())
				renderRainbowOrbOutline(pose, buffer.getBuffer(RenderType.lightning()), center, radius + 0.045F, now);
		}
	}

	/**
	 * Draws three tilted rainbow rings around the looked-at orb. Each colour covers 6 consecutive
	 * segments, and each ring starts 2 colours further along; brightness pulses between 70 and
	 * 210.
	 */
	private static void renderRainbowOrbOutline(PoseStack.Pose pose, VertexConsumer consumer, Vec3 center, float radius, long now) {
		int slices = 64;
		int[] colors = {
				0xFF405C,
				0xFFB238,
				0xFFF65E,
				0x53FF8C,
				0x42F6FF,
				0x9C7CFF
		};
		for (int ring = 0; ring < 3; ring++) {
			double tilt = ring * 3.1415927F / 3.0 + now * 0.0014;
			double yScale = ring == 0 ? 0.96 : 0.58;
			double yOffset = ring == 0 ? 0.0 : Math.sin(now * 0.002 + ring) * 0.03;
			for (int i = 0; i < slices; i++) {
				double a0 = i * 6.2831855F / slices + now * 0.002;
				double a1 = (i + 1) * 6.2831855F / slices + now * 0.002;
				Vec3 p0 = outlinePoint(center, radius, a0, tilt, yScale, yOffset);
				Vec3 p1 = outlinePoint(center, radius, a1, tilt, yScale, yOffset);
				int color = colors[((i / 6) + ring * 2) % colors.length];
				int pulse = Mth.clamp((int) (150.0 + Math.sin(now * 0.006 + i * 0.42) * 55.0), 70, 210);
				line(pose, consumer, (float) p0.x, (float) p0.y, (float) p0.z, (float) p1.x, (float) p1.y, (float) p1.z,
						(color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF, pulse);
			}
		}
	}

	/**
	 * Places a point on a circle of the given radius, squashed vertically by yScale, then leans it
	 * toward z in proportion to its height and turns it about the vertical axis by tilt.
	 */
	private static Vec3 outlinePoint(Vec3 center, float radius, double angle, double tilt, double yScale, double yOffset) {
		double x = Math.cos(angle) * radius;
		double y = Math.sin(angle) * radius * yScale + yOffset;
		double z = Math.sin(tilt) * y * 0.45;
		double cos = Math.cos(tilt);
		double sin = Math.sin(tilt);
		return center.add(x * cos - z * sin, y, x * sin + z * cos);
	}

	/**
	 * Projects a point 0.92 blocks above each orb into GUI space with a pinhole camera model and
	 * draws its 1-based slot number there. Orbs whose burst has finished get no label.
	 */
	private static void renderOrbGuiLabels(GuiGraphics graphics, long now) {
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.player == null || active == null)
			return;
		Camera camera = minecraft.gameRenderer.getMainCamera();
		Vec3 cameraPos = camera.getPosition();
		Vector3f look = camera.getLookVector();
		Vector3f up = camera.getUpVector();
		Vector3f left = camera.getLeftVector();
		int guiWidth = minecraft.getWindow().getGuiScaledWidth();
		int guiHeight = minecraft.getWindow().getGuiScaledHeight();
		double fov = Math.toRadians(minecraft.options.fov().get());
		// Pixels per unit of offset at distance 1 for the configured vertical field of view; at 70
		// degrees and a 240-pixel GUI height this is about 171.
		double scale = guiHeight / (2.0 * Math.tan(fov * 0.5));
		Vec3 base = active.center();
		Font font = minecraft.font;
		for (int slot = 0; slot < active.slotCount; slot++) {
			if (active.isBursting() && active.burstProgress(slot, now) >= 1.0F)
				continue;
			// Project a point above the orb onto the GUI for the slot number.
			Vec3 center = orbPosition(base, slot, active.slotCount, now).add(0.0, 0.92, 0.0);
			Vec3 relative = center.subtract(cameraPos);
			double forward = dot(relative, look);
			// Points behind or nearly at the camera plane are skipped because dividing by forward
			// would flip or blow up.
			if (forward <= 0.05)
				continue;
			// The camera provides a left vector, so the sign is flipped to get a rightward screen
			// offset.
			double right = -dot(relative, left);
			double vertical = dot(relative, up);
			int screenX = Mth.floor(guiWidth * 0.5 + right * scale / forward);
			int screenY = Mth.floor(guiHeight * 0.5 - vertical * scale / forward);
			// Labels more than 24 GUI pixels off screen are skipped.
			if (screenX < -24 || screenX > guiWidth + 24 || screenY < -24 || screenY > guiHeight + 24)
				continue;
			String label = Integer.toString(slot + 1);
			int width = font.width(label);
			graphics.pose().pushPose();
			graphics.pose().translate(screenX, screenY, 0.0F);
			graphics.pose().scale(1.25F, 1.25F, 1.0F);
			graphics.drawString(font, label, -width / 2, 0, 0xFFFFFFFF, false);
			graphics.pose().popPose();
		}
	}

	private static double dot(Vec3 vec, Vector3f axis) {
		return vec.x * axis.x() + vec.y * axis.y() + vec.z * axis.z();
	}

	/**
	 * Draws opaque spheres for the orbs into the mask target. They are slightly larger than the
	 * visible orbs (0.38 against 0.36, plus 0.08 for the looked-at one) so the mask also covers
	 * the outline drawn at +0.045.
	 */
	private static void renderOrbsColorMask(PoseStack.Pose pose, VertexConsumer consumer, Vec3 base, long now) {
		for (int slot = 0; slot < active.slotCount; slot++) {
			if (active.isBursting() && active.burstProgress(slot, now) >= 1.0F)
				continue;
			Vec3 center = orbPosition(base, slot, active.slotCount, now);
			float burst = active.burstProgress(slot, now);
			float radius = 0.38F + burst * 0.52F;
			if (slot == lookedAtSlot && !active.isBursting())
				radius += 0.08F;
			renderSolidMaskSphere(pose, consumer, center, radius);
		}
	}

	/**
	 * Builds a textured UV sphere of 10 stacks by 22 slices. The image is wrapped once around the
	 * sphere, and the geometry turns once every 12 seconds while the UVs stay fixed, so the
	 * picture rotates with it.
	 */
	private static void renderTexturedSnapshotSphere(PoseStack.Pose pose, VertexConsumer consumer, Vec3 center, float radius,
			int alpha, long now) {
		int stacks = 10;
		int slices = 22;
		float scroll = (now % 12000L) / 12000.0F;
		for (int stack = 0; stack < stacks; stack++) {
			double phi0 = -1.5707964F + 3.1415927F * stack / stacks;
			double phi1 = -1.5707964F + 3.1415927F * (stack + 1) / stacks;
			// Stack 0 is the bottom pole and gets v = 1, so the image runs right way up from
			// bottom to top.
			float v0 = 1.0F - (float) stack / stacks;
			float v1 = 1.0F - (float) (stack + 1) / stacks;
			for (int slice = 0; slice < slices; slice++) {
				double theta0 = 6.2831855F * slice / slices + scroll * 6.2831855F;
				double theta1 = 6.2831855F * (slice + 1) / slices + scroll * 6.2831855F;
				float u0 = (float) slice / slices;
				float u1 = (float) (slice + 1) / slices;
				sphereVertex(pose, consumer, center, radius, phi0, theta0, u0, v0, alpha);
				sphereVertex(pose, consumer, center, radius, phi0, theta1, u1, v0, alpha);
				sphereVertex(pose, consumer, center, radius, phi1, theta1, u1, v1, alpha);
				sphereVertex(pose, consumer, center, radius, phi1, theta0, u0, v1, alpha);
			}
		}
	}

	/**
	 * Same layout as the snapshot sphere with 8 stacks by 18 slices, but squashed to yRadius
	 * vertically and tinted cooler for the reflection.
	 */
	private static void renderTexturedSnapshotEllipsoid(PoseStack.Pose pose, VertexConsumer consumer, Vec3 center,
			float radius, float yRadius, int alpha, long now) {
		int stacks = 8;
		int slices = 18;
		float scroll = (now % 12000L) / 12000.0F;
		for (int stack = 0; stack < stacks; stack++) {
			double phi0 = -1.5707964F + 3.1415927F * stack / stacks;
			double phi1 = -1.5707964F + 3.1415927F * (stack + 1) / stacks;
			float v0 = 1.0F - (float) stack / stacks;
			float v1 = 1.0F - (float) (stack + 1) / stacks;
			for (int slice = 0; slice < slices; slice++) {
				double theta0 = 6.2831855F * slice / slices + scroll * 6.2831855F;
				double theta1 = 6.2831855F * (slice + 1) / slices + scroll * 6.2831855F;
				float u0 = (float) slice / slices;
				float u1 = (float) (slice + 1) / slices;
				ellipsoidVertex(pose, consumer, center, radius, yRadius, phi0, theta0, u0, v0, alpha);
				ellipsoidVertex(pose, consumer, center, radius, yRadius, phi0, theta1, u1, v0, alpha);
				ellipsoidVertex(pose, consumer, center, radius, yRadius, phi1, theta1, u1, v1, alpha);
				ellipsoidVertex(pose, consumer, center, radius, yRadius, phi1, theta0, u0, v1, alpha);
			}
		}
	}

	/**
	 * Draws a wireframe globe: latitude rings at stacks 1 to 9, skipping the poles where the ring
	 * radius is zero, then meridians at half alpha, all turning at 0.001 radians per millisecond.
	 */
	private static void renderFallbackSphere(PoseStack.Pose pose, VertexConsumer consumer, Vec3 center, float radius,
			int alpha, long now) {
		int stacks = 10;
		int slices = 24;
		for (int stack = 1; stack < stacks; stack++) {
			double phi = -1.5707964F + 3.1415927F * stack / stacks;
			for (int slice = 0; slice < slices; slice++) {
				double a0 = slice * 6.2831855F / slices + now * 0.001;
				double a1 = (slice + 1) * 6.2831855F / slices + now * 0.001;
				Vec3 p0 = sphericalPoint(center, radius, phi, a0);
				Vec3 p1 = sphericalPoint(center, radius, phi, a1);
				line(pose, consumer, (float) p0.x, (float) p0.y, (float) p0.z, (float) p1.x, (float) p1.y, (float) p1.z,
						255, 255, 255, alpha);
			}
		}
		for (int slice = 0; slice < slices; slice++) {
			double theta = slice * 6.2831855F / slices + now * 0.001;
			for (int stack = 0; stack < stacks; stack++) {
				double p0 = -1.5707964F + 3.1415927F * stack / stacks;
				double p1 = -1.5707964F + 3.1415927F * (stack + 1) / stacks;
				Vec3 v0 = sphericalPoint(center, radius, p0, theta);
				Vec3 v1 = sphericalPoint(center, radius, p1, theta);
				line(pose, consumer, (float) v0.x, (float) v0.y, (float) v0.z, (float) v1.x, (float) v1.y, (float) v1.z,
						255, 255, 255, alpha / 2);
			}
		}
	}

	/**
	 * phi is latitude from -π/2 at the bottom to π/2 at the top; theta is the angle around the
	 * vertical axis.
	 */
	private static Vec3 sphericalPoint(Vec3 center, float radius, double phi, double theta) {
		double cosPhi = Math.cos(phi);
		return center.add(Math.cos(theta) * cosPhi * radius, Math.sin(phi) * radius, Math.sin(theta) * cosPhi * radius);
	}

	/**
	 * Emits one lit, unshaded vertex at full brightness; the unit direction from the centre
	 * doubles as the normal.
	 */
	private static void sphereVertex(PoseStack.Pose pose, VertexConsumer consumer, Vec3 center, float radius, double phi,
			double theta, float u, float v, int alpha) {
		double cosPhi = Math.cos(phi);
		float nx = (float) (Math.cos(theta) * cosPhi);
		float ny = (float) Math.sin(phi);
		float nz = (float) (Math.sin(theta) * cosPhi);
		consumer.addVertex(pose, (float) center.x + nx * radius, (float) center.y + ny * radius, (float) center.z + nz * radius)
				.setColor(255, 255, 255, alpha)
				.setUv(u, v)
				.setOverlay(OverlayTexture.NO_OVERLAY)
				.setLight(0xF000F0)
				.setNormal(nx, ny, nz);
	}

	/**
	 * As sphereVertex, but the vertical offset uses yRadius and the colour is fixed to a pale blue
	 * tint.
	 */
	private static void ellipsoidVertex(PoseStack.Pose pose, VertexConsumer consumer, Vec3 center, float radius,
			float yRadius, double phi, double theta, float u, float v, int alpha) {
		double cosPhi = Math.cos(phi);
		float nx = (float) (Math.cos(theta) * cosPhi);
		float ny = (float) Math.sin(phi);
		float nz = (float) (Math.sin(theta) * cosPhi);
		consumer.addVertex(pose, (float) center.x + nx * radius, (float) center.y + ny * yRadius,
				(float) center.z + nz * radius)
				.setColor(210, 225, 235, alpha)
				.setUv(u, v)
				.setOverlay(OverlayTexture.NO_OVERLAY)
				.setLight(0xF000F0)
				.setNormal(nx, ny, nz);
	}

	/**
	 * A coarse 6 by 12 sphere is enough here because it only fills the mask.
	 */
	private static void renderSolidMaskSphere(PoseStack.Pose pose, VertexConsumer consumer, Vec3 center, float radius) {
		int stacks = 6;
		int slices = 12;
		for (int stack = 0; stack < stacks; stack++) {
			double phi0 = -1.5707964F + 3.1415927F * stack / stacks;
			double phi1 = -1.5707964F + 3.1415927F * (stack + 1) / stacks;
			for (int slice = 0; slice < slices; slice++) {
				double theta0 = 6.2831855F * slice / slices;
				double theta1 = 6.2831855F * (slice + 1) / slices;
				maskSphereVertex(pose, consumer, center, radius, phi0, theta0);
				maskSphereVertex(pose, consumer, center, radius, phi0, theta1);
				maskSphereVertex(pose, consumer, center, radius, phi1, theta1);
				maskSphereVertex(pose, consumer, center, radius, phi1, theta0);
			}
		}
	}

	/**
	 * Emits only position, opaque white colour and full light, with no UV or normal.
	 */
	private static void maskSphereVertex(PoseStack.Pose pose, VertexConsumer consumer, Vec3 center, float radius,
			double phi, double theta) {
		double cosPhi = Math.cos(phi);
		float nx = (float) (Math.cos(theta) * cosPhi);
		float ny = (float) Math.sin(phi);
		float nz = (float) (Math.sin(theta) * cosPhi);
		consumer.addVertex(pose, (float) center.x + nx * radius, (float) center.y + ny * radius,
				(float) center.z + nz * radius)
				.setColor(255, 255, 255, 255)
				.setLight(0xF000F0);
	}

	/**
	 * Spaces orbs evenly around the centre and turns them together at 0.0011 radians per
	 * millisecond, about 5.7 seconds per lap. Each slot sits 0.18 further out and bobs 1.45 ± 0.22
	 * above the centre; with three slots the orbs are 120 degrees apart at radii 1.85, 2.03 and
	 * 2.21.
	 */
	private static Vec3 orbPosition(Vec3 base, int slot, int count, long now) {
		double angle = now * 0.0011 + slot * 6.2831855F / Math.max(1, count);
		double radius = 1.85 + 0.18 * slot;
		return base.add(Math.cos(angle) * radius, 1.45 + Math.sin(now * 0.0028 + slot * 1.7) * 0.22,
				Math.sin(angle) * radius);
	}

	/**
	 * Draws a segment as a thin quad offset 0.01 sideways and vertically. The sideways offset is
	 * perpendicular to the segment's horizontal direction, and falls back to the x axis when the
	 * segment is almost vertical.
	 */
	private static void line(PoseStack.Pose pose, VertexConsumer consumer, float x1, float y1, float z1, float x2,
			float y2, float z2, int red, int green, int blue, int alpha) {
		float dx = x2 - x1;
		float dz = z2 - z1;
		float horizontal = Mth.sqrt(dx * dx + dz * dz);
		float thickness = 0.010F;
		float nx = horizontal < 0.0001F ? thickness : -dz / horizontal * thickness;
		float nz = horizontal < 0.0001F ? 0.0F : dx / horizontal * thickness;
		lineVertex(pose, consumer, x1 + nx, y1 + thickness, z1 + nz, red, green, blue, alpha);
		lineVertex(pose, consumer, x2 + nx, y2 + thickness, z2 + nz, red, green, blue, alpha);
		lineVertex(pose, consumer, x2 - nx, y2 - thickness, z2 - nz, red, green, blue, alpha);
		lineVertex(pose, consumer, x1 - nx, y1 - thickness, z1 - nz, red, green, blue, alpha);
	}

	private static void lineVertex(PoseStack.Pose pose, VertexConsumer consumer, float x, float y, float z,
			int red, int green, int blue, int alpha) {
		consumer.addVertex(pose, x, y, z)
				.setColor(red, green, blue, alpha)
				.setLight(0xF000F0);
	}

	private static void colorQuad(VertexConsumer consumer, PoseStack.Pose pose, float x1, float y1, float z1, float x2,
			float y2, float z2, float x3, float y3, float z3, float x4, float y4, float z4, int red, int green, int blue,
			int alpha) {
		colorVertex(consumer, pose, x1, y1, z1, red, green, blue, alpha);
		colorVertex(consumer, pose, x2, y2, z2, red, green, blue, alpha);
		colorVertex(consumer, pose, x3, y3, z3, red, green, blue, alpha);
		colorVertex(consumer, pose, x4, y4, z4, red, green, blue, alpha);
	}

	private static void colorVertex(VertexConsumer consumer, PoseStack.Pose pose, float x, float y, float z, int red,
			int green, int blue, int alpha) {
		consumer.addVertex(pose, x, y, z).setColor(red, green, blue, alpha);
	}

	/**
	 * Creates the post chain and its mask target on first use and resizes it whenever the window
	 * size changes. A load failure is logged once, everything is torn down, and later calls return
	 * false until logout or a resource reload clears loadFailed.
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
				// A chain without the mask target is treated like a load failure, because
				// captureOwnerMask and onRenderLevel draw into that target.
				if (maskTarget == null)
					throw new IOException("Missing post target: " + MASK_TARGET);
			} catch (IOException | JsonSyntaxException exception) {
				KamenRiderZzzMod.LOGGER.error("Unable to load Exdream back domain shader", exception);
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
	 * Only ever extends the flash, so a short flash cannot cut a longer one already running.
	 */
	private static void flash(long durationMillis) {
		whiteEndMillis = Math.max(whiteEndMillis, System.currentTimeMillis() + durationMillis);
	}

	/**
	 * Clears the domain and its mask flag; the camera is restored only when asked and when a
	 * previous mode was saved.
	 */
	private static void clearDomain(boolean restoreCamera) {
		Minecraft minecraft = Minecraft.getInstance();
		if (restoreCamera && previousCameraType != null)
			minecraft.options.setCameraType(previousCameraType);
		active = null;
		maskReady = false;
	}

	/**
	 * Frees the chain's resources and resets the size cache so a rebuilt chain is resized on first
	 * use.
	 */
	private static void closeFilter() {
		if (filterChain != null)
			filterChain.close();
		filterChain = null;
		maskTarget = null;
		filterWidth = -1;
		filterHeight = -1;
		maskReady = false;
	}

	/**
	 * Releases every snapshot texture and resets all shared state on leaving a server, including
	 * the load-failure latch so the shader is tried again next session.
	 */
	@SubscribeEvent
	public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
		Minecraft minecraft = Minecraft.getInstance();
		for (ResourceLocation location : SNAPSHOTS.values())
			minecraft.getTextureManager().release(location);
		SNAPSHOTS.clear();
		ExdreamBackParticleMemory.clear();
		HIDDEN_OWNERS.clear();
		pendingSnapshotSlot = -1;
		pendingParticleRestoreSlot = -1;
		pendingOpen = null;
		whiteEndMillis = 0;
		clearDomain(false);
		closeFilter();
		loadFailed = false;
	}

	/**
	 * Registered on the mod bus because reload-listener registration is a mod-bus event.
	 */
	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
	public static final class ModEvents {
		private ModEvents() {
		}

		@SubscribeEvent
		public static void registerReloadListener(RegisterClientReloadListenersEvent event) {
			// After any client resource reload the chain is dropped and loading re-enabled, so the
			// next frame rebuilds it from the reloaded files.
			event.registerReloadListener((ResourceManagerReloadListener) resourceManager -> {
				closeFilter();
				loadFailed = false;
			});
		}
	}

	/**
	 * State for the one domain this client shows. The owner, end time, token and centre are fixed
	 * when it opens; the slot count, selection and burst timings change through later packets.
	 */
	private static final class ClientDomain {
		private final UUID ownerId;
		private final long endMillis;
		private final int domainToken;
		private final double originX;
		private final double originY;
		private final double originZ;
		private int slotCount;
		private long burstEndMillis;
		private long selectedBurstStartMillis;
		private long otherBurstStartMillis;
		/**
		 * -1 means no orb is selected; burstProgress then gives every slot the later start time.
		 */
		private int selectedSlot = -1;

		private ClientDomain(UUID ownerId, int slotCount, long endMillis, int domainToken,
							 double originX, double originY, double originZ) {
			this.ownerId = ownerId;
			this.slotCount = Mth.clamp(slotCount, 0, 3);
			this.endMillis = endMillis;
			this.domainToken = domainToken;
			this.originX = originX;
			this.originY = originY;
			this.originZ = originZ;
		}

		/**
		 * Burst state is signalled only by a positive end time; nothing here checks that time
		 * against the clock.
		 */
		private boolean isBursting() {
			return burstEndMillis > 0;
		}

		/**
		 * Linear 0 to 1 over 520 ms from this slot's start time, and 0 before it or when no burst
		 * is running. Example: the selected slot at start+260 ms gives 0.5 while the others,
		 * starting 250 ms later, give 10/520 ≈ 0.02.
		 */
		private float burstProgress(int slot, long now) {
			if (!isBursting())
				return 0.0F;
			long start = slot == selectedSlot ? selectedBurstStartMillis : otherBurstStartMillis;
			return start <= 0 || now < start ? 0.0F : Mth.clamp((now - start) / ORB_BURST_MILLIS, 0.0F, 1.0F);
		}

		private Vec3 center() {
			return new Vec3(originX, originY, originZ);
		}
	}

	/**
	 * Everything needed to retry an open that found no local player: tryPendingOpen calls
	 * tryOpenDomain with it each tick until it succeeds or endMillis passes.
	 */
	private record PendingOpen(UUID ownerId, int ownerEntityId, int slotCount, long endMillis, int domainToken) {
	}
}
