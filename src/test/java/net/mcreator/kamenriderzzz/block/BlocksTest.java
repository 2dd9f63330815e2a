/*
 * Drives the mod's blocks end to end through a booted host that answers text commands (place,
 * useon, use, spawn), advances server ticks and runs lambdas on the server or client thread,
 * returning their result. Every test first calls reset with its own coordinates, which moves the
 * player there and clears what earlier tests left on the player and on the client screen. A test
 * then places or uses a block, ticks, and checks block states, block entities, player fields and
 * the chat lines gathered by messages(). Client screens are read through
 * Minecraft.getInstance().screen and driven by pressing their widgets directly.
 */
package net.mcreator.kamenriderzzz.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.mcreator.kamenriderzzz.bike.MotorcycleEntity;
import net.mcreator.kamenriderzzz.block.entity.BallprizeTileEntity;
import net.mcreator.kamenriderzzz.block.entity.CatastoneTileEntity;
import net.mcreator.kamenriderzzz.block.entity.FractureBlockEntity;
import net.mcreator.kamenriderzzz.block.entity.TeleblockBlockEntity;
import net.mcreator.kamenriderzzz.block.entity.TeleboardTileEntity;
import net.mcreator.kamenriderzzz.block.teleboard.TeleboardPortalManager;
import net.mcreator.kamenriderzzz.block.teleboard.TeleboardScreen;
import net.mcreator.kamenriderzzz.fracture.FractureBlockState;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModBlocks;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.BallboxGoldFlashClient;
import net.mcreator.kamenriderzzz.network.TriggerGroundFracturePacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.InteractionHand;
import net.neoforged.fml.host.StandInHost;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;

class BlocksTest {
	private final StandInHost host = StandInHost.boot();
	private final ServerPlayer player = host.player();
	private final ServerLevel level = host.overworld();

