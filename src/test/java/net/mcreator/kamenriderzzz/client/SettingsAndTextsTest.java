/*
 * Checks that a saved setting is written to kamen_rider_zzz-common.toml and read back when the
 * config is registered again. It also checks that the mod's entities, items, tooltip and screens
 * have English text, and that the Machinery screen's page buttons switch pages. saveImpactHealth
 * types raw text into the Impact health box and saves. Each test then checks the value in memory,
 * the file, or the armoured player's maximum health. cleanUp takes off all equipment, closes any
 * menu and sets the health back to 100. It then saves, so the file holds 100.0 again for the next
 * test.
 */
package net.mcreator.kamenriderzzz.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModEntities;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.orderm.OrdermControlManager;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.host.StandInHost;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/** Settings kept in the config file over a restart, the English texts, and the Machinery crafting page's screen. */
class SettingsAndTextsTest {
	private final StandInHost host = StandInHost.boot();
	/**
	 * Taken once per test instance; every action and check in the class is on this one player.
	 */
	private final ServerPlayer player = host.player();

	@AfterEach
	void cleanUp() {
		host.onClient(() -> Minecraft.getInstance().setScreen(null));
		host.onServer(() -> {
			// Closes a container menu, such as the one the Machinery capsule opens, before the
			// equipment is cleared.
			player.closeContainer();
			for (EquipmentSlot slot : EquipmentSlot.values())
				player.setItemSlot(slot, ItemStack.EMPTY);
			ZzzSettingsConfig.set("impact.armor.health", 100.0);
			// Writing the reset value to the file matters: a test that saved 150 would otherwise
			// leave it there for the file check in another test.
			ZzzSettingsConfig.save();
		});
		host.tick(1);
	}

	/**
	 * The text goes in as typed; refusing it or clamping it is up to the screen and the config.
	 */
	private void saveImpactHealth(String typed) {
		host.run("command zzzsettings");
		host.tick(1);
		host.run("click Player Data");
		host.run("click Impact");
		host.run("click box 1=" + typed);
		host.run("click Save");
		host.tick(1);
	}

	private static String configFile() throws Exception {
		// Reads the whole common config file from the directory named by the fml.configDir system
		// property; Path.of throws if that property is unset.
		return Files.readString(Path.of(System.getProperty("fml.configDir"), "kamen_rider_zzz-common.toml"));
	}

	@Test
	void aSavedHealthIsReadBackAfterARestartAndThePlayerFollowsIt() {
		saveImpactHealth("150");
		// a restart: the value in memory goes back to its default, then the start loads the file again
		host.onServer(() -> ZzzSettingsConfig.set("impact.armor.health", 100.0));
		// Registering SPEC as COMMON with a new container is the step that reads the saved 150
		// back from the file.
		new ModContainer("kamen_rider_zzz").registerConfig(ModConfig.Type.COMMON, ZzzSettingsConfig.SPEC);
		assertEquals(150.0, ZzzSettingsConfig.get("impact.armor.health"));
		// Helmet, chestplate and boots are put on without the belt; two ticks then let the maximum
		// health follow the setting.
		host.run("equip head kamen_rider_zzz:impactarmor_helmet");
		host.run("equip chest kamen_rider_zzz:impactarmor_chestplate");
		host.run("equip feet kamen_rider_zzz:impactarmor_boots");
		host.tick(2);
		// Maximum health is a float, so 150.0 from the config is compared as 150.0F.
		assertEquals(150.0F, host.onServer(player::getMaxHealth));
	}

	@Test
	void aValueTheScreenRefusesIsNotWritten() throws Exception {
		saveImpactHealth("abc");
		// Both refusals leave the file as cleanUp last wrote it, so the whole line still reads
		// 100.0.
		saveImpactHealth("NaN");
		assertTrue(configFile().contains("impact.armor.health = 100.0\n"), configFile());
		assertEquals(100.0, ZzzSettingsConfig.get("impact.armor.health"));
	}

