/*
 * Server-side owner of gravity flight. start requires one of two helmets and stores a FlyState
 * under the player's UUID, sets a persistent-data flag and broadcasts an active state packet to
 * the dimension. stop, stopForFinal, death and losing the helmet remove the entry and clear the
 * flags. While an entry exists, the player tick keeps gravity off and applies the angles that
 * handleInput stored from client packets. prepareForFinal freezes the player without ending
 * flight. The persistent flag lets login, logout and respawn undo flight flags even when the map,
 * which is cleared on server stop, no longer holds the player.
 */
package net.mcreator.kamenriderzzz.skills.gravity.gravityfly;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.procedures.SetupAnimationsProcedure;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamothers.ExdreamOthersManager;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.mcreator.kamenriderzzz.util.ClientInput;
import net.minecraft.ChatFormatting;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class GravityFlyManager {
	/**
	 * Set in start and removed in clearFlags; it marks a player whose flight flags may still need
	 * undoing.
	 */
	private static final String PERSIST_ACTIVE = "kamen_rider_zzz_gravity_fly_active";
	private static final Map<UUID, FlyState> ACTIVE = new HashMap<>();

	private GravityFlyManager() {
	}

	public static boolean isActive(Entity entity) {
		return entity instanceof Player player && ACTIVE.containsKey(player.getUUID());
	}

	/**
	 * Keeps the map entry but marks it suspended, so ticks only hold the player still and clients
	 * receive active plus suspended. Returns false when the player is not flying.
	 */
	public static boolean prepareForFinal(Entity entity) {
		if (!(entity instanceof ServerPlayer player)) {
			return false;
		}

		FlyState state = ACTIVE.get(player.getUUID());
		if (state == null) {
			return false;
		}

		state.suspendedForFinal = true;
		player.setDeltaMovement(Vec3.ZERO);
		player.fallDistance = 0.0F;
		sync(player, true, true);
		return true;
	}

	/**
	 * Same as stop except that no clear-animation message is sent.
	 */
	public static boolean stopForFinal(Entity entity) {
		if (!(entity instanceof ServerPlayer player)) {
			return false;
		}

		FlyState state = ACTIVE.remove(player.getUUID());
		if (state == null) {
			return false;
		}

		clearFlags(player, false);
		return true;
	}

	public static boolean start(Entity entity) {
		// Refuses a second start while an entry exists, so a repeated start does not reset state.
		if (!(entity instanceof ServerPlayer player) || !hasGravityArmor(player) || ACTIVE.containsKey(player.getUUID())) {
			return false;
		}

		// The stored angles start from the current rotation, so the tick does not snap the player
		// before the first input packet arrives.
		ACTIVE.put(player.getUUID(), new FlyState(player.getYRot(), player.getXRot()));
		player.getPersistentData().putBoolean(PERSIST_ACTIVE, true);
		player.setNoGravity(true);
		player.noPhysics = player.isSpectator();
		player.setSprinting(false);
		// A small upward push of 0.12 lifts the player off the ground on activation.
		player.setDeltaMovement(0.0D, 0.12D, 0.0D);
		player.fallDistance = 0.0F;
		playAnimation(player, "exdreamfly1");
		sync(player, true, false);
		player.displayClientMessage(ZzzText.literal("Press G again to return to normal")
				.withStyle(ChatFormatting.LIGHT_PURPLE), true);
		return true;
	}

	public static boolean stop(Entity entity) {
		if (!(entity instanceof ServerPlayer player)) {
			return false;
		}

		FlyState state = ACTIVE.remove(player.getUUID());
		if (state == null) {
			return false;
		}

		clearFlags(player, true);
		return true;
	}

	public static void handleInput(net.minecraft.world.entity.player.Player player, GravityFlyInputPacket packet) {
		if (!(player instanceof ServerPlayer serverPlayer)) {
			return;
		}

		FlyState state = ACTIVE.get(serverPlayer.getUUID());
		if (state == null) {
			return;
		}

		// A non-finite value keeps the previously stored angle, and pitch is clamped to ±89. For
		// example, NaN yaw leaves yaw unchanged and a pitch of 120 becomes 89.
		state.yaw = ClientInput.finiteOr(packet.yaw(), state.yaw);
		state.pitch = Mth.clamp(ClientInput.finiteOr(packet.pitch(), state.pitch), -89.0F, 89.0F);
	}

	@SubscribeEvent
	public static void onPlayerTick(PlayerTickEvent.Post event) {
		if (!(event.getEntity() instanceof ServerPlayer player)) {
			return;
		}

		FlyState state = ACTIVE.get(player.getUUID());
		if (state == null) {
			return;
		}

		// Death or a missing helmet ends flight on the next tick.
		if (!player.isAlive() || !hasGravityArmor(player)) {
			stop(player);
			return;
		}

		player.setNoGravity(true);
		player.noPhysics = player.isSpectator();
		player.setSprinting(false);
		player.fallDistance = 0.0F;
		// Suspended players return before rotation is applied, so the stored angles stop being
		// used until the entry is removed.
		if (state.suspendedForFinal) {
			player.setDeltaMovement(Vec3.ZERO);
			return;
		}
		player.setYRot(state.yaw);
		player.setXRot(state.pitch);
		player.setYHeadRot(state.yaw);
		player.setYBodyRot(state.yaw);
		// The tick counter is incremented first, so the animation replays on ticks 1, 23, 45 and
		// so on.
		state.tick++;
		if (state.tick % 22 == 1) {
			playAnimation(player, "exdreamfly1");
		}
	}

	@SubscribeEvent
	public static void onDeath(LivingDeathEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) {
			stop(player);
		}
	}

	@SubscribeEvent
	public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		// stop returns false when there is no map entry; the persistent flag then still triggers a
		// flag cleanup.
		if (event.getEntity() instanceof ServerPlayer player && !stop(player)
				&& player.getPersistentData().getBoolean(PERSIST_ACTIVE)) {
			clearFlags(player, true);
		}
	}

	@SubscribeEvent
	public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
		if (event.getEntity() instanceof ServerPlayer player && player.getPersistentData().getBoolean(PERSIST_ACTIVE)) {
			// Flight never resumes on login: any leftover entry is dropped and the flags are
			// undone.
			ACTIVE.remove(player.getUUID());
			clearFlags(player, true);
		}
	}

	@SubscribeEvent
	public static void onClone(PlayerEvent.Clone event) {
		if (event.getEntity() instanceof ServerPlayer player) {
			// The entry is dropped unconditionally for the new player object; flags are cleared
			// only if it still carries the persistent flag.
			ACTIVE.remove(player.getUUID());
			if (player.getPersistentData().getBoolean(PERSIST_ACTIVE)) {
				clearFlags(player, true);
			}
		}
	}

	/**
	 * A player who starts tracking a flying player later receives that player's current state, so
	 * rings and suspension show for them.
	 */
	@SubscribeEvent
	public static void onStartTracking(PlayerEvent.StartTracking event) {
		if (!(event.getEntity() instanceof ServerPlayer observer)
				|| !(event.getTarget() instanceof ServerPlayer target)) {
			return;
		}

		FlyState state = ACTIVE.get(target.getUUID());
		if (state != null) {
			PacketDistributor.sendToPlayer(observer,
					new GravityFlyStatePacket(target.getId(), true, state.suspendedForFinal));
		}
	}

	@SubscribeEvent
	public static void onServerStopped(ServerStoppedEvent event) {
		ACTIVE.clear();
	}

	private static void clearFlags(ServerPlayer player, boolean clearAnimation) {
		player.getPersistentData().remove(PERSIST_ACTIVE);
		player.noPhysics = player.isSpectator();
		player.setNoGravity(false);
		player.setSprinting(false);
		player.fallDistance = 0.0F;
		Vec3 movement = player.getDeltaMovement();
		// Keeps a quarter of horizontal momentum and removes vertical motion; for example (0.4,
		// -0.2, 0) becomes (0.1, 0, 0).
		player.setDeltaMovement(movement.x * 0.25D, 0.0D, movement.z * 0.25D);
		if (clearAnimation) {
			playAnimation(player, "__clear__");
		}
		sync(player, false, false);
	}

	/**
	 * Sends to every player in the dimension, including the flyer, whose client applies the local
	 * control changes in setState.
	 */
	private static void sync(ServerPlayer player, boolean active, boolean suspended) {
		if (!(player.level() instanceof ServerLevel level)) {
			return;
		}

		PacketDistributor.sendToPlayersInDimension(level,
				new GravityFlyStatePacket(player.getId(), active, suspended));
	}

	private static boolean hasGravityArmor(ServerPlayer player) {
		return player.getItemBySlot(EquipmentSlot.HEAD).is(KamenRiderZzzModItems.GRAVITYARMOR_HELMET.get())
				|| ExdreamOthersManager.isWearingExdreamHelmet(player);
	}

	private static void playAnimation(ServerPlayer player, String animation) {
		if (!(player.level() instanceof ServerLevel level)) {
			return;
		}

		PacketDistributor.sendToPlayersInDimension(level, new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage(
				animation, player.getId(), true));
	}

	/**
	 * Per-player flight data: the latest accepted angles, a tick count for replaying the
	 * animation, and the freeze flag set by prepareForFinal.
	 */
	private static final class FlyState {
		private float yaw;
		private float pitch;
		private int tick;
		private boolean suspendedForFinal;

		private FlyState(float yaw, float pitch) {
			this.yaw = yaw;
			this.pitch = pitch;
		}
	}
}
