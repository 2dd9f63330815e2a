// Stand-in for Minecraft's BlockPlaceContext: not its code.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class BlockPlaceContext extends UseOnContext {
	public BlockPlaceContext(Level level, Player player, InteractionHand hand, BlockPos pos, Direction face) {
		super(level, player, hand, pos, face);
	}

	/** The horizontal direction the placing player faces. */
	public Direction getHorizontalDirection() {
		return getPlayer() == null ? Direction.NORTH : Direction.fromYRot(getPlayer().getYRot());
	}
}
