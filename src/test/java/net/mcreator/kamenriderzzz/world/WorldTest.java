package net.mcreator.kamenriderzzz.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.mcreator.kamenriderzzz.world.Indream.DreamTransitionConstants;
import net.mcreator.kamenriderzzz.world.nightmareworld.NightmareTeleportPacket;
import net.mcreator.kamenriderzzz.world.nightmareworld.NightmareWorldConstants;
import net.mcreator.kamenriderzzz.world.nightmareworld.NightmareWorldManager;
import net.mcreator.kamenriderzzz.world.nightmareworld.battle.NightmareBattleClientState;
import net.mcreator.kamenriderzzz.world.nightmareworld.battle.NightmareBattleState;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.neoforged.fml.host.StandInHost;
import net.neoforged.neoforge.network.PacketDistributor;

/** The dream world, the nightmare world and its battles, through the host. */
class WorldTest {
	private final StandInHost host = StandInHost.boot();
	private final ServerPlayer player = host.player();

	/**
	 * Closes the client screen, then returns the player to the overworld in survival with nothing
	 * equipped.
	 */
	@AfterEach
	void cleanUp() {
		host.onClient(() -> net.minecraft.client.Minecraft.getInstance().setScreen(null));
		host.onServer(() -> {
			player.closeContainer();
			player.getInventory().clearContent();
			player.setShiftKeyDown(false);
		});
		host.onServer(() -> {
			player.setGameMode(net.minecraft.world.level.GameType.SURVIVAL);
			player.setPose(Pose.STANDING);
			for (EquipmentSlot slot : EquipmentSlot.values())
				player.setItemSlot(slot, ItemStack.EMPTY);
			player.teleportTo(host.overworld(), 0.5, 64, 0.5, 0, 0);
		});
		host.tick(1);
	}

	/**
	 * Clears the player's messages so the chat checks see only this test's.
	 */
	@BeforeEach
	void reset() {
		host.onServer(() -> {
			player.setPose(Pose.STANDING);
			player.setShiftKeyDown(false);
			for (EquipmentSlot slot : EquipmentSlot.values())
				player.setItemSlot(slot, ItemStack.EMPTY);
			player.teleportTo(host.overworld(), 0.5, 64, 0.5, 0, 0);
			player.messages.clear();
		});
		host.tick(1);
	}

	private String dimension() {
		return host.onServer(() -> player.level().dimension().location().toString());
	}

	private void enterDream() {
		host.run("equip legs kamen_rider_zzz:zzzbelt_leggings");
		// Sleeping where the player stands; with the belt on, sleep leads into the dream.
		host.onServer(() -> player.startSleeping(player.blockPosition()));
		// the transition: 8 ticks before the preload, then 42 after the dream is ready
		host.tick(60);
	}

	@Test
	void sleepingInTheBeltEntersTheDreamAndTheReturnDoorLeavesIt() {
		enterDream();
		assertEquals("kamen_rider_zzz:dream", dimension());
		// The dream arrival point is x -2, y 226.
		assertEquals(-2.0, host.onServer(() -> player.getX()));
		assertEquals(226.0, host.onServer(() -> player.getY()));
		// sneaking inside the birch door goes back to where the player fell asleep
		host.onServer(() -> {
			// A spot inside the birch door.
			player.moveTo(-9.7, 227.0, -9.0, 0, 0);
			player.setShiftKeyDown(true);
		});
		host.tick(1);
		assertEquals("minecraft:overworld", dimension());
		// Back at y 64, where the player fell asleep.
		assertEquals(64.0, host.onServer(() -> player.getY()));
	}

	@Test
	void theDreamBaseRefusesBlockChangesOnlyWhereItHasBlocks() {
		enterDream();
		// the floor under the arrival point is part of the base; the air above it is not
		assertTrue(host.run("place minecraft:dirt -2 225 -2").contains("was cancelled"));
		assertTrue(host.run("place minecraft:dirt -2 230 -2").startsWith("placed"));
		// Removes the dirt placed above, so the dream stays as it was.
		host.onServer(() -> player.level().setBlock(new BlockPos(-2, 230, -2), net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(), 3));
	}

