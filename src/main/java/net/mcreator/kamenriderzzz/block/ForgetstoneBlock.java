/*
 * Forgetstone statue. Shape, facing and animated rendering come from StatueBlock; this class adds
 * only its codec and the FORGETSTONE block entity type.
 */
package net.mcreator.kamenriderzzz.block;

import com.mojang.serialization.MapCodec;

import javax.annotation.Nullable;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The Forgetstone statue; see {@link StatueBlock}.
 */
public class ForgetstoneBlock extends StatueBlock {
	/**
	 * The codec ignores the given properties, since StatueBlock's constructor fixes them.
	 */
	public static final MapCodec<ForgetstoneBlock> CODEC = simpleCodec(p -> new ForgetstoneBlock());

	@Override
	public MapCodec<ForgetstoneBlock> codec() {
		return CODEC;
	}

	public ForgetstoneBlock() {
		super();
	}

	@Nullable
	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return KamenRiderZzzModBlockEntities.FORGETSTONE.get().create(pos, state);
	}
}
