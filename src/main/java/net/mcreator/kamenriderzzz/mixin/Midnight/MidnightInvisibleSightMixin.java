/*
 * Denies line of sight from a living entity to a target hidden by the Midnight Invisible or
 * Midnight Final managers. hasLineOfSight returns false before any ray check.
 */
package net.mcreator.kamenriderzzz.mixin.Midnight;

import net.mcreator.kamenriderzzz.skills.midnight.midnightfinal.MidnightFinalManager;
import net.mcreator.kamenriderzzz.skills.midnight.midnightinvible.MidnightInvisibleManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class MidnightInvisibleSightMixin {
    @Inject(method = "hasLineOfSight", at = @At("HEAD"), cancellable = true)
    private void midnightInvisible$hide(Entity target, CallbackInfoReturnable<Boolean> cir) {
        // A Midnight Invisible target is hidden from every viewer. A Midnight Final target stays
        // visible to viewers that Final also hides, so entities inside the same Final can still
        // see each other.
        if (MidnightInvisibleManager.hidden(target)
                || (MidnightFinalManager.hidden(target) && !MidnightFinalManager.hidden((Entity) (Object) this))) cir.setReturnValue(false);
    }
}