	@Test
	void breakingTheDreamBaseFloorReportsThatNothingChanged() {
		enterDream();
		BlockPos floor = new BlockPos(-2, 225, -2);
		// a break that reports a change drops the block's items in the game, while the block stays
		org.junit.jupiter.api.Assertions.assertFalse(host.onServer(() -> player.level().setBlock(floor, net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(), 3)));
		org.junit.jupiter.api.Assertions.assertFalse(host.onServer(() -> player.level().getBlockState(floor).isAir()));
	}

	@Test
	void sleepingWhileAlreadyInTheDreamStartsNoTransition() {
		enterDream();
		host.onServer(() -> player.startSleeping(player.blockPosition()));
		host.tick(60);
		// start() ignores a player who is already in the dream: no teleport, no return point change
		assertEquals("kamen_rider_zzz:dream", dimension());
		assertEquals(-2.0, host.onServer(() -> player.getX()));
	}

	@Test
	void theTeleboardLeadsToTheNightmareBaseAndTheBattleRunsItsCourse() {
		enterDream();
		host.onServer(() -> {
			player.setPose(Pose.STANDING);
			player.setGameMode(GameType.CREATIVE);
		});
		host.run("place kamen_rider_zzz:teleboard 0 226 -2");
		// The packet names the position of the teleboard just placed.
		host.onClient(() -> PacketDistributor.sendToServer(new NightmareTeleportPacket(new BlockPos(0, 226, -2))));
		host.tick(2);
		assertEquals("kamen_rider_zzz:nightmareworld", dimension());
		ServerLevel nightmare = host.server().getLevel(NightmareWorldConstants.NIGHTMARE_LEVEL);
		// the base is protected where its template put blocks
		assertTrue(host.run("place minecraft:dirt 0 225 0").contains("was cancelled"));
		// two clicks on the Catastrom statue confirm the battle and carry the player into the arena
		host.run("useon -4 226 -5");
		// The first click only asks for confirmation.
		assertTrue(host.onServer(() -> player.messages.stream().anyMatch(m -> m.getString().contains("confirm"))));
		host.run("useon -4 226 -5");
		NightmareBattleState state = host.onServer(() -> NightmareBattleState.get(nightmare));
		assertEquals(NightmareBattleState.Phase.COUNTDOWN, state.phase());
		assertTrue(state.contains(player.blockPosition()));
		// Two ticks let the battle state reach the client.
		host.tick(2);
		assertTrue(NightmareBattleClientState.isBattleSkyActive());
		// after the countdown the boss arrives; its death ends the battle and the winners go back
		host.tick(401);
		assertEquals(NightmareBattleState.Phase.ACTIVE, state.phase());
		LivingEntity boss = (LivingEntity) host.onServer(() -> nightmare.getEntity(state.bossId()));
		assertNotNull(boss);
		// the boss revives while its pool of health lasts: strike until the pool is gone
		for (int hit = 0; hit < 20 && state.phase() == NightmareBattleState.Phase.ACTIVE; hit++) {
			// At most 20 strikes; the loop ends as soon as the phase leaves ACTIVE.
			host.onServer(() -> boss.hurt(player.damageSources().playerAttack(player), 1.0E9F));
			host.tick(11);
		}
		assertEquals(NightmareBattleState.Phase.RETURNING, state.phase());
		assertTrue(host.onServer(() -> player.messages.stream().anyMatch(m -> m.getString().contains("defeating"))));
		// After the return wait the battle is over and the player is outside the arena.
		host.tick(101);
		assertTrue(!state.isBattleRunning());
		assertTrue(!state.contains(player.blockPosition()));
		// the phone's return to base goes back to the Agent Cabin
		host.onServer(() -> NightmareWorldManager.returnToDream(player));
		assertEquals(DreamTransitionConstants.DREAM_LEVEL.location().toString(), dimension());
		// Survival again, so creative does not carry into the next test.
		host.onServer(() -> player.setGameMode(GameType.SURVIVAL));
	}
}
