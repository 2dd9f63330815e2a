/*
 * Calls each form's skill managers directly on the server, without the key path, and checks what
 * they leave on the player and on creatures spawned nearby. Every test starts at (OX, 64, OZ) with
 * no equipment, full health, zeroed cooldowns, no effects and every lasting skill stopped.
 * Afterwards the player goes back bare to (0.5, 64, 0.5) for the other test classes that share the
 * host. spawn places creatures relative to the test spot, and wear puts on a form's armour where a
 * manager checks for it. Timings are tested by ticking the server a set number of ticks between
 * calls and assertions.
 */
package net.mcreator.kamenriderzzz.skills;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.mcreator.kamenriderzzz.client.lighting.flash.FlashTargetControl;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.midnight.midnightrope.MidnightRopeManager;
import net.mcreator.kamenriderzzz.entity.WingarrowEntity;
import net.mcreator.kamenriderzzz.skills.midnight.midnightfinal.MidnightFinalManager;
import net.mcreator.kamenriderzzz.skills.shadow.shadowfinal.ShadowFinalManager;
import net.mcreator.kamenriderzzz.skills.shadow.shadowrush.ShadowRushManager;
import net.mcreator.kamenriderzzz.skills.shadow.shadowslash.ShadowSlashManager;
import net.mcreator.kamenriderzzz.skills.stream.streamfinal.StreamFinalProjectile;
import net.mcreator.kamenriderzzz.skills.wing.wingshoot.WingShootManager;
import net.mcreator.kamenriderzzz.skills.wonder.wonderfinal.WonderFinalManager;
import net.mcreator.kamenriderzzz.client.lighting.lightingcircle.LightingCircleSkill;
import net.mcreator.kamenriderzzz.client.lighting.plasmafinal.PlasmaFinalTimeDeleteManager;
import net.mcreator.kamenriderzzz.skills.midnight.midnighttele.MidnightTeleManager;
import net.mcreator.kamenriderzzz.skills.recovery.recoveryfinal.RecoveryFinalManager;
import net.mcreator.kamenriderzzz.skills.shadow.shadowdark.ShadowDarkManager;
import net.mcreator.kamenriderzzz.skills.shadow.shadowrope.ShadowRopeManager;
import net.mcreator.kamenriderzzz.skills.stream.streamdash.StreamDash;
import net.mcreator.kamenriderzzz.skills.stream.streampush.StreamPush;
import net.mcreator.kamenriderzzz.skills.stream.streamup.StreamUp;
import net.mcreator.kamenriderzzz.skills.transform.transformfinal.TransformFinalManager;
import net.mcreator.kamenriderzzz.skills.transform.transformhammer.TransformHammerManager;
import net.mcreator.kamenriderzzz.skills.transform.transformjian.TransformJianManager;
import net.mcreator.kamenriderzzz.skills.transform.transformlength.TransformLengthManager;
import net.mcreator.kamenriderzzz.skills.wing.wingfly.WingFlyManager;
import net.minecraft.world.effect.MobEffectInstance;
import net.mcreator.kamenriderzzz.skills.midnight.midnightinvible.MidnightDecoyEntity;
import net.mcreator.kamenriderzzz.skills.midnight.midnightinvible.MidnightInvisibleManager;
import net.mcreator.kamenriderzzz.skills.wonder.wonderbig.WonderBigManager;
import net.mcreator.kamenriderzzz.skills.wonder.wondersmall.WonderSmallManager;
import net.mcreator.kamenriderzzz.skills.recovery.recoveryball.RecoveryBallManager;
import net.mcreator.kamenriderzzz.skills.recovery.recoveryheal.RecoveryHealManager;
import net.mcreator.kamenriderzzz.skills.recovery.recoverysfix.RecoveryFixManager;
import net.mcreator.kamenriderzzz.skills.wing.wingball.WingBallFlightManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.host.StandInHost;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

