/*
 * Stateless helpers for nightmare damage. apply softens damage above a health-based threshold and
 * then caps it at a share of maximum health, and vanillaSignalDamage bounds the amount handed on
 * to normal damage handling.
 */
package net.mcreator.kamenriderzzz.entity.nightmares;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

/** Softens and caps damage dealt to nightmares. */
public final class NightmareDamageLimiter {
	private static final double THRESHOLD_HEALTH_RATIO = 0.08;
	private static final double MIN_THRESHOLD = 100.0;
	private static final double MAX_THRESHOLD = 1000.0;
	private static final double EXCESS_DAMAGE_RATIO = 0.9;
	private static final double LOW_HEALTH_BOUNDARY = 7000.0;
	private static final double LOW_HEALTH_MAX_DAMAGE_RATIO = 0.9;
	private static final double HIGH_HEALTH_MAX_DAMAGE_RATIO = 0.4;

	private NightmareDamageLimiter() {}

	/**
	 * NaN or non-positive damage gives 0, and non-finite maximum health counts as 1. Example: max
	 * health 5000 gives a threshold of 400, so 1000 damage softens to 400 + 600 × 0.9 = 940, under
	 * the 4500 cap. At 10000 health the cap falls to 4000.
	 */
	public static float apply(float damage, double maximumHealth) {
		if (Float.isNaN(damage) || damage <= 0.0F)
			return 0.0F;
		double safeMaximumHealth = Double.isFinite(maximumHealth) ? Math.max(1.0, maximumHealth) : 1.0;
		double threshold = Mth.clamp(safeMaximumHealth * THRESHOLD_HEALTH_RATIO, MIN_THRESHOLD, MAX_THRESHOLD);
		double nonnegativeDamage = Float.isFinite(damage) ? damage : Double.MAX_VALUE;
		double softenedDamage = nonnegativeDamage <= threshold ? nonnegativeDamage
				: threshold + (nonnegativeDamage - threshold) * EXCESS_DAMAGE_RATIO;
		double maximumDamageRatio = safeMaximumHealth <= LOW_HEALTH_BOUNDARY ? LOW_HEALTH_MAX_DAMAGE_RATIO
				: HIGH_HEALTH_MAX_DAMAGE_RATIO;
		return (float) Math.min(softenedDamage, safeMaximumHealth * maximumDamageRatio);
	}

	/**
	 * Damage passed on to vanilla handling, capped at half of this entity's
	 * maximum health.
	 */
	public static float vanillaSignalDamage(LivingEntity entity, float virtualDamage) {
		// The 0.01 floor keeps the cap positive when maximum health is zero.
		float safeSignalMaximum = Math.max(0.01F, entity.getMaxHealth() * 0.5F);
		return Math.min(Math.max(0.0F, virtualDamage), safeSignalMaximum);
	}
}
