// Stand-in for Minecraft's OwnerHurtTargetGoal: not its code.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;

/** Targets what the owner last hurt. */
public class OwnerHurtTargetGoal extends TargetGoal {
	private final TamableAnimal tamable;

	public OwnerHurtTargetGoal(TamableAnimal tamable) {
		super(tamable);
		this.tamable = tamable;
	}

	@Override
	public boolean canUse() {
		LivingEntity owner = tamable.getOwner();
		targetMob = owner == null ? null : owner.getLastHurtMob();
		// No tame or sitting check here, unlike Minecraft.
		return targetMob != null && targetMob != tamable && targetMob.isAlive() && !tamable.isOwnedBy(targetMob);
	}
}
