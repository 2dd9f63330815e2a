/*
 * Tests the Exdream form's skills: the rainbow buff and its cost, the ball's damage multiplier,
 * hover flight, doors to a target, a borrowed Orderm skill, the rewind domain, and the finisher
 * kick. The before-each step stops any hover and rewind domain left running and drops saved rewind
 * points. It then strips armour and effects, restores health and food, and puts the player at
 * (0.5, 64, 0.5) facing +z. It also clears the stored door target and borrowed-armour selection,
 * resets flame, stars, skill slot and cooldown 1, and removes other living entities within 64
 * blocks. Armour is put on only by the tests that need it. There is no after-each step, so each
 * test depends on this reset.
 */
package net.mcreator.kamenriderzzz.skills.exdream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.mcreator.kamenriderzzz.entity.ExdreamdoorEntity;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamback.ExdreamBackManager;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamback.ExdreamBackSelectPacket;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamball.ExdreamBallManager;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamdoor.ExdreamDoorManager;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamfinal.ExdreamFinalManager;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamfly.ExdreamFlyManager;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamothers.ExdreamOthersManager;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamrainbow.ExdreamRainbowManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.host.StandInHost;
import net.neoforged.neoforge.network.PacketDistributor;

/** Skills of the Exdream form. */
class ExdreamSkillsTest {
	private final StandInHost host = StandInHost.boot();
	private ServerPlayer player;

