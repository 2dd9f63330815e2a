/*
 * Spawns portal doors in front of a server player and remembers the last requested target in that
 * player's persistent data. openScreen sends the client either that saved target or the player's
 * current position, plus a preview of the nightmare-world destination. createDoor saves the target
 * and checks that the player's chunk is loaded and the target dimension exists. It then places the
 * door five blocks ahead, facing back at the player. createDoorFromLastTarget replays the saved
 * target, and readLastTargetDimension falls back to the current dimension when the stored one is
 * blank or unparseable.
 */
package net.mcreator.kamenriderzzz.skills.exdream.exdreamdoor;

import net.mcreator.kamenriderzzz.entity.ExdreamdoorEntity;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModSounds;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.mcreator.kamenriderzzz.world.nightmareworld.NightmareWorldManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ExdreamDoorManager {
	/**
	 * LAST_TARGET_SET marks whether the other four keys hold a saved target. Missing doubles read
	 * as 0, so the flag is checked before they are used.
	 */
	private static final String LAST_TARGET_SET = "kamen_rider_zzz_exdream_door_last_target_set";
	private static final String LAST_TARGET_X = "kamen_rider_zzz_exdream_door_last_target_x";
	private static final String LAST_TARGET_Y = "kamen_rider_zzz_exdream_door_last_target_y";
	private static final String LAST_TARGET_Z = "kamen_rider_zzz_exdream_door_last_target_z";
	private static final String LAST_TARGET_DIMENSION = "kamen_rider_zzz_exdream_door_last_target_dimension";

	private ExdreamDoorManager() {
	}

	/**
	 * Without a saved target, the screen opens pre-filled with the player's own dimension and
	 * position.
	 */
	public static void openScreen(Player player) {
		if (player instanceof ServerPlayer serverPlayer) {
			boolean hasLastTarget = serverPlayer.getPersistentData().getBoolean(LAST_TARGET_SET);
			ResourceLocation dimension = hasLastTarget
					? readLastTargetDimension(serverPlayer)
					: serverPlayer.level().dimension().location();
			double x = hasLastTarget
					? serverPlayer.getPersistentData().getDouble(LAST_TARGET_X)
					: serverPlayer.getX();
			double y = hasLastTarget
					? serverPlayer.getPersistentData().getDouble(LAST_TARGET_Y)
					: serverPlayer.getY();
			double z = hasLastTarget
					? serverPlayer.getPersistentData().getDouble(LAST_TARGET_Z)
					: serverPlayer.getZ();
			Vec3 nightmareDestination = NightmareWorldManager.teleboardDestinationPreview(serverPlayer.getServer());
			PacketDistributor.sendToPlayer(serverPlayer, new ExdreamDoorOpenScreenPacket(
					dimension,
					x,
					y,
					z,
					nightmareDestination.x,
					nightmareDestination.y,
					nightmareDestination.z
			));
		}
	}

	/**
	 * Without an explicit dimension, the target is taken to be in the player's current dimension.
	 */
	public static void createDoor(Player player, double targetX, double targetY, double targetZ) {
		ResourceLocation dimension = player == null ? Level.OVERWORLD.location() : player.level().dimension().location();
		createDoor(player, dimension, targetX, targetY, targetZ);
	}

	public static void createDoor(Player player, ResourceLocation targetDimension, double targetX, double targetY, double targetZ) {
		if (player instanceof ServerPlayer serverPlayer && serverPlayer.level() instanceof ServerLevel level) {
			ResourceLocation safeDimension = targetDimension == null
					? level.dimension().location()
					: targetDimension;
			// The target is saved before any checks. An unloaded chunk or an unknown dimension
			// still updates the remembered target.
			saveLastTarget(serverPlayer, safeDimension, targetX, targetY, targetZ);
			if (!level.hasChunkAt(BlockPos.containing(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ())))
				return;

			ResourceKey<Level> targetKey = ResourceKey.create(Registries.DIMENSION, safeDimension);
			ServerLevel targetLevel = serverPlayer.getServer().getLevel(targetKey);
			if (targetLevel == null) {
				serverPlayer.displayClientMessage(ZzzText.literal("The target dimension does not exist"), true);
				return;
			}

			// Place the door 5 blocks ahead horizontally, facing back toward the player
			Vec3 look = serverPlayer.getLookAngle();
			Vec3 horizontal = new Vec3(look.x, 0.0, look.z);
			// Looking straight up or down leaves almost no horizontal component. The direction
			// then comes from the yaw instead: yaw 0 gives (0, 0, 1), so the door lands 5 blocks
			// toward +Z.
			if (horizontal.lengthSqr() < 0.00001) {
				float yawRad = (float) Math.toRadians(serverPlayer.getYRot());
				horizontal = new Vec3(-Mth.sin(yawRad), 0.0, Mth.cos(yawRad));
			} else {
				horizontal = horizontal.normalize();
			}

			Vec3 pos = serverPlayer.position().add(horizontal.scale(5.0));
			// Turning the player's yaw by 180° makes the door face the player. Example: yaw 90
			// gives 270, which wraps to -90.
			float yawToPlayer = Mth.wrapDegrees(serverPlayer.getYRot() + 180.0F);
			ExdreamdoorEntity door = ExdreamdoorEntity.spawnPortal(
					level,
					pos.x,
					serverPlayer.getY(),
					pos.z,
					yawToPlayer,
					safeDimension,
					targetX,
					targetY,
					targetZ
			);
			// A null door from spawnPortal is reported to the player. Otherwise the door sound
			// plays at the spawned door's position.
			if (door == null) {
				serverPlayer.displayClientMessage(ZzzText.literal("Unable to create the Exdream Door"), true);
			} else {
				level.playSound(null, door.getX(), door.getY(), door.getZ(),
						(SoundEvent) KamenRiderZzzModSounds.EXDREAMDOOR.get(), SoundSource.PLAYERS, 1.6F, 1.0F);
			}
		}
	}

	public static void createDoorFromLastTarget(Player player) {
		if (player instanceof ServerPlayer serverPlayer) {
			// Without a saved target the player gets a message and no door is attempted.
			if (!serverPlayer.getPersistentData().getBoolean(LAST_TARGET_SET)) {
				serverPlayer.displayClientMessage(ZzzText.literal("No previous teleport coordinates are available"), true);
				return;
			}

			double x = serverPlayer.getPersistentData().getDouble(LAST_TARGET_X);
			double y = serverPlayer.getPersistentData().getDouble(LAST_TARGET_Y);
			double z = serverPlayer.getPersistentData().getDouble(LAST_TARGET_Z);
			ResourceLocation dimension = readLastTargetDimension(serverPlayer);
			createDoor(serverPlayer, dimension, x, y, z);
		}
	}

	/**
	 * This public entry accepts any Player but stores only for server players, filling a null
	 * dimension with the current one.
	 */
	public static void saveLastTarget(Player player, ResourceLocation dimension, double x, double y, double z) {
		if (player instanceof ServerPlayer serverPlayer) {
			ResourceLocation safeDimension = dimension == null
					? serverPlayer.level().dimension().location()
					: dimension;
			saveLastTarget(serverPlayer, safeDimension, x, y, z);
		}
	}

	/**
	 * All five keys are written together so the saved dimension and coordinates always belong to
	 * the same target.
	 */
	private static void saveLastTarget(ServerPlayer player, ResourceLocation dimension, double x, double y, double z) {
		player.getPersistentData().putBoolean(LAST_TARGET_SET, true);
		player.getPersistentData().putString(LAST_TARGET_DIMENSION, dimension.toString());
		player.getPersistentData().putDouble(LAST_TARGET_X, x);
		player.getPersistentData().putDouble(LAST_TARGET_Y, y);
		player.getPersistentData().putDouble(LAST_TARGET_Z, z);
	}

	private static ResourceLocation readLastTargetDimension(ServerPlayer player) {
		String saved = player.getPersistentData().getString(LAST_TARGET_DIMENSION);
		if (saved == null || saved.isBlank())
			return player.level().dimension().location();

		try {
			// ResourceLocation.parse throws on characters it does not accept, and the catch then
			// uses the player's current dimension.
			return ResourceLocation.parse(saved);
		} catch (Exception ignored) {
			return player.level().dimension().location();
		}
	}
}
