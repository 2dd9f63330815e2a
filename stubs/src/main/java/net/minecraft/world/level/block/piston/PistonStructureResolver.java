// Stand-in for Minecraft's PistonStructureResolver: not its code. A line of up to 12 non-air blocks is pushed; a
// retracting (non-sticky) piston moves nothing.
package net.minecraft.world.level.block.piston;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

public class PistonStructureResolver {
	private final Level level;
	private final BlockPos pistonPos;
	private final Direction pushDirection;
	private final boolean extending;
	private final List<BlockPos> toPush = new ArrayList<>();

	public PistonStructureResolver(Level level, BlockPos pistonPos, Direction pistonDirection, boolean extending) {
		this.level = level;
		this.pistonPos = pistonPos;
		this.pushDirection = extending ? pistonDirection : pistonDirection.getOpposite();
		this.extending = extending;
	}

	public boolean resolve() {
		toPush.clear();
		if (!extending)
			return true;
		BlockPos pos = pistonPos.relative(pushDirection);
		// Every non-air block is pushed here, while Minecraft stops at blocks that break when
		// pushed and lets slime drag neighbours along.
		while (!level.getBlockState(pos).isAir()) {
			if (toPush.size() == 12)
				return false;
			toPush.add(pos);
			pos = pos.relative(pushDirection);
		}
		return true;
	}

	public Direction getPushDirection() {
		return pushDirection;
	}

	public List<BlockPos> getToPush() {
		return toPush;
	}
}
