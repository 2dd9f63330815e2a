/*
 * Block for a single portal cell that keeps a TeleblockBlockEntity. It has no collision, is thin
 * along its AXIS, and draws its baked model at light level 11. On the server the block entity
 * ticks through serverTick. Any entity found inside the cell is passed, together with that block
 * entity, to TeleblockPortalManager.teleport.
 */
package net.mcreator.kamenriderzzz.block;

import com.mojang.serialization.MapCodec;

import javax.annotation.Nullable;

import net.mcreator.kamenriderzzz.block.entity.TeleblockBlockEntity;
import net.mcreator.kamenriderzzz.block.teleboard.TeleblockPortalManager;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * One cell of a block-mode portal. Entities pass through it and are sent on by
 * TeleblockPortalManager; the cell puts back the block it replaced when its portal expires.
 */
public class TeleblockBlock extends BaseEntityBlock {
	/**
	 * The direction the portal faces: an X cell is crossed by moving along X (TeleblockPortalManager
	 * picks it from the exit yaw), so it is thin along X.
	 */
	public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.HORIZONTAL_AXIS;
	/**
	 * Each shape is 4 pixels thick around the block centre: 6 to 10 along X for an X cell, or
	 * along Z for a Z cell, and full size in the other two directions.
	 */
	private static final VoxelShape X_AXIS_SHAPE = box(6.0, 0.0, 0.0, 10.0, 16.0, 16.0);
	private static final VoxelShape Z_AXIS_SHAPE = box(0.0, 0.0, 6.0, 16.0, 16.0, 10.0);
	public static final MapCodec<TeleblockBlock> CODEC = simpleCodec(p -> new TeleblockBlock());

	@Override
	public MapCodec<TeleblockBlock> codec() {
		return CODEC;
	}

	public TeleblockBlock() {
		// Strength -1 makes the cell unbreakable by mining, and 3600000 resists explosions.
		// noCollission lets entities move into the cell, which is what makes entityInside fire for
		// them.
		super(BlockBehaviour.Properties.of().sound(SoundType.GLASS).strength(-1.0F, 3600000.0F).noCollission().noOcclusion().lightLevel(s -> 11));
		this.registerDefaultState(this.stateDefinition.any().setValue(AXIS, Direction.Axis.X));
	}

	@Override
	public RenderShape getRenderShape(BlockState state) {
		return RenderShape.MODEL;
	}

	@Override
	public VoxelShape getShape(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// This is the outline and picking shape only; because of noCollission the cell never
		// blocks movement.
		return state.getValue(AXIS) == Direction.Axis.X ? X_AXIS_SHAPE : Z_AXIS_SHAPE;
	}

	@Nullable
	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return KamenRiderZzzModBlockEntities.TELEBLOCK.get().create(pos, state);
	}

	@Nullable
	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
		// The client gets no ticker, so serverTick runs only in a server level.
		return level.isClientSide() ? null : createTickerHelper(type, KamenRiderZzzModBlockEntities.TELEBLOCK.get(), (tickLevel, pos, tickState, teleblock) -> teleblock.serverTick());
	}

	@Override
	protected void entityInside(BlockState state, Level world, BlockPos pos, Entity entity) {
		// Nothing is sent from the client side, or from a cell whose block entity is missing or of
		// another type.
		if (!world.isClientSide() && world.getBlockEntity(pos) instanceof TeleblockBlockEntity teleblock)
			TeleblockPortalManager.teleport(entity, teleblock);
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(AXIS);
	}
}
