/*
 * Drives the mod's settings screens by text actions sent to the host, then reads the stored values
 * back through ZzzSettingsConfig on the server thread. Before each test, no screen is open, the
 * Impact armour health is 100 and the client chat is empty, so each test sees only its own
 * effects. openImpactSettings runs the zzzsettings command, waits one tick and walks from the
 * settings screen to the Impact page. The saving tests start from there and type into numbered
 * boxes before pressing Save.
 */
package net.mcreator.kamenriderzzz.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.host.StandInHost;

/** Screens, menus and settings, driven through the host's `command`, `screen` and `click` actions. */
class ScreensTest {
	private final StandInHost host = StandInHost.boot();

	@AfterEach
	void cleanUp() {
		// Closes whatever screen a test left open, so the next test's screen check starts from
		// nothing.
		host.onClient(() -> Minecraft.getInstance().setScreen(null));
	}

	@BeforeEach
	void reset() {
		host.onClient(() -> Minecraft.getInstance().setScreen(null));
		// The value must start at 100: the first test reads "= 100" off the page before typing
		// over it.
		host.onServer(() -> ZzzSettingsConfig.set("impact.armor.health", 100.0));
		// Emptied so that the check for the refusal message only sees messages sent during this
		// test.
		host.onClient(() -> host.localPlayer().messages.clear());
	}

	private void openImpactSettings() {
		assertEquals("command returned 1", host.run("command zzzsettings"));
		// The settings screen is only looked for once a tick has run after the command.
		host.tick(1);
		// The second argument is the failure message: the whole screen dump, to show which screen
		// opened instead.
		assertTrue(host.run("screen").startsWith("screen ZzzSettingsScreen"), host.run("screen"));
		host.run("click Player Data");
		host.run("click Impact");
	}

	@Test
	void settingsScreenSavesAValueToTheServer() {
		openImpactSettings();
		assertTrue(host.run("screen").contains("Impact Armor Maximum Health\" = 100"), host.run("screen"));
		// Box 1 on the Impact page is the maximum health field, which shows 100 at this point.
		host.run("click box 1=150");
		host.run("click Save");
		// One tick lets the save reach the server before the value is read back there.
		host.tick(1);
		assertEquals(150.0, host.onServer(() -> ZzzSettingsConfig.get("impact.armor.health")));
	}

	@Test
	void aValueOutOfRangeIsClampedAndANonNumberIsRefused() {
		openImpactSettings();
		host.run("click box 1=abc");
		host.run("click Save");
		host.tick(1);
		// "abc" is not a number, so the stored value stays at the 100 set by reset().
		assertEquals(100.0, host.onServer(() -> ZzzSettingsConfig.get("impact.armor.health")));
		assertTrue(host.localPlayer().messages.stream().map(Component::getString).toList().contains("Please enter a valid number"));
		host.run("click box 1=5000000");
		host.run("click Save");
		host.tick(1);
		// 5000000 is above the top of the range, so the stored value lands at the upper bound of
		// 1000000.
		assertEquals(1_000_000.0, host.onServer(() -> ZzzSettingsConfig.get("impact.armor.health")));
		// NaN and unknown keys are refused by the config itself
		assertEquals(false, ZzzSettingsConfig.set("impact.armor.health", Double.NaN));
		assertEquals(false, ZzzSettingsConfig.set("no.such.key", 1.0));
	}

	@Test
	void theSettingsCommandTakesNoArgument() {
		// Any argument after the command name makes the command parser reject it.
		assertTrue(host.run("command zzzsettings 5").startsWith("error: Incorrect argument"));
	}

	@Test
	void theArmourEffectsScreenSavesTheFormsEffects() {
		// Taken before any change, so the last line can put the Impact effects back for the other
		// tests.
		String before = ZzzSettingsConfig.armorEffectSnapshot().get("impact");
		openImpactSettings();
		host.run("click Potion Effects");
		assertTrue(host.run("screen").startsWith("screen ZzzArmorEffectsScreen"), host.run("screen"));
		// the first row is speed: its base level goes from 3 to 5
		host.run("click box 2=5");
		host.run("click Save");
		host.tick(1);
		assertEquals(5, host.onServer(() -> ZzzSettingsConfig.armorEffects("impact").get(0).level()));
		// a level beyond 256 or an id that is no resource location is refused and nothing is saved
		host.run("click box 2=300");
		host.run("click Save");
		// Box 2 goes back to a valid 5, so this second save is refused only because of the id
		// typed in box 1.
		host.run("click box 2=5");
		host.run("click box 1=Not An Id");
		host.run("click Save");
		host.tick(1);
		assertEquals("minecraft:speed", host.onServer(() -> ZzzSettingsConfig.armorEffects("impact").get(0).effectId()));
		assertEquals(5, host.onServer(() -> ZzzSettingsConfig.armorEffects("impact").get(0).level()));
		// Puts back the Impact effects saved at the start of the test.
		host.onServer(() -> ZzzSettingsConfig.setArmorEffects("impact", before));
	}
}
