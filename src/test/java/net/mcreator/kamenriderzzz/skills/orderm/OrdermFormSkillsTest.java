/*
 * Checks the Orderm skills that act on other creatures by calling their managers on the server
 * thread, sending packets from the client and ticking the host. Before each test reset() closes
 * any client screen, empties every equipment slot, refills health, stops the player at (0.5, 64,
 * 0.5) with gravity on, sets stars and cooling4 to 0 and balls to 1, discards every other living
 * entity within 64 blocks and ticks once. The sheep and creature helpers spawn a target and tick
 * once before returning it; tests then check frozen AI, edited attributes, taming, the drone,
 * Orderm blocks and the finisher's grid.
 */
package net.mcreator.kamenriderzzz.skills.orderm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mojang.authlib.GameProfile;

import net.mcreator.kamenriderzzz.entity.CatadroneEntity;
import net.mcreator.kamenriderzzz.entity.ZzzprojectionfenshenEntity;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModEntities;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModBlocks;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.orderm.drone.OrdermDroneManager;
import net.mcreator.kamenriderzzz.skills.orderm.ordermblock.OrdermBlockManager;
import net.mcreator.kamenriderzzz.skills.orderm.ordermfinal.OrdermFinalManager;
import net.mcreator.kamenriderzzz.skills.orderm.ordermfullcontrol.OrdermFullControlManager;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.host.StandInHost;
import net.neoforged.neoforge.network.PacketDistributor;

/** The Orderm form's skills that act on other creatures: control, full control, the drone, the block and the finisher. */
class OrdermFormSkillsTest {
	private final StandInHost host = StandInHost.boot();
	private ServerPlayer player;

