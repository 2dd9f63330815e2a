// Stand-in for Minecraft's HurtByTargetGoal: not its code.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

/** Targets whoever last hurt the mob. */
public class HurtByTargetGoal extends TargetGoal {
	private LivingEntity lastSeen;

	/**
	 * The classes to ignore are dropped; Minecraft never retaliates against them.
	 */
	public HurtByTargetGoal(PathfinderMob mob, Class<?>... ignore) {
		super(mob);
	}

	@Override
	public boolean canUse() {
		LivingEntity attacker = mob.getLastHurtByMob();
		if (attacker == null || attacker == lastSeen || !mob.canAttack(attacker))
			return false;
		lastSeen = attacker;
		targetMob = attacker;
		return true;
	}
}