	@Test
	void theWheelOrdermEditorPhoneAndSwordReadInEnglish() {
		host.onServer(() -> {
			KamenRiderZzzModVariables.PlayerVariables vars = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
			// The transformed flag is set on the server and synced to the client before the radial
			// menu is opened.
			vars.henshin = true;
			vars.syncPlayerVariables(player);
		});
		host.tick(1);
		host.run("hold radial_menu");
		host.tick(1);
		host.run("mouse 327 240");
		// The skill chosen when the menu is released is reported in the chat, and the check looks
		// for "Skill 2" there.
		host.run("release radial_menu");
		host.tick(2);
		assertTrue(host.localPlayer().messages.stream().map(Component::getString).toList().contains("Skill 2"));

		host.run("spawn kamen_rider_zzz:zzzprojectionfenshen 1.5 64 1.5");
		// Control is armed on the player before the attack; 26 ticks then pass before the control
		// screen is looked for.
		host.onServer(() -> OrdermControlManager.arm(player));
		host.run("attack");
		host.tick(26);
		assertTrue(host.run("screen").startsWith("screen OrdermControlScreen \"Creature Control\""), host.run("screen"));
		// the screen shows the creature by its name
		assertEquals("Projection Clone", host.onServer(() -> player.level().getEntitiesOfClass(net.minecraft.world.entity.LivingEntity.class,
				player.getBoundingBox().inflate(8), e -> e != player).get(0).getDisplayName().getString()));
		// Closes the control screen before the phone is used.
		host.onClient(() -> Minecraft.getInstance().setScreen(null));

		host.run("equip mainhand kamen_rider_zzz:zzzphone");
		host.run("use");
		host.tick(1);
		assertTrue(host.run("screen").startsWith("screen PhoneScreen \"ZZZ Phone\""), host.run("screen"));
		// the Capsule Guide button, at (197, 140) of the phone's 300x360 design
		host.run("click 244 94");
		assertTrue(host.run("screen").startsWith("screen PhoneCapsuleScreen \"Capsule Guide\""), host.run("screen"));
		// the game names the creatures and their eggs by these keys
		for (var type : KamenRiderZzzModEntities.REGISTRY.getEntries())
			assertTrue(!Component.translatable(type.get().getDescriptionId()).getString().startsWith("entity."), type.getId().toString());
		// The same check for every registered item, through its hover name, where a missing text
		// starts with "item.".
		for (var item : KamenRiderZzzModItems.REGISTRY.getEntries())
			assertTrue(!new ItemStack(item.get()).getHoverName().getString().startsWith("item."), item.getId().toString());

		// the game shows a tooltip by posting the event over the item's own lines
		ItemStack sword = new ItemStack(StandInHost.item("kamen_rider_zzz:zzzsword"));
		List<Component> lines = new ArrayList<>();
		// The item's own lines come first, and the event's handlers then add theirs to the same
		// list, so the mod's hint has to be the last line.
		sword.getItem().appendHoverText(sword, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
		NeoForge.EVENT_BUS.post(new ItemTooltipEvent(sword, lines));
		MutableComponent last = (MutableComponent) lines.get(lines.size() - 1);
		// Both the translation key and its English text are checked on that last line.
		assertEquals("tooltip.kamen_rider_zzz.weapon_switch", last.getKey());
		assertEquals("Sneak and scroll to switch weapon forms", last.getString());
	}

	@Test
	void theMachineryCapsuleShowsTheCraftingPageAndItsPageButtons() {
		host.run("equip mainhand kamen_rider_zzz:machineryball");
		host.run("use");
		host.tick(1);
		// Using the Machinery capsule opens the crafting page, whose first two buttons are "<" and
		// ">".
		assertTrue(host.run("screen").startsWith("screen MachineryCraftScreen \"Dual Crafting Table\"\n  button \"<\"\n  button \">\""), host.run("screen"));
		// ">" goes on to the furnace page, and "<" brings back the crafting page.
		host.run("click >");
		assertTrue(host.run("screen").startsWith("screen MachineryFurnaceScreen \"Machinery Furnace\""), host.run("screen"));
		host.run("click <");
		assertTrue(host.run("screen").startsWith("screen MachineryCraftScreen"), host.run("screen"));
	}
}
