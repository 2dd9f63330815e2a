/*
 * Forces Entity.isInvisible to return false while a Midnight Final is active on the client, for
 * every entity that MidnightFinalClient.hide does not select.
 */
package net.mcreator.kamenriderzzz.mixin.Midnight;

import net.mcreator.kamenriderzzz.skills.midnight.midnightfinal.MidnightFinalClient;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Entity.class)
public abstract class MidnightFinalVisibilityMixin {
    @Inject(method = "isInvisible", at = @At("HEAD"), cancellable = true)
    private void midnightFinal$visible(CallbackInfoReturnable<Boolean> cir) {
        // Entities chosen by hide fall through to the vanilla invisibility result;
        // MidnightFinalWorldMixin cancels their rendering separately.
        if (MidnightFinalClient.active()!=null&&!MidnightFinalClient.hide((Entity)(Object)this)) cir.setReturnValue(false);
    }
}
