// Stand-in for Minecraft's BlockItem: not its code. Building one ties the block to it (Block.asItem).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public class BlockItem extends Item {
	private final Block block;

	public BlockItem(Block block, Item.Properties properties) {
		super(properties);
		this.block = block;
		BY_BLOCK.put(block, this);
	}

	public Block getBlock() {
		return block;
	}

	/** The game names a block's item by its block. */
	@Override
	public String getDescriptionId() {
		return block.getDescriptionId();
	}

	/** Places the block in the clicked block if that is air, else against the clicked face; a player's placement posts
	 * EntityPlaceEvent (a cancelled one places nothing) and uses up one item unless the player has infinite materials. */
	@Override
	public InteractionResult useOn(UseOnContext context) {
		Level level = context.getLevel();
		Player player = context.getPlayer();
		// Only air is replaced here; Minecraft also places into replaceable blocks such as tall
		// grass.
		BlockPos pos = level.getBlockState(context.getClickedPos()).isAir() ? context.getClickedPos() : context.getClickedPos().relative(context.getClickedFace());
		if (!level.getBlockState(pos).isAir())
			return InteractionResult.FAIL;
		BlockState state = block.getStateForPlacement(new BlockPlaceContext(level, player, context.getHand(), pos, context.getClickedFace()));
		if (state == null)
			return InteractionResult.FAIL;
		if (level.isClientSide())
			return InteractionResult.SUCCESS;
		if (player != null && NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(net.neoforged.neoforge.common.util.BlockSnapshot.create(level.dimension(), level, pos), level.getBlockState(context.getClickedPos()), player)).isCanceled())
			return InteractionResult.FAIL;
		level.setBlock(pos, state, 3);
		if (player == null || !player.hasInfiniteMaterials())
			context.getItemInHand().shrink(1);
		return InteractionResult.CONSUME;
	}
}
