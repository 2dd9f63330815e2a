/*
 * Tests the radial skill wheel and the skill bar overlay, using player variables set on the server
 * and synced to the client. Before each test the player is transformed with skills 0; after each
 * test the player is untransformed and the mouse is back at (0, 0). chooseWithCursorAt opens the
 * wheel, moves the cursor, releases the key and reads back whichever skill the server now holds.
 * The bar test posts a RenderGuiEvent.Pre with a GuiGraphics subclass that records texture paths
 * and strings in place of drawing them.
 */
package net.mcreator.kamenriderzzz.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.host.StandInHost;

/** The skill bar overlay, and the radial wheel: its key opens it while transformed, the cursor picks a slot and the release chooses that skill. */
class HudTest {
	private final StandInHost host = StandInHost.boot();
	private final ServerPlayer player = host.player();

	@AfterEach
	void cleanUp() {
		setVariables(false, 0);
		host.onClient(() -> Minecraft.getInstance().mouseHandler.setPos(0, 0));
	}

	@BeforeEach
	void reset() {
		setVariables(true, 0);
	}

	/**
	 * skills is a double, matching the variable's type. The tick after syncing lets the client
	 * receive the new values.
	 */
	private void setVariables(boolean henshin, double skills) {
		host.onServer(() -> {
			KamenRiderZzzModVariables.PlayerVariables vars = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
			vars.henshin = henshin;
			vars.skills = skills;
			vars.syncPlayerVariables(player);
		});
		host.tick(1);
	}

	private double chooseWithCursorAt(double x, double y) {
		// opening the wheel centres the cursor; it is moved once the wheel is open
		host.run("hold radial_menu");
		host.tick(1);
		host.run("mouse " + x + " " + y);
		host.run("release radial_menu");
		// Two ticks let the choice made on release reach the server before it is read.
		host.tick(2);
		// The value read stays 0.0 when the release picked nothing.
		return host.onServer(() -> player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).skills);
	}

	@Test
	void theWheelPicksTheSkillUnderTheCursor() {
		// the window is 854x480: above the centre is slot 0 (Skill 1), right of it slot 1 (Skill 4)
		assertEquals(1.0, chooseWithCursorAt(427, 140));
		// One hundred pixels right of the centre (427, 240) is slot 1, which holds Skill 4.
		assertEquals(4.0, chooseWithCursorAt(527, 240));
		// One hundred pixels below the centre picks Skill 3.
		assertEquals(3.0, chooseWithCursorAt(427, 340));
		// One hundred pixels left of the centre picks Skill 2.
		assertEquals(2.0, chooseWithCursorAt(327, 240));
	}

	@Test
	void aReleaseInTheDeadZoneOrWithoutTransformationPicksNothing() {
		// A release at the exact centre falls in the dead zone, so skills stays 0.
		assertEquals(0.0, chooseWithCursorAt(427, 240));
		setVariables(false, 0);
		// The same cursor point that picks Skill 1 while transformed picks nothing once henshin is
		// false.
		assertEquals(0.0, chooseWithCursorAt(427, 140));
	}

	@Test
	void theSkillBarShowsTheFormsSkillsTheChosenSlotAndItsCooldown() {
		for (String part : new String[] {"head plasmaarmor_helmet", "chest plasmaarmor_chestplate", "feet plasmaarmor_boots"})
			host.run("equip " + part.split(" ")[0] + " kamen_rider_zzz:" + part.split(" ")[1]);
		host.onServer(() -> {
			KamenRiderZzzModVariables.PlayerVariables vars = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
			vars.skills = 2;
			// Skill 2 is chosen, and slot 2 is given 100 ticks of cooldown.
			vars.cooling2 = 100;
			vars.syncPlayerVariables(player);
		});
		host.tick(1);
		List<String> drawn = new ArrayList<>();
		// The overrides record each blit's texture path and each drawString text. drawString
		// returns x so the caller still gets an int.
		GuiGraphics graphics = new GuiGraphics(427, 240) {
			@Override
			public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
				drawn.add(texture.getPath());
			}

			@Override
			public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
				drawn.add(text);
				return x;
			}
		};
		// Posting the event on the client thread runs the overlay at once, without waiting for a
		// frame.
		host.onClient(() -> NeoForge.EVENT_BUS.post(new RenderGuiEvent.Pre(graphics, DeltaTracker.ONE)));
		assertTrue(drawn.contains("textures/screens/plasmaskill1.png"), drawn.toString());
		// The chosen slot, 2, is drawn with its "choose" texture.
		assertTrue(drawn.contains("textures/screens/zzzskill2choose.png"), drawn.toString());
		// 100 ticks of cooldown show as 5 seconds
		assertTrue(drawn.contains("5"), drawn.toString());
		// Clears only the armour and cooldown set here; henshin and skills are reset by cleanUp.
		host.onServer(() -> {
			for (EquipmentSlot slot : new EquipmentSlot[] {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.FEET})
				player.setItemSlot(slot, ItemStack.EMPTY);
			player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).cooling2 = 0;
		});
	}
}
