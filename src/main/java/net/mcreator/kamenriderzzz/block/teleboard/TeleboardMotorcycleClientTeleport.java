/*
 * On each render frame while the local player rides a MotorcycleEntity, this checks whether the
 * rider's eye crossed a portal whose tag starts with the teleboard prefix and, if it did, moves
 * the motorcycle and player through that portal on the client at once. The static prediction
 * fields (motorcycle id, destination and expiry game time) link the frame handler to the packet
 * side. shouldIgnoreServerLerp reads them to drop server positions that disagree, and
 * confirmServerTeleport clears them when the server's teleport for that motorcycle arrives.
 */
package net.mcreator.kamenriderzzz.block.teleboard;

import java.util.Comparator;

import net.mcreator.kamenriderzzz.bike.MotorcycleEntity;
import net.mcreator.kamenriderzzz.mixin.teleboard.TeleboardClientTeleportInvoker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;

import qouteall.imm_ptl.core.IPMcHelper;
import qouteall.imm_ptl.core.McHelper;
import qouteall.imm_ptl.core.collision.PortalCollisionHandler;
import qouteall.imm_ptl.core.ducks.IEEntity;
import qouteall.imm_ptl.core.portal.Portal;
import qouteall.imm_ptl.core.render.context_management.RenderStates;
import qouteall.imm_ptl.core.teleportation.ClientTeleportationManager;
import qouteall.imm_ptl.core.teleportation.TeleportationUtil;

public final class TeleboardMotorcycleClientTeleport {
	private static final String PORTAL_TAG_PREFIX = "kamen_rider_zzz:teleboard:";
	/**
	 * Interpolated eye position from the previous frame, used as the start of the segment tested
	 * against portals; null means no baseline yet, and lastMotorcycleId of -1 means no motorcycle
	 * was tracked.
	 */
	private static Vec3 lastFrameEyePos;
	private static int lastMotorcycleId = -1;

	/**
	 * An id of -1 or a null destination means no pending prediction; predictionExpireGameTime is
	 * the last game time at which the prediction is still honoured.
	 */
	private static int predictedMotorcycleId = -1;
	private static Vec3 predictedDestination;
	private static long predictionExpireGameTime;

	private TeleboardMotorcycleClientTeleport() {
	}

