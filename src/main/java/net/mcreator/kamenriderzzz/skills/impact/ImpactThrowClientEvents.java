/*
 * Watches the use key on the client each tick and sends ImpactThrowReleasePacket to the server at
 * the moment the key goes from held to released. The flag is reset while there is no player or
 * options, so no release is sent for a press that began before the player existed.
 */
package net.mcreator.kamenriderzzz.skills.impact;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class ImpactThrowClientEvents {
    private static boolean wasUseDown = false;

    private ImpactThrowClientEvents() {
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;

        if (player == null || mc.options == null) {
            wasUseDown = false;
            return;
        }

        boolean useDown = mc.options.keyUse.isDown();

        // Only the falling edge sends a packet: one per release, not one per tick while the key is
        // up.
        if (wasUseDown && !useDown) {
            PacketDistributor.sendToServer(new ImpactThrowReleasePacket());
        }

        wasUseDown = useDown;
    }
}
