/*
 * Makes Entity.isInvisible return false for any entity that MidnightInvisibleClient.selfHidden
 * selects, overriding the vanilla answer at its first line.
 */
package net.mcreator.kamenriderzzz.mixin.Midnight;

import net.mcreator.kamenriderzzz.skills.midnight.midnightinvible.MidnightInvisibleClient;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Entity.class)
public abstract class MidnightInvisibleSelfMixin {
    @Inject(method = "isInvisible", at = @At("HEAD"), cancellable = true)
    private void midnightInvisible$self(CallbackInfoReturnable<Boolean> cir) {
        // Entities that are not selected keep the vanilla answer; this hook only ever forces
        // false.
        if (MidnightInvisibleClient.selfHidden((Entity) (Object) this)) cir.setReturnValue(false);
    }
}
