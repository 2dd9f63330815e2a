/*
 * Tests the Gravity form's skills on a server-side player: holding an entity at a distance,
 * flight, the finisher kick with its black hole, and the finisher key's cooldown message. Before
 * each test the full armour is put on, the skill counters are zeroed, and the player stands at the
 * origin facing +z with a sheep three blocks ahead. Teardown releases any hold, stops flight,
 * removes the sheep and takes the armour off. It then waits 201 ticks so that a black hole from
 * one test cannot reach the next. Shared state lives in the player's attached variables.
 */
package net.mcreator.kamenriderzzz.skills.gravity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.procedures.ZzzfinalkeyProcedure;
import net.mcreator.kamenriderzzz.skills.gravity.gravitycontrol.GravityControlController;
import net.mcreator.kamenriderzzz.skills.gravity.gravityfinal.GravityFinalManager;
import net.mcreator.kamenriderzzz.skills.gravity.gravityfly.GravityFlyManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.host.StandInHost;

class GravityFormTest {
	private final StandInHost host = StandInHost.boot();
	private final ServerPlayer player = host.player();
	private Sheep sheep;

	@BeforeEach
	void form() {
		host.onServer(() -> {
			wear(player, true);
			// Stars and both cooldowns are reset so that no value left by an earlier test changes
			// a range or blocks a start.
			KamenRiderZzzModVariables.PlayerVariables vars = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
			vars.stars = 0;
			vars.cooling1 = 0;
			vars.finalcooling = 0;
			player.messages.clear();
			player.moveTo(0.5, 64, 0.5, 0, 0);
			sheep = new Sheep(EntityType.SHEEP, host.overworld());
			// Three blocks ahead on +z at the player's height, which puts it on the look line for
			// the control skill.
			sheep.setPos(0.5, 64, 3.5);
			host.overworld().addFreshEntity(sheep);
		});
	}

	@AfterEach
	void cleanUp() {
		host.onServer(() -> {
			GravityControlController.release(player);
			GravityFlyManager.stop(player);
			sheep.discard();
			wear(player, false);
			player.setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
		});
		// lets a black hole of the finisher run out
		host.tick(201);
	}

	@Test
	void controlHoldsTheLookedAtEntityAtItsDistance() {
		assertTrue(host.onServer(() -> GravityControlController.start(player)));
		host.tick(2);
		// held on the look line (+z) at the distance it was picked up, weightless
		assertEquals(0.5, sheep.getX(), 1e-6);
		// Picked up three blocks out, the sheep stays between z 3 and 4 while it is held.
		assertTrue(sheep.getZ() > 3.0 && sheep.getZ() < 4.0, "z " + sheep.getZ());
		assertTrue(sheep.isNoGravity());
		host.onServer(() -> GravityControlController.changeDistance(player, 2.0));
		double before = sheep.getZ();
		host.tick(1);
		assertEquals(before + 1.5, sheep.getZ(), 0.01);
		assertTrue(host.onServer(() -> GravityControlController.releaseWithCooldown(player)));
		assertFalse(sheep.isNoGravity());
		// The release that takes a cooldown is the one expected to set cooling1 to 200.
		assertEquals(200.0, player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).cooling1);
	}

	@Test
	void controlOutOfFormHoldsNothingAndReleasingNothingCostsNothing() {
		// Taking off the helmet alone is enough for start to refuse.
		host.onServer(() -> player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY));
		assertFalse(host.onServer(() -> GravityControlController.start(player)));
		// With nothing held, this release returns false and cooling1 stays at the zero set in
		// form.
		assertFalse(host.onServer(() -> GravityControlController.releaseWithCooldown(player)));
		assertEquals(0.0, player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).cooling1);
	}

	@Test
	void flightLiftsOffAndEndsWhenTheHelmetComesOff() {
		assertTrue(host.onServer(() -> GravityFlyManager.start(player)));
		assertTrue(player.isNoGravity());
		// Starting flight turns off gravity and gives an upward push of exactly 0.12.
		assertEquals(0.12, player.getDeltaMovement().y, 1e-9);
		// a second start while flying does nothing
		assertFalse(host.onServer(() -> GravityFlyManager.start(player)));
		host.onServer(() -> player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY));
		// One tick gives flight its chance to see that the helmet is gone.
		host.tick(1);
		assertFalse(host.onServer(() -> GravityFlyManager.isActive(player)));
		assertFalse(player.isNoGravity());
	}

	/** The form as the transformation leaves it: the whole armour set on (a partial set is taken off) and henshin set. */
	static void wear(ServerPlayer player, boolean on) {
		// GravitySkillsTest also uses this to dress a second player. It sets henshin together with
		// the armour pieces.
		player.setItemSlot(EquipmentSlot.HEAD, on ? new ItemStack(KamenRiderZzzModItems.GRAVITYARMOR_HELMET.get()) : ItemStack.EMPTY);
		player.setItemSlot(EquipmentSlot.CHEST, on ? new ItemStack(KamenRiderZzzModItems.GRAVITYARMOR_CHESTPLATE.get()) : ItemStack.EMPTY);
		player.setItemSlot(EquipmentSlot.FEET, on ? new ItemStack(KamenRiderZzzModItems.GRAVITYARMOR_BOOTS.get()) : ItemStack.EMPTY);
		player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).henshin = on;
	}

	@Test
	void finisherKickLandsWithABlackHoleThatDamagesAround() {
		float health = sheep.getHealth();
		host.onServer(() -> GravityFinalManager.startJump(player));
		// Eight ticks of the jump pass before the kick starts.
		host.tick(8);
		host.onServer(() -> {
			// looking steeply down, the kick dives and lands close by
			player.setXRot(70);
			GravityFinalManager.startKick(player);
		});
		// 110 ticks covers the dive, the landing and part of the black hole's life.
		host.tick(110);
		// the landing hits what is within 10 blocks, and the hole holds what it swallows
		assertTrue(sheep.isDeadOrDying() || sheep.getHealth() < health, "sheep health " + sheep.getHealth() + " at " + sheep.position() + " player " + player.position() + " " + player.onGround());
		// After the finisher, the armor variable is expected to be 0.
		assertEquals(0.0, player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).armor);
	}

	@Test
	void finisherKeyDuringItsCooldownSaysHowLong() {
		host.onServer(() -> {
			// A finisher cooldown of 100 ticks at 20 ticks per second is the 5 seconds the message
			// must report.
			player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).finalcooling = 100;
			ZzzfinalkeyProcedure.execute(player.level(), player.getY(), player);
		});
		assertTrue(player.messages.stream().anyMatch(m -> m.getString().equals("Cooldown remaining: 5 seconds")), player.messages.toString());
		// A refused finisher key must not start flight as a side effect.
		assertFalse(host.onServer(() -> GravityFlyManager.isActive(player)));
	}
}
