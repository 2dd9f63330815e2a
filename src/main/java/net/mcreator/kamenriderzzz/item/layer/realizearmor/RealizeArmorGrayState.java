/*
 * Tracks, on the client, each player's armor state to drive the gray reveal. Every tick it rounds
 * the player's armor value from the broadcast packet and records the tick when the value first
 * becomes 2. revealAmount returns -1 when no effect applies, 0 for state 1 or when no start tick
 * is known, and otherwise the completed recovery stages out of 6. Entries are cleared and pruned
 * the same way as the eye state.
 */
package net.mcreator.kamenriderzzz.item.layer.realizearmor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.mcreator.kamenriderzzz.network.IndependentPlayerVariablesBroadcastPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class RealizeArmorGrayState {
	private static final Map<UUID, State> STATES = new HashMap<>();
	private static ClientLevel trackedLevel;

	private RealizeArmorGrayState() {
	}

	@SubscribeEvent
	public static void onClientTick(ClientTickEvent.Post event) {
		Minecraft minecraft = Minecraft.getInstance();
		ClientLevel level = minecraft.level;
		if (level == null) {
			clear();
			return;
		}
		if (trackedLevel != level) {
			STATES.clear();
			trackedLevel = level;
		}

		long gameTime = level.getGameTime();
		Set<UUID> present = new HashSet<>();
		for (Player player : level.players()) {
			UUID id = player.getUUID();
			present.add(id);
			int armor = armorState(player);
			State state = STATES.computeIfAbsent(id, ignored -> new State());

			// lastArmor starts at Integer.MIN_VALUE, so a player first seen already in state 2
			// still gets a start tick. Staying in state 2 keeps the earlier start.
			if (armor == 2 && state.lastArmor != 2) {
				state.revealStartTick = gameTime;
			} else if (armor != 2) {
				state.revealStartTick = Long.MIN_VALUE;
			}
			state.lastArmor = armor;
		}

		STATES.keySet().removeIf(id -> !present.contains(id));
	}

	/**
	 * The -1 result marks "no gray effect" so callers can tell it apart from an unrevealed 0.
	 */
	public static float revealAmount(Player player, float partialTick) {
		if (player == null)
			return -1.0F;
		int armor = armorState(player);
		if (armor == 0)
			return -1.0F;
		if (armor == 1)
			return 0.0F;
		if (armor != 2)
			return -1.0F;

		Minecraft minecraft = Minecraft.getInstance();
		State state = STATES.get(player.getUUID());
		if (minecraft.level == null || state == null || state.revealStartTick == Long.MIN_VALUE)
			return 0.0F;

		// A non-negative age from the spark renderer takes priority. Otherwise ticks since the
		// recorded start are used, and Math.max stops a negative difference.
		int effectAge = ImpactHeartSparkRenderer.effectAge(player);
		int elapsed = effectAge >= 0
				? effectAge
				: (int) Math.max(0L, minecraft.level.getGameTime() - state.revealStartTick);
		int completed = ImpactHeartSparkStateManager.completedRecoveryStages(elapsed);
		// Divides by six to match the six baked reveal stages. For example, 3 completed stages
		// give 0.5.
		return completed / 6.0F;
	}

	/**
	 * Rounds the armor value so that values close to a whole number are read as that state.
	 */
	private static int armorState(Player player) {
		return (int) Math.round(
				IndependentPlayerVariablesBroadcastPacket.getPlayerArmor(player));
	}

	@SubscribeEvent
	public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
		clear();
	}

	private static void clear() {
		STATES.clear();
		trackedLevel = null;
	}

	private static final class State {
		private int lastArmor = Integer.MIN_VALUE;
		private long revealStartTick = Long.MIN_VALUE;
	}
}
