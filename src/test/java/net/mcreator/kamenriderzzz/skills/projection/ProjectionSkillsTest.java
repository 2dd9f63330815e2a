/*
 * Exercises the Projection form's clone summon, hover flight and finisher on a server player.
 * Before each test, reset stops any hover, strips equipment, restores health, position and
 * velocity, zeroes stars and cooling2, and discards other living entities within 64 blocks, so
 * clone counts start from zero. wearProjection puts on the helmet, chestplate and boots with no
 * leggings, and clones() counts clone entities within 40 blocks of the player.
 */
package net.mcreator.kamenriderzzz.skills.projection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.mcreator.kamenriderzzz.entity.ZzzprojectionfenshenEntity;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.projection.projectionfenshen.ProjectionFenshenManager;
import net.mcreator.kamenriderzzz.skills.projection.projectionfinal.ProjectionFinalManager;
import net.mcreator.kamenriderzzz.skills.projection.projectionfly.ProjectionFlyManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.host.StandInHost;

/** Skills of the Projection form. */
class ProjectionSkillsTest {
	private final StandInHost host = StandInHost.boot();
	private ServerPlayer player;

	@BeforeEach
	void reset() {
		player = host.player();
		host.onServer(() -> {
			// Ends a hover left by an earlier test so that no-gravity and the damage cut do not
			// leak in; when nothing is hovering, stopHover just returns false.
			ProjectionFlyManager.stopHover(player);
			for (EquipmentSlot slot : EquipmentSlot.values())
				player.setItemSlot(slot, ItemStack.EMPTY);
			player.setHealth(player.getMaxHealth());
			player.moveTo(0.5, 64, 0.5, 0, 0);
			player.setDeltaMovement(0, 0, 0);
			KamenRiderZzzModVariables.PlayerVariables vars = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
			vars.stars = 0;
			vars.cooling2 = 0;
			// The filter keeps the player out of the discard; without it the player itself would
			// be removed.
			for (LivingEntity living : player.serverLevel().getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(64), e -> e != player))
				living.discard();
		});
		// One tick lets the discards and resets settle before the test body.
		host.tick(1);
	}

	/** The form state the skill code reads: the Projection armour worn (a whole set, or the armour lock takes it off). */
	private void wearProjection() {
		host.onServer(() -> {
			player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(KamenRiderZzzModItems.PROJECTIONARMOR_HELMET.get()));
			player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(KamenRiderZzzModItems.PROJECTIONARMOR_CHESTPLATE.get()));
			player.setItemSlot(EquipmentSlot.FEET, new ItemStack(KamenRiderZzzModItems.PROJECTIONARMOR_BOOTS.get()));
		});
	}

	private List<ZzzprojectionfenshenEntity> clones() {
		return host.onServer(() -> player.serverLevel().getEntitiesOfClass(ZzzprojectionfenshenEntity.class, player.getBoundingBox().inflate(40), e -> true));
	}

	@Test
	void clonesAppearAfterTheFlashOnlyInTheArmour() {
		// Without the armour a summon yields no clones, even after five ticks.
		host.onServer(() -> ProjectionFenshenManager.summon(player));
		host.tick(5);
		assertEquals(0, clones().size());
		wearProjection();
		host.onServer(() -> ProjectionFenshenManager.summon(player));
		// Straight after a summon the count is still 0; the clones appear only once ticks have
		// passed.
		assertEquals(0, clones().size());
		host.tick(5);
		assertEquals(4, clones().size());
		// a new summon replaces the old group
		host.onServer(() -> ProjectionFenshenManager.summon(player));
		host.tick(5);
		assertEquals(4, clones().size());
	}

	/**
	 * Resets health and the hurt cooldown so each 10-point hit lands in full on a full bar, then
	 * returns the health lost after armour.
	 */
	private float hitTaken() {
		return host.onServer(() -> {
			player.setHealth(player.getMaxHealth());
			// each hit comes after the hurt cooldown
			player.invulnerableTime = 0;
			player.hurt(player.damageSources().generic(), 10);
			return player.getMaxHealth() - player.getHealth();
		});
	}

	@Test
	void flightHoversAndSoftensHits() {
		wearProjection();
		float onFoot = hitTaken();
		host.onServer(() -> ProjectionFlyManager.startHover(player));
		assertTrue(ProjectionFlyManager.isActive(player));
		assertTrue(player.isNoGravity());
		// no stars: a fifth of each hit is taken off while hovering
		assertEquals(onFoot * 0.8F, hitTaken(), 1.0E-3);
		assertTrue(host.onServer(() -> ProjectionFlyManager.stopHover(player)));
		assertFalse(ProjectionFlyManager.isActive(player));
		// Ending the hover puts 200 into cooling2.
		assertEquals(200, player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).cooling2);
		// A second stop finds no hover and returns false.
		assertFalse(host.onServer(() -> ProjectionFlyManager.stopHover(player)));
	}

	@Test
	void finisherSendsACloneToEachTargetAndBurstsThem() {
		wearProjection();
		// nothing in range: nothing is prepared
		host.onServer(() -> ProjectionFinalManager.prepare(player));
		host.tick(5);
		assertEquals(0, clones().size());
		Sheep sheep = host.onServer(() -> {
			Sheep s = EntityType.SHEEP.create(player.serverLevel());
			// The sheep stands 6 blocks east of the player, inside the finisher's range.
			s.moveTo(6.5, 64, 0.5, 0, 0);
			player.serverLevel().addFreshEntity(s);
			return s;
		});
		host.onServer(() -> ProjectionFinalManager.prepare(player));
		host.tick(5);
		assertEquals(1, clones().size());
		// resolve bursts the prepared clone and kills its target within one tick.
		host.onServer(() -> ProjectionFinalManager.resolve(player));
		host.tick(1);
		assertEquals(0, clones().size());
		assertFalse(sheep.isAlive());
	}
}
