/*
 * Turns a shift plus mouse-wheel scroll into a server request to swap the held weapon. It only
 * acts when the player exists, no screen is open and the main-hand item is one of the cycle
 * weapons.
 */
package net.mcreator.kamenriderzzz.item.weaponsettings.zzzweapon;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class ZzzWeaponClientEvents {
	private ZzzWeaponClientEvents() {
	}

	/**
	 * HIGHEST priority lets this run before lower-priority scroll listeners, so they see the event
	 * already cancelled.
	 */
	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
		Minecraft minecraft = Minecraft.getInstance();
		LocalPlayer player = minecraft.player;
		double delta = event.getScrollDeltaY();
		// A zero delta is ignored, so a scroll with no vertical movement sends no packet.
		if (player == null || minecraft.screen != null || delta == 0 || !player.isShiftKeyDown() || !ZzzWeaponSettings.isWeapon(player.getMainHandItem()))
			return;

		// Scrolling down moves forward through the weapon cycle
		int direction = delta < 0 ? 1 : -1;
		// Only the direction goes to the server, which rechecks the conditions and swaps the item
		// itself.
		PacketDistributor.sendToServer(new ZzzWeaponSwitchPacket(direction));
		// Cancelling stops the same scroll from also moving the selected hotbar slot.
		event.setCanceled(true);
	}
}