/** Skills of the Midnight, Shadow, Recovery, Stream, Transform, Wing, Wonder and Plasma forms. */
class FormSkillsTest {
	/** The tests play far from the spot other tests use, on the plain stone floor. */
	private static final double OX = 1000, OZ = 1000;
	private final StandInHost host = StandInHost.boot();
	/**
	 * Taken from the host in reset and used by every helper and lambda in the test.
	 */
	private ServerPlayer player;

	@BeforeEach
	void reset() {
		player = host.player();
		host.onServer(() -> {
			for (EquipmentSlot slot : EquipmentSlot.values())
				player.setItemSlot(slot, ItemStack.EMPTY);
			player.setHealth(player.getMaxHealth());
			player.moveTo(OX + 0.5, 64, OZ + 0.5, 0, 0);
			player.setDeltaMovement(0, 0, 0);
			player.setNoGravity(false);
			player.fallDistance = 0;
			KamenRiderZzzModVariables.PlayerVariables vars = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
			// Only stars and cooldowns are zeroed; skills keeps its value, so wear sets it itself.
			vars.stars = 0;
			vars.cooling1 = 0;
			vars.cooling2 = 0;
			vars.cooling3 = 0;
			vars.finalcooling = 0;
			RecoveryHealManager.stopIfActive(player);
			// Forms a test left on are switched off the way the player would switch them off.
			if (WonderBigManager.isActive(player))
				WonderBigManager.trigger(player);
			if (WonderSmallManager.isActive(player))
				WonderSmallManager.trigger(player);
			// The wing, shadow slash and transform weapon skills are stopped without first
			// checking whether they are running.
			WingFlyManager.forceStop(player);
			WingShootManager.stop(player);
			ShadowSlashManager.stop(player);
			TransformHammerManager.deactivate(player);
			TransformJianManager.deactivate(player);
			TransformLengthManager.deactivate(player);
			// Effects such as regeneration or weakness and any invisibility from an earlier test
			// are removed.
			player.removeAllEffects();
			player.setInvisible(false);
			// Every entity within 64 blocks other than the player is discarded, so creatures from
			// earlier tests are not in range of the next one.
			for (Entity entity : player.serverLevel().getEntities(player, player.getBoundingBox().inflate(64), e -> true))
				entity.discard();
		});
		// One tick applies the discards and the move before the test body starts.
		host.tick(1);
	}

	/** The player goes back to the start spot, bare, for the tests of other parts. */
	@AfterEach
	void giveThePlayerBack() {
		host.onServer(() -> {
			// Only equipment, position, motion, gravity and visibility are restored here.
			// Variables and effects are handled by the next reset.
			for (EquipmentSlot slot : EquipmentSlot.values())
				player.setItemSlot(slot, ItemStack.EMPTY);
			player.moveTo(0.5, 64, 0.5, 0, 0);
			player.setDeltaMovement(0, 0, 0);
			player.setNoGravity(false);
			player.setInvisible(false);
		});
	}

	private <T extends LivingEntity> T spawn(EntityType<T> type, double x, double z, float health) {
		// Places the creature at (OX + x, 64, OZ + z), so yaw-0 tests find it straight ahead along
		// +Z. Health is set after the entity is added to the level.
		return host.onServer(() -> {
			T entity = type.create(player.serverLevel());
			entity.moveTo(OX + x, 64, OZ + z, 0, 0);
			player.serverLevel().addFreshEntity(entity);
			entity.setHealth(health);
			return entity;
		});
	}

	private KamenRiderZzzModVariables.PlayerVariables vars() {
		return player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
	}

