/*
 * Phantomstone statue. Shape, facing and animated rendering come from StatueBlock; this class adds
 * only its codec and the PHANTOMSTONE block entity type.
 */
package net.mcreator.kamenriderzzz.block;

import com.mojang.serialization.MapCodec;

import javax.annotation.Nullable;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The Phantomstone statue; see {@link StatueBlock}.
 */
public class PhantomstoneBlock extends StatueBlock {
	/**
	 * The codec ignores the given properties, since StatueBlock's constructor fixes them.
	 */
	public static final MapCodec<PhantomstoneBlock> CODEC = simpleCodec(p -> new PhantomstoneBlock());

	@Override
	public MapCodec<PhantomstoneBlock> codec() {
		return CODEC;
	}

	public PhantomstoneBlock() {
		super();
	}

	@Nullable
	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return KamenRiderZzzModBlockEntities.PHANTOMSTONE.get().create(pos, state);
	}
}
