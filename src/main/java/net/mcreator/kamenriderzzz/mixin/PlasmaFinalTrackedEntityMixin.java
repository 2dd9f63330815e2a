/*
 * Stops network updates about an entity from reaching the players tracking it while
 * PlasmaFinalTimeDeleteManager reports that entity as active. Other players therefore receive
 * nothing new about it during that time.
 */
package net.mcreator.kamenriderzzz.mixin;

import net.mcreator.kamenriderzzz.client.lighting.plasmafinal.PlasmaFinalTimeDeleteManager;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "net.minecraft.server.level.ChunkMap$TrackedEntity")
public abstract class PlasmaFinalTrackedEntityMixin {
    /**
     * The tracked entity, shadowed from ChunkMap$TrackedEntity so the check can read it.
     */
    @Shadow
    @Final
    Entity entity;

    @Inject(method = "broadcast", at = @At("HEAD"), cancellable = true)
    private void kamenriderzzz$hideTimeDeletedPlayerUpdates(Packet<?> packet, CallbackInfo ci) {
        // Cancelling at HEAD drops the packet for every tracking player at once.
        if (PlasmaFinalTimeDeleteManager.isActive(entity)) ci.cancel();
    }
}