	@Test
	void recoveryHealAuraRegeneratesHurtAlliesAndSetsTheCooldownWhenItEnds() {
		// The near sheep is 3.5 blocks away and the far one 12.5, inside and outside the 6-block
		// reach the aura has without stars.
		Sheep sheep = spawn(EntityType.SHEEP, 3.5, 0.5, 2);
		Sheep far = spawn(EntityType.SHEEP, 12.5, 0.5, 2);
		host.onServer(() -> RecoveryHealManager.start(player));
		host.tick(1);
		// Amplifier 2 is Regeneration III. The cooldown of 200 appears only once the aura is
		// stopped.
		assertEquals(2, sheep.getEffect(MobEffects.REGENERATION).getAmplifier());
		assertNull(far.getEffect(MobEffects.REGENERATION), "6 blocks of reach without stars");
		assertTrue(host.onServer(() -> RecoveryHealManager.stopIfActive(player)));
		assertEquals(200, vars().cooling1);
	}

	@Test
	void recoveryHealAuraNeverHealsEnemies() {
		// The slime counts as an enemy, so after two ticks of aura it has no regeneration.
		Slime slime = spawn(EntityType.SLIME, 2.5, 0.5, 1);
		host.onServer(() -> RecoveryHealManager.start(player));
		host.tick(2);
		assertNull(slime.getEffect(MobEffects.REGENERATION));
	}

	@Test
	void recoveryBallHealsTheLookedAtTargetHalfAHeartEvery25Ticks() {
		Sheep sheep = spawn(EntityType.SHEEP, 0.5, 3.5, 2);
		// The sheep is 3.5 blocks straight ahead. Health goes 2 to 3 within one tick, then to 4
		// after 25 more: half a heart each time.
		host.onServer(() -> RecoveryBallManager.trigger(player, 100));
		host.tick(1);
		assertEquals(3, sheep.getHealth(), 0.001);
		host.tick(25);
		assertEquals(4, sheep.getHealth(), 0.001);
	}

	@Test
	void recoveryFixRestoresTheHeldToolOverTwoSeconds() {
		// A new item with 100 durability at damage 80. prepare and then beginRepair must both
		// succeed; damage falls to 40 after 20 ticks and to 0 after 40, 40 points a second.
		ItemStack tool = new ItemStack(new Item(new Item.Properties().durability(100)));
		tool.setDamageValue(80);
		host.onServer(() -> player.setItemSlot(EquipmentSlot.MAINHAND, tool));
		assertTrue(host.onServer(() -> RecoveryFixManager.prepare(player)));
		assertTrue(host.onServer(() -> RecoveryFixManager.beginRepair(player)));
		host.tick(20);
		assertEquals(40, tool.getDamageValue());
		host.tick(20);
		assertEquals(0, tool.getDamageValue());
	}

	@Test
	void recoveryFixRefusesAnEmptyHand() {
		// reset left the main hand empty, so there is nothing to repair.
		assertFalse(host.onServer(() -> RecoveryFixManager.prepare(player)));
	}

	@Test
	void wingBallGrantsFlightForItsDurationAndThenRestoresTheOldAbilities() {
		host.onServer(() -> {
			// Survival mode so mayfly does not already come from the game mode. Flight lasts 20
			// ticks, is still granted at tick 5, and is gone after 25.
			player.setGameMode(GameType.SURVIVAL);
			WingBallFlightManager.activate(player, 20);
		});
		assertTrue(player.getAbilities().mayfly);
		host.tick(5);
		assertTrue(player.getAbilities().mayfly, "granted again while the window lasts");
		host.tick(20);
		assertFalse(player.getAbilities().mayfly);
	}

	@Test
	void flashHoldsAMobInPlaceForTenSecondsWithoutStarsAndGivesItsAiBack() {
		Slime slime = spawn(EntityType.SLIME, 4.5, 0.5, 4);
		// apply turns the slime's AI off. A push of 1 along X does not move it from OX + 4.5, and
		// 203 ticks later, past ten seconds, its AI is back.
		host.onServer(() -> FlashTargetControl.apply(slime, player));
		assertTrue(slime.isNoAi());
		host.onServer(() -> slime.setDeltaMovement(1, 0, 0));
		host.tick(3);
		assertEquals(OX + 4.5, slime.getX(), 1e-6, "held at the flash point");
		host.tick(200);
		assertFalse(slime.isNoAi());
	}

