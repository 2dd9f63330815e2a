// Stand-in for Minecraft's BlockBehaviour: not its code.
package net.minecraft.world.level.block.state;

import java.util.List;
import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
	protected final Properties properties;

	protected BlockBehaviour(Properties properties) {
		this.properties = properties;
	}

	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
		return InteractionResult.PASS;
	}

	protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
	}

	/** A tick asked for with ServerLevel.scheduleTick. */
	protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
	}

	protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
	}

	protected RenderShape getRenderShape(BlockState state) {
		return RenderShape.MODEL;
	}

	protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
		// Always false here, while Minecraft answers from the shape and the fluid.
		return false;
	}

	protected int getLightBlock(BlockState state, BlockGetter level, BlockPos pos) {
		// Always 15 here, while Minecraft gives full only to solid-render blocks and otherwise 0
		// or 1.
		return 15;
	}

	protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return Shapes.block();
	}

	protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return properties.noCollission ? Shapes.empty() : getShape(state, level, pos, context);
	}

	/** No loot tables here: nothing drops unless the block says so. */
	protected List<ItemStack> getDrops(BlockState state, LootParams.Builder builder) {
		return List.of();
	}

	protected BlockState rotate(BlockState state, Rotation rotation) {
		return state;
	}

	protected BlockState mirror(BlockState state, Mirror mirror) {
		return state;
	}

	public static class Properties {
		public float destroyTime;
		public float explosionResistance;
		public boolean noCollission;
		public boolean noOcclusion;
		public boolean requiresCorrectToolForDrops;
		public int lightLevel;
		public SoundType soundType = SoundType.STONE;
		public ToIntFunction<BlockState> lightEmission = state -> 0;
		public boolean replaceable;

		public static Properties of() {
			return new Properties();
		}

		public Properties strength(float destroy, float resistance) {
			destroyTime = destroy;
			// Not clamped here, unlike Minecraft, which keeps resistance at zero or more.
			explosionResistance = resistance;
			return this;
		}

		public Properties strength(float v) {
			return strength(v, v);
		}

		public Properties noCollission() {
			// Occlusion stays on here, unlike Minecraft, where noCollission also stops the block
			// occluding.
			noCollission = true;
			return this;
		}

		public Properties sound(SoundType sound) {
			soundType = sound;
			return this;
		}

		public Properties lightLevel(ToIntFunction<BlockState> emission) {
			lightEmission = emission;
			return this;
		}

		public Properties replaceable() {
			replaceable = true;
			return this;
		}

		public Properties noOcclusion() {
			noOcclusion = true;
			return this;
		}

		public Properties requiresCorrectToolForDrops() {
			requiresCorrectToolForDrops = true;
			return this;
		}
	}
}
