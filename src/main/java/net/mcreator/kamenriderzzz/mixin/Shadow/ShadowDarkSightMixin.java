/*
 * Forces LivingEntity.hasLineOfSight to report false before its own check runs whenever
 * ShadowDarkDetection.outside reports the target outside this viewer's detection; otherwise the
 * normal line-of-sight test proceeds unchanged.
 */
package net.mcreator.kamenriderzzz.mixin.Shadow;

import net.mcreator.kamenriderzzz.skills.shadow.shadowdark.ShadowDarkDetection;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class ShadowDarkSightMixin {
	@Inject(method = "hasLineOfSight", at = @At("HEAD"), cancellable = true)
	private void shadowDark$sight(Entity target, CallbackInfoReturnable<Boolean> cir) {
		// The cast through Object is needed because the mixin class itself is not an Entity at
		// compile time.
		if (ShadowDarkDetection.outside((Entity) (Object) this, target))
			cir.setReturnValue(false);
	}
}
