/*
 * Pairs each menu type with the screen the client opens for it during the client's menu-screen
 * registration. The client picks the screen by the menu type the server sends, so a type with no
 * pairing here has no screen to show. Four of the six types come from MachineryCraftRegistry
 * methods rather than KamenRiderZzzModMenus.
 */
package net.mcreator.kamenriderzzz.init;

import net.mcreator.kamenriderzzz.client.gui.BallstarupScreen;
import net.mcreator.kamenriderzzz.client.gui.CatagunguiScreen;
import net.mcreator.kamenriderzzz.skills.machinery.machinerycraft.MachineryCraftRegistry;
import net.mcreator.kamenriderzzz.skills.machinery.machinerycraft.MachineryCraftScreen;
import net.mcreator.kamenriderzzz.skills.machinery.machinerycraft.MachineryEnchantmentScreen;
import net.mcreator.kamenriderzzz.skills.machinery.machinerycraft.MachineryFurnaceScreen;
import net.mcreator.kamenriderzzz.skills.machinery.machinerycraft.MachinerySmithingScreen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class KamenRiderZzzModScreens {
	@SubscribeEvent
	public static void clientLoad(RegisterMenuScreensEvent event) {
		event.register(KamenRiderZzzModMenus.BALLSTARUP.get(), BallstarupScreen::new);
		event.register(KamenRiderZzzModMenus.CATAGUNGUI.get(), CatagunguiScreen::new);
		// Each screen constructor reference must take the menu, the player inventory and a title,
		// matching the constructor shape the event expects.
		event.register(MachineryCraftRegistry.menuType(), MachineryCraftScreen::new);
		event.register(MachineryCraftRegistry.furnaceMenuType(), MachineryFurnaceScreen::new);
		event.register(MachineryCraftRegistry.smithingMenuType(), MachinerySmithingScreen::new);
		event.register(MachineryCraftRegistry.enchantmentMenuType(), MachineryEnchantmentScreen::new);
	}
}
