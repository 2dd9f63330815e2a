/*
 * Drives the boss toward its current target and, once it is within two blocks, halts it and asks
 * KingnightmareBossController to start a basic attack. While that controller reports a skill in
 * use, the boss only keeps facing the target.
 */
package net.mcreator.kamenriderzzz.entity.nightmares.kingnightmare;

import java.util.EnumSet;

import net.mcreator.kamenriderzzz.entity.KingnightmareEntity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

public final class KingnightmareMeleeGoal extends Goal {
	private final KingnightmareEntity boss;
	private final double speed;

	public KingnightmareMeleeGoal(KingnightmareEntity boss, double speed) {
		this.boss = boss;
		this.speed = speed;
		// Claiming MOVE and LOOK keeps any other goal that needs either flag from running at the
		// same time.
		setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
	}

	@Override
	public boolean canUse() {
		LivingEntity target = boss.getTarget();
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
		// This check comes after the look call, so the boss keeps facing the target even while a
		// skill holds its movement.
		if (KingnightmareBossController.isUsingSkill(boss)) {
			boss.getNavigation().stop();
			return;
		}
		// This is straight-line distance: at 3.5 the boss paths toward the target, and at 1.8 it
		// stops and tries to hit.
		if (boss.distanceTo(target) > 2.0D) {
			boss.getNavigation().moveTo(target, speed);
		} else {
			// En melee, le boss porte un coup simple.
			boss.getNavigation().stop();
			KingnightmareBossController.tryStartBasicAttack(boss);
		}
	}
}
