/*
 * Drives the shared host through two behaviours: the Zerobike, and server work queued while time
 * is slowed. backToTheOverworld resets the player on the server thread and then ticks once, so
 * each test begins in the overworld, on foot and with an empty inventory. The bike test places the
 * bike with its item and mounts it. It then drives the bike into a spawned nightmare, brakes,
 * holds brake and throttle together, and dismounts. The queue test turns time slow on for the host
 * player, then counts how many ticks a job owned by a second player waits, before and after time
 * slow is turned off.
 */
package net.mcreator.kamenriderzzz.bike;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mojang.authlib.GameProfile;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.entity.ZerobikeEntity;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModEntities;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.timecontrol.TimeSlowManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.core.BlockPos;
import net.neoforged.fml.host.StandInHost;

/** The motorcycle, and the jobs that run through the applied mixins. */
class MotorcycleAndMixinsTest {
	/**
	 * Each instance calls boot, but state carries over between tests, which is why the per-test
	 * reset exists.
	 */
	private final StandInHost host = StandInHost.boot();

	/** Other tests share the host: start in the overworld, on foot, with empty hands. */
	@BeforeEach
	void backToTheOverworld() {
		host.onServer(() -> {
			// Dismounting before the teleport means a vehicle left by an earlier test does not
			// stay under the player. The teleport uses yaw 0 and pitch 40, so the player faces +z
			// and looks down at the ground ahead.
			host.player().stopRiding();
			host.player().teleportTo(host.overworld(), 0.5, 64, 0.5, 0, 40);
			host.player().getInventory().clearContent();
		});
		// One tick lets the reset take effect before the test's first command.
		host.tick(1);
	}

	@Test
	void theZerobikeIsPutDownRiddenSteeredBrakedAndLeft() {
		host.run("give kamen_rider_zzz:zerobikeitem");
		// Selects the hotbar slot that holds the bike item, so the next click uses it.
		host.onServer(() -> host.player().getInventory().selected = host.player().getInventory().findSlotMatchingItem(new ItemStack(KamenRiderZzzModItems.ZEROBIKEITEM.get())));
		// The clicked block top at (0, 63, 3) lies a few blocks ahead of the player along +z.
		host.run("useon 0 63 3");
		// Searches a 6-block margin around the player; orElse(null) lets the next assertion report
		// a missing bike with a message.
		ZerobikeEntity bike = host.onServer(() -> host.overworld().getEntitiesOfClass(ZerobikeEntity.class, host.player().getBoundingBox().inflate(6)).stream().findFirst().orElse(null));
		assertNotNull(bike, "the item put a bike down");
		// Yaw 0 points forward motion along +z, toward the target at z 12 and in the direction of
		// the startZ + 3 check.
		host.onServer(() -> bike.setYRot(0));
		// Empties the selected slot so the use click goes to the bike with an empty hand.
		host.onServer(() -> host.player().getInventory().setItem(host.player().getInventory().selected, ItemStack.EMPTY));
		assertTrue(host.run("use").startsWith("interacted with"));
		assertTrue(host.onServer(() -> host.player().getVehicle() == bike));

		// Spawns the target at z 12, in the bike's path.
		LivingEntity target = host.onServer(() -> KamenRiderZzzModEntities.CATNIGHTMARE.get().spawn(host.overworld(), new BlockPos(0, 64, 12), MobSpawnType.MOB_SUMMONED));
		float targetHealth = target.getHealth();
		double startZ = bike.getZ();
		// Forty ticks of throttle have to move the bike more than 3 blocks and either hurt or kill
		// the target.
		host.run("key key.forward 40");
		assertTrue(bike.getZ() > startZ + 3, "throttle drove the bike forward: " + bike.position());
		assertTrue(target.getHealth() < targetHealth || !target.isAlive(), "the bike ran into the nightmare");

		host.run("key key.forward 5");
		// Five more throttle ticks raise the signed speed above 0.3 before the braking check
		// starts.
		assertTrue(bike.getSignedDriveSpeedForNetwork() > 0.3F);
		host.run("key key.jump 25");
		// Twenty-five ticks of jump must bring the speed to exactly 0.0.
		assertEquals(0.0F, bike.getSignedDriveSpeedForNetwork(), "braking stopped the bike");

		// a stopped bike that is braked stays still, even with the throttle held
		double stoppedZ = bike.getZ();
		// Sets the jump key down directly on the client, so it stays down for all 10 throttle
		// ticks.
		host.onClient(() -> net.minecraft.client.Minecraft.getInstance().options.keyJump.setDown(true));
		host.run("key key.forward 10");
		host.onClient(() -> net.minecraft.client.Minecraft.getInstance().options.keyJump.setDown(false));
		assertEquals(0.0F, bike.getSignedDriveSpeedForNetwork());
		// The position may drift by at most 1.0E-6 while braked with the throttle held.
		assertEquals(stoppedZ, bike.getZ(), 1.0E-6);

		// Two ticks of sneak are enough to dismount.
		host.run("key key.sneak 2");
		assertFalse(host.onServer(() -> host.player().isPassenger()));
		assertTrue(bike.isAlive(), "dismounting leaves the bike");
		// Discarding both entities keeps them out of later tests that share the world.
		host.onServer(() -> {
			bike.discard();
			target.discard();
		});
	}

