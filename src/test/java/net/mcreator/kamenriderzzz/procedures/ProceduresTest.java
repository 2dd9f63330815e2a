/*
 * Drives the mod's keys end to end through a booted host. Each test puts on a belt and a ball,
 * presses a key by command and ticks the server, then reads the armour slots and the per-player
 * variables that the key and form procedures write. All helpers share one host and its player, so
 * reset clears the world around the player, waits out any sequence still running and clears again.
 * Timed effects are checked by ticking a set number of server ticks between a press and the
 * assertions, so those tick counts are part of what each test checks.
 */
package net.mcreator.kamenriderzzz.procedures;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.IndependentPlayerVariablesBroadcastPacket;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.gravity.gravitypush.GravityPushManager;
import net.mcreator.kamenriderzzz.skills.transform.transformhammer.TransformHammerManager;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.host.StandInHost;

/**
 * The belt keys as a player uses them: a key press goes through its message to the key procedure and the
 * form's procedure on the server.
 */
class ProceduresTest {
	/**
	 * The player this host gives back carries over from earlier tests, as the check in reset
	 * shows, so every change a test makes must be undone before the next one.
	 */
	private final StandInHost host = StandInHost.boot();

	/**
	 * The fields are doubles, so ball codes such as 16.5 and board values such as 8.5 compare
	 * exactly.
	 */
	private KamenRiderZzzModVariables.PlayerVariables vars() {
		return host.player().getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
	}

	private Item slot(EquipmentSlot slot) {
		// Runs on the server thread; an empty slot yields Items.AIR, which the tests use for
		// "nothing worn".
		return host.onServer(() -> host.player().getItemBySlot(slot).getItem());
	}

	private boolean inventoryHolds(Item item) {
		// Only the main inventory list is searched, so an item in an armour or offhand slot does
		// not count.
		return host.onServer(() -> host.player().getInventory().items.stream().anyMatch(s -> s.getItem() == item));
	}

	/** Presses a key and lets the server read the release. */
	private void press(String key) {
		// An unknown key answers with an error text instead of "pressed", and that text becomes
		// the failure message.
		String out = host.run("key " + key);
		assertTrue(out.startsWith("pressed"), out);
		// The extra tick lets the server read the release, so the key's procedure has run by the
		// time press returns.
		host.tick(1);
	}

	private String messages() {
		// The host's status output holds the chat messages the procedures sent, which tests search
		// for cooldown texts.
		return host.run("status");
	}

	private void wear(String belt, String ball, boolean sneaking) {
		// A null belt or ball skips that step, so a test can wear only one of the two. clear
		// empties the inventory and selects slot 0, so the given ball lands in the main hand,
		// which later assertions rely on.
		if (belt != null)
			host.run("equip legs kamen_rider_zzz:" + belt);
		if (ball != null)
			host.run("give kamen_rider_zzz:" + ball);
		// The sneak flag picks the henshin path: sneaking puts the suit on at the press, while not
		// sneaking plays the animation first.
		host.onServer(() -> host.player().setShiftKeyDown(sneaking));
	}

	private void clear() {
		host.onServer(() -> {
			ServerPlayer player = host.player();
			// what other tests left: creatures around, a moved, hurt or floating player
			for (Entity e : host.overworld().getEntities(player, player.getBoundingBox().inflate(128)))
				e.discard();
			// Full health and deathTime 0, so a player hurt by an earlier finisher is not left
			// dying.
			player.setHealth(player.getMaxHealth());
			player.deathTime = 0;
			// Back to the common spot with no motion and normal gravity, which flight and gravity
			// skills may have changed.
			player.moveTo(0.5, 64, 0.5, 0, 0);
			player.setDeltaMovement(Vec3.ZERO);
			player.setNoGravity(false);
			player.removeAllEffects();
			// A fresh PlayerVariables puts every belt field (balls, boards, henshin, stars,
			// cooldowns, camera) back to its default in one step.
			player.setData(KamenRiderZzzModVariables.PLAYER_VARIABLES, new KamenRiderZzzModVariables.PlayerVariables());
			player.getInventory().clearContent();
			// Slot 0 selected makes the first stack given by wear become the main-hand item.
			player.getInventory().selected = 0;
			// Every equipment slot, both hands included, is emptied, so the previous belt and suit
			// are gone.
			for (EquipmentSlot slot : EquipmentSlot.values())
				player.setItemSlot(slot, ItemStack.EMPTY);
			player.setShiftKeyDown(false);
			// Old chat lines are dropped so messages() only shows what this test caused.
			player.messages.clear();
		});
	}

