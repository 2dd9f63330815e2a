/*
 * Checks mod features that lean on vanilla game rules: effect levels, attack reach, sweep attacks,
 * block item placement, bike collision, armour and the hurt cooldown. Most steps go through the
 * host's command strings (equip, tick, key, attack, useon, use, place, click, screen, status), and
 * the rest are direct server calls. reset returns the player to a known state before each test.
 * cleanUp stops the recovery heal and transform blade, discards entities within 32 blocks and
 * closes any client screen. Tests that change settings or blocks put them back in finally blocks
 * so that later tests see the defaults.
 */
package net.mcreator.kamenriderzzz.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.entity.CatnightmareEntity;
import net.mcreator.kamenriderzzz.entity.ZerobikeEntity;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModBlocks;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModEntities;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.recovery.recoveryheal.RecoveryHealManager;
import net.mcreator.kamenriderzzz.skills.transform.transformjian.TransformJianManager;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.host.StandInHost;

/** Jobs that rest on the game's rules: effects, reach, sweep, block items, collision, armour and the hurt cooldown. */
class GameRulesJobsTest {
	private final StandInHost host = StandInHost.boot();
	private final ServerPlayer player = host.player();

	@BeforeEach
	void reset() {
		host.onServer(() -> {
			// Takes the player off any vehicle, such as a bike left from the collision test,
			// before it is moved.
			player.stopRiding();
			player.closeContainer();
			for (EquipmentSlot slot : EquipmentSlot.values())
				player.setItemSlot(slot, ItemStack.EMPTY);
			player.getInventory().clearContent();
			player.removeAllEffects();
			player.setSprinting(false);
			player.setHealth(player.getMaxHealth());
			player.moveTo(0.5, 64, 0.5, 0, 0);
			KamenRiderZzzModVariables.PlayerVariables vars = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
			vars.stars = 0;
			vars.skills = 0;
			// The chained assignment zeroes all three cooldowns.
			vars.cooling1 = vars.cooling2 = vars.cooling3 = 0;
		});
		host.tick(1);
	}

	@AfterEach
	void cleanUp() {
		host.onServer(() -> {
			RecoveryHealManager.stopIfActive(player);
			TransformJianManager.deactivate(player);
			player.closeContainer();
			// Passing the player as the excluded entity keeps it out of the discard.
			for (Entity e : player.serverLevel().getEntities(player, player.getBoundingBox().inflate(32), e -> true))
				e.discard();
		});
		// Runs on the client thread so that a settings or menu screen left open does not carry
		// into the next test.
		host.onClient(() -> Minecraft.getInstance().setScreen(null));
	}

	private void wear(String form) {
		// Each pair splits into slot and piece, so wear("cata") runs "equip head
		// kamen_rider_zzz:cataarmor_helmet" and the same for chest and feet; legs are left empty.
		for (String piece : new String[] {"head helmet", "chest chestplate", "feet boots"})
			host.run("equip " + piece.split(" ")[0] + " kamen_rider_zzz:" + form + "armor_" + piece.split(" ")[1]);
	}

	private <T extends LivingEntity> T spawn(EntityType<T> type, double x, double z) {
		return host.onServer(() -> {
			T entity = type.create(player.serverLevel());
			entity.moveTo(x, 64, z, 0, 0);
			player.serverLevel().addFreshEntity(entity);
			return entity;
		});
	}

	@Test
	void cataSuitWithStarsGetsItsSpeedJumpAndStrength() {
		host.onServer(() -> player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars = 2);
		wear("cata");
		host.run("tick 2");
		// Amplifiers count from 0, so 2, 3 and 11 mean levels 3, 4 and 12, matching the "x12" that
		// status prints for strength.
		assertEquals(2, player.getEffect(MobEffects.MOVEMENT_SPEED).getAmplifier());
		assertEquals(3, player.getEffect(MobEffects.JUMP).getAmplifier());
		assertEquals(11, player.getEffect(MobEffects.DAMAGE_BOOST).getAmplifier());
		assertTrue(host.run("status").contains("minecraft:strength x12"), "status names the effect");
	}

