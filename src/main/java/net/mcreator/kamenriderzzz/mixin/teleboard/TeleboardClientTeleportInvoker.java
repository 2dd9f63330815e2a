/*
 * Exposes a static setter for the lastPlayerEyePos field of ClientTeleportationManager as a Mixin
 * accessor; Mixin supplies the real body at load time, so the AssertionError body is never meant
 * to run.
 */
package net.mcreator.kamenriderzzz.mixin.teleboard;

import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

import qouteall.imm_ptl.core.teleportation.ClientTeleportationManager;

@Mixin(value = ClientTeleportationManager.class, remap = false)
public interface TeleboardClientTeleportInvoker {
    @Accessor("lastPlayerEyePos")
    static void kamenRiderZzz$setLastPlayerEyePos(Vec3 eyePos) {
        throw new AssertionError();
    }
}