	@BeforeEach
	void reset() {
		// Checked first: a removed player cannot be reset, so the real cause is reported here and
		// not as a strange failure later.
		assertFalse(host.player().isRemoved(), "an earlier test left the player dead and removed");
		clear();
		// long sequences of an earlier test end first
		host.tick(400);
		// Cleared a second time because sequences that ran out during those ticks may have changed
		// equipment or variables. The last tick lets the cleared state settle.
		clear();
		host.tick(1);
	}

	@Test
	void transformKeyPutsOnTheImpactSuit() {
		wear("zzzbelt_leggings", "impactball", false);
		press("zzzhenshin");
		// Animated path: 150 ticks in, the ball code is already 1 but no helmet is worn yet. By
		// 400 ticks the full suit is on.
		host.tick(150);
		assertEquals(Items.AIR, slot(EquipmentSlot.HEAD), "the suit comes at the end of the animation");
		assertEquals(1, vars().balls);
		host.tick(250);
		assertEquals(KamenRiderZzzModItems.IMPACTARMOR_HELMET.get(), slot(EquipmentSlot.HEAD));
		assertEquals(KamenRiderZzzModItems.IMPACTARMOR_CHESTPLATE.get(), slot(EquipmentSlot.CHEST));
		assertEquals(KamenRiderZzzModItems.IMPACTARMOR_BOOTS.get(), slot(EquipmentSlot.FEET));
		assertEquals(KamenRiderZzzModItems.ZZZBELT_LEGGINGS.get(), slot(EquipmentSlot.LEGS));
		assertEquals(Items.AIR, slot(EquipmentSlot.MAINHAND));
		// henshin true with boards 1, eyes 4 and armor 0 is the state the Impact form leaves on
		// the first belt, and the ball has left the main hand.
		assertTrue(vars().henshin);
		assertEquals(1, vars().boards);
		assertEquals(4, vars().eyes);
		assertEquals(0, vars().armor);
	}