	@Test
	void queuedWorkOfAPlayerInASlowedLevelWaitsForItsTurnsThenRunsAtFullSpeed() {
		ServerPlayer other = host.onServer(() -> {
			// A second player with a random UUID is added both to the level and to the server's
			// player list.
			ServerPlayer p = new ServerPlayer(host.server(), host.overworld(), new GameProfile(UUID.randomUUID(), "Other"));
			host.overworld().addFreshEntity(p);
			host.server().getPlayerList().getPlayers().add(p);
			ServerPlayer owner = host.player();
			// Helmet, chestplate and boots of the plasma armour, plus skills = 1, are the
			// conditions under which activate is asserted to return true.
			owner.setItemSlot(EquipmentSlot.HEAD, new ItemStack(KamenRiderZzzModItems.PLASMAARMOR_HELMET.get()));
			owner.setItemSlot(EquipmentSlot.CHEST, new ItemStack(KamenRiderZzzModItems.PLASMAARMOR_CHESTPLATE.get()));
			owner.setItemSlot(EquipmentSlot.FEET, new ItemStack(KamenRiderZzzModItems.PLASMAARMOR_BOOTS.get()));
			owner.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).skills = 1;
			assertTrue(TimeSlowManager.activate(owner));
			return p;
		});
		try {
			// A job delayed 3 ticks, waited on for up to 40. A result above 3 shows it was slowed;
			// -1 (never ran) also fails this check.
			int slowed = ticksUntilRun(other, 3, 40);
			assertTrue(slowed > 3, "slowed work ran after " + slowed + " ticks");
			host.onServer(() -> assertTrue(TimeSlowManager.deactivate(host.player())));
			// With time slow off, the same 3-tick job runs on exactly the third tick.
			assertEquals(3, ticksUntilRun(other, 3, 10));
		} finally {
			// The finally block turns time slow off, removes the second player and strips the
			// armour and skill, even when an assertion fails.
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
		// Stays 0 until the job runs. The job then stores the owner's entity id, so the check
		// assumes that id is non-zero.
		AtomicInteger ran = new AtomicInteger();
		// The job is queued on the server thread and captures owner, which ties it to that player.
		host.onServer(() -> KamenRiderZzzMod.queueServerWork(delay, () -> ran.set(owner.getId())));
		// t starts at 1, so a job that runs during the first tick yields 1 and a 3-tick delay
		// yields 3.
		for (int t = 1; t <= maxTicks; t++) {
			host.tick(1);
			if (ran.get() != 0)
				return t;
		}
		return -1;
	}
}