	@Test
	void aMobHeldByAFlashIsSavedWithItsAiWhenTheServerStops() {
		Slime slime = spawn(EntityType.SLIME, 4.5, 0.5, 4);
		host.onServer(() -> FlashTargetControl.apply(slime, player));
		// the worlds are saved after ServerStoppingEvent and before ServerStoppedEvent
		assertFalse(host.onServer(() -> {
			// Posting the stopping event by hand must give the slime its AI back before the save.
			// The stopped event is then posted too, completing the sequence a real shutdown sends.
			NeoForge.EVENT_BUS.post(new ServerStoppingEvent(host.server()));
			return slime.isNoAi();
		}));
		host.onServer(() -> NeoForge.EVENT_BUS.post(new ServerStoppedEvent(host.server())));
	}

	@Test
	void midnightInvisibilityHidesThePlayerAndASecondUsePlacesADecoy() {
		// First trigger hides the player. A second places one decoy, found within 2 blocks after a
		// tick. A sneaking third ends the invisibility and sets cooling3 to 500 ticks.
		host.onServer(() -> MidnightInvisibleManager.trigger(player));
		assertTrue(player.isInvisible());
		assertTrue(MidnightInvisibleManager.hidden(player));
		host.onServer(() -> MidnightInvisibleManager.trigger(player));
		host.tick(1);
		assertEquals(1, host.onServer(() -> player.serverLevel().getEntitiesOfClass(MidnightDecoyEntity.class, player.getBoundingBox().inflate(2), e -> true).size()));
		host.onServer(() -> {
			player.setShiftKeyDown(true);
			MidnightInvisibleManager.trigger(player);
			player.setShiftKeyDown(false);
		});
		assertFalse(player.isInvisible());
		assertEquals(500, vars().cooling3, "25 seconds of cooldown");
	}

	@Test
	void midnightInvisibilityDuringItsCooldownOnlySaysSo() {
		// With cooling3 above zero the trigger neither hides the player nor marks them hidden.
		host.onServer(() -> vars().cooling3 = 100);
		host.onServer(() -> MidnightInvisibleManager.trigger(player));
		assertFalse(player.isInvisible());
		assertFalse(MidnightInvisibleManager.hidden(player));
	}