	@Test
	void anArmourEffectAddedInTheSettingsScreenReachesThePlayer() {
		// Keeps the stream form's current effect list; the finally block writes it back after the
		// test has added luck.
		String before = ZzzSettingsConfig.armorEffectSnapshot().get("stream");
		try {
			// Opens the settings screen by command and walks it by button label down to the stream
			// form's potion list.
			host.run("command zzzsettings");
			host.tick(1);
			host.run("click Player Data");
			host.run("click Stream");
			host.run("click Potion Effects");
			host.run("click Add");
			// The screen dump doubles as the failure message.
			assertTrue(host.run("screen").contains("minecraft:luck"), host.run("screen"));
			host.run("click Save");
			host.tick(1);
			wear("stream");
			host.run("tick 2");
			assertNotNull(player.getEffect(MobEffects.LUCK));
		} finally {
			host.onServer(() -> ZzzSettingsConfig.setArmorEffects("stream", before));
		}
	}

	@Test
	void recoveryHealingRaisesATargetsHealth() {
		wear("recovery");
		// Skill slot 1 with the recovery suit; the transform test below uses 2 for the same key.
		host.onServer(() -> player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).skills = 1);
		LivingEntity sheep = spawn(EntityType.SHEEP, 3.5, 0.5);
		// From 2 health the sheep must pass 4 within 60 ticks, so at least 2 points have to be
		// healed.
		host.onServer(() -> sheep.setHealth(2));
		host.run("key zzzskills");
		host.run("tick 60");
		assertTrue(sheep.getHealth() > 4, "regeneration healed the sheep to " + sheep.getHealth());
	}

	@Test
	void theTransformBladeHitsACreatureSixAndAHalfBlocksAway() {
		wear("transform");
		host.onServer(() -> player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).skills = 2);
		host.run("key zzzskills");
		host.run("tick 20");
		assertTrue(TransformJianManager.isActive(player));
		// z 7.0 against the player's 0.5 is 6.5 blocks, beyond the default survival entity reach
		// of 3.
		LivingEntity sheep = spawn(EntityType.SHEEP, 0.5, 7.0);
		assertTrue(host.run("attack").startsWith("attacked"));
		// Either the sheep is hurt or the hit killed it outright.
		assertTrue(sheep.getHealth() < sheep.getMaxHealth() || !sheep.isAlive(), "the blade reached the sheep");
	}

	@Test
	void theSickleSweepsIntoTheNeighbourEvenWhenSprinting() {
		host.run("equip mainhand kamen_rider_zzz:zzzsickle");
		LivingEntity target = spawn(EntityType.SHEEP, 0.5, 2.0);
		// The neighbour stands 1 block east and half a block beyond the target, within a sweep's
		// reach.
		LivingEntity neighbour = spawn(EntityType.SHEEP, 1.5, 2.5);
		// Twenty ticks refill attack strength before the hit; vanilla needs a full-strength hit to
		// sweep.
		host.run("tick 20");
		// a sprinting hit never sweeps in the game; the sickle's SweepAttackEvent listener makes it sweep
		host.onServer(() -> player.setSprinting(true));
		host.run("attack");
		assertTrue(target.getHealth() < target.getMaxHealth());
		assertTrue(neighbour.getHealth() < neighbour.getMaxHealth(), "the sweep hurt the neighbour");
	}

	@Test
	void theBlankBlockItemPlacesItsBlockOnTheClickedFace() {
		host.run("equip mainhand kamen_rider_zzz:blankblock");
		// Clicking the top face of the block at y 63 places the new block at y 64; the reported
		// result ends in CONSUME.
		assertTrue(host.run("useon 3 63 3").endsWith("CONSUME"));
		assertEquals(KamenRiderZzzModBlocks.BLANKBLOCK.get(), host.overworld().getBlockState(new BlockPos(3, 64, 3)).getBlock());
		assertTrue(player.getMainHandItem().isEmpty(), "the item was used up");
		// Clears the placed block so that later tests find open ground.
		host.onServer(() -> host.overworld().setBlockAndUpdate(new BlockPos(3, 64, 3), Blocks.AIR.defaultBlockState()));
	}

	@Test
	void theBikeDrivenIntoATwoHighWallSlowsAndStopsThere() {
		// A stone wall 7 wide (x -3 to 3) and 2 high (y 64 and 65) at z 14, directly ahead of the
		// bike.
		for (int x = -3; x <= 3; x++)
			for (int y = 64; y <= 65; y++)
				host.run("place minecraft:stone " + x + " " + y + " 14");
		try {
			host.run("equip mainhand kamen_rider_zzz:zerobikeitem");
			host.run("useon 0 63 3");
			ZerobikeEntity bike = host.onServer(() -> host.overworld().getEntitiesOfClass(ZerobikeEntity.class, player.getBoundingBox().inflate(6)).stream().findFirst().orElseThrow());
			host.onServer(() -> {
				// Yaw 0 points the bike toward +z and the wall. The empty hand makes the "use"
				// below mount the bike rather than use an item.
				bike.setYRot(0);
				player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
			});
			assertTrue(host.run("use").startsWith("interacted with"));
			host.run("key key.forward 60");
			// The bike's front edge, its z plus half its width, must not pass the wall face at z
			// 14.
			assertTrue(bike.getZ() + bike.getBbWidth() / 2 <= 14.0 + 1.0E-6, "the bike stopped at the wall: " + bike.position());
			// Beyond z 10, so the bike really drove up to the wall rather than stopping early.
			assertTrue(bike.getZ() > 10, "the bike drove up to the wall: " + bike.position());
			assertTrue(Math.abs(bike.getSignedDriveSpeedForNetwork()) < 0.3F, "the wall took its speed: " + bike.getSignedDriveSpeedForNetwork());
			// Still at y 64, so the bike did not climb the two-high wall.
			assertEquals(64.0, bike.getY(), 1.0E-6);
		} finally {
			host.onServer(() -> {
				for (int x = -3; x <= 3; x++)
					for (int y = 64; y <= 65; y++)
						host.overworld().setBlockAndUpdate(new BlockPos(x, y, 14), Blocks.AIR.defaultBlockState());
			});
		}
	}

	@Test
	void armourLowersAHitOnANightmareAndASecondWeakerHitInTheCooldownDoesNothing() {
		// Keeps the cat's configured defense; the finally block restores it after it is set to 0.
		double defense = ZzzSettingsConfig.get("nightmare.cat.defense");
		try {
			float armouredLoss = lossFromAHit();
			host.onServer(() -> ZzzSettingsConfig.set("nightmare.cat.defense", 0.0));
			float bareLoss = lossFromAHit();
			// The first loss uses the configured defense and the second uses 0, so the armoured
			// loss must be positive and smaller.
			assertTrue(armouredLoss > 0 && armouredLoss < bareLoss, "armour took part of the hit: " + armouredLoss + " < " + bareLoss);
			CatnightmareEntity cat = host.onServer(() -> player.serverLevel().getEntitiesOfClass(CatnightmareEntity.class, player.getBoundingBox().inflate(8)).get(0));
			float health = cat.getHealth();
			// No ticks pass before this hit, so it is uncharged and lands inside the cat's hurt
			// cooldown from the previous hit.
			host.run("attack");
			assertEquals(health, cat.getHealth(), "an uncharged hit within the hurt cooldown lands nothing");
		} finally {
			host.onServer(() -> ZzzSettingsConfig.set("nightmare.cat.defense", defense));
		}
	}

	/** What a charged bare-handed hit takes from a new cat nightmare (the old one goes). */
	private float lossFromAHit() {
		// Discards earlier cats so that get(0) in the test finds the one spawned here.
		host.onServer(() -> player.serverLevel().getEntitiesOfClass(CatnightmareEntity.class, player.getBoundingBox().inflate(8)).forEach(Entity::discard));
		CatnightmareEntity cat = spawn(KamenRiderZzzModEntities.CATNIGHTMARE.get(), 0.5, 2.0);
		// No AI, so the cat stays 1.5 blocks ahead and does not move or fight back.
		host.onServer(() -> cat.setNoAi(true));
		// Twenty ticks let the attack recharge fully before the hit.
		host.run("tick 20");
		host.run("attack");
		return cat.getMaxHealth() - cat.getHealth();
	}
}