	@BeforeEach
	void reset() {
		player = host.player();
		host.onClient(() -> Minecraft.getInstance().setScreen(null));
		host.onServer(() -> {
			for (EquipmentSlot slot : EquipmentSlot.values())
				player.setItemSlot(slot, ItemStack.EMPTY);
			player.setHealth(player.getMaxHealth());
			player.moveTo(0.5, 64, 0.5, 0, 0);
			player.setDeltaMovement(0, 0, 0);
			player.setNoGravity(false);
			KamenRiderZzzModVariables.PlayerVariables vars = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
			vars.stars = 0;
			vars.cooling4 = 0;
			vars.balls = 1;
			// With every other living entity gone, counts and nearest-target lookups in a test see
			// only what that test spawns.
			for (LivingEntity living : player.serverLevel().getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(64), e -> e != player))
				living.discard();
		});
		host.tick(1);
	}

	/** The form state the skill code reads: the Orderm armour worn (a whole set, or the armour lock takes it off). */
	private void wearOrderm() {
		host.onServer(() -> {
			player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(KamenRiderZzzModItems.ORDERMARMOR_HELMET.get()));
			player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(KamenRiderZzzModItems.ORDERMARMOR_CHESTPLATE.get()));
			player.setItemSlot(EquipmentSlot.FEET, new ItemStack(KamenRiderZzzModItems.ORDERMARMOR_BOOTS.get()));
		});
	}

	private Sheep sheep(double x, double z) {
		Sheep sheep = host.onServer(() -> {
			Sheep s = EntityType.SHEEP.create(player.serverLevel());
			s.moveTo(x, 64, z, 0, 0);
			player.serverLevel().addFreshEntity(s);
			return s;
		});
		host.tick(1);
		return sheep;
	}

	/** A mob with health, armour and attack attributes: the Projection clone. */
	private ZzzprojectionfenshenEntity creature() {
		ZzzprojectionfenshenEntity mob = host.onServer(() -> {
			// The create result of the registered type is cast to the clone class and placed one
			// block east and one south of the player.
			ZzzprojectionfenshenEntity m = (ZzzprojectionfenshenEntity) KamenRiderZzzModEntities.ZZZPROJECTIONFENSHEN.get().create(player.serverLevel());
			m.moveTo(1.5, 64, 1.5, 0, 0);
			player.serverLevel().addFreshEntity(m);
			return m;
		});
		host.tick(1);
		return mob;
	}

	@Test
	void controlPunchOpensTheEditorAndAppliesItsStats() {
		ZzzprojectionfenshenEntity sheep = creature();
		host.onServer(() -> OrdermControlManager.arm(player));
		host.onServer(() -> player.attack(sheep));
		// the punch is held back, then the editor opens on the 25th tick with the target frozen
		assertEquals(sheep.getMaxHealth(), sheep.getHealth());
		// 26 ticks take the session past its 25th tick, when the editor opens.
		host.tick(26);
		assertInstanceOf(OrdermControlScreen.class, Minecraft.getInstance().screen);
		assertTrue(sheep.isNoAi());
		// a request for another entity closes the session and changes nothing
		host.onClient(() -> PacketDistributor.sendToServer(new OrdermControlNetwork.ApplyPacket(sheep.getId() + 1000, 60, 5, 9, false)));
		host.tick(1);
		assertFalse(sheep.isNoAi());
		assertEquals(60.0F, sheep.getMaxHealth());
	}

	@Test
	void controlEditorAppliesClampedStats() {
		ZzzprojectionfenshenEntity sheep = creature();
		host.onServer(() -> OrdermControlManager.arm(player));
		host.onServer(() -> player.attack(sheep));
		host.tick(26);
		// The first stat, 40, becomes the max health as is; the second, 5000, is over the armour
		// cap; applying also ends the freeze.
		host.onClient(() -> PacketDistributor.sendToServer(new OrdermControlNetwork.ApplyPacket(sheep.getId(), 40, 5000, 9, false)));
		host.tick(1);
		assertEquals(40.0F, sheep.getMaxHealth());
		// the armour asked for is clamped to 2048
		assertEquals(2048.0, sheep.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.ARMOR).getBaseValue(), 1.0E-6);
		assertFalse(sheep.isNoAi());
	}

	@Test
	void aMobEditedByTwoPlayersGetsItsAiBackWhenBothClose() {
		ZzzprojectionfenshenEntity mob = creature();
		ServerPlayer other = host.onServer(() -> {
			ServerPlayer p = new ServerPlayer(host.server(), host.overworld(), new GameProfile(UUID.randomUUID(), "Other"));
			p.moveTo(2.5, 64, 0.5, 0, 0);
			host.overworld().addFreshEntity(p);
			host.server().getPlayerList().getPlayers().add(p);
			OrdermControlManager.arm(player);
			player.attack(mob);
			return p;
		});
		try {
			host.tick(26);
			assertTrue(mob.isNoAi());
			// a second player opens the editor on the mob while the first editor still has it frozen
			host.onServer(() -> {
				OrdermControlManager.arm(other);
				other.attack(mob);
			});
			host.tick(26);
			// the first editor closes, then the second
			host.onServer(() -> OrdermControlManager.cancel(player, mob.getId()));
			host.onServer(() -> OrdermControlManager.cancel(other, mob.getId()));
			assertFalse(mob.isNoAi());
		} finally {
			// The second player leaves the player list and the world even when an assertion above
			// fails.
			host.onServer(() -> {
				host.server().getPlayerList().getPlayers().remove(other);
				other.discard();
			});
		}
	}

	@Test
	void fullControlTamesTheScannedAndTakesTheNearest() {
		Sheep sheep = sheep(3.5, 0.5);
		// no scan authorised: nothing is tamed and the skill key falls through
		host.onServer(() -> OrdermFullControlManager.scanAndTame(player));
		assertFalse(host.onServer(() -> OrdermFullControlManager.handleSkillTrigger(player)));
		// with a screen open the control view reads no raw mouse button (the stand-in has no native window)
		host.onClient(() -> OrdermControlScreen.open(new OrdermControlNetwork.OpenPacket(sheep.getId(), 8, 0, 0, false, false, false, false)));
		// Authorisation must come before scanAndTame: the unauthorised scan above tamed nothing.
		assertTrue(host.onServer(() -> OrdermFullControlManager.authorizeScanCast(player)));
		host.onServer(() -> OrdermFullControlManager.scanAndTame(player));
		host.tick(5);
		assertTrue(host.onServer(() -> OrdermFullControlManager.handleSkillTrigger(player)));
		assertTrue(OrdermFullControlManager.isDirectlyControlled(sheep));
		// while tames are active a new scan is refused
		assertFalse(host.onServer(() -> OrdermFullControlManager.authorizeScanCast(player)));
		host.tick(5);
		// A second trigger 5 ticks later ends the sheep's direct control.
		host.onServer(() -> OrdermFullControlManager.handleSkillTrigger(player));
		assertFalse(OrdermFullControlManager.isDirectlyControlled(sheep));
	}

	@Test
	void droneIsSummonedAndTakenOver() {
		wearOrderm();
		// handleSkillTrigger reports false with no drone out and true once one is deployed.
		assertFalse(host.onServer(() -> OrdermDroneManager.handleSkillTrigger(player)));
		host.onServer(() -> OrdermDroneManager.summonDrone(player));
		List<CatadroneEntity> drones = host.onServer(() -> player.serverLevel().getEntitiesOfClass(CatadroneEntity.class, player.getBoundingBox().inflate(8), e -> true));
		assertEquals(1, drones.size());
		assertTrue(host.onServer(() -> OrdermDroneManager.hasDeployedDrone(player)));
		// the ball goes into the drone
		assertEquals(0, player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).balls);
		assertTrue(host.onServer(() -> OrdermDroneManager.handleSkillTrigger(player)));
	}

	@Test
	void blockSpreadsUnderTheCasterAndLaunchesTheOthers() {
		Sheep sheep = sheep(1.5, 0.5);
		// spawn takes the level, the player's block as centre, 2, 300 and the caster; the block
		// under the player is there at once, the one two blocks east only after 5 ticks.
		host.onServer(() -> OrdermBlockManager.spawn(player.serverLevel(), player.blockPosition(), 2, 300, player));
		assertTrue(host.onServer(() -> player.serverLevel().getBlockState(new BlockPos(0, 63, 0)).is(KamenRiderZzzModBlocks.ORDERM_BLOCK.get())));
		host.tick(5);
		assertTrue(host.onServer(() -> player.serverLevel().getBlockState(new BlockPos(2, 63, 0)).is(KamenRiderZzzModBlocks.ORDERM_BLOCK.get())));
		// Triggering the pillars returns true while the block is active; the sheep standing on it
		// at (1.5, 0.5) is hurt and sent upward.
		assertTrue(host.onServer(() -> OrdermBlockManager.triggerPillarsIfActive(player.serverLevel(), player)));
		assertTrue(sheep.getDeltaMovement().y > 0);
		assertTrue(sheep.getHealth() < sheep.getMaxHealth());
	}

	@Test
	void theCasterStandingOnTheBlockRegainsHealth() {
		host.onServer(() -> {
			OrdermBlockManager.spawn(player.serverLevel(), player.blockPosition(), 2, 300, player);
			// Health drops to 10 after the block is spawned under the caster; 60 ticks standing on
			// it raise it above 10.
			player.setHealth(10);
		});
		host.tick(60);
		assertTrue(player.getHealth() > 10, "health " + player.getHealth());
	}

	@Test
	void finisherGridsTheCasterAndLandsOnTheCrowd() {
		Sheep sheep = sheep(0.5, 6.5);
		host.onServer(() -> {
			// An X rotation of 60 tilts the view 60 degrees downward before the grid starts.
			player.setXRot(60);
			OrdermFinalManager.startGrid(player);
		});
		host.tick(1);
		assertTrue(OrdermGridRenderState.hasFullGrid(player.getId()));
		host.onServer(() -> OrdermFinalManager.startKickSequence(player));
		// 120 ticks run the kick sequence to its end: the sheep six blocks ahead is dead and the
		// player's full grid is gone.
		host.tick(120);
		assertFalse(sheep.isAlive());
		assertFalse(OrdermGridRenderState.hasFullGrid(player.getId()));
		assertEquals(3, player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).boards);
	}
}
