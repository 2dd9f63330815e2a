// Stand-in for Minecraft's Creeper: not its code.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Creeper extends Monster {
	private boolean ignited;

	public Creeper(EntityType<? extends Creeper> type, Level level) {
		super(type, level);
	}

	public void ignite() {
		// Only flags it; nothing explodes, unlike Minecraft.
		ignited = true;
	}

	public boolean isIgnited() {
		return ignited;
	}
}
