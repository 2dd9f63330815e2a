/*
 * Routes the phone's return-portal calls to one of two managers, chosen on every call by whether
 * ImmersivePortalsCompat reports its compat as loaded: PhoneReturnImmersivePortalManager through
 * the nested Immersive class, or PhoneReturnFallbackPortalManager otherwise. Callers open portals
 * and close them for a teleboard override. The NeoForge event bus drives ticking after each server
 * tick and stopping on server shutdown. Portals opened by one manager are only ticked and stopped
 * by it as long as isLoaded() keeps giving the same answer.
 */
package net.mcreator.kamenriderzzz.item.phone;

import net.mcreator.kamenriderzzz.block.teleboard.ImmersivePortalsCompat;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class PhoneReturnPortalManager {

    private PhoneReturnPortalManager() {
    }

    public static void open(ServerPlayer player) {
        if (ImmersivePortalsCompat.isLoaded()) {
            Immersive.open(player);
        } else {
            PhoneReturnFallbackPortalManager.open(player);
        }
    }

    /**
     * Returns whatever the selected manager reports for the teleboard at that level and position.
     */
    public static boolean closeForTeleboardOverride(ServerLevel teleboardLevel, BlockPos teleboardPos) {
        return ImmersivePortalsCompat.isLoaded()
                ? Immersive.closeForTeleboardOverride(teleboardLevel, teleboardPos)
                : PhoneReturnFallbackPortalManager.closeForTeleboardOverride(teleboardLevel, teleboardPos);
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (ImmersivePortalsCompat.isLoaded()) {
            Immersive.tick(event.getServer());
        } else {
            PhoneReturnFallbackPortalManager.tick(event.getServer());
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        if (ImmersivePortalsCompat.isLoaded()) {
            Immersive.stop(event.getServer());
        } else {
            PhoneReturnFallbackPortalManager.stop(event.getServer());
        }
    }

    /**
     * Keeps every direct reference to PhoneReturnImmersivePortalManager inside this nested class,
     * whose methods are reached only after isLoaded() returns true.
     */
    private static final class Immersive {

        private static void open(ServerPlayer player) {
            PhoneReturnImmersivePortalManager.open(player);
        }

        private static boolean closeForTeleboardOverride(ServerLevel level, BlockPos pos) {
            return PhoneReturnImmersivePortalManager.closeForTeleboardOverride(level, pos);
        }

        private static void tick(MinecraftServer server) {
            PhoneReturnImmersivePortalManager.tick(server);
        }

        private static void stop(MinecraftServer server) {
            PhoneReturnImmersivePortalManager.stop(server);
        }
    }
}
