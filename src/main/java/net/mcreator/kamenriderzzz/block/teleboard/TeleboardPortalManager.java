/*
 * Dispatches each teleboard portal operation to TeleboardImmersivePortalManager when Immersive
 * Portals is loaded, and otherwise to TeleboardFallbackPortalManager. The check is made on every
 * call. The motorcycle-related methods have no fallback: the boolean ones return false and
 * prepareServerControlledMotorcycleTravel does nothing. Calls to the Immersive Portals manager go
 * through the nested Immersive class, which is reached only after the loaded check.
 */
package net.mcreator.kamenriderzzz.block.teleboard;

import java.util.UUID;

import javax.annotation.Nullable;

import net.mcreator.kamenriderzzz.bike.MotorcycleEntity;
import net.mcreator.kamenriderzzz.block.entity.TeleboardTileEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class TeleboardPortalManager {
	private TeleboardPortalManager() {
	}

	/**
	 * Opens the teleboard screen for the player at the given board.
	 */
	public static void openScreen(ServerPlayer player, BlockPos boardPos) {
		if (ImmersivePortalsCompat.isLoaded()) {
			Immersive.openScreen(player, boardPos);
		} else {
			TeleboardFallbackPortalManager.openScreen(player, boardPos);
		}
	}

	/**
	 * Takes a plain Player, not a ServerPlayer, and the target coordinates chosen for the portal.
	 */
	public static void createPortal(Player player, BlockPos boardPos, double targetX, double targetY, double targetZ) {
		if (ImmersivePortalsCompat.isLoaded()) {
			Immersive.createPortal(player, boardPos, targetX, targetY, targetZ);
		} else {
			TeleboardFallbackPortalManager.createPortal(player, boardPos, targetX, targetY, targetZ);
		}
	}

	/**
	 * Cancels by player; the other overload takes the level directly and allows a null player.
	 */
	public static void cancelPortal(ServerPlayer player, BlockPos boardPos, boolean feedback) {
		if (ImmersivePortalsCompat.isLoaded()) {
			Immersive.cancelPortal(player, boardPos, feedback);
		} else {
			TeleboardFallbackPortalManager.cancelPortal(player, boardPos, feedback);
		}
	}

	public static void cancelPortal(ServerLevel level, BlockPos boardPos, boolean feedback, @Nullable Player player) {
		if (ImmersivePortalsCompat.isLoaded()) {
			Immersive.cancelPortal(level, boardPos, feedback, player);
		} else {
			TeleboardFallbackPortalManager.cancelPortal(level, boardPos, feedback, player);
		}
	}

	/**
	 * Cancels portals tied to the given base pane anchor.
	 */
	public static void cancelForPhoneOverride(ServerLevel level, BlockPos basePaneAnchor) {
		if (ImmersivePortalsCompat.isLoaded()) {
			Immersive.cancelForPhoneOverride(level, basePaneAnchor);
		} else {
			TeleboardFallbackPortalManager.cancelForPhoneOverride(level, basePaneAnchor);
		}
	}

	/**
	 * Per-board tick, run with the board's block entity.
	 */
	public static void tick(ServerLevel level, BlockPos boardPos, TeleboardTileEntity blockEntity) {
		if (ImmersivePortalsCompat.isLoaded()) {
			Immersive.tick(level, boardPos, blockEntity);
		} else {
			TeleboardFallbackPortalManager.tick(level, boardPos, blockEntity);
		}
	}

	/**
	 * Without the library this returns false, and the && short-circuit keeps the nested class from
	 * being touched.
	 */
	public static boolean tryTeleportServerControlledMotorcycle(MotorcycleEntity motorcycle, Vec3 positionBeforeTravel, Vec3 positionAfterTravel) {
		return ImmersivePortalsCompat.isLoaded() && Immersive.tryTeleportServerControlledMotorcycle(motorcycle, positionBeforeTravel, positionAfterTravel);
	}

	/**
	 * Does nothing unless the library is loaded.
	 */
	public static void prepareServerControlledMotorcycleTravel(MotorcycleEntity motorcycle) {
		if (ImmersivePortalsCompat.isLoaded()) {
			Immersive.prepareServerControlledMotorcycleTravel(motorcycle);
		}
	}

	/**
	 * False without the library; otherwise the Immersive manager decides for this player and
	 * portal id.
	 */
	public static boolean shouldSuppressClientMotorcycleTeleport(ServerPlayer player, UUID portalId) {
		return ImmersivePortalsCompat.isLoaded() && Immersive.shouldSuppressClientMotorcycleTeleport(player, portalId);
	}

	/**
	 * False without the library; otherwise it tests the player's dimension before the teleport and
	 * the portal id.
	 */
	public static boolean isTeleboardMotorcycleClientTeleport(ServerPlayer player, ResourceKey<Level> dimensionBefore, UUID portalId) {
		return ImmersivePortalsCompat.isLoaded() && Immersive.isTeleboardMotorcycleClientTeleport(player, dimensionBefore, portalId);
	}

	/**
	 * Pure pass-through to TeleboardImmersivePortalManager, with the same arguments and results.
	 */
	private static final class Immersive {
		private static void openScreen(ServerPlayer player, BlockPos boardPos) {
			TeleboardImmersivePortalManager.openScreen(player, boardPos);
		}

		private static void createPortal(Player player, BlockPos boardPos, double targetX, double targetY, double targetZ) {
			TeleboardImmersivePortalManager.createPortal(player, boardPos, targetX, targetY, targetZ);
		}

		private static void cancelPortal(ServerPlayer player, BlockPos boardPos, boolean feedback) {
			TeleboardImmersivePortalManager.cancelPortal(player, boardPos, feedback);
		}

		private static void cancelPortal(ServerLevel level, BlockPos boardPos, boolean feedback, @Nullable Player player) {
			TeleboardImmersivePortalManager.cancelPortal(level, boardPos, feedback, player);
		}

		private static void cancelForPhoneOverride(ServerLevel level, BlockPos basePaneAnchor) {
			TeleboardImmersivePortalManager.cancelForPhoneOverride(level, basePaneAnchor);
		}

		private static void tick(ServerLevel level, BlockPos boardPos, TeleboardTileEntity blockEntity) {
			TeleboardImmersivePortalManager.tick(level, boardPos, blockEntity);
		}

		private static boolean tryTeleportServerControlledMotorcycle(MotorcycleEntity motorcycle, Vec3 positionBeforeTravel, Vec3 positionAfterTravel) {
			return TeleboardImmersivePortalManager.tryTeleportServerControlledMotorcycle(motorcycle, positionBeforeTravel, positionAfterTravel);
		}

		private static void prepareServerControlledMotorcycleTravel(MotorcycleEntity motorcycle) {
			TeleboardImmersivePortalManager.prepareServerControlledMotorcycleTravel(motorcycle);
		}

		private static boolean shouldSuppressClientMotorcycleTeleport(ServerPlayer player, UUID portalId) {
			return TeleboardImmersivePortalManager.shouldSuppressClientMotorcycleTeleport(player, portalId);
		}

		private static boolean isTeleboardMotorcycleClientTeleport(ServerPlayer player, ResourceKey<Level> dimensionBefore, UUID portalId) {
			return TeleboardImmersivePortalManager.isTeleboardMotorcycleClientTeleport(player, dimensionBefore, portalId);
		}
	}
}
