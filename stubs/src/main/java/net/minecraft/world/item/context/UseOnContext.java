// Stand-in for Minecraft's UseOnContext: not its code.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class UseOnContext {
	private final Level level;
	private final Player player;
	private final InteractionHand hand;
	private final BlockPos pos;
	private final Direction face;

	public UseOnContext(Level level, Player player, InteractionHand hand, BlockPos pos, Direction face) {
		this.level = level;
		this.player = player;
		this.hand = hand;
		this.pos = pos;
		this.face = face;
	}

	public Level getLevel() {
		return level;
	}

	public Player getPlayer() {
		return player;
	}

	public InteractionHand getHand() {
		return hand;
	}

	public ItemStack getItemInHand() {
		return player.getItemInHand(hand);
	}

	public BlockPos getClickedPos() {
		return pos;
	}

	public Direction getClickedFace() {
		return face;
	}

	/**
	 * This stub always returns the block's centre; the game returns the exact point the player's
	 * ray hit.
	 */
	public Vec3 getClickLocation() {
		return Vec3.atCenterOf(pos);
	}
}
