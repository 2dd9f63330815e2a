/*
 * Covers player behaviour beyond items and keys: sleeping into the dream dimension, the
 * teleboard's creative-only button, variables kept over a relog, the cata gun menu closing, and
 * gravity flight taking over walking. Each step fetches the player again through host.player(),
 * because a relog replaces the ServerPlayer object. cleanUp releases held keys, stops gravity
 * flight, clears the inventory and equipment, and restores survival mode and standing pose. It
 * then teleports the player back to the overworld at (0.5, 64, 0.5) and lets two ticks settle.
 */
package net.mcreator.kamenriderzzz.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.gravity.gravityfly.GravityFlyManager;
import net.mcreator.kamenriderzzz.world.inventory.CatagunguiMenu;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.neoforged.fml.host.StandInHost;

/** What the player does beside items and keys: sleeping, the game mode, leaving and joining again, and the inputs the mod's client code takes over. */
class SessionTest {
	private final StandInHost host = StandInHost.boot();

	@AfterEach
	void cleanUp() {
		// Held keys are released first so that sneak or forward does not carry into the next test.
		host.run("release sneak");
		host.run("release forward");
		host.onServer(() -> {
			// Fetched here rather than kept in a field, because the relog test swaps the player
			// out.
			ServerPlayer player = host.player();
			GravityFlyManager.stop(player);
			player.closeContainer();
			player.getInventory().clearContent();
			for (EquipmentSlot slot : EquipmentSlot.values())
				player.setItemSlot(slot, ItemStack.EMPTY);
			player.setGameMode(GameType.SURVIVAL);
			// Standing pose undoes the sleep test's pose.
			player.setPose(Pose.STANDING);
			// Passing the overworld level also brings the player back from the dream or nightmare
			// dimension.
			player.teleportTo(host.overworld(), 0.5, 64, 0.5, 0, 0);
		});
		host.tick(2);
	}

	private String dimension() {
		return host.onServer(() -> host.player().level().dimension().location().toString());
	}

	@Test
	void sleepingInTheBeltEntersTheDream() {
		host.run("equip legs kamen_rider_zzz:zzzbelt_leggings");
		host.run("sleep");
		// Sixty ticks give the sleep time to move the player into the dream dimension.
		host.tick(60);
		assertEquals("kamen_rider_zzz:dream", dimension());
	}

	@Test
	void theTeleboardsNightmareButtonOpensOnlyInCreative() {
		// Places the teleboard 3 blocks ahead; useon then opens its screen.
		host.run("place kamen_rider_zzz:teleboard 0 64 3");
		host.run("useon 0 64 3");
		host.tick(1);
		// in survival, with no missions done, the button is inactive on the client
		host.run("click Teleport to Nightmare Base");
		assertEquals("minecraft:overworld", dimension());
		// Creative mode for the second click; cleanUp sets survival back.
		host.run("command gamemode creative");
		host.run("useon 0 64 3");
		host.tick(1);
		String clicked = host.run("click Teleport to Nightmare Base");
		host.tick(1);
		// On failure, the click result and status output are shown.
		assertEquals("kamen_rider_zzz:nightmareworld", dimension(), clicked + host.run("status"));
	}

	@Test
	void playerVariablesAreKeptOverARelog() {
		ServerPlayer before = host.player();
		// stars holds a double, hence the 3.0 in the checks below.
		host.onServer(() -> before.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars = 3);
		host.run("relog");
		host.tick(1);
		// The relog produced a new ServerPlayer object.
		assertNotSame(before, host.player());
		assertEquals(3.0, host.onServer(() -> host.player().getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars));
		// the login sync hands them to the client's new player
		assertEquals(3.0, host.localPlayer().getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars);
		// The client's new player carries the same entity id as the server's.
		assertEquals(host.player().getId(), host.localPlayer().getId());
	}

	@Test
	void theCataGunMenuClosesWhenTheGunLeavesTheHand() {
		// Inserting the namespace after the space turns "head cataarmor_helmet" into "equip head
		// kamen_rider_zzz:cataarmor_helmet".
		for (String part : new String[] {"head cataarmor_helmet", "chest cataarmor_chestplate", "feet cataarmor_boots"})
			host.run("equip " + part.replace(" ", " kamen_rider_zzz:"));
		host.onServer(() -> {
			// The gun goes into hotbar slot 0 and that slot is selected, so the gun is the
			// main-hand item.
			host.player().getInventory().setItem(0, new ItemStack(StandInHost.item("kamen_rider_zzz:catagun")));
			host.player().getInventory().selected = 0;
		});
		// Using the gun while sneaking opens its menu.
		host.run("hold sneak");
		host.tick(2);
		host.run("use");
		host.tick(1);
		assertInstanceOf(CatagunguiMenu.class, host.onServer(() -> host.player().containerMenu));
		// Selecting the empty slot 8 takes the gun out of the hand. The server then falls back to
		// inventoryMenu and the client closes its screen.
		host.run("select 8");
		host.tick(2);
		assertEquals(host.player().inventoryMenu, host.player().containerMenu);
		assertEquals("no screen open", host.run("screen"));
	}

	@Test
	void gravityFlightFreezesTheWalkAndSteersThePlayer() {
		for (String part : new String[] {"head gravityarmor_helmet", "chest gravityarmor_chestplate", "feet gravityarmor_boots"})
			host.run("equip " + part.replace(" ", " kamen_rider_zzz:"));
		host.onServer(() -> {
			// henshin is set before start, on the same server call.
			host.player().getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).henshin = true;
			GravityFlyManager.start(host.player());
		});
		host.tick(2);
		// The starting z is read after two ticks, once the flight is under way.
		double z = host.onServer(() -> host.player().getZ());
		host.run("hold forward");
		host.tick(5);
		// the walk is frozen (no input reaches the server) and the flight steering moves the player, facing +z
		assertEquals(0.0F, host.onServer(() -> host.player().zza));
		// With walk input zeroed, more than one block of +z movement in five ticks can come only
		// from the flight steering.
		assertTrue(host.onServer(() -> host.player().getZ()) > z + 1.0, "z " + host.player().getZ());
	}
}
