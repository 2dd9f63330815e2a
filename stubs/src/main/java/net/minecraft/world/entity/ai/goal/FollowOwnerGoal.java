// Stand-in for Minecraft's FollowOwnerGoal: not its code.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;

/** Walks back to the owner once farther than startDistance, until within stopDistance. */
public class FollowOwnerGoal extends Goal {
	private final TamableAnimal mob;
	private final double speed;
	private final float startDistance, stopDistance;

	public FollowOwnerGoal(TamableAnimal mob, double speed, float startDistance, float stopDistance) {
		this.mob = mob;
		this.speed = speed;
		this.startDistance = startDistance;
		this.stopDistance = stopDistance;
		setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
	}

	@Override
	public boolean canUse() {
		LivingEntity owner = mob.getOwner();
		return owner != null && mob.getTarget() == null && mob.distanceToSqr(owner) > startDistance * startDistance;
	}

	@Override
	public boolean canContinueToUse() {
		LivingEntity owner = mob.getOwner();
		return owner != null && mob.getTarget() == null && mob.distanceToSqr(owner) > stopDistance * stopDistance;
	}

	@Override
	public void tick() {
		// Repaths every tick and never teleports, unlike Minecraft, which repaths every 10 ticks
		// and teleports a pet that falls far behind.
		mob.getNavigation().moveTo(mob.getOwner(), speed);
	}

	@Override
	public void stop() {
		mob.getNavigation().stop();
	}
}
