/*
 * Moves the bomb nightmare toward its target and leaves attacking to BombnightmareBossController.
 * While a skill runs, the boss holds still. Beyond 2 blocks, measured centre to centre without the
 * target's width, it paths to the target. Within that range it stops and asks the controller to
 * start a basic attack, which the controller may refuse.
 */
package net.mcreator.kamenriderzzz.entity.nightmares.bombnightmare;

import java.util.EnumSet;

import net.mcreator.kamenriderzzz.entity.BombnightmareEntity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

public final class BombnightmareMeleeGoal extends Goal {
	private final BombnightmareEntity boss;
	private final double speed;

	public BombnightmareMeleeGoal(BombnightmareEntity boss, double speed) {
		this.boss = boss;
		this.speed = speed;
		setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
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
		if (BombnightmareBossController.isUsingSkill(boss)) {
			boss.getNavigation().stop();
			return;
		}
		if (boss.distanceTo(target) > BombnightmareBossController.MELEE_RANGE) {
			boss.getNavigation().moveTo(target, speed);
		} else {
			boss.getNavigation().stop();
			BombnightmareBossController.tryStartBasicAttack(boss);
		}
	}
}