	/**
	 * Each row is belt, ball, armour prefix and expected balls code. The code is read as a double
	 * so the noxbelt rows can expect 16.5 and 17.5. Codes 10 and 15 come from the dream belt.
	 */
	@ParameterizedTest
	@CsvSource({"zzzbelt_leggings, impactball, impactarmor, 1", "zzzbelt_leggings, plasmaball, plasmaarmor, 2", "zzzbelt_leggings, cataball, cataarmor, 3",
			"zzzbelt_leggings, ordermball, ordermarmor, 4", "zzzbelt_leggings, transformball, transformarmor, 5", "zzzbelt_leggings, wingball, wingarmor, 6",
			"zzzbelt_leggings, streamball, streamarmor, 7", "zzzbelt_leggings, machineryball, machineryarmor, 8", "zzzbelt_leggings, projectionball, projectionarmor, 9",
			"zzzbelt_leggings, recoveryball, recoveryarmor, 11", "zzzbelt_leggings, barrierball, barrierarmor, 12", "zzzbelt_leggings, wonderball, wonderarmor, 13",
			"zzzbelt_leggings, gravityball, gravityarmor, 14", "zzzexdreambelt_leggings, exdreamball, exdreamarmor, 10", "zzzexdreambelt_leggings, realizeball, realizearmor, 15",
			"noxbelt_leggings, shadowball, shadowarmor, 16.5", "noxbelt_leggings, midnightball_1, midnightarmor, 17.5"})
	void transformKeyPutsOnEachFormSneaking(String belt, String ball, String armor, double code) {
		// Sneaking takes the instant path, so the suit is checked right after the press with no
		// extra ticks.
		wear(belt, ball, true);
		// midnightball_1 is the only row that also gets midnightball_2 in the offhand, set after
		// wear because wear fills only the main hand.
		if (ball.equals("midnightball_1"))
			host.onServer(() -> host.player().setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(StandInHost.item("kamen_rider_zzz:midnightball_2"))));
		press("zzzhenshin");
		// Armour items are found by registry name built from the row; "impactarmor", for example,
		// gives kamen_rider_zzz:impactarmor_helmet.
		assertEquals(StandInHost.item("kamen_rider_zzz:" + armor + "_helmet"), slot(EquipmentSlot.HEAD));
		assertEquals(StandInHost.item("kamen_rider_zzz:" + armor + "_chestplate"), slot(EquipmentSlot.CHEST));
		assertEquals(StandInHost.item("kamen_rider_zzz:" + armor + "_boots"), slot(EquipmentSlot.FEET));
		assertEquals(code, vars().balls);
		assertTrue(vars().henshin);
		// the ball went into the belt (some forms hand their weapon over instead)
		assertNotEquals(StandInHost.item("kamen_rider_zzz:" + ball), slot(EquipmentSlot.MAINHAND));
	}

	@Test
	void transformKeyPutsOnTheExdreamSuitOnTheDreamBelt() {
		wear("zzzexdreambelt_leggings", "exdreamball", true);
		press("zzzhenshin");
		assertEquals(KamenRiderZzzModItems.EXDREAMARMOR_HELMET.get(), slot(EquipmentSlot.HEAD));
		assertEquals(KamenRiderZzzModItems.EXDREAMARMOR_BOOTS.get(), slot(EquipmentSlot.FEET));
		// On the dream belt boards becomes 3, not the 1 that the Impact form sets on the first
		// belt.
		assertEquals(10, vars().balls);
		assertEquals(3, vars().boards);
		assertTrue(vars().henshin);
	}

	@Test
	void transformKeyWithoutBeltOrBallChangesNothing() {
		// Three refusals in a row: a ball with no belt, a belt with no ball, and a dream-belt ball
		// with the first belt still worn from the second step. In each case the ball stays in hand
		// and no suit or code appears.
		wear(null, "impactball", true);
		press("zzzhenshin");
		assertEquals(KamenRiderZzzModItems.IMPACTBALL.get(), slot(EquipmentSlot.MAINHAND));
		assertEquals(Items.AIR, slot(EquipmentSlot.HEAD));
		assertEquals(0, vars().balls);
		// Empties the inventory so the second step has a belt and no ball anywhere.
		host.onServer(() -> host.player().getInventory().clearContent());
		wear("zzzbelt_leggings", null, true);
		press("zzzhenshin");
		assertEquals(Items.AIR, slot(EquipmentSlot.HEAD));
		assertFalse(vars().henshin);
		// the Exdream ball does not fit the first belt
		wear(null, "exdreamball", true);
		press("zzzhenshin");
		assertEquals(0, vars().balls);
		assertEquals(KamenRiderZzzModItems.EXDREAMBALL.get(), slot(EquipmentSlot.MAINHAND));
	}

	@Test
	void untransformKeyHandsBackTheBallThenTakesTheSuitOff() {
		wear("zzzbelt_leggings", "impactball", true);
		// Writes stars 3 into the held ball's custom data. The press copies it into vars().stars,
		// and the first untransform writes it back into the returned ball.
		host.onServer(() -> CustomData.update(DataComponents.CUSTOM_DATA, host.player().getMainHandItem(), tag -> tag.putDouble("stars", 3)));
		press("zzzhenshin");
		assertEquals(3, vars().stars);
		// Untransform takes two presses. The first gives the ball back and zeroes balls and stars
		// but leaves the suit. The second takes the suit off and leaves the belt on.
		press("zzzouthenshin");
		assertEquals(0, vars().balls);
		assertEquals(0, vars().stars);
		// orElseThrow fails the test if no Impact ball came back. A stars key missing from the tag
		// would read as 0.0, so 3.0 proves it was written.
		assertEquals(3.0, host.onServer(() -> host.player().getInventory().items.stream().filter(s -> s.getItem() == KamenRiderZzzModItems.IMPACTBALL.get()).findFirst()
				.orElseThrow().getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getDouble("stars")));
		assertEquals(KamenRiderZzzModItems.IMPACTARMOR_HELMET.get(), slot(EquipmentSlot.HEAD), "the first press only empties the belt");
		press("zzzouthenshin");
		assertEquals(Items.AIR, slot(EquipmentSlot.HEAD));
		assertEquals(Items.AIR, slot(EquipmentSlot.CHEST));
		assertEquals(Items.AIR, slot(EquipmentSlot.FEET));
		assertEquals(KamenRiderZzzModItems.ZZZBELT_LEGGINGS.get(), slot(EquipmentSlot.LEGS));
		assertFalse(vars().henshin);
	}

	@Test
	void blankBallGoesBackIntoTheDreamBeltOfASpentRealizeSuit() {
		// The blank ball is given while the dream belt and an Impact suit are worn. The press
		// turns this into the Realize code 15 and takes the ball from the hand, and untransform
		// gives the blank ball back.
		wear("zzzexdreambelt_leggings", "blankball", false);
		// the Impact suit a spent Realize suit falls back to (a partial suit is taken off)
		host.run("equip head kamen_rider_zzz:impactarmor_helmet");
		host.run("equip chest kamen_rider_zzz:impactarmor_chestplate");
		host.run("equip feet kamen_rider_zzz:impactarmor_boots");
		press("zzzhenshin");
		assertEquals(15, vars().balls);
		assertEquals(Items.AIR, slot(EquipmentSlot.MAINHAND));
		press("zzzouthenshin");
		assertEquals(0, vars().balls);
		assertTrue(inventoryHolds(KamenRiderZzzModItems.BLANKBALL.get()));
	}

	@Test
	void skillKeyRunsTheSelectedSkillWithItsCooldown() {
		wear("zzzbelt_leggings", "transformball", true);
		press("zzzhenshin");
		assertEquals(KamenRiderZzzModItems.TRANSFORMARMOR_HELMET.get(), slot(EquipmentSlot.HEAD));
		// Skill1Procedure runs before the key, so the press uses the skill it leaves selected; in
		// the Transform form that is the hammer.
		host.onServer(() -> Skill1Procedure.execute(host.player()));
		press("zzzskills");
		// The hammer only exists after 15 ticks of wind-up, and a second press takes it away.
		host.tick(15);
		assertTrue(TransformHammerManager.isActive(host.player()));
		press("zzzskills");
		assertFalse(TransformHammerManager.isActive(host.player()), "pressed again the hammer goes away");
	}

	@Test
	void impactSkillSetsItsCooldownAndRefusesDuringIt() {
		wear("zzzbelt_leggings", "impactball", true);
		press("zzzhenshin");
		host.onServer(() -> Skill2Procedure.execute(host.player()));
		press("zzzskills");
		// The press sets cooling2 to 300, and the tick inside press has already counted it down,
		// so the check allows 290 to 300.
		assertTrue(vars().cooling2 > 290 && vars().cooling2 <= 300, "cooling2 " + vars().cooling2);
		host.run("status");
		press("zzzskills");
		assertTrue(messages().contains("On cooldown"));
		// 300 more ticks bring the cooldown to exactly 0, not below it.
		host.tick(300);
		assertEquals(0, vars().cooling2);
	}

	@Test
	void finisherKeyStartsTheFinisherAndTellsTheSecondsLeft() {
		wear("zzzbelt_leggings", "impactball", true);
		press("zzzhenshin");
		press("zzzfinal");
		assertTrue(vars().finalcooling > 290, "finalcooling " + vars().finalcooling);
		host.tick(20);
		host.run("status");
		press("zzzfinal");
		// The refusal after the first finisher plus 20 ticks reports 13 seconds left of the
		// 300-tick (15-second) cooldown.
		assertTrue(messages().contains("Cooldown remaining: 13 seconds"), messages());
	}

	@Test
	void gravityFinisherRunsAndEndsOnTheGround() {
		wear("zzzbelt_leggings", "gravityball", true);
		press("zzzhenshin");
		assertEquals(KamenRiderZzzModItems.GRAVITYARMOR_HELMET.get(), slot(EquipmentSlot.HEAD));
		press("zzzfinal");
		// Tolerance of 1 because the tick inside press may already have counted one off.
		assertEquals(300, vars().finalcooling, 1);
		host.tick(20);
		// Twenty ticks into the finisher boards is 8.5. After 270 ticks it is back to 8 with armor
		// 0, the state the finisher ends in.
		assertEquals(8.5, vars().boards);
		host.tick(250);
		assertEquals(8, vars().boards);
		assertEquals(0, vars().armor);
	}

	@Test
	void gravityFieldSkillStartsThenReversesOnTheSecondPress() {
		wear("zzzbelt_leggings", "gravityball", true);
		press("zzzhenshin");
		host.onServer(() -> Skill2Procedure.execute(host.player()));
		press("zzzskills");
		// Right after the press the field is not yet on; it starts after a 15-tick wind-up.
		assertFalse(GravityPushManager.isActive(host.player()), "the field comes after the wind-up");
		host.tick(15);
		assertTrue(GravityPushManager.isActive(host.player()));
		// Saved so the check after the second press shows the running cooldown still counting down
		// and not started again.
		double cooling = vars().cooling2;
		press("zzzskills");
		assertTrue(GravityPushManager.isActive(host.player()));
		assertTrue(vars().cooling2 < cooling, "reversing costs no new cooldown");
	}

	@Test
	void wonderFinisherHurtsWhatIsAround() {
		wear("zzzbelt_leggings", "wonderball", true);
		press("zzzhenshin");
		Sheep sheep = host.onServer(() -> {
			Sheep spawned = new Sheep(EntityType.SHEEP, host.overworld());
			// Three blocks along +Z from the player, within reach of the finisher.
			spawned.setPos(host.player().getX(), host.player().getY(), host.player().getZ() + 3);
			host.overworld().addFreshEntity(spawned);
			return spawned;
		});
		press("zzzfinal");
		host.tick(60);
		// The press tick plus 60 gives 61 ticks with no damage yet. The blow lands at tick 80, so
		// by tick 91 the sheep has lost health.
		assertEquals(sheep.getMaxHealth(), sheep.getHealth(), "nothing before the blow at tick 80");
		host.tick(30);
		assertTrue(sheep.getHealth() < sheep.getMaxHealth(), "health " + sheep.getHealth());
		host.onServer(() -> sheep.discard());
	}

	@Test
	void skillKeyOutOfFormDoesNothing() {
		// Out of form, with a skill selected, neither the skill key nor the finisher key starts a
		// cooldown.
		host.onServer(() -> Skill1Procedure.execute(host.player()));
		press("zzzskills");
		press("zzzfinal");
		assertEquals(0, vars().cooling1);
		assertEquals(0, vars().finalcooling);
	}

	@Test
	void variablesChangedWithoutASyncStillReachTheRenderers() {
		// renderers read every player's belt state through the broadcast, not the owner's sync
		host.onServer(() -> vars().boards = 6.5);
		// Two ticks let the broadcast reach the client. The local player's own attached copy stays
		// 0 because nothing synced it, so the 6.5 can only have come from the broadcast.
		host.tick(2);
		assertEquals(6.5, IndependentPlayerVariablesBroadcastPacket.getPlayerBoards(host.localPlayer()));
		assertEquals(0, host.localPlayer().getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).boards);
	}

	@Test
	void everyKeyOfTheModIsRegistered() {
		// Each of the six key names must answer "pressed", and a made-up name must answer "error".
		for (String key : new String[] {"zzzhenshin", "zzzouthenshin", "zzzskills", "zzzfinal", "camerakey", "radial_menu"})
			assertTrue(host.run("key " + key + " 0").startsWith("pressed"), key);
		assertTrue(host.run("key no_such_key").startsWith("error"));
	}

	@Test
	void cameraKeyTogglesTheCamera() {
		press("camerakey");
		assertTrue(vars().camera);
		// Turning the camera on sets cameratick to 1200; the second press turns it off and zeroes
		// the counter.
		assertEquals(1200, vars().cameratick);
		press("camerakey");
		assertFalse(vars().camera);
		assertEquals(0, vars().cameratick);
	}
}
