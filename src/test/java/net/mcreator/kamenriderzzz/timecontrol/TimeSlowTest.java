/*
 * Checks the time slow toggle, which entities it slows, the gating of queued work, and the copy of
 * the active flag that the client level receives. reset and cleanUp both leave time slow if the
 * player is a participant and strip equipment, and they set skills to 1 and 0 respectively. Counts
 * are measured over TICK_INTERVAL ticks, because a slowed entity gets one tick in each interval.
 * The toggle goes from the client as TimeSlowTogglePacket and takes effect only with the plasma
 * armour on.
 */
package net.mcreator.kamenriderzzz.timecontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.host.StandInHost;
import net.neoforged.neoforge.network.PacketDistributor;

/** Time slow: the toggle, who keeps moving, the slowed work queue and the client's copy of the state. */
class TimeSlowTest {
	private final StandInHost host = StandInHost.boot();
	private final ServerPlayer player = host.player();

	@AfterEach
	void cleanUp() {
		host.onServer(() -> {
			// leave is called only for a participant, so a test that never toggled does not call
			// it.
			if (TimeSlowManager.isParticipant(player.level(), player.getUUID()))
				TimeSlowManager.leave(player);
			for (EquipmentSlot slot : EquipmentSlot.values())
				player.setItemSlot(slot, ItemStack.EMPTY);
			player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).skills = 0;
		});
		host.tick(1);
	}

	@BeforeEach
	void reset() {
		host.onServer(() -> {
			if (TimeSlowManager.isParticipant(player.level(), player.getUUID()))
				TimeSlowManager.leave(player);
			for (EquipmentSlot slot : EquipmentSlot.values())
				player.setItemSlot(slot, ItemStack.EMPTY);
			player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).skills = 1;
		});
		host.tick(1);
	}

	private void wearPlasmaArmor() {
		// Equips the three plasma pieces by registry id through the host's equip command; no
		// leggings.
		host.run("equip head kamen_rider_zzz:plasmaarmor_helmet");
		host.run("equip chest kamen_rider_zzz:plasmaarmor_chestplate");
		host.run("equip feet kamen_rider_zzz:plasmaarmor_boots");
	}

	private void toggle() {
		// Sends from the client thread, then ticks once so the server has processed the toggle.
		host.onClient(() -> PacketDistributor.sendToServer(new TimeSlowTogglePacket()));
		host.tick(1);
	}

	@Test
	void theToggleSlowsOtherEntitiesAndItsStateReachesTheClient() {
		wearPlasmaArmor();
		toggle();
		assertTrue(host.onServer(() -> TimeSlowManager.isActive(player.level())));
		// A further tick lets the active state reach the client level.
		host.tick(1);
		assertTrue(TimeSlowManager.isActive(host.clientLevel()));
		Entity sheep = host.onServer(() -> {
			Entity e = EntityType.SHEEP.create(player.serverLevel());
			e.moveTo(3, 64, 3, 0, 0);
			player.serverLevel().addFreshEntity(e);
			return e;
		});
		int skipped = 0;
		// Over one full interval the sheep is expected to be skipped on all ticks but one, for
		// example 4 of 5, while the player is never skipped.
		for (int i = 0; i < TimeSlowManager.TICK_INTERVAL; i++) {
			if (host.onServer(() -> TimeSlowManager.shouldSkipEntityTick(player.level(), sheep)))
				skipped++;
			assertFalse(host.onServer(() -> TimeSlowManager.shouldSkipEntityTick(player.level(), player)));
			host.tick(1);
		}
		// the sheep runs one tick in five; the player is immune
		assertEquals(TimeSlowManager.TICK_INTERVAL - 1, skipped);
		int before = sheep.tickCount;
		host.tick(10);
		// Ten ticks at an interval of 5 give the sheep 10 / 5 = 2 real ticks.
		assertEquals(2, sheep.tickCount - before, "the slowed level ticks the sheep on every fifth tick only");
		// work the player queued waits for the slowed turns too
		Runnable work = TimeSlowWorkScheduler.wrap(new Runnable() {
			final ServerPlayer owner = player;

			@Override
			public void run() {
			}
		});
		int held = 0;
		for (int i = 0; i < TimeSlowManager.TICK_INTERVAL; i++) {
			if (!host.onServer(() -> TimeSlowWorkScheduler.shouldAdvance(host.server(), work)))
				held++;
			host.tick(1);
		}
		assertEquals(0, held, "the owner is immune, so its own work is not held");
		toggle();
		assertFalse(host.onServer(() -> TimeSlowManager.isActive(player.level())));
		host.tick(1);
		assertFalse(TimeSlowManager.isActive(host.clientLevel()));
		before = sheep.tickCount;
		host.tick(10);
		// With time slow off, ten ticks give the sheep ten ticks.
		assertEquals(10, sheep.tickCount - before, "at full speed again after");
		// The sheep is discarded here because neither cleanUp nor reset removes entities.
		host.onServer(() -> sheep.discard());
	}

	@Test
	void withoutThePlasmaArmourTheToggleDoesNothing() {
		// reset stripped the armour, so the toggle leaves time slow off.
		toggle();
		assertFalse(host.onServer(() -> TimeSlowManager.isActive(player.level())));
	}
}
