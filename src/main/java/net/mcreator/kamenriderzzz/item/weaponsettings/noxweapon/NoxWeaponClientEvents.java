/*
 * Turns a mouse-wheel scroll made while sneaking and holding a Nox weapon into a switch request
 * sent to the server. It then cancels the scroll so vanilla hotbar scrolling and other listeners
 * do not act on it. Nothing happens while a screen or the radial menu is open.
 */
package net.mcreator.kamenriderzzz.item.weaponsettings.noxweapon;

import net.mcreator.kamenriderzzz.gui.lunpan.RadialMenu;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class NoxWeaponClientEvents {
	private NoxWeaponClientEvents() {}

	/**
	 * HIGHEST priority lets this cancel the event before lower-priority listeners receive it.
	 */
	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
		Minecraft mc = Minecraft.getInstance();
		LocalPlayer player = mc.player;
		double delta = event.getScrollDeltaY();
		if (player == null || mc.screen != null || delta == 0.0 || RadialMenu.OPEN
				|| !player.isShiftKeyDown()
				|| !NoxWeaponSettings.isWeapon(player.getMainHandItem())) {
			return;
		}
		// A negative delta (scrolling down) sends +1 and scrolling up sends -1; the server only
		// requires the value to be nonzero.
		int direction = delta < 0.0 ? 1 : -1;
		PacketDistributor.sendToServer(new NoxWeaponSwitchPacket(direction));
		event.setCanceled(true);
	}
}
