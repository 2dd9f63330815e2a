/*
 * Tests two Plasma-form behaviours on a booted game host: the skill-3 rush, which must push the
 * player along their facing and damage a sheep in the way, and the skill key cutting a Shadow rope
 * hold short. Each test starts with the player at full health in the middle of block (OX, OZ),
 * with no armour, no stars, no skill-3 cooldown and no other entities within 64 blocks. Then
 * wearPlasma puts the form on. Server changes run through host.onServer and time passes through
 * host.tick, so each assertion reads state only after those ticks have run. After each test the
 * player goes back to (0.5, 64, 0.5) with no armour and henshin off.
 */
package net.mcreator.kamenriderzzz.skills;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mojang.authlib.GameProfile;

import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.network.ZzzskillsMessage;
import net.mcreator.kamenriderzzz.skills.shadow.shadowrope.ShadowRopeManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.host.StandInHost;

/** The Plasma rush (skill 3) and the escape from a Shadow rope. */
class SkillGapsTest {
	/**
	 * Block coordinates of the test area; the player stands at its centre, (OX + 0.5, 64, OZ +
	 * 0.5).
	 */
	private static final double OX = 2000, OZ = 2000;
	private final StandInHost host = StandInHost.boot();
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
			KamenRiderZzzModVariables.PlayerVariables vars = vars();
			vars.stars = 0;
			vars.cooling3 = 0;
			// Passing the player as the first argument leaves them out of the list, so only other
			// entities within 64 blocks are discarded. This includes a sheep or roper left by an
			// earlier test.
			for (Entity entity : player.serverLevel().getEntities(player, player.getBoundingBox().inflate(64), e -> true))
				entity.discard();
		});
		// One tick lets the reset take effect before the test begins.
		host.tick(1);
	}

	@AfterEach
	void giveThePlayerBack() {
		host.onServer(() -> {
			for (EquipmentSlot slot : EquipmentSlot.values())
				player.setItemSlot(slot, ItemStack.EMPTY);
			vars().henshin = false;
			player.moveTo(0.5, 64, 0.5, 0, 0);
			player.setDeltaMovement(0, 0, 0);
		});
	}

	private KamenRiderZzzModVariables.PlayerVariables vars() {
		return player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
	}

	/** The Plasma form as the transformation leaves it, on skill slot 3. */
	private void wearPlasma() {
		host.onServer(() -> {
			player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(StandInHost.item("kamen_rider_zzz:plasmaarmor_helmet")));
			player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(StandInHost.item("kamen_rider_zzz:plasmaarmor_chestplate")));
			player.setItemSlot(EquipmentSlot.FEET, new ItemStack(StandInHost.item("kamen_rider_zzz:plasmaarmor_boots")));
			vars().henshin = true;
			// Skill slot 3 selects the rush when the skill key is pressed.
			vars().skills = 3;
			// Sends the changed variables before the tick that follows.
			vars().syncPlayerVariables(player);
		});
		host.tick(1);
	}

	@Test
	void plasmaRushLaunchesForwardAndHitsWhatIsInItsPath() {
		wearPlasma();
		Sheep sheep = host.onServer(() -> {
			Sheep s = EntityType.SHEEP.create(player.serverLevel());
			// Yaw 0 faces +z, so the sheep stands 2 blocks straight ahead (z 2002.5 against the
			// player's 2000.5).
			s.moveTo(OX + 0.5, 64, OZ + 2.5, 0, 0);
			player.serverLevel().addFreshEntity(s);
			return s;
		});
		// The sheep's health is read before the press, so the damage check below is relative to
		// it.
		float health = sheep.getHealth();
		String out = host.run("key zzzskills");
		assertTrue(out.startsWith("pressed"), out);
		host.tick(1);
		// One tick after the press the skill-3 cooldown must already be above 150.
		assertTrue(vars().cooling3 > 150, "cooldown " + vars().cooling3);
		host.tick(15);
		// looking along +z: 3 blocks a tick forward, 0.5 up, 20 lightning damage to the sheep
		assertTrue(vars().lighting);
		assertEquals(2.0, vars().boards);
		// The sheep passes if it is dying or has lost at least 20 health, with a 1e-3 margin for
		// float rounding.
		assertTrue(sheep.isDeadOrDying() || sheep.getHealth() <= health - 20 + 1e-3, "sheep health " + sheep.getHealth());
		assertTrue(player.getZ() > OZ + 2.5, "pushed forward along +z, z " + player.getZ());
		assertEquals(OX + 0.5, player.getX(), 0.01, "no sideways push");
		// This makes 61 ticks since the press (1 + 15 + 45), past the 40 ticks the lightning flag
		// lasts.
		host.tick(45);
		assertFalse(vars().lighting, "the flag ends after 40 ticks");
	}

	@Test
	void aRopedPlasmaWearerBreaksFreeWithinFifteenTicksOfTheSkillKey() {
		wearPlasma();
		ServerPlayer roper = host.onServer(() -> {
			ServerPlayer p = new ServerPlayer(host.server(), host.overworld(), new GameProfile(UUID.randomUUID(), "Roper"));
			// The roper stands 3 blocks behind the player (z OZ - 0.5 against OZ + 0.5), and
			// starts the rope at once.
			p.moveTo(OX + 0.5, 64, OZ - 2.5, 0, 0);
			ShadowRopeManager.start(p);
			return p;
		});
		// 12 ticks give the rope time to reach and lock the player.
		host.tick(12);
		assertTrue(ShadowRopeManager.locked(player), "the rope reached the player");
		// while roped, the skill key is the escape (mixin on ZzzskillsMessage): no rush, no cooldown
		host.onServer(() -> ZzzskillsMessage.pressAction(player, 1, 0));
		// The cooldown is read straight after the press, with no tick run, and must still be 0.
		assertEquals(0.0, vars().cooling3);
		host.tick(5);
		assertTrue(ShadowRopeManager.locked(player), "the hold is shortened, not ended at once");
		host.tick(12);
		// 17 ticks after the press (5 + 12) the player must be free, while at 5 ticks they were
		// still held.
		assertFalse(ShadowRopeManager.locked(player), "free 15 ticks after the press, not after 10 seconds");
		// Breaking free must not kill the roper.
		assertTrue(roper.isAlive());
	}
}
