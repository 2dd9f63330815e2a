// Stand-in for Minecraft's LevelReader: not its code.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;

public interface LevelReader extends BlockGetter {
	default boolean isUnobstructed(Entity entity) {
		// Always true here; Minecraft checks for colliding entities.
		return true;
	}
}
