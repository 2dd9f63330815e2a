// Stand-in for Minecraft's MeleeAttackGoal: not its code.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

/** Walks to the target and hits it once every 20 ticks while within reach. */
public class MeleeAttackGoal extends Goal {
	private final PathfinderMob mob;
	private final double speed;
	private int cooldown;

	/**
	 * followEvenIfNotSeen is ignored, and no sight or path check is made, unlike Minecraft's goal.
	 */
	public MeleeAttackGoal(PathfinderMob mob, double speed, boolean followEvenIfNotSeen) {
		this.mob = mob;
		this.speed = speed;
		setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
	}

	@Override
	public boolean canUse() {
		LivingEntity target = mob.getTarget();
		return target != null && target.isAlive();
	}

	@Override
	public void stop() {
		mob.getNavigation().stop();
	}

	@Override
	public void tick() {
		LivingEntity target = mob.getTarget();
		if (target == null)
			return;
		mob.getLookControl().setLookAt(target, 30.0F, 30.0F);
		mob.getNavigation().moveTo(target, speed);
		if (cooldown > 0)
			cooldown--;
		double reach = mob.getBbWidth() * 2.0F * mob.getBbWidth() * 2.0F + target.getBbWidth();
		if (cooldown <= 0 && mob.distanceToSqr(target) <= reach) {
			cooldown = 20;
			mob.swing(net.minecraft.world.InteractionHand.MAIN_HAND);
			mob.doHurtTarget(target);
		}
	}
}
