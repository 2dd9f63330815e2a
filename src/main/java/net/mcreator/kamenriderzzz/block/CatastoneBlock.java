/*
 * Catastone statue. Shape, facing and animated rendering come from StatueBlock; this class adds
 * only its codec and the CATASTONE block entity type.
 */
package net.mcreator.kamenriderzzz.block;

import com.mojang.serialization.MapCodec;

import javax.annotation.Nullable;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The Catastone statue; see {@link StatueBlock}.
 */
public class CatastoneBlock extends StatueBlock {
	/**
	 * The codec ignores the given properties, since StatueBlock's constructor fixes them.
	 */
	public static final MapCodec<CatastoneBlock> CODEC = simpleCodec(p -> new CatastoneBlock());

	@Override
	public MapCodec<CatastoneBlock> codec() {
		return CODEC;
	}

	public CatastoneBlock() {
		super();
	}

	@Nullable
	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return KamenRiderZzzModBlockEntities.CATASTONE.get().create(pos, state);
	}
}
