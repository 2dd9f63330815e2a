// Stand-in for Minecraft's OwnerHurtByTargetGoal: not its code.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;

/** Targets whoever last hurt the owner. */
public class OwnerHurtByTargetGoal extends TargetGoal {
	private final TamableAnimal tamable;

	public OwnerHurtByTargetGoal(TamableAnimal tamable) {
		super(tamable);
		this.tamable = tamable;
	}

	@Override
	public boolean canUse() {
		LivingEntity owner = tamable.getOwner();
		targetMob = owner == null ? null : owner.getLastHurtByMob();
		// No tame or sitting check here, unlike Minecraft.
		return targetMob != null && targetMob != tamable && targetMob.isAlive() && !tamable.isOwnedBy(targetMob);
	}
}
