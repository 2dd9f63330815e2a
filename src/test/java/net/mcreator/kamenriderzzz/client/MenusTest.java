/*
 * Tests the ball star-up menu and the cata gun loadout menu through the host's screen and click
 * commands. reset heals the player and teleports them only when they are away from the spawn spot.
 * It then closes containers, clears the inventory, stops sneaking and closes the client screen.
 * cleanUp also removes the ball box at (5, 64, 5) and the armour. goldFlashes reads the size of
 * BallboxGoldFlashClient's private FLASHES list through reflection, so the test can tell whether
 * the client showed a gold flash.
 */
package net.mcreator.kamenriderzzz.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.mcreator.kamenriderzzz.skills.cata.catagun.CataGunInventory;
import net.mcreator.kamenriderzzz.world.inventory.BallstarupMenu;
import net.mcreator.kamenriderzzz.world.inventory.CatagunguiMenu;
import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.fml.host.StandInHost;

/** The ball star-up device and the cata gun's loadout menu, through `screen` and `click`. */
class MenusTest {
	private final StandInHost host = StandInHost.boot();
	private final ServerPlayer player = host.player();

	@AfterEach
	void cleanUp() {
		host.onClient(() -> net.minecraft.client.Minecraft.getInstance().setScreen(null));
		host.onServer(() -> {
			// Flag 3 sends block updates and notifies clients while the ball box is replaced with
			// air.
			host.overworld().setBlock(new net.minecraft.core.BlockPos(5, 64, 5), net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(), 3);
			for (EquipmentSlot slot : new EquipmentSlot[] {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.FEET})
				player.setItemSlot(slot, ItemStack.EMPTY);
			player.closeContainer();
			player.getInventory().clearContent();
			player.setShiftKeyDown(false);
		});
	}

	@BeforeEach
	void reset() {
		host.onServer(() -> {
			player.setHealth(player.getMaxHealth());
			// Squared distance above 1 means the player is more than one block from the spot, so a
			// teleport is only done when needed.
			if (player.level() != host.overworld() || player.distanceToSqr(0.5, 64, 0.5) > 1)
				player.teleportTo(host.overworld(), 0.5, 64, 0.5, 0, 0);
		});
		host.onServer(() -> {
			player.closeContainer();
			player.getInventory().clearContent();
			player.setShiftKeyDown(false);
		});
		host.onClient(() -> Minecraft.getInstance().setScreen(null));
		host.tick(1);
	}

