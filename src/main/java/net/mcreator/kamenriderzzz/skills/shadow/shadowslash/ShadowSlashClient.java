/*
 * Tracks on the client whether slash mode is on, and while it is, turns each attack key press into
 * a numbered fire request sent to the server instead of a normal attack. setActive mirrors the
 * flag into the local player's persistent data. Logging out resets the flag, the counter and the
 * slash renderer.
 */
package net.mcreator.kamenriderzzz.skills.shadow.shadowslash;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class ShadowSlashClient {
    /**
     * Client copy of the mode flag. It is set through setActive and cleared on logout, and it
     * gates attack.
     */
    private static boolean active;
    /**
     * Pre-incremented before each send, so the first request of a session carries 1. Logout resets
     * it to 0.
     */
    private static int requestId;

    private ShadowSlashClient() {
    }

    static void setActive(boolean value) {
        active = value;
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player != null) {
            // Mirroring under ShadowSlashManager.ACTIVE_KEY lets ShadowSlashManager.isActive
            // answer for the local player entity as well. When there is no player yet, only the
            // static flag changes.
            if (value) minecraft.player.getPersistentData().putBoolean(ShadowSlashManager.ACTIVE_KEY, true);
            else minecraft.player.getPersistentData().remove(ShadowSlashManager.ACTIVE_KEY);
        }
    }

    @SubscribeEvent
    public static void attack(InputEvent.InteractionKeyMappingTriggered event) {
        // Non-attack interactions, and every key press while the mode is off, pass through
        // untouched.
        if (!active || !event.isAttack()) return;
        Minecraft minecraft = Minecraft.getInstance();
        // Nothing is sent while a screen is open, before a player exists or while dead. In those
        // cases the vanilla attack also proceeds.
        if (minecraft.player != null && minecraft.screen == null && minecraft.player.isAlive()) {
            // Cancelling stops the vanilla attack, and the next line suppresses the arm swing. The
            // server alone decides the hit.
            event.setCanceled(true);
            event.setSwingHand(false);
            PacketDistributor.sendToServer(new ShadowSlashFirePacket(++requestId));
        }
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        active = false;
        if (Minecraft.getInstance().player != null)
            Minecraft.getInstance().player.getPersistentData().remove(ShadowSlashManager.ACTIVE_KEY);
        requestId = 0;
        ShadowSlashRenderer.clear();
    }
}
