package net.mcreator.kamenriderzzz.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Plain building block placed from its block item; it has no block entity and no use action.
 */
public class BlankblockBlock extends Block {
	public BlankblockBlock() {
		// Hardness 1 and blast resistance 10, the same as the ball box, the statues and the
		// teleport board.
		super(BlockBehaviour.Properties.of().sound(SoundType.STONE).strength(1f, 10f));
	}
}