	/** The Ball Box (the star-up device of the Agent Cabin) opens the menu on use. */
	private static int goldFlashes() {
		// A failed reflective lookup is turned into an AssertionError, so the test fails instead
		// of reading a wrong count.
		try {
			java.lang.reflect.Field flashes = net.mcreator.kamenriderzzz.network.BallboxGoldFlashClient.class.getDeclaredField("FLASHES");
			flashes.setAccessible(true);
			return ((java.util.List<?>) flashes.get(null)).size();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private void openStarUp() {
		host.run("place kamen_rider_zzz:ballbox 5 64 5");
		// Clicking the placed box opens the star-up menu; one tick lets the screen open.
		host.run("useon 5 64 5");
		host.tick(1);
	}

	/**
	 * Returns the menu index of the first slot holding the item, counting only slots backed by the
	 * player's inventory, so the menu's own slots are skipped. Returns -1 when there is no such
	 * slot.
	 */
	private int slotOf(String item) {
		return host.onServer(() -> {
			for (var slot : player.containerMenu.slots)
				if (slot.getItem().is(StandInHost.item(item)) && slot.container == player.getInventory())
					return slot.index;
			return -1;
		});
	}

	@Test
	void threeCapsulesRaiseAStar() {
		host.run("give kamen_rider_zzz:impactball 3");
		host.onServer(() -> {
			ItemStack ball = new ItemStack(StandInHost.item("kamen_rider_zzz:impactball"));
			// Gives the fourth ball a stars value of 1 in its custom data, which marks it as the
			// starred ball.
			CustomData.update(DataComponents.CUSTOM_DATA, ball, tag -> tag.putDouble("stars", 1));
			player.getInventory().add(ball);
		});
		openStarUp();
		assertTrue(host.run("screen").startsWith("screen BallstarupScreen"), host.run("screen"));
		// the starred ball first: it goes to slot 0, then the three spare capsules go to slot 1
		int starred = host.onServer(() -> {
			for (var slot : player.containerMenu.slots)
				if (slot.getItem().has(DataComponents.CUSTOM_DATA))
					return slot.index;
			return -1;
		});
		host.run("click slot " + starred);
		host.run("click slot " + slotOf("kamen_rider_zzz:impactball"));
		assertEquals("clicked \"Star Up\"", host.run("click Star Up"));
		BallstarupMenu menu = (BallstarupMenu) host.onServer(() -> player.containerMenu);
		// Three capsules raise the ball from 1 star to 2 and leave slot 1 empty.
		assertEquals(2.0, BallstarupMenu.stars(menu.getSlot(0).getItem()));
		assertEquals(1, goldFlashes(), "the ball box flashed gold on the client");
		assertTrue(menu.getSlot(1).getItem().isEmpty());
		// closing gives the upgraded ball back
		host.onServer(() -> player.closeContainer());
		// Only the upgraded ball comes back when the menu closes, because the three capsules were
		// used up.
		assertEquals(1, host.onServer(() -> player.getInventory().countItem(StandInHost.item("kamen_rider_zzz:impactball"))));
	}

	@Test
	void starUpWithAnEmptySlotOrTooFewCapsulesChangesNothing() {
		openStarUp();
		host.run("click Star Up");
		BallstarupMenu menu = (BallstarupMenu) host.onServer(() -> player.containerMenu);
		// Star Up with nothing in slot 0 leaves slot 0 empty.
		assertTrue(menu.getSlot(0).getItem().isEmpty());
		host.run("give kamen_rider_zzz:impactball 3");
		// a shift-click fills one empty slot: the first goes to slot 0, the second the other two to slot 1
		host.run("click slot " + slotOf("kamen_rider_zzz:impactball"));
		host.run("click slot " + slotOf("kamen_rider_zzz:impactball"));
		// two are too few for a star
		host.run("click Star Up");
		// A ball that has no stars data reads as 0.0 stars.
		assertEquals(0.0, BallstarupMenu.stars(menu.getSlot(0).getItem()));
		// Both balls are still in slot 1, so a failed star-up keeps the capsules.
		assertEquals(2, menu.getSlot(1).getItem().getCount());
		// a capsule that cannot be upgraded is refused by slot 0
		assertFalse(BallstarupMenu.canStarUp(new ItemStack(StandInHost.item("kamen_rider_zzz:realizeball"))));
	}

	@Test
	void theCataGunScreenLoadsABallIntoTheGun() {
		for (String part : new String[] {"head cataarmor_helmet", "chest cataarmor_chestplate", "feet cataarmor_boots"})
			host.run("equip " + part.split(" ")[0] + " kamen_rider_zzz:" + part.split(" ")[1]);
		host.onServer(() -> {
			// The gun in selected slot 0, a ball in slot 1 and sneaking set on the server are the
			// conditions under which the use opens the gun's menu.
			player.getInventory().setItem(0, new ItemStack(StandInHost.item("kamen_rider_zzz:catagun")));
			player.getInventory().setItem(1, new ItemStack(StandInHost.item("kamen_rider_zzz:impactball")));
			player.getInventory().selected = 0;
			player.setShiftKeyDown(true);
		});
		String used = host.run("use");
		host.tick(1);
		// The failure message includes the use result, the screen line and the status line.
		assertTrue(host.run("screen").startsWith("screen CatagunguiScreen"), used + " / " + host.run("screen") + " / " + host.run("status"));
		assertInstanceOf(CatagunguiMenu.class, host.onServer(() -> player.containerMenu));
		// Shift-clicking the ball puts it into the gun's first ball slot, which getBall reads at
		// index 0 of the held gun.
		host.run("click slot " + slotOf("kamen_rider_zzz:impactball"));
		// the ball is stored on the gun the player holds
		ItemStack gun = host.onServer(() -> player.getMainHandItem());
		assertTrue(gun.is(StandInHost.item("kamen_rider_zzz:catagun")), host.run("status"));
		assertTrue(CataGunInventory.getBall(gun, 0).is(StandInHost.item("kamen_rider_zzz:impactball")), host.run("screen"));
		// Takes the cata armour off at the end of the test.
		for (EquipmentSlot slot : new EquipmentSlot[] {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.FEET})
			host.onServer(() -> player.setItemSlot(slot, ItemStack.EMPTY));
	}
}
