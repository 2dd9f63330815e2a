/*
 * Shrinks the distance at which TargetingConditions.test accepts a target, on the server only, for
 * source and target pairs that ShadowDarkDetection.applies accepts. It computes a reduced range
 * from the condition's own fields and fails the test early when the target is beyond it; otherwise
 * the normal test continues.
 */
package net.mcreator.kamenriderzzz.mixin.Shadow;

import net.mcreator.kamenriderzzz.client.settings.ShadowMidnightSettings;
import net.mcreator.kamenriderzzz.skills.shadow.shadowdark.ShadowDarkDetection;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(TargetingConditions.class)
public abstract class ShadowDarkTargetingMixin {
	@Shadow
	private double range;

	@Shadow
	private boolean testInvisible;

	@Inject(method = "test", at = @At("HEAD"), cancellable = true)
	private void shadowDark$range(LivingEntity source, LivingEntity target, CallbackInfoReturnable<Boolean> cir) {
		if (!ShadowDarkDetection.applies(source, target) || source.level().isClientSide())
			return;
		// The negated comparison also catches a NaN range, falling back to the mob's follow range
		// whenever no positive range is set.
		double base = !(range > 0.0D)
				? ShadowDarkDetection.followRange((Mob) source)
				: range;
		double visibility = testInvisible ? target.getVisibilityPercent(source) : 1.0D;
			// The visibility-scaled range is floored at 2 before the percent setting is applied,
			// e.g. range 16, visibility 0.5, setting 50 gives max(8, 2) × 50 / 100 = 4.
			base = Math.max(base * visibility, 2.0D)
					* ShadowMidnightSettings.value("shadow.skill1.detection_percent") / 100.0D;
		// Squared distances avoid a square root; with base 4, a target more than 4 blocks away
		// (distance squared above 16) fails.
		if (source.distanceToSqr(target) > base * base)
			cir.setReturnValue(false);
	}
}
