// Stand-in for Minecraft's AgeableMob: not its code.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/**
 * A pathfinding mob that can make offspring.
 */
public abstract class AgeableMob extends PathfinderMob {
	protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
		super(type, level);
	}

	public abstract AgeableMob getBreedOffspring(ServerLevel level, AgeableMob other);
}
