package net.mcreator.kamenriderzzz.bike;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import com.mojang.authlib.GameProfile;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.timecontrol.TimeSlowManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.host.StandInHost;

/** The motorcycle, and the jobs that run through the applied mixins. */
class MotorcycleAndMixinsTest {
	private final StandInHost host = StandInHost.boot();

	@Test
	void queuedWorkOfAPlayerInASlowedLevelWaitsForItsTurnsThenRunsAtFullSpeed() {
		ServerPlayer other = host.onServer(() -> {
			ServerPlayer p = new ServerPlayer(host.server(), host.overworld(), new GameProfile(UUID.randomUUID(), "Other"));
			host.overworld().addFreshEntity(p);
			host.server().getPlayerList().getPlayers().add(p);
			ServerPlayer owner = host.player();
			owner.setItemSlot(EquipmentSlot.HEAD, new ItemStack(KamenRiderZzzModItems.PLASMAARMOR_HELMET.get()));
			owner.setItemSlot(EquipmentSlot.CHEST, new ItemStack(KamenRiderZzzModItems.PLASMAARMOR_CHESTPLATE.get()));
			owner.setItemSlot(EquipmentSlot.FEET, new ItemStack(KamenRiderZzzModItems.PLASMAARMOR_BOOTS.get()));
			owner.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).skills = 1;
			assertTrue(TimeSlowManager.activate(owner));
			return p;
		});
		try {
			int slowed = ticksUntilRun(other, 3, 40);
			assertTrue(slowed > 3, "slowed work ran after " + slowed + " ticks");
			host.onServer(() -> assertTrue(TimeSlowManager.deactivate(host.player())));
			assertEquals(3, ticksUntilRun(other, 3, 10));
		} finally {
			host.onServer(() -> {
				TimeSlowManager.deactivate(host.player());
				host.server().getPlayerList().getPlayers().remove(other);
				other.discard();
				for (EquipmentSlot slot : new EquipmentSlot[] {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.FEET})
					host.player().setItemSlot(slot, ItemStack.EMPTY);
				host.player().getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).skills = 0;
			});
		}
	}

	/** Queues work owned by the player (it captures the player) and ticks until it runs: how many ticks, or -1. */
	private int ticksUntilRun(ServerPlayer owner, int delay, int maxTicks) {
		AtomicInteger ran = new AtomicInteger();
		host.onServer(() -> KamenRiderZzzMod.queueServerWork(delay, () -> ran.set(owner.getId())));
		for (int t = 1; t <= maxTicks; t++) {
			host.tick(1);
			if (ran.get() != 0)
				return t;
		}
		return -1;
	}
}
