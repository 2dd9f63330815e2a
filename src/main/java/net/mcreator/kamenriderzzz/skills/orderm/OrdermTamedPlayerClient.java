package net.mcreator.kamenriderzzz.skills.orderm;

import net.minecraft.client.player.Input;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;

/**
 * Client side of a player tamed by the Orderm control skill. While the countdown from
 * OrdermControlNetwork.PlayerTameStatePacket runs, the server steers the player, so the player's
 * own movement keys and use/attack keys are blocked.
 */
@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class OrdermTamedPlayerClient {
	/**
	 * Counts the client ticks left in the tame. It is one static count for the single local
	 * player.
	 */
	private static int tamedTicks;

	private OrdermTamedPlayerClient() {
	}

	/**
	 * An active tame lasts at least one tick; an inactive packet ends it at once.
	 */
	public static void setActive(boolean active, int durationTicks) {
		// A new packet replaces the remaining count rather than adding to it. An active packet
		// with 0 or a negative duration still blocks one tick.
		tamedTicks = active ? Math.max(1, durationTicks) : 0;
	}

	@SubscribeEvent
	public static void onClientTick(ClientTickEvent.Post event) {
		if (tamedTicks > 0)
			tamedTicks--;
	}

	@SubscribeEvent
	public static void onMovementInput(MovementInputUpdateEvent event) {
		if (tamedTicks <= 0)
			return;
		Input input = event.getInput();
		// The key flags are cleared along with the impulses, so jumping and sneaking are blocked
		// as well as walking.
		input.leftImpulse = 0F;
		input.forwardImpulse = 0F;
		input.up = false;
		input.down = false;
		input.left = false;
		input.right = false;
		input.jumping = false;
		input.shiftKeyDown = false;
	}

	@SubscribeEvent
	public static void onInteractionKey(InputEvent.InteractionKeyMappingTriggered event) {
		if (tamedTicks > 0) {
			// Without setSwingHand(false), the cancelled use or attack would still swing the arm.
			event.setCanceled(true);
			event.setSwingHand(false);
		}
	}

	@SubscribeEvent
	public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
		// Cleared on logout so a running countdown does not carry into the next world or server.
		tamedTicks = 0;
	}
}
