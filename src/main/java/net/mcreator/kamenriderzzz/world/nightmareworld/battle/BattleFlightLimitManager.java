/*
 * Limits how long a player may fly inside the nightmare battle area. On each server tick it counts
 * the consecutive ticks each flight skill is active. When a skill reaches the limit, it
 * force-stops that skill and sets the skill's cooldown. Projection flight is stopped as soon as it
 * is active anywhere in the area. Counters sit in a shared static map keyed by player UUID. An
 * entry is dropped when the player leaves the area, has no running counters, logs out, or the
 * server stops.
 */
package net.mcreator.kamenriderzzz.world.nightmareworld.battle;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamfly.ExdreamFlyManager;
import net.mcreator.kamenriderzzz.skills.gravity.gravityfly.GravityFlyManager;
import net.mcreator.kamenriderzzz.skills.projection.projectionfly.ProjectionFlyManager;
import net.mcreator.kamenriderzzz.skills.wing.wingfly.WingFlyManager;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class BattleFlightLimitManager {
	private static final int BATTLE_FLIGHT_LIMIT_TICKS = 300;
	private static final int CANCEL_COOLDOWN_TICKS = 400;
	/**
	 * Per-player tick counters, present only while the player is inside the battle area and at
	 * least one non-projection skill is being timed.
	 */
	private static final Map<UUID, EnumMap<FlightSkill, Integer>> BATTLE_FLIGHT_TICKS = new HashMap<>();

	public enum FlightSkill {
		EXDREAM,
		WING,
		PROJECTION,
		GRAVITY
	}

	private BattleFlightLimitManager() {
	}

	@SubscribeEvent
	public static void onPlayerTick(PlayerTickEvent.Post event) {
		if (!(event.getEntity() instanceof ServerPlayer player))
			return;
		// Leaving the area discards every counter, so re-entering starts each skill's count from
		// zero.
		if (!BattleStructureManager.isInsideBattle(player.serverLevel(), player.blockPosition())) {
			BATTLE_FLIGHT_TICKS.remove(player.getUUID());
			return;
		}
		EnumMap<FlightSkill, Integer> timers = BATTLE_FLIGHT_TICKS.computeIfAbsent(player.getUUID(),
				ignored -> new EnumMap<>(FlightSkill.class));

		// Projection flight is not allowed at all inside the battle area
		if (ProjectionFlyManager.isActive(player)) {
			ProjectionFlyManager.stopHover(player);
			applyCancelCooldown(player, FlightSkill.PROJECTION);
			player.displayClientMessage(ZzzText.literal("This skill cannot be used during a boss battle"), true);
		}
		// Projection is never timed, so any counter for it is cleared on every tick.
		timers.remove(FlightSkill.PROJECTION);

		boolean timedOut = false;
		for (FlightSkill skill : FlightSkill.values()) {
			if (skill == FlightSkill.PROJECTION)
				continue;
			if (!isActive(player, skill)) {
				timers.remove(skill);
				continue;
			}
			// A counter is removed whenever its skill is inactive, so the limit applies to
			// continuous flight only. With the limit at 300, the 300th consecutive active tick
			// reaches the else branch and stops the skill.
			int ticks = timers.getOrDefault(skill, 0) + 1;
			if (ticks < BATTLE_FLIGHT_LIMIT_TICKS) {
				timers.put(skill, ticks);
			} else {
				stop(player, skill);
				applyCancelCooldown(player, skill);
				timers.remove(skill);
				timedOut = true;
			}
		}
		if (timers.isEmpty())
			BATTLE_FLIGHT_TICKS.remove(player.getUUID());
		// The message is sent once per tick, even when two skills time out on the same tick.
		if (timedOut)
			player.displayClientMessage(ZzzText.literal("Flight time is limited during boss battles"), true);
	}

	public static void applyCancelCooldown(Entity entity, FlightSkill skill) {
		if (!(entity instanceof ServerPlayer player))
			return;
		KamenRiderZzzModVariables.PlayerVariables variables = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
		// EXDREAM and GRAVITY share one cooldown field, so cancelling either of them writes the
		// same value.
		switch (skill) {
			case WING -> variables.cooling1 = CANCEL_COOLDOWN_TICKS;
			case PROJECTION -> variables.cooling2 = CANCEL_COOLDOWN_TICKS;
			case EXDREAM, GRAVITY -> variables.cooling3 = CANCEL_COOLDOWN_TICKS;
		}
		variables.syncPlayerVariables(player);
	}

	private static boolean isActive(Entity entity, FlightSkill skill) {
		return switch (skill) {
			case EXDREAM -> ExdreamFlyManager.isActive(entity);
			case WING -> WingFlyManager.isActive(entity);
			case PROJECTION -> ProjectionFlyManager.isActive(entity);
			case GRAVITY -> GravityFlyManager.isActive(entity);
		};
	}

	private static void stop(Entity entity, FlightSkill skill) {
		switch (skill) {
			case EXDREAM -> ExdreamFlyManager.forceStop(entity);
			case WING -> WingFlyManager.forceStop(entity);
			case PROJECTION -> ProjectionFlyManager.stopHover(entity);
			case GRAVITY -> GravityFlyManager.stop(entity);
		}
	}

	@SubscribeEvent
	public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		BATTLE_FLIGHT_TICKS.remove(event.getEntity().getUUID());
	}

	@SubscribeEvent
	public static void onServerStopped(ServerStoppedEvent event) {
		BATTLE_FLIGHT_TICKS.clear();
	}
}
