/*
 * Stops Immersive Portals' server-side handling of a teleport the client reports through a portal.
 * TeleboardPortalManager is asked, for this player and portal id, whether that teleport should be
 * handled by this mod instead. When it says yes, the original handler never runs.
 */
package net.mcreator.kamenriderzzz.mixin.teleboard;

import java.util.UUID;

import net.mcreator.kamenriderzzz.block.teleboard.TeleboardPortalManager;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import qouteall.imm_ptl.core.teleportation.ServerTeleportationManager;

@Mixin(value = ServerTeleportationManager.class, remap = false)
public abstract class TeleboardServerTeleportationMixin {
    @Inject(method = "onPlayerTeleportedInClient", at = @At("HEAD"), cancellable = true, remap = false)
    private void kamenRiderZzz$ignoreCompletedMotorcycleTeleport(ServerPlayer player, ResourceKey<Level> dimensionBefore, Vec3 eyePosBeforeTeleportation, UUID portalId, CallbackInfo callback) {
        // Both branches cancel. The suppression check runs first, so
        // isTeleboardMotorcycleClientTeleport is only asked, with the dimension before
        // teleporting, when that check returns false.
        if (TeleboardPortalManager.shouldSuppressClientMotorcycleTeleport(player, portalId)) {
            callback.cancel();
        } else if (TeleboardPortalManager.isTeleboardMotorcycleClientTeleport(player, dimensionBefore, portalId)) {
            callback.cancel();
        }
    }
}
