/*
 * Block for the teleport board, backed by a TeleboardTileEntity that holds items and plays the
 * animation chosen by ANIMATION. Control passes to TeleboardPortalManager at three points. A
 * server-side use either opens the coordinate screen or, while sneaking, cancels the portal. The
 * server ticker hands the board to the manager every tick. Removing the board cancels its portal
 * through the level overload before its contents are dropped. FACING turns towards the placer and
 * follows structure rotation and mirroring.
 */
package net.mcreator.kamenriderzzz.block;

import com.mojang.serialization.MapCodec;

import javax.annotation.Nullable;

import net.mcreator.kamenriderzzz.block.entity.TeleboardTileEntity;
import net.mcreator.kamenriderzzz.block.teleboard.TeleboardPortalManager;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Teleport board. Using it opens the coordinate screen, sneak-using it cancels its portal; the
 * portal work is done by TeleboardPortalManager, which also ends the portal when it runs out.
 */
public class TeleboardBlock extends BaseEntityBlock {
	/**
	 * 0 loops the idle animation; another value plays that animation once (TeleboardTileEntity).
	 */
	public static final IntegerProperty ANIMATION = IntegerProperty.create("animation", 0, 1);
	public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
	/**
	 * The codec ignores the given properties, because the constructor fixes them.
	 */
	public static final MapCodec<TeleboardBlock> CODEC = simpleCodec(p -> new TeleboardBlock());

	@Override
	public MapCodec<TeleboardBlock> codec() {
		return CODEC;
	}

	public TeleboardBlock() {
		super(BlockBehaviour.Properties.of().sound(SoundType.METAL).strength(1f, 10f).noOcclusion());
		// A new board starts with ANIMATION 0, looping idle, and facing north until placement sets
		// its facing.
		this.registerDefaultState(this.stateDefinition.any().setValue(ANIMATION, 0).setValue(FACING, Direction.NORTH));
	}

	@Override
	public RenderShape getRenderShape(BlockState state) {
		return RenderShape.ENTITYBLOCK_ANIMATED;
	}

	@Nullable
	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return KamenRiderZzzModBlockEntities.TELEBOARD.get().create(pos, state);
	}

	@Nullable
	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
		// Only the server tracks portal expiry.
		return level.isClientSide() ? null
				: createTickerHelper(type, KamenRiderZzzModBlockEntities.TELEBOARD.get(), (tickLevel, pos, tickState, board) -> TeleboardPortalManager.tick((ServerLevel) tickLevel, pos, board));
	}

	@Override
	public boolean propagatesSkylightDown(BlockState state, BlockGetter reader, BlockPos pos) {
		return true;
	}

	@Override
	public InteractionResult useWithoutItem(BlockState state, Level world, BlockPos pos, Player entity, BlockHitResult hit) {
		if (entity instanceof ServerPlayer player) {
			// Only a server player reaches here; the client falls through to SUCCESS, so the click
			// counts as handled on both sides.
			if (player.isShiftKeyDown())
				TeleboardPortalManager.cancelPortal(player, pos, true);
			else
				TeleboardPortalManager.openScreen(player, pos);
		}
		return InteractionResult.SUCCESS;
	}

	@Override
	public void onRemove(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// A board that goes away takes its portal with it and drops what it holds; a state change
		// of the same board keeps both.
		if (state.getBlock() != newState.getBlock()) {
			// Cancelling needs a server level, so on the client only the drop below can apply; no
			// player is passed here.
			if (world instanceof ServerLevel serverLevel)
				TeleboardPortalManager.cancelPortal(serverLevel, pos, false, null);
			// The held items are dropped while the block entity still exists.
			if (world.getBlockEntity(pos) instanceof TeleboardTileEntity board)
				Containers.dropContents(world, pos, board);
		}
		// super runs last, after the contents have been read.
		super.onRemove(state, world, pos, newState, isMoving);
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(ANIMATION, FACING);
	}

	@Override
	public BlockState getStateForPlacement(BlockPlaceContext context) {
		// A placer looking east gets a board facing west, towards them.
		return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
	}

	@Override
	public BlockState rotate(BlockState state, Rotation rot) {
		return state.setValue(FACING, rot.rotate(state.getValue(FACING)));
	}

	@Override
	public BlockState mirror(BlockState state, Mirror mirrorIn) {
		// Mirroring is turned into the rotation that maps the current facing onto its mirror
		// image.
		return state.rotate(mirrorIn.getRotation(state.getValue(FACING)));
	}
}
