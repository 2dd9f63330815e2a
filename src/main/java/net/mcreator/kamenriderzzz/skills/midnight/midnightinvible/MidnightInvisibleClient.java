/*
 * Keeps a client-side record of which players are invisible and until when, filled by
 * MidnightInvisiblePacket and checked when players are rendered. Each entry stores an absolute
 * game-time deadline computed on receipt. Client ticks prune expired entries, and the map is wiped
 * when the client level changes or on logout, so deadlines from another world are never compared.
 * While MidnightFinalClient is active, only entities it marks to hide can count as hidden, and the
 * nested Registration class binds MidnightDecoyRenderer to the decoy type.
 */
package net.mcreator.kamenriderzzz.skills.midnight.midnightinvible;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.kamenriderzzz.skills.midnight.midnightfinal.MidnightFinalClient;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class MidnightInvisibleClient {
    private static final Map<UUID, Long> HIDDEN = new HashMap<>();
    private static ClientLevel level;

    private MidnightInvisibleClient() {}

    /**
     * Compares level instances by identity, so any new ClientLevel, such as after a dimension
     * change, clears all entries.
     */
    private static void world() {
        ClientLevel current = Minecraft.getInstance().level;
        if (current != level) {
            HIDDEN.clear();
            level = current;
        }
    }

    static void receive(MidnightInvisiblePacket p) {
        world();
        if (level == null) return;
        // A remaining value of 0 or less reveals the player at once. Otherwise, at game time 1000
        // with 60 remaining, the player stays hidden while game time is below 1060.
        if (p.remaining() <= 0) HIDDEN.remove(p.owner());
        else HIDDEN.put(p.owner(), level.getGameTime() + p.remaining());
    }

    public static boolean hidden(Entity e) {
        if (e != null && MidnightFinalClient.active() != null && !MidnightFinalClient.hide(e)) return false;
        // The strict comparison makes an entity visible again on the exact deadline tick.
        return e != null && level != null && HIDDEN.getOrDefault(e.getUUID(), 0L) > level.getGameTime();
    }
    public static boolean selfHidden(Entity e) { return e == Minecraft.getInstance().player && hidden(e); }

    @SubscribeEvent public static void tick(ClientTickEvent.Post e) { world(); if (level != null) HIDDEN.values().removeIf(until -> until <= level.getGameTime()); }
    @SubscribeEvent(priority = EventPriority.HIGHEST) public static void render(RenderPlayerEvent.Pre e) {
        // Cancels other players' rendering at highest priority; the local player is always drawn
        // here, and selfHidden lets other code check the local player's state.
        if (hidden(e.getEntity()) && e.getEntity() != Minecraft.getInstance().player) e.setCanceled(true);
    }
    @SubscribeEvent public static void logout(ClientPlayerNetworkEvent.LoggingOut e) { HIDDEN.clear(); level = null; }

    @EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
    public static class Registration {
        @SubscribeEvent public static void renderers(EntityRenderersEvent.RegisterRenderers e) { e.registerEntityRenderer(MidnightInvisibleRegistration.DECOY, MidnightDecoyRenderer::new); }
    }
}
