package net.mcreator.kamenriderzzz.client.lighting.flash;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

/**
 * Client side of a flash: a burst of light at the flashed entity for every watcher, and a white
 * screen for the flashed player's own client, timed by wall clock.
 */
@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class FlashClientEvents {
    /**
     * Static and client-wide: only one white flash exists at a time, and the newest one wins.
     */
    private static long whiteStartMillis;
    private static long whiteEndMillis;

    private FlashClientEvents() {
    }

    static void start(FlashSyncPacket packet) {
        Minecraft minecraft = Minecraft.getInstance();
        // With no level loaded, the whole packet is ignored, including the white screen.
        if (minecraft.level == null) {
            return;
        }
        Entity entity = minecraft.level.getEntity(packet.entityId());
        if (entity != null) {
            minecraft.level.addParticle(ParticleTypes.FLASH, entity.getX(), entity.getEyeY(), entity.getZ(), 0.0, 0.0, 0.0);
        }
        // Only the flashed player's own screen goes white; a later flash restarts the timer.
        if (packet.whiteScreen() && minecraft.player != null && minecraft.player.getId() == packet.entityId()) {
            whiteStartMillis = System.currentTimeMillis();
            // Each tick is 50 ms and the duration is at least 1 tick: 200 ticks end 10 000 ms
            // after the start, and 0 ticks end after 50 ms.
            whiteEndMillis = whiteStartMillis + Math.max(1, packet.durationTicks()) * 50L;
        }
    }

    /**
     * Fully white for the first half of the flash, then fading out linearly; for example 200 ticks
     * stay opaque for 5 seconds and are clear after 10.
     */
    static int whiteAlpha(long now) {
        if (now >= whiteEndMillis) {
            return 0;
        }
        // With a 10 000 ms flash, half is 5000. At 2500 ms remaining the alpha is 127.
        long half = (whiteEndMillis - whiteStartMillis) / 2L;
        long remaining = whiteEndMillis - now;
        // max(1, half) keeps the division defined however short the flash is.
        return remaining >= half ? 255 : Mth.clamp((int) (255.0F * remaining / Math.max(1L, half)), 0, 255);
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        int alpha = whiteAlpha(System.currentTimeMillis());
        if (alpha <= 0) {
            return;
        }
        GuiGraphics graphics = event.getGuiGraphics();
        // Alpha goes in the top byte over white; alpha 128 gives 0x80FFFFFF.
        graphics.fill(0, 0, graphics.guiWidth(), graphics.guiHeight(), (alpha << 24) | 0xFFFFFF);
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Ending at 0 makes whiteAlpha return 0, so a flash never carries over into the next
        // session.
        whiteEndMillis = 0L;
    }
}
