package net.mcreator.kamenriderzzz.skills;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.mcreator.kamenriderzzz.client.lighting.flash.FlashTargetControl;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.recovery.recoveryball.RecoveryBallManager;
import net.mcreator.kamenriderzzz.skills.recovery.recoveryheal.RecoveryHealManager;
import net.mcreator.kamenriderzzz.skills.recovery.recoverysfix.RecoveryFixManager;
import net.mcreator.kamenriderzzz.skills.wing.wingball.WingBallFlightManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.host.StandInHost;

/** Skills of the Midnight, Shadow, Recovery, Stream, Transform, Wing, Wonder and Plasma forms. */
class FormSkillsTest {
	private final StandInHost host = StandInHost.boot();
	private ServerPlayer player;

	@BeforeEach
	void reset() {
		player = host.player();
		host.onServer(() -> {
			for (EquipmentSlot slot : EquipmentSlot.values())
				player.setItemSlot(slot, ItemStack.EMPTY);
			player.setHealth(player.getMaxHealth());
			player.moveTo(0.5, 64, 0.5, 0, 0);
			KamenRiderZzzModVariables.PlayerVariables vars = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
			vars.stars = 0;
			vars.cooling1 = 0;
			vars.cooling2 = 0;
			vars.cooling3 = 0;
			vars.finalcooling = 0;
			RecoveryHealManager.stopIfActive(player);
			for (LivingEntity living : player.serverLevel().getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(64), e -> e != player))
				living.discard();
		});
		host.tick(1);
	}

	private <T extends LivingEntity> T spawn(EntityType<T> type, double x, double z, float health) {
		return host.onServer(() -> {
			T entity = type.create(player.serverLevel());
			entity.moveTo(x, 64, z, 0, 0);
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
		Sheep sheep = spawn(EntityType.SHEEP, 3.5, 0.5, 2);
		Sheep far = spawn(EntityType.SHEEP, 12.5, 0.5, 2);
		host.onServer(() -> RecoveryHealManager.start(player));
		host.tick(1);
		assertEquals(2, sheep.getEffect(MobEffects.REGENERATION).getAmplifier());
		assertNull(far.getEffect(MobEffects.REGENERATION), "6 blocks of reach without stars");
		assertTrue(host.onServer(() -> RecoveryHealManager.stopIfActive(player)));
		assertEquals(200, vars().cooling1);
	}

	@Test
	void recoveryHealAuraNeverHealsEnemies() {
		Slime slime = spawn(EntityType.SLIME, 2.5, 0.5, 1);
		host.onServer(() -> RecoveryHealManager.start(player));
		host.tick(2);
		assertNull(slime.getEffect(MobEffects.REGENERATION));
	}

	@Test
	void recoveryBallHealsTheLookedAtTargetHalfAHeartEvery25Ticks() {
		Sheep sheep = spawn(EntityType.SHEEP, 0.5, 3.5, 2);
		host.onServer(() -> RecoveryBallManager.trigger(player, 100));
		host.tick(1);
		assertEquals(3, sheep.getHealth(), 0.001);
		host.tick(25);
		assertEquals(4, sheep.getHealth(), 0.001);
	}

	@Test
	void recoveryFixRestoresTheHeldToolOverTwoSeconds() {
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
		assertFalse(host.onServer(() -> RecoveryFixManager.prepare(player)));
	}

	@Test
	void wingBallGrantsFlightForItsDurationAndThenRestoresTheOldAbilities() {
		host.onServer(() -> {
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
		host.onServer(() -> FlashTargetControl.apply(slime, player));
		assertTrue(slime.isNoAi());
		host.onServer(() -> slime.setDeltaMovement(1, 0, 0));
		host.tick(3);
		assertEquals(4.5, slime.getX(), 1e-6, "held at the flash point");
		host.tick(200);
		assertFalse(slime.isNoAi());
	}
}
