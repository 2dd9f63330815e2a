/*
 * Plays charge sounds for each player in the client level who is charging a plasma bow or sword.
 * When a player first counts as charging, a one-shot boost sound starts; 111 ticks past the charge
 * start, the boost stops and a looping wait sound starts. Each client tick, sounds of players who
 * stopped charging are stopped and removed, and leaving the level or logging out stops all of
 * them.
 */
package net.mcreator.kamenriderzzz.client.lighting.lightingbow;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModSounds;
import net.mcreator.kamenriderzzz.item.PlasmabowItem;
import net.mcreator.kamenriderzzz.item.PlasmaswordItem;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class PlasmaBowSoundController {
	/**
	 * Ticks after the charge start before boost switches to wait; for the bow that is 6 + 111 =
	 * 117 ticks of use.
	 */
	private static final int BOOST_DURATION_TICKS = 111;
	private static final Map<Integer, ChargeSounds> ACTIVE_SOUNDS = new HashMap<>();

	private PlasmaBowSoundController() {
	}

	@SubscribeEvent
	public static void onClientTick(ClientTickEvent.Post event) {
		Minecraft minecraft = Minecraft.getInstance();
		// With no level there is nothing to follow, so every tracked sound is stopped and the map
		// is cleared.
		if (minecraft.level == null) {
			stopAll();
			return;
		}

		Set<Integer> chargingPlayers = new HashSet<>();
		for (AbstractClientPlayer player : minecraft.level.players()) {
			if (!isCharging(player))
				continue;
			chargingPlayers.add(player.getId());

			int usedTicks = player.getTicksUsingItem();
			// computeIfAbsent plays the boost sound only when the entry is created, so continued
			// charging does not restart it.
			ChargeSounds sounds = ACTIVE_SOUNDS.computeIfAbsent(player.getId(), ignored -> {
				PlasmaBowChargeSoundInstance boost = new PlasmaBowChargeSoundInstance(KamenRiderZzzModSounds.PLASMABOWBOOST.get(),
						player, false);
				minecraft.getSoundManager().play(boost);
				return new ChargeSounds(boost);
			});

			// The wait == null check makes the switch happen once per charge.
			if (usedTicks >= chargeStartTicks(player) + BOOST_DURATION_TICKS && sounds.wait == null) {
				sounds.boost.stopSound();
				sounds.wait = new PlasmaBowChargeSoundInstance(KamenRiderZzzModSounds.PLASMABOWWAIT.get(), player, true);
				minecraft.getSoundManager().play(sounds.wait);
			}
		}
		// Each entry is stopped before it is removed, so no sound keeps playing without an owner
		// in the map.
		ACTIVE_SOUNDS.entrySet().removeIf(entry -> {
			if (chargingPlayers.contains(entry.getKey()))
				return false;
			entry.getValue().stop();
			return true;
		});
	}

	@SubscribeEvent
	public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
		stopAll();
	}

	private static boolean isCharging(AbstractClientPlayer player) {
		return player.isAlive() && player.isUsingItem() && (player.getUseItem().getItem() instanceof PlasmabowItem
				|| player.getUseItem().getItem() instanceof PlasmaswordItem)
				&& player.getTicksUsingItem() >= chargeStartTicks(player);
	}

	/**
	 * Same thresholds as in PlasmaBowLightningClientEvents: 25 ticks for the sword and 6 for the
	 * bow.
	 */
	private static int chargeStartTicks(AbstractClientPlayer player) {
		return player.getUseItem().getItem() instanceof PlasmaswordItem ? 25 : 6;
	}

	private static void stopAll() {
		ACTIVE_SOUNDS.values().forEach(ChargeSounds::stop);
		ACTIVE_SOUNDS.clear();
	}

	/**
	 * Holds one player's sounds; wait stays null until the switch from boost.
	 */
	private static final class ChargeSounds {
		final PlasmaBowChargeSoundInstance boost;
		PlasmaBowChargeSoundInstance wait;

		ChargeSounds(PlasmaBowChargeSoundInstance boost) {
			this.boost = boost;
		}

		void stop() {
			boost.stopSound();
			if (wait != null)
				wait.stopSound();
		}
	}
}
