/*
 * Runs the player's input commands through the host and checks the server-side effect of each
 * skill, weapon and gadget. Tests work around (-2000, 2000). reset releases sneak and use, ends
 * time slow and any gravity hold, and clears the inventory and armour. It also moves the player
 * back, discards every other entity within 32 blocks, zeroes the four cooldowns, untransforms and
 * closes any screen. chooseAndRun chains transform, a wheel pick with the cursor and the skills
 * key. Other tests call transform directly or drive items with held keys, scrolls, clicks and
 * interactions.
 */
package net.mcreator.kamenriderzzz.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.mcreator.kamenriderzzz.entity.MachineryclawEntity;
import net.mcreator.kamenriderzzz.entity.PlasmaarrowEntity;
import net.mcreator.kamenriderzzz.entity.ZerobikeEntity;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModEntities;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.item.phone.PhoneScreen;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.gravity.gravitycontrol.GravityControlController;
import net.mcreator.kamenriderzzz.skills.impact.ImpactThrowController;
import net.mcreator.kamenriderzzz.skills.orderm.drone.OrdermDroneManager;
import net.mcreator.kamenriderzzz.timecontrol.TimeSlowManager;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.host.StandInHost;

/** The jobs the player's inputs start: the wheel picked with the cursor, held and released keys, the wheel scroll, clicks and interactions. */
class InputsTest {
	/**
	 * The base point that every test spawns around and that reset moves the player back to.
	 */
	private static final double OX = -2000, OZ = 2000;
	private final StandInHost host = StandInHost.boot();
	private final ServerPlayer player = host.player();

	@BeforeEach
	void reset() {
		// Releases keys a failed test may have left held, so they do not leak into the next test.
		for (String key : new String[] {"sneak", "use"})
			host.run("release " + key);
		host.onServer(() -> {
			TimeSlowManager.deactivate(player);
			GravityControlController.release(player);
			player.getInventory().clearContent();
			player.getInventory().selected = 0;
			for (EquipmentSlot slot : EquipmentSlot.values())
				player.setItemSlot(slot, ItemStack.EMPTY);
			player.moveTo(OX + 0.5, 64, OZ + 0.5, 0, 0);
			// getEntities excludes the player itself, so only other entities near the base are
			// discarded.
			for (Entity e : player.serverLevel().getEntities(player, player.getBoundingBox().inflate(32), e -> true))
				e.discard();
			KamenRiderZzzModVariables.PlayerVariables vars = vars();
			// The chained assignment zeroes all four cooldowns in one statement.
			vars.cooling1 = vars.cooling2 = vars.cooling3 = vars.cooling4 = 0;
			vars.henshin = false;
			vars.syncPlayerVariables(player);
		});
		// Closes any screen left open, such as the phone screen.
		host.onClient(() -> Minecraft.getInstance().setScreen(null));
		host.tick(1);
	}

	private KamenRiderZzzModVariables.PlayerVariables vars() {
		return player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
	}

	/** Transformed into the form, the wheel key held, the cursor moved to window pixel X Y and the key let go; then the
	 * skills key runs the chosen skill and TICKS pass. */
	private void chooseAndRun(String form, int x, int y, int ticks) {
		transform(form);
		host.run("hold radial_menu");
		host.tick(1);
		host.run("mouse " + x + " " + y);
		host.run("release radial_menu");
		host.tick(2);
		host.run("key zzzskills");
		host.tick(ticks);
	}

	private void transform(String form) {
		host.onServer(() -> {
			// Each entry names a slot and an item suffix; for form "plasma", "head helmet" puts
			// kamen_rider_zzz:plasmaarmor_helmet in the head slot.
			for (String part : new String[] {"head helmet", "chest chestplate", "feet boots"})
				player.setItemSlot(EquipmentSlot.byName(part.split(" ")[0]), new ItemStack(StandInHost.item("kamen_rider_zzz:" + form + "armor_" + part.split(" ")[1])));
			vars().henshin = true;
			vars().syncPlayerVariables(player);
		});
		host.tick(1);
	}

	/**
	 * The sheep stands z blocks along +z from the player's block, which puts it straight ahead at
	 * yaw 0.
	 */
	private Sheep sheep(double z) {
		return host.onServer(() -> {
			Sheep sheep = EntityType.SHEEP.create(player.serverLevel());
			sheep.moveTo(OX + 0.5, 64, OZ + z, 0, 0);
			player.serverLevel().addFreshEntity(sheep);
			return sheep;
		});
	}

	private <T extends Entity> int count(Class<T> type) {
		// Counts entities of the type within 16 blocks of the player.
		return host.onServer(() -> player.serverLevel().getEntitiesOfClass(type, player.getBoundingBox().inflate(16), e -> true).size());
	}

	@Test
	void plasmaTimeSlowIsChosenAboveTheCentreAndRunByTheSkillsKey() {
		// (427, 140) is above the wheel centre, which is slot 0, Skill 1. Sixteen ticks pass
		// before the owner check.
		chooseAndRun("plasma", 427, 140, 16);
		assertEquals(1.0, vars().skills);
		assertTrue(host.onServer(() -> TimeSlowManager.isOwner(player.level(), player.getUUID())));
	}

	@Test
	void machineryClawIsLaunchedFromSkillOne() {
		chooseAndRun("machinery", 427, 140, 1);
		assertEquals(1, count(MachineryclawEntity.class));
	}

