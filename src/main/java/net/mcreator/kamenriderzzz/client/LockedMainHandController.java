package net.mcreator.kamenriderzzz.client;

import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;

/**
 * Keeps the selected main-hand slot fixed while the player's lockitem variable is set.
 *
 * <p>Mouse scrolling is cancelled, hotbar key presses are drained, and the slot is corrected in
 * both the pre and post client tick. The locked slot is tracked together with the player entity.
 */
@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class LockedMainHandController {
	/**
	 * The player instance is kept so that a new LocalPlayer, for example after respawn or a
	 * dimension change, captures its own slot instead of inheriting the old one.
	 */
	private static LocalPlayer lockedPlayer;
	/**
	 * -1 means no slot is captured. Valid hotbar slots are 0 to 8.
	 */
	private static int lockedSlot = -1;

	private LockedMainHandController() {}

	@SubscribeEvent
	public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
		// Scrolling is cancelled before vanilla handles it, so the selected slot never moves while
		// the lock is active.
		if (isLocked(Minecraft.getInstance().player))
			event.setCanceled(true);
	}

	@SubscribeEvent
	public static void onClientTickPre(ClientTickEvent.Pre event) {
		Minecraft minecraft = Minecraft.getInstance();
		LocalPlayer player = minecraft.player;
		if (!prepareLock(player))
			return;

		// Key presses are drained in the pre tick, before vanilla reads them for this tick, so
		// hotbar number keys cannot select another slot.
		for (KeyMapping hotbarKey : minecraft.options.keyHotbarSlots) {
			while (hotbarKey.consumeClick()) {
				// Draining suppresses hotbar key handling for this tick.
			}
		}
		restoreLockedSlot(player);
	}

	@SubscribeEvent
	public static void onClientTickPost(ClientTickEvent.Post event) {
		LocalPlayer player = Minecraft.getInstance().player;
		if (!prepareLock(player))
			return;

		// Corrects slot changes made by other handlers during the tick.
		restoreLockedSlot(player);
	}

	/**
	 * Returns false and drops the stored slot when there is no lock. Otherwise it captures the
	 * currently selected slot the first time the lock is seen for this player.
	 */
	private static boolean prepareLock(LocalPlayer player) {
		if (!isLocked(player)) {
			clearLock();
			return false;
		}
		// Re-capture the slot when the player entity changed or no valid hotbar slot is stored.
		if (lockedPlayer != player || lockedSlot < 0 || lockedSlot >= 9) {
			lockedPlayer = player;
			lockedSlot = player.getInventory().selected;
		}
		return true;
	}

	private static void restoreLockedSlot(LocalPlayer player) {
		if (player.getInventory().selected == lockedSlot)
			return;

		player.getInventory().selected = lockedSlot;
		// A packet is sent only when the slot actually changed, which keeps the server's selected
		// slot in step with the client without sending one every tick.
		if (player.connection != null)
			player.connection.send(new ServerboundSetCarriedItemPacket(lockedSlot));
	}

	private static boolean isLocked(LocalPlayer player) {
		return player != null && player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).lockitem;
	}

	@SubscribeEvent
	public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
		// Stale player and slot state must not carry over into the next world or server.
		clearLock();
	}

	private static void clearLock() {
		lockedPlayer = null;
		lockedSlot = -1;
	}
}
