// Stand-in for Minecraft's TargetingConditions: not its code.
package net.minecraft.world.entity.ai.targeting;

import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;

public class TargetingConditions {
	private final boolean isCombat;
	private double range = -1.0;
	private boolean checkLineOfSight = true;
	private boolean testInvisible = true;
	private Predicate<LivingEntity> selector;

	private TargetingConditions(boolean isCombat) {
		this.isCombat = isCombat;
	}

	public static TargetingConditions forCombat() {
		return new TargetingConditions(true);
	}

	public static TargetingConditions forNonCombat() {
		return new TargetingConditions(false);
	}

	public TargetingConditions range(double range) {
		this.range = range;
		return this;
	}

	public TargetingConditions ignoreLineOfSight() {
		checkLineOfSight = false;
		return this;
	}

	public TargetingConditions ignoreInvisibilityTesting() {
		testInvisible = false;
		return this;
	}

	public TargetingConditions selector(Predicate<LivingEntity> selector) {
		this.selector = selector;
		return this;
	}

	/** Whether source may target target: alive, not itself, in range (scaled by visibility), in sight. */
	public boolean test(LivingEntity source, LivingEntity target) {
		if (source == target || !target.isAlive() || isCombat && target.isInvulnerable())
			return false;
		if (selector != null && !selector.test(target))
			return false;
		// Combat checks skip canAttack and alliance tests, unlike Minecraft.
		if (source == null)
			return true;
		if (range > 0) {
			double max = Math.max(range * (testInvisible ? target.getVisibilityPercent(source) : 1.0), 2.0);
			if (source.distanceToSqr(target) > max * max)
				return false;
		}
		// Applied for any source here; Minecraft checks sight only when the source is a Mob.
		return !checkLineOfSight || source.hasLineOfSight(target);
	}
}
