/*
 * Tracks, on the client, how far each visible player's eyes have turned red. After every client
 * tick it reads each player's eye value from the broadcast packet, treats a value of 5 as red, and
 * records the tick when red began. redAmount turns that into a 0..1 ramp over 15 ticks. State is
 * wiped when the level changes, on logout and when no level is loaded, and players who are no
 * longer listed are dropped.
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
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class RealizeArmorEyeColorState {
	private static final int TRANSITION_TICKS = 15;
	/**
	 * Keyed by player UUID and touched only from client tick and render calls.
	 */
	private static final Map<UUID, Transition> STATES = new HashMap<>();
	private static ClientLevel trackedLevel;

	private RealizeArmorEyeColorState() {
	}

	@SubscribeEvent
	public static void onClientTick(ClientTickEvent.Post event) {
		Minecraft minecraft = Minecraft.getInstance();
		ClientLevel level = minecraft.level;
		if (level == null) {
			clear();
			return;
		}
		// A new level instance drops every entry, so start ticks taken in the old level are not
		// compared with the new level's clock.
		if (trackedLevel != level) {
			STATES.clear();
			trackedLevel = level;
		}

		long gameTime = level.getGameTime();
		Set<UUID> present = new HashSet<>();
		for (Player player : level.players()) {
			UUID id = player.getUUID();
			present.add(id);

			// The value is compared with a 0.001 tolerance instead of exact equality because it is
			// floating point.
			boolean red = Math.abs(IndependentPlayerVariablesBroadcastPacket.getPlayerEyes(player) - 5.0) < 0.001;
			Transition state = STATES.computeIfAbsent(id, ignored -> new Transition());
			// The start tick is set only on the change into red, so a player who stays red keeps
			// the original start and the ramp is not restarted each tick.
			if (red && !state.red) {
				state.red = true;
				state.startTick = gameTime;
			} else if (!red) {
				state.red = false;
				state.startTick = Long.MIN_VALUE;
			}
		}

		// Removes players who were not listed this tick, so the map cannot keep entries for
		// players who have left.
		STATES.keySet().removeIf(id -> !present.contains(id));
	}

	public static float redAmount(Player player, float partialTick) {
		if (player == null)
			return 0.0F;

		Transition state = STATES.get(player.getUUID());
		Minecraft minecraft = Minecraft.getInstance();
		if (state == null || !state.red || minecraft.level == null)
			return 0.0F;

		// For example, start 100, game time 107 and partialTick 0.5 give 7.5 / 15 = 0.5. The clamp
		// holds the result at 1 after 15 ticks.
		double elapsed = minecraft.level.getGameTime() - state.startTick + partialTick;
		return Mth.clamp((float) (elapsed / TRANSITION_TICKS), 0.0F, 1.0F);
	}

	@SubscribeEvent
	public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
		clear();
	}

	private static void clear() {
		STATES.clear();
		trackedLevel = null;
	}

	private static final class Transition {
		private boolean red;
		private long startTick = Long.MIN_VALUE;
	}
}