	/**
	 * Moves the player to (x, 64, z) at yaw 0, which in Minecraft faces south (+z), and clears a
	 * vehicle, sneaking, levels, creative building, the inventory, the PlayerPersisted entry and
	 * collected chat lines. Before that, a probe right-click at the origin is posted on the server
	 * once per tick, at most 400 times; the wait ends as soon as the event is not cancelled, and
	 * after 400 tries reset goes on regardless.
	 */
	private void reset(double x, double z) {
		// Skills other tests left running can lock the player's hands for a while: let them run out.
		for (int i = 0; i < 400 && host.onServer(() -> NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, BlockPos.ZERO)).isCanceled()); i++)
			host.tick(1);
		host.onClient(() -> Minecraft.getInstance().setScreen(null));
		host.onServer(() -> {
			player.stopRiding();
			player.teleportTo(level, x, 64, z, 0, 0);
			player.setShiftKeyDown(false);
			player.experienceLevel = 0;
			player.getAbilities().instabuild = false;
			player.getInventory().clearContent();
			player.getPersistentData().remove("PlayerPersisted");
			player.messages.clear();
		});
	}

	/**
	 * Joins each collected chat line's text with newlines, read on the server thread; tests search
	 * it and also pass it as the failure message, so a failing assertion shows what was said.
	 */
	private String messages() {
		return host.onServer(() -> String.join("\n", player.messages.stream().map(m -> m.getString()).toList()));
	}

	@Test
	void eachBlockIsPlacedWithItsBlockEntity() {
		reset(0.5, 0.5);
		// The place command's answer ends with "with its block entity" when the block has one; the
		// blankblock check below shows the whole answer for a block without one.
		assertTrue(host.run("place kamen_rider_zzz:catastone 2 64 -20").endsWith("with its block entity"));
		BlockState stone = level.getBlockState(new BlockPos(2, 64, -20));
		assertInstanceOf(CatastoneTileEntity.class, level.getBlockEntity(new BlockPos(2, 64, -20)));
		// Placed facing the player, who looks south.
		assertEquals(Direction.NORTH, stone.getValue(CatastoneBlock.FACING));
		// Outside the nightmare world a statue does nothing on use.
		assertTrue(host.run("useon 2 64 -20").endsWith("PASS"));
		assertEquals(stone, level.getBlockState(new BlockPos(2, 64, -20)));
		// All five go to the same spot, each replacing the one before; the block name is the
		// assertion message, so a failure names the block.
		for (String block : List.of("ballbox", "ballprize", "teleboard", "phantomstone", "forgetstone"))
			assertTrue(host.run("place kamen_rider_zzz:" + block + " 4 64 -20").endsWith("with its block entity"), block);
		assertEquals("placed kamen_rider_zzz:blankblock at 5 64 -20", host.run("place kamen_rider_zzz:blankblock 5 64 -20"));
		assertNull(level.getBlockEntity(new BlockPos(5, 64, -20)));
		assertTrue(host.run("useon 5 64 -20").endsWith("PASS"));
	}

	@Test
	void ballboxOpensTheStarUpMenuAndFlashesGold() throws Exception {
		reset(20.5, 0.5);
		host.run("place kamen_rider_zzz:ballbox 20 64 2");
		host.run("useon 20 64 2");
		assertEquals("BallstarupMenu", host.onServer(() -> player.containerMenu.getClass().getSimpleName()));
		host.onServer(() -> BallboxBlock.goldFlash(level, new BlockPos(20, 64, 2)));
		host.tick(1);
		// FLASHES is a static field of the client class, read by reflection, so get(null) takes no
		// instance; setAccessible lets the test read it whatever its access.
		Field flashes = BallboxGoldFlashClient.class.getDeclaredField("FLASHES");
		flashes.setAccessible(true);
		assertEquals(1, ((List<?>) flashes.get(null)).size());
		// One tick plus 21 more, 22 in all, is enough for the single flash to be gone from the
		// list.
		host.tick(21);
		assertEquals(0, ((List<?>) flashes.get(null)).size());
	}

	@Test
	void ballprizeDrawsRevealsAndIsClaimed() {
		reset(30.5, 0.5);
		host.run("place kamen_rider_zzz:ballprize 30 64 2");
		BlockPos pos = new BlockPos(30, 64, 2);
		// 25 levels pays for one draw: the use below takes 10, leaving the 15 asserted, and the
		// refusal test shows 9 is too few.
		host.onServer(() -> player.experienceLevel = 25);
		host.run("useon 30 64 2");
		BallprizeTileEntity machine = (BallprizeTileEntity) level.getBlockEntity(pos);
		assertEquals(15, player.experienceLevel);
		assertTrue(machine.isPrizeActive());
		assertEquals(0, machine.getDisplayedOutput());
		// While the draw runs, the block state's ANIMATION is above zero; after 15 ticks it is
		// back to 0 and the result is shown.
		assertTrue(level.getBlockState(pos).getValue(BallprizeBlock.ANIMATION) > 0);
		host.tick(15);
		// The first paid draw is fixed to reward 1, shown as output 1.
		assertEquals(1, machine.getDisplayedOutput());
		assertEquals(0, level.getBlockState(pos).getValue(BallprizeBlock.ANIMATION));
		// One more tick passes before the second use, which claims the prize: the impact ball
		// lands in the inventory and the prize ends.
		host.tick(1);
		host.run("useon 30 64 2");
		assertTrue(player.getInventory().contains(new net.minecraft.world.item.ItemStack(KamenRiderZzzModItems.IMPACTBALL.get())));
		assertFalse(machine.isPrizeActive());
		assertTrue(messages().contains("(fixed for the first eleven draws)"), messages());
	}

	@Test
	void ballprizeRefusesAPlayerWithTooFewLevels() {
		reset(32.5, 0.5);
		host.run("place kamen_rider_zzz:ballprize 32 64 2");
		// 9 is one below the 10 a draw needs; the refused use takes no levels and starts no prize.
		host.onServer(() -> player.experienceLevel = 9);
		host.run("useon 32 64 2");
		assertFalse(((BallprizeTileEntity) level.getBlockEntity(new BlockPos(32, 64, 2))).isPrizeActive());
		assertEquals(9, player.experienceLevel);
		assertTrue(messages().contains("at least 10 experience levels"), messages());
	}

	@Test
	void aPushedBallprizeKeepsItsPrize() {
		reset(40.5, 0.5);
		// The piston sits at x 40 and pushes east, moving the machine from x 41 to x 42.
		BlockPos piston = new BlockPos(40, 64, 4), from = piston.east(), to = from.east();
		host.run("place kamen_rider_zzz:ballprize 41 64 4");
		host.onServer(() -> player.experienceLevel = 10);
		host.run("useon 41 64 4");
		host.onServer(() -> {
			// captureMove is called before the block moves, with the old block entity still in
			// place, and restoreIfReady after, at the destination; the asserts below show the
			// prize, its claimant and its timing carried over to the new block entity.
			BallprizePistonHandler.captureMove(level, piston, Direction.EAST, true);
			// What the piston does: the block leaves its place and a fresh block entity stands at the end.
			BlockState moved = level.getBlockState(from);
			level.setBlock(from, Blocks.AIR.defaultBlockState(), 3);
			level.setBlock(to, moved, 3);
			BallprizePistonHandler.restoreIfReady(level, to);
		});
		BallprizeTileEntity machine = (BallprizeTileEntity) level.getBlockEntity(to);
		assertTrue(machine.isPrizeActive());
		assertTrue(machine.canBeClaimedBy(player.getUUID()));
		// 16 ticks on, the pushed machine shows the same fixed first output as an unpushed one, so
		// its draw kept running through the move.
		host.tick(16);
		assertEquals(1, machine.getDisplayedOutput());
	}

	@Test
	void teleboardMakesABlockPortalThatCarriesThePlayer() {
		reset(50.5, 12.5);
		BlockPos board = new BlockPos(50, 64, 10);
		host.run("place kamen_rider_zzz:teleboard 50 64 10");
		host.onServer(() -> {
			// A wall of glass at x 53, y 64 to 66, z 9 to 10: six blocks that the block-mode
			// portal turns into teleblock cells.
			for (int y = 64; y <= 66; y++)
				for (int z = 9; z <= 10; z++)
					level.setBlock(new BlockPos(53, y, z), Blocks.BLUE_STAINED_GLASS.defaultBlockState(), 3);
		});
		host.run("useon 50 64 10");
		host.tick(1);
		TeleboardScreen screen = assertInstanceOf(TeleboardScreen.class, Minecraft.getInstance().screen);
		// The edit boxes are taken in widget order: the target's x, y, then z.
		List<EditBox> boxes = screen.children().stream().filter(EditBox.class::isInstance).map(EditBox.class::cast).toList();
		boxes.get(0).setValue("200");
		boxes.get(1).setValue("64");
		boxes.get(2).setValue("100");
		host.onClient(() -> button(screen.children(), "Confirm").onPress());
		host.tick(1);
		assertTrue(messages().contains("Portal created (block mode)"), messages());
		TeleblockBlockEntity cell = assertInstanceOf(TeleblockBlockEntity.class, level.getBlockEntity(new BlockPos(53, 65, 9)));
		assertEquals(200.5, cell.getDestination().x);
		// The way back stands three blocks short of the target, on the far side, and leads to the board's side.
		TeleblockBlockEntity back = assertInstanceOf(TeleblockBlockEntity.class, level.getBlockEntity(new BlockPos(197, 64, 99)));
		assertEquals(cell.getPortalGroup(), back.getPortalGroup());
		assertEquals(50.5, back.getDestination().x);
		assertEquals(10.0, back.getDestination().z);
		// Stepping into a cell at (53.5, 64, 9.5) carries the player within one tick to the
		// target's block centre, 200.5 and 100.5, turned to yaw -90, which faces east (+x).
		host.onServer(() -> player.teleportTo(level, 53.5, 64, 9.5, 0, 0));
		host.tick(1);
		assertEquals(200.5, player.getX());
		assertEquals(100.5, player.getZ());
		assertEquals(-90F, player.getYRot());
		// The portal runs out after 400 ticks and the glass comes back.
		host.tick(400);
		assertTrue(level.getBlockState(new BlockPos(53, 65, 9)).is(Blocks.BLUE_STAINED_GLASS));
		assertFalse(((TeleboardTileEntity) level.getBlockEntity(board)).hasActivePortal());
	}

	@Test
	void aPlayerOnTheBikeIsCarriedThroughWithIt() {
		reset(110.5, 12.5);
		// The same layout as the test above, 60 blocks further east, so the two tests' walls and
		// portals do not overlap.
		BlockPos board = new BlockPos(110, 64, 10);
		host.run("place kamen_rider_zzz:teleboard 110 64 10");
		host.onServer(() -> {
			for (int y = 64; y <= 66; y++)
				for (int z = 9; z <= 10; z++)
					level.setBlock(new BlockPos(113, y, z), Blocks.BLUE_STAINED_GLASS.defaultBlockState(), 3);
			// The portal is made directly on the server, without the screen, to the target (300,
			// 64, 100).
			TeleboardPortalManager.createPortal(player, board, 300, 64, 100);
		});
		assertTrue(host.run("spawn kamen_rider_zzz:zerobike 111.5 64 9.5").startsWith("spawned"));
		MotorcycleEntity bike = host.onServer(() -> level.getEntitiesOfClass(MotorcycleEntity.class, player.getBoundingBox().inflate(4), b -> true).get(0));
		host.onServer(() -> {
			player.startRiding(bike);
			bike.teleportTo(113.5, 64, 9.5);
		});
		host.tick(1);
		assertEquals(300.5, bike.getX());
		assertEquals(100.5, bike.getZ());
		assertEquals(bike, player.getVehicle());
		// A squared distance under 4 means the rider is within 2 blocks of the bike.
		assertTrue(player.distanceToSqr(bike) < 4, "the rider stays on the bike");
		host.onServer(() -> {
			player.stopRiding();
			bike.discard();
		});
	}

	@Test
	void aTeleboardWithNothingSetOffersThePlayersPlaceAndHasNoPortalToCancel() {
		reset(70.5, 12.5);
		host.run("place kamen_rider_zzz:teleboard 70 64 10");
		host.run("useon 70 64 10");
		host.tick(1);
		TeleboardScreen screen = assertInstanceOf(TeleboardScreen.class, Minecraft.getInstance().screen);
		List<String> values = screen.children().stream().filter(EditBox.class::isInstance).map(w -> ((EditBox) w).getValue()).toList();
		// With no target set, the boxes hold the player's own position as text: 70.5, then 64 with
		// no decimal, then 12.5.
		assertEquals(List.of("70.5", "64", "12.5"), values);
		// A sneaking use asks to cancel the portal; none was made, so only the message comes back.
		host.onServer(() -> player.setShiftKeyDown(true));
		host.run("useon 70 64 10");
		assertTrue(messages().contains("There is no active portal"), messages());
		host.onServer(() -> player.setShiftKeyDown(false));
	}

	@Test
	void groundFractureBreaksTheGroundAndPutsItBack() {
		reset(90.5, 0.5);
		host.onServer(() -> player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(KamenRiderZzzModItems.BLOCKTEST.get())));
		host.run("use");
		host.tick(2);
		BlockPos center = new BlockPos(90, 63, 0);
		assertTrue(level.getBlockState(center).is(KamenRiderZzzModBlocks.FRACTURE_BLOCK.get()));
		// Six blocks east is still inside the broken circle, while the corner offset (5, 0, 5)
		// lies at the square root of 50 from the centre.
		assertTrue(level.getBlockState(center.offset(6, 0, 0)).is(KamenRiderZzzModBlocks.FRACTURE_BLOCK.get()));
		// Outside the circle (distance about 7.07) the ground stays.
		assertTrue(level.getBlockState(center.offset(5, 0, 5)).is(Blocks.STONE));
		// The fracture block entity keeps the replaced state and FractureBlockState.CACHE holds
		// the position while the fracture lasts; after 100 ticks both are undone.
		assertTrue(((FractureBlockEntity) level.getBlockEntity(center)).originalState.is(Blocks.STONE));
		assertNotNull(FractureBlockState.CACHE.get(center));
		host.tick(100);
		assertTrue(level.getBlockState(center).is(Blocks.STONE));
		assertNull(FractureBlockState.CACHE.get(center));
	}

	@Test
	void aGroundFractureAskedForBeyondTheBlocktestItemStaysWithinIt() {
		reset(110.5, 0.5);
		BlockPos center = new BlockPos(110, 63, 0);
		PacketDistributor.sendToServer(new TriggerGroundFracturePacket(6, 1, 100));
		host.tick(2);
		assertTrue(level.getBlockState(center).is(Blocks.STONE), "no blocktest item in hand");
		host.onServer(() -> player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(KamenRiderZzzModItems.BLOCKTEST.get())));
		// This packet asks for more than the first, 10 and 3 against 6 and 1, yet the blocks 8
		// east and 3 below the centre stay stone.
		PacketDistributor.sendToServer(new TriggerGroundFracturePacket(10, 3, 100));
		host.tick(2);
		assertTrue(level.getBlockState(center).is(KamenRiderZzzModBlocks.FRACTURE_BLOCK.get()));
		assertTrue(level.getBlockState(center.offset(8, 0, 0)).is(Blocks.STONE));
		assertTrue(level.getBlockState(center.below(3)).is(Blocks.STONE));
		host.tick(100);
	}

	/**
	 * Finds the first button whose label text equals text; orElseThrow fails the test with
	 * NoSuchElementException when there is none.
	 */
	private static Button button(List<AbstractWidget> widgets, String text) {
		return widgets.stream().filter(Button.class::isInstance).map(Button.class::cast).filter(b -> b.getMessage().getString().equals(text)).findFirst().orElseThrow();
	}
}
