/*
 * Drives client-side time-slow bookkeeping from game events. Before each client tick it calls
 * TimeSlowManager.advanceClientTick, and logging out of a server clears the manager's client state
 * so nothing carries into the next session.
 */
package net.mcreator.kamenriderzzz.timecontrol;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class TimeSlowClientEvents {
    private TimeSlowClientEvents() {
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Pre event) {
        TimeSlowManager.advanceClientTick();
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        TimeSlowManager.clearClientState();
    }
}
