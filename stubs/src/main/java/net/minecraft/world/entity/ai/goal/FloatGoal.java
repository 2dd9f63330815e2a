// Stand-in for Minecraft's FloatGoal: not its code.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

/** Only matters in water, which the stand-in level has none of. */
public class FloatGoal extends Goal {
	private final Mob mob;

	public FloatGoal(Mob mob) {
		this.mob = mob;
	}

	@Override
	public boolean canUse() {
		// Lava and water depth are ignored, unlike Minecraft's FloatGoal.
		return mob.isInWater();
	}
}
