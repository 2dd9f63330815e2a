/*
 * Holder block for an OrdermBlockEntity: it draws no model of its own, creates the entity for each
 * placed block and hands every tick to OrdermBlockEntity.tick, which keeps the saved block and its
 * remaining life.
 */
package net.mcreator.kamenriderzzz.skills.orderm.ordermblock;

import com.mojang.serialization.MapCodec;

import javax.annotation.Nullable;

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
 * Temporary block of the Orderm area. OrdermBlockRenderer draws the block it stands for under a
 * web, and OrdermBlockEntity puts the saved block back when its life runs out.
 */
public class OrdermBlock extends BaseEntityBlock {
	/**
	 * simpleCodec builds the block from its properties alone, so the codec carries no extra
	 * fields.
	 */
	public static final MapCodec<OrdermBlock> CODEC = simpleCodec(OrdermBlock::new);

	public OrdermBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	public MapCodec<OrdermBlock> codec() {
		return CODEC;
	}

	@Override
	public RenderShape getRenderShape(BlockState state) {
		// With an invisible shape the block has no baked model, and the block entity's renderer
		// does all the drawing.
		return RenderShape.INVISIBLE;
	}

	@Nullable
	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new OrdermBlockEntity(pos, state);
	}

	@Nullable
	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
		// createTickerHelper gives a ticker only when the asked type is the registered Orderm
		// block entity type, and null otherwise; there is no side check, so OrdermBlockEntity.tick
		// runs on both the client and the server.
		return createTickerHelper(type, KamenRiderZzzModBlockEntities.ORDERM_BLOCK_ENTITY.get(), OrdermBlockEntity::tick);
	}
}
