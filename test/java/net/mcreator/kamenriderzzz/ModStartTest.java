package net.mcreator.kamenriderzzz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModMobEffects;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModPotions;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModSounds;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.host.StandInHost;

class ModStartTest {
	private final StandInHost host = StandInHost.boot();

	@Test
	void modLoadsAndRegistersItsContent() {
		assertTrue(KamenRiderZzzModSounds.ZZZDRIVER.isBound());
		assertEquals(KamenRiderZzzModMobEffects.MEMORYEFFECT.get(), KamenRiderZzzModPotions.MEMORY.get().getEffects().get(0).getEffect().value());
		String status = host.run("status");
		assertTrue(status.contains("mob_effect=6"), status);
		assertTrue(status.contains("potion=1"), status);
		assertTrue(status.contains("particle_type=9"), status);
	}

	@Test
	void queuedServerWorkRunsOnTheNthTick() {
		AtomicInteger runs = new AtomicInteger();
		host.onServer(() -> KamenRiderZzzMod.queueServerWork(3, runs::incrementAndGet));
		host.tick(2);
		assertEquals(0, runs.get());
		host.tick(1);
		assertEquals(1, runs.get());
		host.tick(3);
		assertEquals(1, runs.get());
	}

	@Test
	void workQueuedOffTheServerThreadIsDropped() {
		AtomicInteger runs = new AtomicInteger();
		KamenRiderZzzMod.queueServerWork(1, runs::incrementAndGet);
		host.tick(2);
		assertEquals(0, runs.get());
	}

	@Test
	void playerVariablesAreSavedAndReachTheClient() {
		ServerPlayer player = host.player();
		CompoundTag saved = host.onServer(() -> {
			KamenRiderZzzModVariables.PlayerVariables vars = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
			vars.stars = 4;
			vars.henshin = true;
			vars.syncPlayerVariables(player);
			return player.saveWithoutId(new CompoundTag());
		});
		host.tick(1);
		KamenRiderZzzModVariables.PlayerVariables client = host.localPlayer().getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
		assertEquals(4, client.stars);
		assertTrue(client.henshin);

		ServerPlayer reloaded = new ServerPlayer(host.server(), host.overworld(), player.getGameProfile());
		reloaded.load(saved);
		assertEquals(4, reloaded.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars);
		host.onServer(() -> {
			player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars = 0;
			player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).henshin = false;
		});
	}

	@Test
	void unknownActionsAndNamesGiveErrorsAndTheGameGoesOn() {
		assertTrue(host.run("dance").startsWith("error"));
		assertTrue(host.run("give kamen_rider_zzz:no_such_item").startsWith("error"));
		assertTrue(host.run("select 12").startsWith("error"));
		assertFalse(host.run("tick 1").startsWith("error"));
	}
}
