// Stand-in for Minecraft's Mirror: not its code.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
	NONE, LEFT_RIGHT, FRONT_BACK;

	/** The rotation that mirroring gives a facing: a facing across the mirror turns round. */
	public Rotation getRotation(Direction direction) {
		Direction.Axis flipped = this == LEFT_RIGHT ? Direction.Axis.Z : this == FRONT_BACK ? Direction.Axis.X : null;
		return direction.getAxis() == flipped ? Rotation.CLOCKWISE_180 : Rotation.NONE;
	}
}
