/*
 * An AI goal that walks the boss to its target and, once in melee range, stops and asks the
 * controller to start a basic attack. It gives up movement while the controller reports a skill in
 * progress.
 */
package net.mcreator.kamenriderzzz.entity.nightmares.shadownightmare;

import java.util.EnumSet;

import net.mcreator.kamenriderzzz.entity.ShadownightmareEntity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

public final class ShadownightmareMeleeGoal extends Goal {
	private final ShadownightmareEntity boss;
	private final double speed;

	public ShadownightmareMeleeGoal(ShadownightmareEntity boss, double speed) {
		this.boss = boss;
		this.speed = speed;
		setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
	}

	@Override
	public boolean canUse() {
		LivingEntity target = boss.getTarget();
		// Distance is not checked, so the goal stays active at any range while the target lives.
		return target != null && target.isAlive() && boss.canAttack(target);
	}

	@Override
	public boolean canContinueToUse() {
		return canUse();
	}

	@Override
	public void stop() {
		boss.getNavigation().stop();
	}

	@Override
	public void tick() {
		LivingEntity target = boss.getTarget();
		if (target == null)
			return;

		boss.getLookControl().setLookAt(target, 90.0F, 90.0F);
		// Navigation halts during the skill, matching the controller's freeze.
		if (ShadownightmareBossController.isUsingSkill(boss)) {
			boss.getNavigation().stop();
			return;
		}

		if (boss.distanceTo(target) > ShadownightmareBossController.MELEE_RANGE)
			boss.getNavigation().moveTo(target, speed);
		else {
			boss.getNavigation().stop();
			// Called every tick in range; the controller refuses while an attack or skill is
			// running, so this never restarts one.
			ShadownightmareBossController.tryStartBasicAttack(boss);
		}
	}
}