	/** Transformed into the form: its full armour set worn (a partial set is taken off) and skill slot 1. */
	private void wear(String form) {
		host.onServer(() -> {
			// Armour names are built from the form, "wing" giving
			// kamen_rider_zzz:wingarmor_helmet. Legs stay empty, and skill slot 1 is selected.
			player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(StandInHost.item("kamen_rider_zzz:" + form + "armor_helmet")));
			player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(StandInHost.item("kamen_rider_zzz:" + form + "armor_chestplate")));
			player.setItemSlot(EquipmentSlot.FEET, new ItemStack(StandInHost.item("kamen_rider_zzz:" + form + "armor_boots")));
			vars().skills = 1;
		});
	}

	@Test
	void wonderBigGrowsTheWearerTenfoldAndASecondUseEndsIt() {
		wear("wonder");
		host.onServer(() -> WonderBigManager.trigger(player));
		// After a 12-tick wind-up the hitbox is 18 tall, ten times the normal 1.8. The second
		// trigger restores 1.8 at once and ends the form.
		host.tick(12);
		assertEquals(18.0F, player.getBbHeight(), 0.01F);
		host.onServer(() -> WonderBigManager.trigger(player));
		assertEquals(1.8F, player.getBbHeight(), 0.01F);
		assertFalse(WonderBigManager.isActive(player));
	}

	@Test
	void wonderBigPressedTwiceDuringItsWindUpGrowsOnceAndCoolsDownFromThePress() {
		wear("wonder");
		// Two key presses with no tick between them, then 20 ticks. The form is on once, and
		// cooling1 is below 185, so it started counting at the press and not after the 15-tick
		// wind-up.
		host.run("key zzzskills");
		host.run("key zzzskills");
		host.tick(20);
		assertTrue(WonderBigManager.isActive(player), "the second press is refused, not queued as a second toggle");
		assertTrue(vars().cooling1 < 200 - 15, "the cooldown runs from the press: " + vars().cooling1);
	}

	@Test
	void wonderSmallShrinksToATenthAndEndsTheBigForm() {
		wear("wonder");
		host.onServer(() -> WonderBigManager.trigger(player));
		// Triggering small while big is on ends big at once. Twelve ticks later the height is
		// 0.18, a tenth of 1.8.
		host.onServer(() -> WonderSmallManager.trigger(player));
		assertFalse(WonderBigManager.isActive(player));
		host.tick(12);
		// The server shrinks the hitbox to a tenth, once: the client's own size listener leaves the
		// server's player alone.
		assertEquals(0.18F, player.getBbHeight(), 0.001F);
		host.onServer(() -> WonderSmallManager.trigger(player));
		assertFalse(WonderSmallManager.isActive(player));
	}

	@Test
	void wonderBigWithoutTheWonderHelmetDoesNothing() {
		// reset removed the helmet, so the trigger changes neither state nor size.
		host.onServer(() -> WonderBigManager.trigger(player));
		host.tick(12);
		assertFalse(WonderBigManager.isActive(player));
		assertEquals(1.8F, player.getBbHeight(), 0.01F);
	}

	@Test
	void recoveryFinalStrikeStealsLifeFromTheDamageDealtAndClearsHarms() {
		Sheep sheep = spawn(EntityType.SHEEP, 1.5, 0.5, 8);
		host.onServer(() -> {
			// Health 10 with weakness. beginFinalStrike removes the weakness at once, and a
			// 4-point hit on the sheep then lifts the player above 10.
			player.setHealth(10);
			player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 200));
			RecoveryFinalManager.beginFinalStrike(player);
		});
		assertNull(player.getEffect(MobEffects.WEAKNESS));
		host.onServer(() -> sheep.hurt(player.damageSources().playerAttack(player), 4));
		assertTrue(player.getHealth() > 10, "health " + player.getHealth());
		// Ended explicitly so the strike does not outlast this test.
		host.onServer(() -> RecoveryFinalManager.endFinalStrike(player));
	}

	@Test
	void streamDashThrowsThePlayerForwardAndUpDraftLaunchesUpward() {
		// Yaw 0 faces +Z, so the dash's 2.15 push is all on Z. From rest, the updraft then sets
		// the y motion to exactly 1.25.
		host.onServer(() -> StreamDash.trigger(player, 0));
		assertEquals(2.15, player.getDeltaMovement().z, 1e-6, "yaw 0 faces +Z");
		host.onServer(() -> {
			player.setDeltaMovement(0, 0, 0);
			StreamUp.trigger(player);
		});
		assertEquals(1.25, player.getDeltaMovement().y, 1e-6);
	}

	@Test
	void streamPushDrivesNearbyCreaturesAway() {
		Sheep sheep = spawn(EntityType.SHEEP, 0.5, 2.5, 20);
		host.onServer(() -> StreamPush.trigger(player));
		// The sheep 2.5 blocks ahead must be moving sideways faster than 0.5 per tick.
		assertTrue(sheep.getDeltaMovement().horizontalDistance() > 0.5, "motion " + sheep.getDeltaMovement());
		host.tick(201);
	}

	@Test
	void transformWeaponsExcludeEachOtherAndNeedTheTransformArmour() {
		// Without the transform armour activate does nothing. With it, each weapon turned on
		// switches off the one before: hammer, then jian, then length.
		host.onServer(() -> TransformHammerManager.activate(player));
		assertFalse(TransformHammerManager.isActive(player), "no armour, no hammer");
		wear("transform");
		host.onServer(() -> TransformHammerManager.activate(player));
		assertTrue(TransformHammerManager.isActive(player));
		host.onServer(() -> TransformJianManager.activate(player));
		assertTrue(TransformJianManager.isActive(player));
		assertFalse(TransformHammerManager.isActive(player));
		host.onServer(() -> TransformLengthManager.activate(player));
		assertTrue(TransformLengthManager.isActive(player));
		assertFalse(TransformJianManager.isActive(player));
		host.onServer(() -> TransformLengthManager.deactivate(player));
	}

	@Test
	void transformFinalBindsTheCreaturesInFrontAndLiftsThem() {
		Sheep sheep = spawn(EntityType.SHEEP, 0.5, 4.5, 20);
		// Binding turns the sheep's gravity off. liftTargets then carries it above y 66, two
		// blocks over the floor at 64, within 12 ticks.
		host.onServer(() -> TransformFinalManager.bindTargets(player));
		assertTrue(sheep.isNoGravity(), "held in place");
		host.onServer(() -> TransformFinalManager.liftTargets(player));
		host.tick(12);
		assertTrue(sheep.getY() > 66, "lifted to " + sheep.getY());
	}

	@Test
	void wingFlightHoversWithoutGravityUntilUsedAgain() {
		wear("wing");
		// Hovering turns gravity off, and stopHover gives it back along with ending the flight.
		host.onServer(() -> WingFlyManager.startHover(player));
		assertTrue(WingFlyManager.isActive(player));
		assertTrue(player.isNoGravity());
		host.onServer(() -> WingFlyManager.stopHover(player));
		assertFalse(WingFlyManager.isActive(player));
		assertFalse(player.isNoGravity());
	}

	@Test
	void shadowDarkFlattensThePlayerIntoTheShadowAndBack() {
		wear("shadow");
		// beginToggle's result goes straight into finishToggle. Going into the shadow shrinks the
		// hitbox to 0.18; the second pair restores 1.8.
		host.onServer(() -> ShadowDarkManager.finishToggle(player, ShadowDarkManager.beginToggle(player)));
		assertTrue(ShadowDarkManager.isActive(player));
		assertEquals(0.18F, player.getBbHeight(), 0.01F);
		host.onServer(() -> ShadowDarkManager.finishToggle(player, ShadowDarkManager.beginToggle(player)));
		assertFalse(ShadowDarkManager.isActive(player));
		assertEquals(1.8F, player.getBbHeight(), 0.01F);
	}

	@Test
	void shadowDarkDuringItsCooldownIsRefused() {
		wear("shadow");
		host.onServer(() -> vars().cooling1 = 40);
		// With cooling1 at 40, beginToggle returns 0 and the form stays off.
		assertEquals(0L, host.onServer(() -> ShadowDarkManager.beginToggle(player)));
		assertFalse(ShadowDarkManager.isActive(player));
	}

	@Test
	void shadowRopeBindsTheFirstCreatureItReaches() {
		Sheep sheep = spawn(EntityType.SHEEP, 0.5, 3.5, 20);
		host.onServer(() -> ShadowRopeManager.start(player));
		// The rope needs up to 12 ticks to reach the sheep 3.5 blocks ahead. Once locked, the
		// sheep's AI is off.
		host.tick(12);
		assertTrue(ShadowRopeManager.locked(sheep));
		assertTrue(sheep.isNoAi());
	}

	@Test
	void midnightTeleportGoesToThePlacedPoint() {
		wear("midnight");
		host.onServer(() -> {
			// Sneaking while looking 60 degrees down places the point. From eye height about 1.62,
			// that look meets the floor about 0.94 ahead, near z OZ + 1.44. After moving 10 blocks
			// away, a trigger without sneaking returns the player there.
			player.setXRot(60);
			player.setShiftKeyDown(true);
			MidnightTeleManager.trigger(player);
			player.setShiftKeyDown(false);
			player.setXRot(0);
			player.moveTo(OX + 10.5, 64, OZ + 10.5, 0, 0);
			MidnightTeleManager.trigger(player);
		});
		assertEquals(OX + 0.5, player.getX(), 0.01);
		assertTrue(player.getZ() > OZ + 1.0 && player.getZ() < OZ + 2.0, "z " + player.getZ());
	}

	@Test
	void plasmaCircleRunHoldsTheCasterAndShocksWhatIsInTheRing() {
		Sheep sheep = spawn(EntityType.SHEEP, 2.5, 0.5, 20);
		// One tick of the ring hurts the sheep 2.5 blocks away, and the caster is held at OX +
		// 0.5.
		host.onServer(() -> LightingCircleSkill.start(player));
		host.tick(1);
		assertTrue(sheep.getHealth() < 20, "health " + sheep.getHealth());
		assertEquals(OX + 0.5, player.getX(), 1e-6);
	}

	@Test
	void plasmaTimeDeleteMakesThePlayerUntouchableUntilItEnds() {
		// While active, a generic hit of 5 leaves the player at full health. end switches it off.
		host.onServer(() -> PlasmaFinalTimeDeleteManager.begin(player, 100));
		assertTrue(PlasmaFinalTimeDeleteManager.isActive(player));
		host.onServer(() -> player.hurt(player.damageSources().generic(), 5));
		assertEquals(player.getMaxHealth(), player.getHealth(), 1e-6);
		host.onServer(() -> PlasmaFinalTimeDeleteManager.end(player));
		assertFalse(PlasmaFinalTimeDeleteManager.isActive(player));
	}

	@Test
	void wingShootFiresAThreeArrowFanAndWaitsOutItsCooldown() {
		wear("wing");
		host.onServer(() -> {
			// start then handleShoot(true) fires a fan of three arrows. A second call right away
			// adds none, because the next fan waits 10 ticks.
			WingShootManager.start(player);
			WingShootManager.handleShoot(player, true);
		});
		assertEquals(3, arrows());
		host.onServer(() -> WingShootManager.handleShoot(player, true));
		assertEquals(3, arrows(), "the second fan comes only after 10 ticks");
		host.onServer(() -> WingShootManager.stop(player));
	}

	private int arrows() {
		// Counts arrows within 8 blocks of the player.
		return host.onServer(() -> player.serverLevel().getEntitiesOfClass(WingarrowEntity.class, player.getBoundingBox().inflate(8), e -> true).size());
	}

	@Test
	void wonderFinalShrinksItsTargetToAnEighthAndDoublesTheDamageItTakes() {
		Sheep sheep = spawn(EntityType.SHEEP, 2.5, 0.5, 20);
		// A sheep 1.3 tall shrinks to 1.3 × 0.125 ≈ 0.16. A 2-point hit is doubled to 4, leaving
		// 20 − 4 = 16.
		host.onServer(() -> WonderFinalManager.shrinkTarget(player, sheep));
		assertEquals(1.3F * 0.125F, sheep.getBbHeight(), 0.01F);
		host.onServer(() -> sheep.hurt(player.damageSources().generic(), 2));
		assertEquals(16, sheep.getHealth(), 0.01);
	}

	@Test
	void shadowSlashCutsTheCreatureInFrontFromAfar() {
		wear("shadow");
		Sheep sheep = spawn(EntityType.SHEEP, 0.5, 5.5, 20);
		host.onServer(() -> {
			// Skill slot 2 and a 15-degree downward look aim at the sheep 5.5 blocks ahead. start
			// and fire in the same task hit it with no tick between.
			vars().skills = 2;
			player.setXRot(15);
			ShadowSlashManager.start(player);
			ShadowSlashManager.fire(player);
		});
		assertTrue(sheep.getHealth() < 20, "health " + sheep.getHealth());
		host.onServer(() -> ShadowSlashManager.stop(player));
	}

	@Test
	void shadowFinalBindsTheNearestCreature() {
		wear("shadow");
		Sheep sheep = spawn(EntityType.SHEEP, 0.5, 3.5, 20);
		// One tick after start, the sheep 3.5 blocks ahead is locked.
		host.onServer(() -> ShadowFinalManager.start(player));
		host.tick(1);
		assertTrue(ShadowFinalManager.locked(sheep));
	}

	@Test
	void shadowRushTakesControlOfThePlayer() {
		wear("shadow");
		// Control is taken at once, with the player's gravity turned off.
		host.onServer(() -> ShadowRushManager.start(player));
		assertTrue(ShadowRushManager.controlling(player));
		assertTrue(player.isNoGravity());
	}

	@Test
	void midnightFinalNeedsACreatureInSightAndThenLocksIt() {
		wear("midnight");
		// prepare fails with nothing in sight. With a sheep 4.5 blocks ahead and a 15-degree
		// downward look it succeeds, and start locks that sheep.
		assertFalse(host.onServer(() -> MidnightFinalManager.prepare(player)), "nothing aimed at");
		Sheep sheep = spawn(EntityType.SHEEP, 0.5, 4.5, 20);
		host.onServer(() -> {
			player.setXRot(15);
			assertTrue(MidnightFinalManager.prepare(player));
			MidnightFinalManager.start(player);
		});
		assertTrue(MidnightFinalManager.locked(sheep));
	}

	@Test
	void midnightFinalDuringItsCooldownOnlySaysSo() {
		wear("midnight");
		spawn(EntityType.SHEEP, 0.5, 4.5, 20);
		host.onServer(() -> vars().finalcooling = 100);
		// With finalcooling at 100, prepare fails although a sheep is in sight.
		assertFalse(host.onServer(() -> MidnightFinalManager.prepare(player)));
	}

	@Test
	void streamFinalShotFliesAndHitsTheCreatureAhead() {
		Sheep sheep = spawn(EntityType.SHEEP, 0.5, 6.5, 100);
		host.onServer(() -> {
			// Looking 10 degrees down, the shot reaches the sheep 6.5 blocks ahead within 20
			// ticks.
			player.setXRot(10);
			StreamFinalProjectile.shoot(player);
		});
		host.tick(20);
		assertTrue(sheep.getHealth() < 100, "health " + sheep.getHealth());
	}

	@Test
	void midnightRopeNeedsACreatureInSightAndThenHoldsIt() {
		// start returns false with nothing aimed at. Once aimed at the sheep it returns true, and
		// the sheep is locked with its gravity off.
		assertFalse(host.onServer(() -> MidnightRopeManager.start(player)), "nothing aimed at");
		Sheep sheep = spawn(EntityType.SHEEP, 0.5, 4.5, 20);
		host.onServer(() -> player.setXRot(15));
		assertTrue(host.onServer(() -> MidnightRopeManager.start(player)));
		assertTrue(MidnightRopeManager.locked(sheep));
		assertTrue(sheep.isNoGravity());
	}

	@Test
	void midnightRopeSendsTheCastersShotThroughItsPortals() {
		spawn(EntityType.SHEEP, 0.5, 4.5, 20);
		host.onServer(() -> player.setXRot(15));
		assertTrue(host.onServer(() -> MidnightRopeManager.start(player)));
		// While the rope holds, an arrow fired by the caster is gone within one tick. At least one
		// shot that isPortalShot accepts then exists within 16 blocks.
		WingarrowEntity shot = host.onServer(() -> WingarrowEntity.shoot(player.serverLevel(), player, player.getRandom()));
		host.tick(1);
		assertTrue(shot.isRemoved(), "the shot went into the entrance portal");
		assertTrue(host.onServer(() -> player.serverLevel().getEntitiesOfClass(WingarrowEntity.class, player.getBoundingBox().inflate(16), MidnightRopeManager::isPortalShot).size()) > 0);
	}
}
