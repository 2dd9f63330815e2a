/*
 * Keeps the server-side record of shrunk players, keyed by UUID, and sends WonderSmallPacket to
 * tracking clients and the player on every start and stop. trigger toggles an open-ended shrink
 * that needs the Wonder or Ex-Dream helmet and clears the skill cooldown when it ends; triggerBall
 * starts a timed shrink with no armor requirement. Each player tick checks the end conditions,
 * ages the state, reapplies short Speed and Jump Boost, keeps the standing pose and refreshes the
 * hitbox while shrinking. stop removes those effects and restores copies of the ones held
 * beforehand.
 */
package net.mcreator.kamenriderzzz.skills.wonder.wondersmall;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamothers.ExdreamOthersManager;
import net.mcreator.kamenriderzzz.skills.wonder.wonderbig.WonderBigManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/** Server-side Wonder Small state for the Wonder/Ex-Dream skill and Wonder Ball use. */
@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class WonderSmallManager {

	/**
	 * Read by the client as well, so the server hitbox and the client render follow the same
	 * curve.
	 */
	public static final float SMALL_SCALE = 0.1F;
	public static final int SHRINK_TICKS = 10;

	private static final Map<UUID, SmallState> ACTIVE = new HashMap<>();

	private WonderSmallManager() {
	}

	public static boolean isActive(Entity entity) {
		return entity != null && ACTIVE.containsKey(entity.getUUID());
	}

	/** Toggles Wonder Small while a Wonder or Ex-Dream helmet is worn. */
	public static void trigger(Entity entity) {
		if (!(entity instanceof ServerPlayer player)) {
			return;
		}
		if (isActive(player)) {
			stop(player);
			return;
		}
		if (!wearingWonder(player) || !player.isAlive()) {
			return;
		}

		WonderBigManager.stopForOtherWonderForm(player);
		// Snapshots are taken before applyEffects overwrites these effects, so stop can put the
		// originals back.
		MobEffectInstance oldSpeed = copy(player.getEffect(MobEffects.MOVEMENT_SPEED));
		MobEffectInstance oldJump = copy(player.getEffect(MobEffects.JUMP));
		double stars = sanitizedStars(player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars);
		// With a Long.MAX_VALUE expiry, this state ends only through a second trigger, losing the
		// helmet, death or logout.
		SmallState state = new SmallState(oldSpeed, oldJump, stars, true, true, Long.MAX_VALUE);
		ACTIVE.put(player.getUUID(), state);
		applyEffects(player, state);
		player.refreshDimensions();
		PacketDistributor.sendToPlayersTrackingEntityAndSelf(player,
				new WonderSmallPacket(player.getId(), true));
	}

	/** Starts the timed ball-derived shrink for a server player, restarting it if already active. */
	public static void triggerBall(Entity entity, int durationTicks, double stars) {
		if (!(entity instanceof ServerPlayer player) || !player.isAlive() || durationTicks <= 0) {
			return;
		}
		// Stopping first restores the earlier snapshot before it is captured again, so the new
		// snapshot holds the pre-shrink effects rather than the shrink's own boosts.
		if (isActive(player)) {
			stop(player);
		}
		WonderBigManager.stopForOtherWonderForm(player);
		MobEffectInstance oldSpeed = copy(player.getEffect(MobEffects.MOVEMENT_SPEED));
		MobEffectInstance oldJump = copy(player.getEffect(MobEffects.JUMP));
		SmallState state = new SmallState(oldSpeed, oldJump, sanitizedStars(stars), false, false,
				player.serverLevel().getGameTime() + durationTicks);
		ACTIVE.put(player.getUUID(), state);
		applyEffects(player, state);
		player.refreshDimensions();
		PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new WonderSmallPacket(player.getId(), true));
	}

	/** Ends Wonder Small when another Wonder form starts. */
	public static void stopForOtherWonderForm(ServerPlayer player) {
		if (isActive(player)) {
			stop(player);
		}
	}

	@SubscribeEvent
	public static void onTick(PlayerTickEvent.Post event) {
		if (!(event.getEntity() instanceof ServerPlayer player)) {
			return;
		}
		SmallState state = ACTIVE.get(player.getUUID());
		if (state == null) {
			return;
		}
		// End conditions are checked before aging, so an expired state never gets another effect
		// refresh.
		if (!player.isAlive() || (state.requiresArmor && !wearingWonder(player))
				|| player.serverLevel().getGameTime() >= state.expireTick) {
			stop(player);
			return;
		}
		state.age++;
		keepStandingPose(player);
		// Effects last only 6 ticks and are renewed each tick, so they run out soon after the
		// ticks stop.
		applyEffects(player, state);
		if (state.age <= SHRINK_TICKS) {
			player.refreshDimensions();
		}
	}

	@SubscribeEvent
	public static void onSize(EntityEvent.Size event) {
		if (event.getEntity().level().isClientSide()) {
			return;
		}
		SmallState state = ACTIVE.get(event.getEntity().getUUID());
		if (state != null) {
			// Age 0 yields scale 1, so the first size event after a start still gives full size;
			// the shrink then follows the ticks.
			event.setNewSize(event.getNewSize().scale(scale(state)));
		}
	}

	@SubscribeEvent
	public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		// An active player gets a full stop, restoring effects and notifying clients; otherwise
		// any leftover entry is just dropped.
		if (event.getEntity() instanceof ServerPlayer player && isActive(player)) {
			stop(player);
		} else {
			clear(event.getEntity());
		}
	}

	@SubscribeEvent
	public static void onDeath(LivingDeathEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) {
			// stop does nothing when the player has no entry.
			stop(player);
		}
	}

	@SubscribeEvent
	public static void onClone(PlayerEvent.Clone event) {
		// Both the old and the new player entity are cleared without restoring effects or sending
		// a packet.
		clear(event.getOriginal());
		clear(event.getEntity());
	}

	@SubscribeEvent
	public static void onServerStop(ServerStoppedEvent event) {
		ACTIVE.clear();
	}

	private static void applyEffects(ServerPlayer player, SmallState state) {
		// amplifier = 4 + floor(stars), capped at 255; stars 2.7 gives 6, which is level VII of
		// each effect.
		int stars = (int) Math.floor(state.stars);
		int amplifier = Math.min(255, 4 + stars);
		player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 6, amplifier, false, false, true));
		player.addEffect(new MobEffectInstance(MobEffects.JUMP, 6, amplifier, false, false, true));
	}

	private static void keepStandingPose(ServerPlayer player) {
		if (!player.isSwimming() && !player.isFallFlying() && !player.isSleeping()
				&& !player.isAutoSpinAttack()) {
			player.setPose(Pose.STANDING);
		}
	}

	private static void stop(ServerPlayer player) {
		SmallState state = ACTIVE.remove(player.getUUID());
		if (state == null) {
			return;
		}
		// The boosts are removed before the snapshots are re-added, so the restored effects are
		// not merged with the shrink's amplifiers.
		player.removeEffect(MobEffects.MOVEMENT_SPEED);
		player.removeEffect(MobEffects.JUMP);
		if (state.oldSpeed != null) {
			player.addEffect(state.oldSpeed);
		}
		if (state.oldJump != null) {
			player.addEffect(state.oldJump);
		}
		player.refreshDimensions();
		// Only the helmet-triggered shrink zeroes cooling2 and syncs it to the client.
		if (state.resetSkillCooldown) {
			var variables = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
			variables.cooling2 = 0;
			variables.syncPlayerVariables(player);
		}
		PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new WonderSmallPacket(player.getId(), false));
	}

	private static void clear(net.minecraft.world.entity.Entity entity) {
		if (entity != null) {
			ACTIVE.remove(entity.getUUID());
		}
	}

	private static MobEffectInstance copy(MobEffectInstance effect) {
		return effect == null ? null : new MobEffectInstance(effect);
	}

	private static double sanitizedStars(double stars) {
		// NaN, infinite and negative values all become 0, so the amplifier is never below 4.
		return Double.isFinite(stars) ? Math.max(0.0, stars) : 0.0;
	}

	private static boolean wearingWonder(LivingEntity entity) {
		ItemStack helmet = entity.getItemBySlot(EquipmentSlot.HEAD);
		return helmet.is(KamenRiderZzzModItems.WONDERARMOR_HELMET.get())
				|| ExdreamOthersManager.isWearingExdreamHelmet(entity);
	}

	private static float scale(SmallState state) {
		// Same smoothstep as the client, without a partial tick: age 5 gives 0.55, and age 10 or
		// more gives 0.1.
		float progress = Math.min(1.0F, state.age / (float) SHRINK_TICKS);
		progress = progress * progress * (3.0F - 2.0F * progress);
		return 1.0F + (SMALL_SCALE - 1.0F) * progress;
	}

	/**
	 * Mutable per-player shrink record: age is bumped by onTick, and the rest is fixed when the
	 * shrink starts.
	 */
	private static final class SmallState {
		private int age;
		private final MobEffectInstance oldSpeed;
		private final MobEffectInstance oldJump;
		private final double stars;
		private final boolean requiresArmor;
		private final boolean resetSkillCooldown;
		private final long expireTick;

		private SmallState(MobEffectInstance oldSpeed, MobEffectInstance oldJump, double stars,
				boolean requiresArmor, boolean resetSkillCooldown, long expireTick) {
			this.oldSpeed = oldSpeed;
			this.oldJump = oldJump;
			this.stars = stars;
			this.requiresArmor = requiresArmor;
			this.resetSkillCooldown = resetSkillCooldown;
			this.expireTick = expireTick;
		}
	}
}