	@BeforeEach
	void reset() {
		player = host.player();
		host.onServer(() -> {
			// Hover and the rewind domain are stopped before the armour is stripped. Saved rewind
			// points are dropped so a test only finds the point it records itself.
			ExdreamFlyManager.forceStop(player);
			ExdreamBackManager.closeDomain(player);
			ExdreamBackManager.clearRecords(player);
			for (EquipmentSlot slot : EquipmentSlot.values())
				player.setItemSlot(slot, ItemStack.EMPTY);
			player.removeAllEffects();
			player.setHealth(player.getMaxHealth());
			player.getFoodData().setFoodLevel(20);
			player.moveTo(0.5, 64, 0.5, 0, 0);
			player.setDeltaMovement(0, 0, 0);
			// Removing these keys means no last door target is remembered and the borrowed
			// selection falls back to its default.
			player.getPersistentData().remove("kamen_rider_zzz_exdream_door_last_target_set");
			player.getPersistentData().remove("kamen_rider_zzz_exdream_others_selection");
			player.messages.clear();
			KamenRiderZzzModVariables.PlayerVariables vars = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
			vars.flameon = false;
			vars.flame = 0;
			vars.stars = 0;
			vars.skills = 1;
			vars.cooling1 = 0;
			// The player is excluded so that only sheep, doors and other leftovers are discarded.
			for (LivingEntity living : player.serverLevel().getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(64), e -> e != player))
				living.discard();
		});
		host.tick(1);
	}

	/** The form state the skill code reads: the Exdream armour worn (a whole set, or the armour lock takes it off). */
	private void wearExdream() {
		host.onServer(() -> {
			player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(KamenRiderZzzModItems.EXDREAMARMOR_HELMET.get()));
			player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(KamenRiderZzzModItems.EXDREAMARMOR_CHESTPLATE.get()));
			player.setItemSlot(EquipmentSlot.FEET, new ItemStack(KamenRiderZzzModItems.EXDREAMARMOR_BOOTS.get()));
		});
	}

	private Sheep sheep(double x, double z) {
		// The sheep is created and added on the server thread, and returned to the test thread for
		// assertions.
		return host.onServer(() -> {
			Sheep sheep = EntityType.SHEEP.create(player.serverLevel());
			sheep.moveTo(x, 64, z, 0, 0);
			player.serverLevel().addFreshEntity(sheep);
			return sheep;
		});
	}

	private String lastMessage() {
		// Returns an empty string when no message has arrived, so comparisons never fail on an
		// empty list.
		return player.messages.isEmpty() ? "" : player.messages.get(player.messages.size() - 1).getString();
	}

	@Test
	void rainbowGivesItsEffectsStacksAndEnds() {
		// Activated without armour, so the effects below come from the rainbow alone.
		host.onServer(() -> ExdreamRainbowManager.activate(player));
		assertTrue(ExdreamRainbowManager.isActive(player));
		assertTrue(player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).flameon);
		// base amplifiers 3, 3 and 6 plus one stack
		assertEquals(4, player.getEffect(MobEffects.MOVEMENT_SPEED).getAmplifier());
		// Base amplifier 3 plus one stack gives 4. Strength, with base 6, gives 7.
		assertEquals(4, player.getEffect(MobEffects.JUMP).getAmplifier());
		assertEquals(7, player.getEffect(MobEffects.DAMAGE_BOOST).getAmplifier());
		// the armour renews Strength x9 for 60 ticks each tick
		wearExdream();
		host.tick(1);
		// A second activation while active adds a stack instead of restarting.
		host.onServer(() -> ExdreamRainbowManager.activate(player));
		assertEquals(2, ExdreamRainbowManager.getStacks(player));
		host.tick(5);
		// Six ticks after the armour went on, Strength reads 8. Base 6 plus 2 stacks equals the
		// armour's level-9 amplifier.
		assertEquals(8, player.getEffect(MobEffects.DAMAGE_BOOST).getAmplifier());
		// the same level for a shorter time leaves the rainbow's 600 ticks alone
		assertTrue(player.getEffect(MobEffects.DAMAGE_BOOST).getDuration() > 500);
		// 601 ticks run past the rainbow's 600-tick duration.
		host.tick(601);
		assertFalse(ExdreamRainbowManager.isActive(player));
		// the flame the player had before comes back
		assertFalse(player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).flameon);
	}

	@Test
	void rainbowCostIsRefusedWhenHungryAndWeak() {
		// With food at 0, the whole cost must be paid in health.
		host.onServer(() -> player.getFoodData().setFoodLevel(0));
		// no food: the whole health cost (50) is due, more than the player has
		assertFalse(host.onServer(() -> ExdreamRainbowManager.consumeActivationCost(player)));
		// A refused cost takes nothing: health stays full.
		assertEquals(player.getMaxHealth(), player.getHealth());
		host.onServer(() -> player.getFoodData().setFoodLevel(20));
		assertTrue(host.onServer(() -> ExdreamRainbowManager.consumeActivationCost(player)));
		// With full food the cost is paid in food: 20 drops to 14, so 6 points.
		assertEquals(14, player.getFoodData().getFoodLevel());
	}

	@Test
	void ballMultipliesTheNextHitOnly() {
		Sheep sheep = sheep(2.5, 0.5);
		float start = sheep.getHealth();
		// Arms the next hit with 2 stacks.
		host.onServer(() -> ExdreamBallManager.arm(player, 2));
		host.onServer(() -> sheep.hurt(player.damageSources().playerAttack(player), 1));
		// 1 x (1 + 2 stacks)
		assertEquals(start - 3, sheep.getHealth(), 1.0E-4);
		// each hit comes after the sheep's hurt cooldown
		sheep.invulnerableTime = 0;
		// The second hit lands unmultiplied: 1 damage, 4 in total.
		host.onServer(() -> sheep.hurt(player.damageSources().playerAttack(player), 1));
		assertEquals(start - 4, sheep.getHealth(), 1.0E-4);
		// a stack count that is not a number counts as one stack
		host.onServer(() -> ExdreamBallManager.arm(player, Double.NaN));
		sheep.invulnerableTime = 0;
		host.onServer(() -> sheep.hurt(player.damageSources().playerAttack(player), 1));
		// NaN counts as 1 stack: 1 × (1 + 1) = 2 damage, 6 in total.
		assertEquals(start - 6, sheep.getHealth(), 1.0E-4);
	}

	@Test
	void flightHoversOnlyInTheArmourAndStops() {
		host.onServer(() -> ExdreamFlyManager.startHover(player));
		// Without the armour, startHover does nothing.
		assertFalse(ExdreamFlyManager.isActive(player));
		wearExdream();
		host.onServer(() -> ExdreamFlyManager.startHover(player));
		assertTrue(ExdreamFlyManager.isActive(player));
		host.tick(5);
		// Five ticks into the hover, gravity is off for the player.
		assertTrue(player.isNoGravity());
		assertTrue(host.onServer(() -> ExdreamFlyManager.stopHover(player)));
		assertFalse(ExdreamFlyManager.isActive(player));
		assertFalse(player.isNoGravity());
		// Stopping when nothing is active returns false.
		assertFalse(host.onServer(() -> ExdreamFlyManager.stopHover(player)));
	}

	@Test
	void doorOpensFiveBlocksAheadAndRemembersItsTarget() {
		host.onServer(() -> ExdreamDoorManager.createDoorFromLastTarget(player));
		// With no target stored, createDoorFromLastTarget only sends this message and makes no
		// door.
		assertEquals("No previous teleport coordinates are available", lastMessage());
		// The target is far from the player, but the door itself appears in front of them.
		host.onServer(() -> ExdreamDoorManager.createDoor(player, 100.5, 70, -40.5));
		List<ExdreamdoorEntity> doors = host.onServer(() -> player.serverLevel().getEntitiesOfClass(ExdreamdoorEntity.class, player.getBoundingBox().inflate(10), e -> true));
		assertEquals(1, doors.size());
		// facing south (yaw 0): five blocks along +z
		assertEquals(0.5, doors.get(0).getX(), 1.0E-6);
		// From (0.5, 64, 0.5), five blocks along +z gives z 5.5 with x unchanged.
		assertEquals(5.5, doors.get(0).getZ(), 1.0E-6);
		host.onServer(() -> ExdreamDoorManager.createDoorFromLastTarget(player));
		// The remembered target makes a second door, so two stand within 10 blocks.
		assertEquals(2, host.onServer(() -> player.serverLevel().getEntitiesOfClass(ExdreamdoorEntity.class, player.getBoundingBox().inflate(10), e -> true)).size());
	}

	@Test
	void borrowedOrdermSkillRunsOnlyUnderTheExdreamHelmet() {
		// Without the armour, the selection request is ignored and getSelection still reports
		// EXDREAM.
		host.onServer(() -> ExdreamOthersManager.setServerSelection(player, ExdreamOthersManager.Armor.ORDERM.index()));
		assertEquals(ExdreamOthersManager.Armor.EXDREAM, ExdreamOthersManager.getSelection(player));
		wearExdream();
		host.onServer(() -> ExdreamOthersManager.setServerSelection(player, ExdreamOthersManager.Armor.ORDERM.index()));
		assertEquals(ExdreamOthersManager.Armor.ORDERM, ExdreamOthersManager.getSelection(player));
		// Slot 1 under Orderm runs its control skill, and the call reports the key as handled.
		assertTrue(host.onServer(() -> ExdreamOthersManager.tryExecuteBorrowed(player.serverLevel(), player)));
		// Orderm's control skill: its cooldown at once, armed after the 15-tick wind-up
		assertEquals(400, player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).cooling1);
		// 16 ticks pass the 15-tick wind-up, so the ready message is the latest.
		host.tick(16);
		assertEquals("Control skill ready: attack a creature or player with an empty hand", lastMessage());
		// a slot the borrowed armour does not have uses the key and does nothing
		host.onServer(() -> {
			KamenRiderZzzModVariables.PlayerVariables vars = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
			vars.cooling1 = 0;
			vars.skills = 5;
		});
		// Slot 5 is still reported as handled, yet it sets no cooldown.
		assertTrue(host.onServer(() -> ExdreamOthersManager.tryExecuteBorrowed(player.serverLevel(), player)));
		assertEquals(0, player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).cooling1);
		// the armed punch is spent and its editor cancelled, so no later test punches into it
		Sheep sheep = sheep(1.5, 1.5);
		// An empty-hand attack spends the armed control on this sheep.
		host.onServer(() -> player.attack(sheep));
		host.tick(26);
		// The cancel packet is sent from the client with the sheep's id, then given a tick to
		// reach the server.
		host.onClient(() -> PacketDistributor.sendToServer(new net.mcreator.kamenriderzzz.skills.orderm.OrdermControlNetwork.CancelPacket(sheep.getId())));
		host.tick(1);
		// Once cancelled, the sheep has its AI back and no later test finds it under control.
		assertFalse(sheep.isNoAi());
	}

	@Test
	void goingBackRestoresTheRecordedPlaceAndHealth() {
		host.onServer(() -> ExdreamBackManager.openDomain(player.serverLevel(), player));
		// With no record saved, opening the domain only sends this message and makes no owner.
		assertEquals("No rewind point available; sneak and press G to save one", lastMessage());
		assertFalse(host.onServer(() -> ExdreamBackManager.isDomainOwner(player)));
		// The record holds the current place, (0.5, 64, 0.5), and full health.
		host.onServer(() -> ExdreamBackManager.record(player.serverLevel(), player));
		host.onServer(() -> {
			player.teleportTo(20.5, 64, 20.5);
			// The player moves 20 blocks away on both axes and drops to 5 health, so a restore is
			// visible.
			player.setHealth(5);
		});
		host.onServer(() -> ExdreamBackManager.openDomain(player.serverLevel(), player));
		assertTrue(host.onServer(() -> ExdreamBackManager.isDomainOwner(player)));
		// The client picks record 0, the only one saved.
		host.onClient(() -> PacketDistributor.sendToServer(new ExdreamBackSelectPacket(0)));
		// After 47 ticks the rewind has finished and the domain has closed.
		host.tick(47);
		assertEquals(0.5, player.getX(), 1.0E-6);
		assertEquals(0.5, player.getZ(), 1.0E-6);
		assertEquals(player.getMaxHealth(), player.getHealth(), 1.0E-4);
		assertFalse(host.onServer(() -> ExdreamBackManager.isDomainOwner(player)));
	}

	@Test
	void goingBackKeepsCreaturesFarOutsideTheRecordedArea() {
		// This sheep stands 200 blocks from the recorded place.
		Sheep far = sheep(200.5, 0.5);
		host.onServer(() -> ExdreamBackManager.record(player.serverLevel(), player));
		host.onServer(() -> ExdreamBackManager.openDomain(player.serverLevel(), player));
		host.onClient(() -> PacketDistributor.sendToServer(new ExdreamBackSelectPacket(0)));
		host.tick(47);
		// Aliveness is read before the discard, so the sheep is removed even if the assertion
		// fails.
		boolean kept = far.isAlive();
		host.onServer(far::discard);
		assertTrue(kept);
	}

	@Test
	void aFinisherResumedByGoingBackOutlastsTheChargeItReplaced() {
		wearExdream();
		host.onServer(() -> {
			// Cooldown 0 lets the finisher start.
			player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).finalcooling = 0;
			ExdreamFinalManager.beginFirstTrigger(player);
			ExdreamFinalManager.startWaitingHold(player);
			// Rise, hold and release run in one server call, which starts the kick's charge.
			ExdreamFinalManager.tryRelease(player);
		});
		host.tick(1);
		// a rewind point saved while the kick charges, and gone back to at once
		host.onServer(() -> {
			// Recording and opening in the same call saves a point mid-charge and goes straight
			// back to it.
			ExdreamBackManager.record(player.serverLevel(), player);
			ExdreamBackManager.openDomain(player.serverLevel(), player);
		});
		host.onClient(() -> PacketDistributor.sendToServer(new ExdreamBackSelectPacket(0)));
		host.tick(47);
		// After the rewind the finisher is active again, resumed from the saved point.
		assertTrue(ExdreamFinalManager.isActive(player));
		// past the replaced charge's 60 ticks: the resumed hover still waits for its release
		host.tick(70);
		// Read after 117 ticks since the rewind, well past the 60-tick charge it replaced.
		boolean resumed = ExdreamFinalManager.isActive(player);
		// kicked down, so the next case starts on the ground
		host.onServer(() -> {
			// Pitch 60 looks down, so the release kicks toward the ground.
			player.setXRot(60);
			ExdreamFinalManager.tryRelease(player);
		});
		// 120 ticks let the kick finish and land before the checks.
		host.tick(120);
		assertTrue(resumed);
		assertFalse(ExdreamFinalManager.isActive(player));
	}

	@Test
	void finisherRisesWaitsAndKicksDownOnTheTarget() {
		wearExdream();
		// The sheep stands 8 blocks ahead along +z, below where the player rises.
		Sheep sheep = sheep(0.5, 8.5);
		host.onServer(() -> {
			// Looking 60 degrees down aims the later kick ahead of the player and down toward the
			// sheep.
			player.setXRot(60);
			player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).finalcooling = 0;
			ExdreamFinalManager.beginFirstTrigger(player);
			ExdreamFinalManager.startRise(player);
		});
		// nothing to release before the hold
		assertFalse(host.onServer(() -> ExdreamFinalManager.tryRelease(player)));
		host.tick(15);
		double top = player.getY();
		// 15 ticks of rise take the player above y 70, more than 6 blocks up.
		assertTrue(top > 70);
		host.onServer(() -> ExdreamFinalManager.startWaitingHold(player));
		host.tick(5);
		// During the waiting hold the player stays at the height reached.
		assertEquals(top, player.getY(), 1.0E-6);
		// The first release during the hold is accepted and sets the 400-tick finisher cooldown.
		assertTrue(host.onServer(() -> ExdreamFinalManager.tryRelease(player)));
		assertEquals(400, player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).finalcooling);
		// a second press while it charges changes nothing
		assertFalse(host.onServer(() -> ExdreamFinalManager.tryRelease(player)));
		host.tick(100);
		assertFalse(ExdreamFinalManager.isActive(player));
		// 100 ticks later the kick has ended and the sheep under it is dead.
		assertFalse(sheep.isAlive());
	}
}
