// Stand-in for Minecraft's NearestAttackableTargetGoal: not its code.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Targets the nearest attackable entity of the class within follow range. */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
	private final Class<T> targetType;

	public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
		super(mob);
		this.targetType = targetType;
	}

	public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee, boolean mustReach) {
		this(mob, targetType, mustSee);
	}

	@Override
	public boolean canUse() {
		if (mob.getTarget() != null)
			return false;
		double range = mob.getAttributeValue(Attributes.FOLLOW_RANGE);
		targetMob = null;
		// Unlike Minecraft, which searches only 4 blocks vertically and checks sight, this stub
		// searches range on all three axes and ignores mustSee.
		for (T candidate : mob.level().getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(range), e -> e != mob && mob.canAttack(e)))
			if (targetMob == null || mob.distanceToSqr(candidate) < mob.distanceToSqr(targetMob))
				targetMob = candidate;
		return targetMob != null;
	}
}
