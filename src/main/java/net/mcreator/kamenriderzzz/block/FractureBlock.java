package net.mcreator.kamenriderzzz.block;

import com.mojang.serialization.MapCodec;

import javax.annotation.Nullable;

import net.mcreator.kamenriderzzz.block.entity.FractureBlockEntity;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Stand-in for a block broken by GroundFracture. It has no model of its own: FractureBlockRenderer
 * draws the block it replaced, tilted, until the block entity puts that block back.
 */
public class FractureBlock extends BaseEntityBlock {
	/**
	 * Unlike the other blocks here, this codec passes properties through, because the constructor
	 * takes them.
	 */
	public static final MapCodec<FractureBlock> CODEC = simpleCodec(FractureBlock::new);

	public FractureBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	public MapCodec<FractureBlock> codec() {
		return CODEC;
	}

	@Override
	public RenderShape getRenderShape(BlockState state) {
		// No model is drawn at all, so whatever shows at this position comes from
		// FractureBlockRenderer.
		return RenderShape.INVISIBLE;
	}

	@Nullable
	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new FractureBlockEntity(pos, state);
	}

	/**
	 * createTickerHelper gives a ticker only when the type is FRACTURE_BLOCK_ENTITY, and null for
	 * any other type.
	 */
	@Nullable
	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
		// Ticks on both sides: the client's life count drives the renderer.
		return createTickerHelper(type, KamenRiderZzzModBlockEntities.FRACTURE_BLOCK_ENTITY.get(), FractureBlockEntity::tick);
	}
}