	@Test
	void ordermDroneIsSummonedFromSkillThreeBelowTheCentre() {
		// balls is set to 1 before the drone skill is chosen.
		host.onServer(() -> vars().balls = 1);
		// (427, 340) is below the centre, which picks Skill 3. Fifty-one ticks pass before the
		// drone check.
		chooseAndRun("orderm", 427, 340, 51);
		assertEquals(3.0, vars().skills);
		assertTrue(host.onServer(() -> OrdermDroneManager.hasDeployedDrone(player)));
	}

	@Test
	void gravityControlHoldsTheCreatureAhead() {
		// The sheep is placed 3.5 blocks ahead of the player before gravity control is chosen.
		Sheep sheep = sheep(3.5);
		chooseAndRun("gravity", 427, 140, 17);
		assertTrue(host.onServer(() -> GravityControlController.isHolding(player)));
		assertTrue(sheep.isNoGravity());
	}

	@Test
	void theShadowSlashTakesTheAttackClick() {
		Sheep sheep = sheep(5.5);
		// (327, 240) is left of the centre, which picks Skill 2.
		chooseAndRun("shadow", 327, 240, 12);
		// Tilts the view 15 degrees down, toward the sheep 5.5 blocks ahead.
		host.run("look 0 15");
		// The client reports the attack as cancelled; the damage is checked two ticks later.
		assertEquals("attack cancelled on the client", host.run("attack"));
		host.tick(2);
		assertTrue(sheep.getHealth() < sheep.getMaxHealth(), "health " + sheep.getHealth());
	}

	@Test
	void thePlasmaBowShootsWhenTheHeldUseKeyIsLetGo() {
		transform("plasma");
		host.run("give kamen_rider_zzz:plasmabow");
		host.run("hold use");
		// Holding use for 40 ticks fires nothing; the arrow appears only on release, and the bow
		// then has a cooldown.
		host.tick(40);
		assertEquals(0, count(PlasmaarrowEntity.class));
		host.run("release use");
		assertEquals(1, count(PlasmaarrowEntity.class));
		assertTrue(player.getCooldowns().isOnCooldown(KamenRiderZzzModItems.PLASMABOW.get()));
	}

	@Test
	void aSneakingScrollSwitchesTheSwordToTheGunAndAPlainOneTheHotbar() {
		host.run("give kamen_rider_zzz:zzzsword");
		// A plain scroll of -1 moves the hotbar to slot 1.
		assertEquals("selected slot 1", host.run("scroll -1"));
		host.run("select 0");
		host.run("hold sneak");
		host.tick(2);
		// With sneak held for two ticks, the same scroll is taken by the client, and the sword in
		// slot 0 becomes the gun.
		assertEquals("scroll taken by the client", host.run("scroll -1"));
		host.tick(1);
		assertTrue(player.getMainHandItem().is(KamenRiderZzzModItems.ZZZGUN.get()), player.getMainHandItem().toString());
	}

	@Test
	void theImpactThrowGrabsTheCreatureUsedOn() {
		Sheep sheep = sheep(2.0);
		transform("impact");
		// Starts the impact boost with a value of 200 before the use.
		host.onServer(() -> ImpactThrowController.startBoost(player, 200));
		host.run("look 0 30");
		assertTrue(host.run("use").startsWith("interacted with minecraft:sheep"));
		host.tick(26);
		// The sheep began at y 64, so y above 65 with no gravity counts as lifted.
		assertTrue(sheep.isNoGravity() && sheep.getY() > 65, "lifted: " + sheep.position());
	}

	@Test
	void thePhoneBindsTheBikeAndItsScreenButtonRecallsAndCallsIt() {
		ZerobikeEntity bike = host.onServer(() -> {
			// The bike is placed 3 blocks ahead; looking 30 degrees down aims the sneaking use at
			// it, which binds it.
			ZerobikeEntity b = KamenRiderZzzModEntities.ZEROBIKE.get().create(player.serverLevel());
			b.moveTo(OX + 0.5, 64, OZ + 3, 0, 0);
			player.serverLevel().addFreshEntity(b);
			return b;
		});
		host.run("give kamen_rider_zzz:zzzphone");
		host.run("hold sneak");
		host.tick(2);
		host.run("look 0 30");
		host.run("use");
		assertTrue(host.run("status").contains("Motorcycle bound successfully"));
		host.run("release sneak");
		// Faces the other way and level before the second use, which opens the phone screen.
		host.run("look 180 0");
		host.run("use");
		host.tick(1);
		assertTrue(Minecraft.getInstance().screen instanceof PhoneScreen);
		// the bike button, drawn at (103, 88) of the 300x360 phone fitted into the 427x240 screen
		host.run("click 183 61");
		// The first click on the bike button removes the bound bike.
		assertTrue(bike.isRemoved(), "recalled");
		host.run("click 183 61");
		// The second click brings one bike back near the player, who is not riding it.
		assertEquals(1, count(ZerobikeEntity.class), "called back");
		assertFalse(player.isPassenger());
	}

	@Test
	void aCursorOrLookWordThatIsNoNumberIsAnErrorLine() {
		// Non-numeric cursor or look words return an error line; status still returns its normal
		// line afterwards.
		assertTrue(host.run("mouse left 3").startsWith("error"));
		assertTrue(host.run("look 0 up").startsWith("error"));
		assertTrue(host.run("status").startsWith("player"));
	}
}
