/*
 * Lets a player wearing the Midnight helmet flip the wheel choice by scrolling while the radial
 * menu is open, and clears the cached choices on logout.
 */
package net.mcreator.kamenriderzzz.gui.lunpan;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class MidnightShadowWheelClient {
	private MidnightShadowWheelClient() {}

	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void scroll(InputEvent.MouseScrollingEvent event) {
		LocalPlayer player = Minecraft.getInstance().player;
		// Any non-zero scroll in either direction toggles, since there are only two slots.
		if (!RadialMenu.OPEN || player == null || event.getScrollDeltaY() == 0 || !MidnightShadowWheel.wearsMidnight(player)) return;
		// 1 - selection swaps 0 and 1. The local map changes at once, and the server then checks
		// the value and echoes it back.
		int next = 1 - MidnightShadowWheel.selection(player);
		MidnightShadowWheel.applyClientSelection(player.getUUID(), next);
		PacketDistributor.sendToServer(new MidnightShadowWheelPacket(next));
		// Cancelling at highest priority keeps this scroll from reaching the other handlers.
		event.setCanceled(true);
	}
	@SubscribeEvent public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
		MidnightShadowWheel.clearClientSelections();
	}
}
