// Stand-in for Minecraft's RandomStrollGoal: not its code.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.PathfinderMob;

/** Now and then, with no target, walks to a random spot up to 10 blocks away. */
public class RandomStrollGoal extends Goal {
	private final PathfinderMob mob;
	private final double speed;

	public RandomStrollGoal(PathfinderMob mob, double speed) {
		this.mob = mob;
		this.speed = speed;
		setFlags(EnumSet.of(Flag.MOVE));
	}

	@Override
	public boolean canUse() {
		return mob.getTarget() == null && mob.getRandom().nextInt(120) == 0;
	}

	@Override
	public boolean canContinueToUse() {
		return !mob.getNavigation().isDone() && mob.getTarget() == null;
	}

	@Override
	public void start() {
		// Keeps the current y, unlike Minecraft, whose chosen spot may change height.
		mob.getNavigation().moveTo(mob.getX() + mob.getRandom().nextInt(21) - 10, mob.getY(), mob.getZ() + mob.getRandom().nextInt(21) - 10, speed);
	}
}
