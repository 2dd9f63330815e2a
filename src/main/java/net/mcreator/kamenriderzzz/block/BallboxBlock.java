/*
 * Block for the ball box, backed by a BallboxTileEntity that holds the balls and drives the
 * GeckoLib animation. On placement its front turns to face the placer. A server-side use opens the
 * block entity's menu, and breaking the box spills its slots before the block entity is removed.
 * goldFlash is a static hook that sends the flash packet to every player in the box's dimension.
 */
package net.mcreator.kamenriderzzz.block;

import com.mojang.serialization.MapCodec;

import javax.annotation.Nullable;

import net.mcreator.kamenriderzzz.block.entity.BallboxTileEntity;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModBlockEntities;
import net.mcreator.kamenriderzzz.network.BallboxGoldFlashPacket;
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
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The Agent Cabin's Capsule star-upgrade device. Using it opens the star-up menu; a successful
 * star-up plays the box's gold flash.
 */
public class BallboxBlock extends BaseEntityBlock {
	public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
	/**
	 * The codec ignores the properties it is given and builds a new box, because the constructor
	 * fixes all of them.
	 */
	public static final MapCodec<BallboxBlock> CODEC = simpleCodec(p -> new BallboxBlock());

	@Override
	public MapCodec<BallboxBlock> codec() {
		return CODEC;
	}

	public BallboxBlock() {
		// Hardness 1 and blast resistance 10. noOcclusion keeps neighbouring faces drawn, since
		// the animated model does not fill the cube.
		super(BlockBehaviour.Properties.of().sound(SoundType.METAL).strength(1f, 10f).noOcclusion());
		this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
	}

	@Override
	public RenderShape getRenderShape(BlockState state) {
		// No baked model is used; the block entity's renderer draws the box.
		return RenderShape.ENTITYBLOCK_ANIMATED;
	}

	@Nullable
	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return KamenRiderZzzModBlockEntities.BALLBOX.get().create(pos, state);
	}

	@Override
	public boolean propagatesSkylightDown(BlockState state, BlockGetter reader, BlockPos pos) {
		return true;
	}

	@Override
	public InteractionResult useWithoutItem(BlockState state, Level world, BlockPos pos, Player entity, BlockHitResult hit) {
		// The menu is opened on the server only; the position travels with it so the client menu
		// binds to the same box.
		if (entity instanceof ServerPlayer player && world.getBlockEntity(pos) instanceof BallboxTileEntity ballbox)
			player.openMenu(ballbox, pos);
		// SUCCESS is returned on both sides even when no menu opens, so the click counts as
		// handled on the client too.
		return InteractionResult.SUCCESS;
	}

	/**
	 * Plays the box's gold flash for the players of the level, centred on the middle ball.
	 */
	public static void goldFlash(ServerLevel level, BlockPos pos) {
		// The flash is centred on the block column: a box at (10, 64, -3) flashes at (10.5, 64.52,
		// -2.5). Every player in that level receives the packet, however far away they are.
		PacketDistributor.sendToPlayersInDimension(level, new BallboxGoldFlashPacket(pos.getX() + 0.5, pos.getY() + 0.52, pos.getZ() + 0.5, 0.9F, 20));
	}

	@Override
	public void onRemove(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// The balls inside drop when the box is broken, not when only its facing changes.
		if (state.getBlock() != newState.getBlock() && world.getBlockEntity(pos) instanceof BallboxTileEntity ballbox)
			Containers.dropContents(world, pos, ballbox);
		// super runs after the drop, because the contents must be read while the block entity is
		// still there.
		super.onRemove(state, world, pos, newState, isMoving);
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(FACING);
	}

	@Override
	public BlockState getStateForPlacement(BlockPlaceContext context) {
		// A placer looking north gets a box facing south, towards them.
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
