/*
 * Turns mouse-wheel scrolling into cycling the borrowed-armor selection, but only while the radial
 * menu is open and the local player wears the Exdream helmet. Each step updates the client cache
 * at once, sends the new index to the server and cancels the scroll. Logging out empties the
 * client cache so old selections are not reused.
 */
package net.mcreator.kamenriderzzz.skills.exdream.exdreamothers;

import net.mcreator.kamenriderzzz.gui.lunpan.RadialMenu;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class ExdreamOthersClientEvents {
    private ExdreamOthersClientEvents() {}

    /**
     * Highest priority lets this handler see the scroll and cancel it before normal-priority
     * listeners act on it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        double delta = event.getScrollDeltaY();
        if (!RadialMenu.OPEN || player == null || delta == 0.0D || !ExdreamOthersManager.isWearingExdreamHelmet(player)) {
            return;
        }
        // Scrolling down (negative delta) steps forward one armor and scrolling up steps back.
        int direction = delta < 0.0D ? 1 : -1;
        // floorMod wraps both ways: with 12 armors, 11 + 1 gives 0 and 0 - 1 gives 11.
        int next = Math.floorMod(ExdreamOthersManager.getSelection(player).index() + direction, ExdreamOthersManager.Armor.values().length);
        // Writing the local cache first makes getSelection show the new armor before the server
        // echoes the index back.
        ExdreamOthersManager.applyClientSelection(player.getUUID(), next);
        PacketDistributor.sendToServer(new ExdreamOthersSelectionPacket(next), new CustomPacketPayload[0]);
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        ExdreamOthersManager.clearClientSelections();
    }
}
