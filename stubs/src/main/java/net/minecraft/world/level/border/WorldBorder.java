// Stand-in for Minecraft's WorldBorder: not its code. A square border centred on 0, 0.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
	/**
	 * Fixed size and centre, unlike Minecraft, where both can change.
	 */
	private final double size = 5.9999968E7;

	public boolean isWithinBounds(BlockPos pos) {
		return Math.abs(pos.getX() + 0.5) < size / 2 && Math.abs(pos.getZ() + 0.5) < size / 2;
	}

	public boolean isWithinBounds(net.minecraft.world.phys.AABB box) {
		return Math.max(Math.abs(box.minX), Math.abs(box.maxX)) < size / 2 && Math.max(Math.abs(box.minZ), Math.abs(box.maxZ)) < size / 2;
	}
}
