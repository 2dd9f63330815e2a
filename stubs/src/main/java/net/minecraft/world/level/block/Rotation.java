// Stand-in for Minecraft's Rotation: not its code.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Rotation {
	NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90;

	/** Turns a horizontal direction clockwise (seen from above) by this rotation; up and down stay. */
	public Direction rotate(Direction direction) {
		if (direction.getAxis() == Direction.Axis.Y)
			return direction;
		Direction[] ring = {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};
		int i = java.util.List.of(ring).indexOf(direction);
		return ring[(i + ordinal()) % 4];
	}
}