	@SubscribeEvent
	public static void onRenderFrame(RenderFrameEvent.Pre event) {
		Minecraft minecraft = Minecraft.getInstance();
		LocalPlayer player = minecraft.player;
		// When not riding, the baseline is reset so the first mounted frame only records a
		// position and tests nothing.
		if (player == null || minecraft.level == null || !(player.getVehicle() instanceof MotorcycleEntity motorcycle)) {
			lastFrameEyePos = null;
			lastMotorcycleId = -1;
			return;
		}

		// Any colliding-portal state that includes a teleboard portal is cleared for both entities
		// before the crossing test.
		clearTeleboardPortalCollision(motorcycle);
		clearTeleboardPortalCollision(player);

		float partialTick = RenderStates.getPartialTick();
		// Rider seat position relative to the motorcycle plus eye height, so any motorcycle
		// position can be turned into an eye position.
		Vec3 passengerOffset = motorcycle.getPassengerRidingPosition(player).subtract(motorcycle.position()).add(McHelper.getEyeOffset(player));
		// Root position interpolated by partial tick, e.g. xo 10, x 12 and partialTick 0.25 give x
		// 10.5.
		Vec3 currentRootFramePos = new Vec3(Mth.lerp(partialTick, motorcycle.xo, motorcycle.getX()), Mth.lerp(partialTick, motorcycle.yo, motorcycle.getY()), Mth.lerp(partialTick, motorcycle.zo, motorcycle.getZ()));
		Vec3 currentFrameEyePos = currentRootFramePos.add(passengerOffset);
		// On a new motorcycle, with no baseline, or after a jump of more than sqrt(20), about 4.47
		// blocks, only the baseline is stored, so a large move is never tested as a portal
		// crossing.
		if (lastMotorcycleId != motorcycle.getId() || lastFrameEyePos == null || lastFrameEyePos.distanceToSqr(currentFrameEyePos) > 20.0D) {
			lastMotorcycleId = motorcycle.getId();
			lastFrameEyePos = currentFrameEyePos;
			return;
		}

		Vec3 lastTickEyePos = new Vec3(motorcycle.xo, motorcycle.yo, motorcycle.zo).add(passengerOffset);
		Vec3 thisTickEyePos = motorcycle.position().add(passengerOffset);
		// Among tagged portals within 8 blocks that can teleport the player, each is checked for a
		// crossing between the frame and tick eye positions, and the crossing nearest the previous
		// frame's eye wins.
		TeleportationUtil.Teleportation teleportation = IPMcHelper.getNearbyPortals(player, 8.0D)
				.filter(portal -> portal.portalTag != null && portal.portalTag.startsWith(PORTAL_TAG_PREFIX) && portal.canTeleportEntity(player))
				.map(portal -> TeleportationUtil.checkStaticTeleportation(portal, lastFrameEyePos, currentFrameEyePos, lastTickEyePos, thisTickEyePos))
				.filter(java.util.Objects::nonNull)
				.min(Comparator.comparingDouble(candidate -> candidate.worldCollisionPoint().distanceToSqr(lastFrameEyePos)))
				.orElse(null);
		// With no crossing, the baseline simply advances to this frame.
		if (teleportation == null) {
			lastFrameEyePos = currentFrameEyePos;
			return;
		}

		Portal portal = teleportation.portal();
		// Foot offsets of the rider from the motorcycle, now and at the last tick, are kept so the
		// rider stays seated the same way after the transform.
		Vec3 oldMotorcyclePos = motorcycle.position();
		Vec3 oldMotorcycleLastPos = new Vec3(motorcycle.xo, motorcycle.yo, motorcycle.zo);
		Vec3 oldPassengerFootOffset = player.position().subtract(oldMotorcyclePos);
		Vec3 oldPlayerLastPos = new Vec3(player.xo, player.yo, player.zo);
		Vec3 oldPassengerLastFootOffset = oldPlayerLastPos.subtract(oldMotorcycleLastPos);

		// Both current and last-tick positions are transformed, so interpolation between them
		// stays on the destination side of the portal.
		Vec3 newMotorcyclePos = portal.transformPoint(oldMotorcyclePos);
		Vec3 newMotorcycleLastPos = portal.transformPoint(oldMotorcycleLastPos);
		Vec3 newPlayerPos = newMotorcyclePos.add(portal.transformLocalVec(oldPassengerFootOffset));
		Vec3 newPlayerLastPos = newMotorcycleLastPos.add(portal.transformLocalVec(oldPassengerLastFootOffset));

		McHelper.setPosAndLastTickPos(motorcycle, newMotorcyclePos, newMotorcycleLastPos);
		// The interpolation target is also set to the destination, beside the position.
		motorcycle.lerpTo(newMotorcyclePos.x, newMotorcyclePos.y, newMotorcyclePos.z, motorcycle.getYRot(), motorcycle.getXRot(), 0);
		McHelper.setPosAndLastTickPos(player, newPlayerPos, newPlayerLastPos);
		McHelper.updateBoundingBox(motorcycle);
		McHelper.updateBoundingBox(player);
		((IEEntity) motorcycle).ip_clearCollidingPortal();
		((IEEntity) player).ip_clearCollidingPortal();
		// The library's own client teleports are suspended briefly (argument 5) so it does not act
		// again right after this move.
		ClientTeleportationManager.disableTeleportFor(5);

		// The last player eye position is updated through the mixin invoker and the render state
		// refreshed, so this frame renders from the new place.
		TeleboardClientTeleportInvoker.kamenRiderZzz$setLastPlayerEyePos(McHelper.getEyePos(player));
		RenderStates.updatePreRenderInfo(partialTick);

		// The prediction expires 40 game ticks on, e.g. game time 1000 gives 1040.
		predictedMotorcycleId = motorcycle.getId();
		predictedDestination = newMotorcyclePos;
		predictionExpireGameTime = minecraft.level.getGameTime() + 40L;
		// The new baseline is the moved eye, so the next frame's segment starts beyond the portal.
		lastFrameEyePos = player.getEyePosition(partialTick);
	}

	/**
	 * Entities without a collision handler are left alone; if any colliding portal is a teleboard
	 * one, all colliding-portal state is cleared.
	 */
	private static void clearTeleboardPortalCollision(Entity entity) {
		IEEntity immersiveEntity = (IEEntity) entity;
		PortalCollisionHandler collisionHandler = immersiveEntity.ip_getPortalCollisionHandler();
		if (collisionHandler == null) {
			return;
		}
		boolean touchingTeleboardPortal = collisionHandler.getCollidingPortals().stream().anyMatch(portal -> portal.portalTag != null && portal.portalTag.startsWith(PORTAL_TAG_PREFIX));
		if (touchingTeleboardPortal) {
			immersiveEntity.ip_clearCollidingPortal();
		}
	}

	/**
	 * True only while a live prediction exists for this motorcycle and the server's position is at
	 * least 2 blocks from it, e.g. predicted (0,64,0) against server (3,64,0) gives 9 ≥ 4, so it
	 * is ignored.
	 */
	public static boolean shouldIgnoreServerLerp(MotorcycleEntity motorcycle, double x, double y, double z) {
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.level == null || motorcycle.getId() != predictedMotorcycleId || predictedDestination == null || minecraft.level.getGameTime() > predictionExpireGameTime) {
			return false;
		}
		return predictedDestination.distanceToSqr(x, y, z) >= 4.0D;
	}

	/**
	 * Returns whether the prediction belonged to this motorcycle and clears it; a different id
	 * leaves the prediction in place.
	 */
	public static boolean confirmServerTeleport(int motorcycleId) {
		if (motorcycleId != predictedMotorcycleId) {
			return false;
		}
		predictedMotorcycleId = -1;
		predictedDestination = null;
		predictionExpireGameTime = 0L;
		return true;
	}
}
