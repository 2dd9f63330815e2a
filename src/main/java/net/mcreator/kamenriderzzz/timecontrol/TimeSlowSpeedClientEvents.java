/*
 * Turns Shift plus mouse-wheel into time-slow speed requests on the client. When no screen is
 * open, the wheel moved vertically, Shift is held, and the manager allows adjustment for the local
 * player, the scroll is cancelled and its delta is sent to the server in a TimeSlowSpeedPacket.
 */
package net.mcreator.kamenriderzzz.timecontrol;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class TimeSlowSpeedClientEvents {
    private TimeSlowSpeedClientEvents() {
    }

    /**
     * Highest priority so that cancelling happens before other listeners run, and the scroll does
     * not also reach the normal scroll handling.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        ClientLevel level = minecraft.level;
        // The server checks these conditions again in TimeSlowMovementSpeed.adjust; this check
        // only decides whether the client consumes the scroll.
        if (minecraft.screen != null || player == null || level == null
                || event.getScrollDeltaY() == 0.0D || !player.isShiftKeyDown()
                || !TimeSlowManager.isSpeedAdjustmentAllowed(level, player.getUUID()))
            return;

        event.setCanceled(true);
        PacketDistributor.sendToServer(new TimeSlowSpeedPacket(event.getScrollDeltaY()));
    }
}
