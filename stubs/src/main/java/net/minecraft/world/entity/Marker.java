// Stand-in for Minecraft's Marker: not its code. An entity that only holds a place.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Marker extends Entity {
	public Marker(EntityType<?> type, Level level) {
		super(type, level);
		setNoGravity(true);
	}
}
