/*
 * A capsule-prize machine block that runs a draw-then-claim cycle on the server. A click costs
 * experience levels, picks a reward index, sets a random animation state and stores the pending
 * prize in the block entity. A tick scheduled 15 ticks later reveals it, and a later click claims
 * it once the displayed output is nonzero and the block entity accepts that player. Ordinary
 * rewards first follow a fixed per-player sequence, then an adaptive weighted roll; both counters
 * live in the player's persistent data under "PlayerPersisted". Holding the blue rose item draws
 * the special index 12 instead, and a stored cooldown spaces out every accepted click.
 */
package net.mcreator.kamenriderzzz.block;

import com.mojang.serialization.MapCodec;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.mcreator.kamenriderzzz.block.entity.BallprizeTileEntity;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModBlockEntities;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModSounds;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BallprizeBlock extends BaseEntityBlock implements EntityBlock {
	/**
	 * Game ticks during which further clicks are ignored; it is set after every draw and every
	 * claim.
	 */
	private static final long PRIZE_INTERACTION_COOLDOWN_TICKS = 16L;

	/**
	 * Keys inside the player's "PlayerPersisted" compound: how far the fixed sequence has gone,
	 * and the current roll weights.
	 */
	private static final String FIXED_DRAW_COUNT_TAG = "KamenRiderZzzBallprizeDrawCount";
	private static final String RANDOM_WEIGHTS_TAG = "KamenRiderZzzBallprizeRandomWeights";
	/**
	 * Ordinary rewards use indices 1..11; index 12 is never rolled or fixed and only comes from
	 * the blue rose draw.
	 */
	private static final int REWARD_COUNT = 11;
	private static final int REALIZE_REWARD_INDEX = 12;
	private static final int MAX_RANDOM_WEIGHT = 1000;
	/**
	 * Base weight per ordinary reward, entry i for index i+1; they sum to 30, so a fresh roll
	 * gives the blank ball (index 11) 6 in 30.
	 */
	private static final int[] BASE_RANDOM_WEIGHTS = new int[] {2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 6};

	private static final VoxelShape COLLISION_SHAPE = box(0.0, 0.0, 0.0, 16.0, 16.0, 16.0);

	/**
	 * 0 means idle; a draw sets 1..3 at random, and the reveal or the claim puts it back to 0.
	 */
	public static final IntegerProperty ANIMATION = IntegerProperty.create("animation", 0, 3);
	public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
	public static final MapCodec<BallprizeBlock> CODEC = simpleCodec(p -> new BallprizeBlock());
	@Override
	public MapCodec<BallprizeBlock> codec() {
		return CODEC;
	}

	public BallprizeBlock() {
		super(BlockBehaviour.Properties.of().sound(SoundType.STONE).strength(1f, 10f).requiresCorrectToolForDrops());
		this.registerDefaultState((this.stateDefinition.any()).setValue(FACING, Direction.NORTH));
	}

	@Override
	public RenderShape getRenderShape(BlockState state) {
		// Drawn by the block entity renderer rather than a static block model.
		return RenderShape.ENTITYBLOCK_ANIMATED;
	}

	@Nullable
	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return KamenRiderZzzModBlockEntities.BALLPRIZE.get().create(pos, state);
	}

	@Override
	public boolean propagatesSkylightDown(BlockState state, BlockGetter reader, BlockPos pos) {
		return true;
	}

	@Override
	public int getLightBlock(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 0;
	}

	@Override
	public VoxelShape getCollisionShape(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// Collision is always a full cube, whatever the rendered shape.
		return COLLISION_SHAPE;
	}

	@Override
	public InteractionResult useWithoutItem(BlockState state, Level world, BlockPos pos, Player player, BlockHitResult hit) {
		// Reports success even when the interaction was refused (cooldown, low levels, prize not
		// yet shown).
		handlePrizeInteraction(state, world, pos, player, false, ItemStack.EMPTY);
		return InteractionResult.SUCCESS;
	}

	@Override
	protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level world, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		// Any other item, or the off hand, falls through to useWithoutItem and so makes an
		// ordinary draw or a claim.
		if (hand != InteractionHand.MAIN_HAND || !stack.is(KamenRiderZzzModItems.BLUEROSE.get()))
			return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;

		handlePrizeInteraction(state, world, pos, player, true, stack);
		return ItemInteractionResult.sidedSuccess(world.isClientSide);
	}

	/**
	 * Does nothing on the client. While a prize is active, clicks before the reveal (output 0) are
	 * ignored and later ones may claim it; with no active prize, the click starts a blue rose draw
	 * or an ordinary draw.
	 */
	private void handlePrizeInteraction(BlockState state, Level world, BlockPos pos, Player player, boolean realizeDraw, ItemStack paymentStack) {
		if (!world.isClientSide() && world instanceof ServerLevel serverLevel && world.getBlockEntity(pos) instanceof BallprizeTileEntity blockEntity) {
			long gameTime = serverLevel.getGameTime();
			// Checked first, so even a valid claim waits out the cooldown.
			if (blockEntity.isInteractionCoolingDown(gameTime))
				return;

			if (blockEntity.isPrizeActive()) {
				// Output 0 means the scheduled reveal has not yet run.
				if (blockEntity.getDisplayedOutput() == 0)
					return;
				if (!blockEntity.canBeClaimedBy(player.getUUID()))
					return;

				grantDisplayedPrize(serverLevel, pos, player, blockEntity.getSelectedRewardIndex(), blockEntity.isFixedSequenceReward());
				// Skips setBlock when the state is already idle.
				if (state.getValue(ANIMATION) != 0)
					serverLevel.setBlock(pos, state.setValue(ANIMATION, 0), 3);
				blockEntity.resetPrize();
				blockEntity.setInteractionCooldown(gameTime + PRIZE_INTERACTION_COOLDOWN_TICKS);
			} else {
				// Creative players skip the 500-level cost, but the rose is consumed either way.
				// The fixed-sequence counter and the roll weights are left untouched.
				if (realizeDraw) {
					if (!player.getAbilities().instabuild) {
						if (player.experienceLevel < 500) {
							player.displayClientMessage(ZzzText.literal("Drawing Impact Heart requires 500 experience levels").withStyle(ChatFormatting.RED), false);
							return;
						}

						player.giveExperienceLevels(-500);
					}

					paymentStack.shrink(1);
					// nextInt(3) gives 0..2, so the animation is 1..3, within the property range.
					int animation = serverLevel.getRandom().nextInt(3) + 1;
					serverLevel.setBlock(pos, state.setValue(ANIMATION, animation), 3);
					// The reveal time matches the 15-tick scheduled tick below; output 5 is shown
					// directly, without outputForReward.
					blockEntity.beginPrize(5, serverLevel.getGameTime() + 15L, player.getUUID(), REALIZE_REWARD_INDEX, false);
					blockEntity.setInteractionCooldown(gameTime + PRIZE_INTERACTION_COOLDOWN_TICKS);
					serverLevel.scheduleTick(pos, this, 15);
					serverLevel.playSound(null, pos, KamenRiderZzzModSounds.PRIZEOPEN.get(), SoundSource.BLOCKS, 1f, 1f);
					return;
				}

				if (!player.getAbilities().instabuild) {
					if (player.experienceLevel < 10) {
						player.displayClientMessage(ZzzText.literal("You need at least 10 experience levels to use the capsule machine").withStyle(ChatFormatting.RED), false);
						return;
					}

					player.giveExperienceLevels(-10);
				}

				// The fixed sequence wins while it lasts; it returns 0 once finished, which is
				// what marks a roll as not fixed.
				int fixedRewardIndex = takeNextFixedRewardIndex(player);
				boolean fixedSequenceReward = fixedRewardIndex > 0;
				int selectedRewardIndex = fixedSequenceReward ? fixedRewardIndex : rollAdaptiveReward(player, serverLevel.getRandom());
				int animation = serverLevel.getRandom().nextInt(3) + 1;
				// Maps the reward to its displayed tier, e.g. reward 7 gives output 3.
				int output = outputForReward(selectedRewardIndex);
				serverLevel.setBlock(pos, state.setValue(ANIMATION, animation), 3);
				blockEntity.beginPrize(output, serverLevel.getGameTime() + 15L, player.getUUID(), selectedRewardIndex, fixedSequenceReward);
				blockEntity.setInteractionCooldown(gameTime + PRIZE_INTERACTION_COOLDOWN_TICKS);
				serverLevel.scheduleTick(pos, this, 15);
				serverLevel.playSound(null, pos, KamenRiderZzzModSounds.PRIZEOPEN.get(), SoundSource.BLOCKS, 1f, 1f);
			}
		}
	}

	/**
	 * An unknown index gives nothing and shows no message. The item goes to the inventory, or is
	 * dropped at the player if it does not fit.
	 */
	private static void grantDisplayedPrize(ServerLevel world, BlockPos pos, Player player, int selectedRewardIndex, boolean fixedSequenceReward) {
		PrizeReward reward = prizeForIndex(selectedRewardIndex);
		if (reward == null)
			return;

		ItemStack rewardStack = new ItemStack(reward.item());
		// The name is taken before addItem, since adding to the inventory can empty the stack.
		Component rewardName = rewardStack.getHoverName().copy().withStyle(reward.color());
		if (!player.addItem(rewardStack))
			player.drop(rewardStack, false);

		Component message;
		if (selectedRewardIndex == REALIZE_REWARD_INDEX) {
			message = ZzzText.literal("Drew ").withStyle(ChatFormatting.AQUA)
					.append(ZzzText.literal("Impact").withStyle(ChatFormatting.BLUE))
					.append(ZzzText.literal(" Heart").withStyle(ChatFormatting.LIGHT_PURPLE));
		} else {
			message = ZzzText.literal("Obtained ").withStyle(reward.color()).append(rewardName);
		}

		// Only draws taken from the fixed sequence get this suffix.
		if (fixedSequenceReward) {
			message = message.copy().append(ZzzText.literal(" (fixed for the first eleven draws)").withStyle(ChatFormatting.WHITE));
		}
		player.displayClientMessage(message, false);
		// The blank ball has no sound, so this guard skips it.
		if (reward.sound() != null)
			world.playSound(null, pos, reward.sound(), SoundSource.BLOCKS, 1f, 1f);
	}

	// Weighted roll; every reward not drawn gains one weight, the drawn one resets to its base weight.
	private static int rollAdaptiveReward(Player player, RandomSource random) {
		CompoundTag entityData = player.getPersistentData();
		// getCompound yields an empty tag when absent, so a first roll uses only base weights.
		CompoundTag persisted = entityData.getCompound("PlayerPersisted");
		int[] storedWeights = persisted.getIntArray(RANDOM_WEIGHTS_TAG);
		int[] weights = new int[REWARD_COUNT];
		int totalWeight = 0;

		for (int i = 0; i < REWARD_COUNT; i++) {
			int baseWeight = BASE_RANDOM_WEIGHTS[i];
			// A missing or short stored array falls back to base weights for the missing entries.
			int weight = i < storedWeights.length ? storedWeights[i] : baseWeight;
			// Each weight is clamped to [base, 1000], so edited or stale data cannot push it below
			// its base.
			weights[i] = Math.max(baseWeight, Math.min(MAX_RANDOM_WEIGHT, weight));
			totalWeight += weights[i];
		}

		// Example with fresh weights: total 30, ticket 11; subtracting 2 six times gives -1 at
		// i=5, so reward 6 is drawn.
		int ticket = random.nextInt(totalWeight);
		int selected = 0;
		// The ticket is below the total, so the loop always breaks on some index.
		for (int i = 0; i < REWARD_COUNT; i++) {
			ticket -= weights[i];
			if (ticket < 0) {
				selected = i;
				break;
			}
		}

		// Growth is capped at 1000, so the total stays below 11000.
		for (int i = 0; i < REWARD_COUNT; i++)
			weights[i] = i == selected ? BASE_RANDOM_WEIGHTS[i] : Math.min(MAX_RANDOM_WEIGHT, weights[i] + 1);

		persisted.putIntArray(RANDOM_WEIGHTS_TAG, weights);
		// Stored back, since getCompound may have returned a new, unattached tag.
		entityData.put("PlayerPersisted", persisted);
		// Converts the 0-based slot to reward index 1..11.
		return selected + 1;
	}

	// The first draws of a player hand out rewards 1..REWARD_COUNT in order; returns 0 once done.
	private static int takeNextFixedRewardIndex(Player player) {
		CompoundTag entityData = player.getPersistentData();
		CompoundTag persisted = entityData.getCompound("PlayerPersisted");
		// A negative stored count is treated as 0.
		int completedDraws = Math.max(0, persisted.getInt(FIXED_DRAW_COUNT_TAG));
		if (completedDraws >= REWARD_COUNT)
			return 0;

		// Example: stored 0 returns 1 and stores 1; once 11 is stored, the method returns 0 from
		// then on.
		int rewardIndex = completedDraws + 1;
		persisted.putInt(FIXED_DRAW_COUNT_TAG, rewardIndex);
		entityData.put("PlayerPersisted", persisted);
		return rewardIndex;
	}

	/**
	 * Tiers: 1-3 give 1, 4-6 give 2, 7-8 give 3, 9-10 give 4, and 11 or more give 5.
	 */
	private static int outputForReward(int rewardIndex) {
		if (rewardIndex <= 3)
			return 1;
		if (rewardIndex <= 6)
			return 2;
		if (rewardIndex <= 8)
			return 3;
		if (rewardIndex <= 10)
			return 4;
		return 5;
	}

	@Nullable
	private static PrizeReward prizeForIndex(int rewardIndex) {
		// The colors follow the same tiers as outputForReward; index 0 and anything past 12 give
		// null.
		return switch (rewardIndex) {
			case 1 -> new PrizeReward(KamenRiderZzzModItems.IMPACTBALL.get(), KamenRiderZzzModSounds.IMPACT_OUT.get(), ChatFormatting.RED);
			case 2 -> new PrizeReward(KamenRiderZzzModItems.WINGBALL.get(), KamenRiderZzzModSounds.WING_OUT.get(), ChatFormatting.RED);
			case 3 -> new PrizeReward(KamenRiderZzzModItems.TRANSFORMBALL.get(), KamenRiderZzzModSounds.TRANSFORM_OUT.get(), ChatFormatting.RED);
			case 4 -> new PrizeReward(KamenRiderZzzModItems.STREAMBALL.get(), KamenRiderZzzModSounds.STREAM_OUT.get(), ChatFormatting.BLUE);
			case 5 -> new PrizeReward(KamenRiderZzzModItems.MACHINERYBALL.get(), KamenRiderZzzModSounds.MACHINERY_OUT.get(), ChatFormatting.BLUE);
			case 6 -> new PrizeReward(KamenRiderZzzModItems.PROJECTIONBALL.get(), KamenRiderZzzModSounds.PROJECTION_OUT.get(), ChatFormatting.BLUE);
			case 7 -> new PrizeReward(KamenRiderZzzModItems.RECOVERYBALL.get(), KamenRiderZzzModSounds.RECOVERY_OUT.get(), ChatFormatting.GREEN);
			case 8 -> new PrizeReward(KamenRiderZzzModItems.BARRIERBALL.get(), KamenRiderZzzModSounds.BARRIER_OUT.get(), ChatFormatting.GREEN);
			case 9 -> new PrizeReward(KamenRiderZzzModItems.WONDERBALL.get(), KamenRiderZzzModSounds.WONDER_OUT.get(), ChatFormatting.DARK_PURPLE);
			case 10 -> new PrizeReward(KamenRiderZzzModItems.GRAVITYBALL.get(), KamenRiderZzzModSounds.GRAVITY_OUT.get(), ChatFormatting.DARK_PURPLE);
			case 11 -> new PrizeReward(KamenRiderZzzModItems.BLANKBALL.get(), null, ChatFormatting.WHITE);
			case REALIZE_REWARD_INDEX -> new PrizeReward(KamenRiderZzzModItems.REALIZEBALL.get(), KamenRiderZzzModSounds.REALIZEBALL_OUT.get(), ChatFormatting.AQUA);
			default -> null;
		};
	}

	private record PrizeReward(Item item, @Nullable SoundEvent sound, ChatFormatting color) {}

	@Override
	protected void tick(BlockState state, ServerLevel world, BlockPos pos, RandomSource random) {
		if (!(world.getBlockEntity(pos) instanceof BallprizeTileEntity blockEntity)
				|| !blockEntity.isPrizeActive()
				|| blockEntity.getDisplayedOutput() != 0)
			return;

		long remaining = blockEntity.getRevealAtTick() - world.getGameTime();
		if (remaining > 0) {
			// Clamped because scheduleTick takes an int delay.
			world.scheduleTick(pos, this, (int) Math.min(remaining, Integer.MAX_VALUE));
			return;
		}

		if (state.getValue(ANIMATION) != 0)
			world.setBlock(pos, state.setValue(ANIMATION, 0), 3);
		// Animation is reset before revealPrize so the block returns to idle as the output becomes
		// claimable.
		blockEntity.revealPrize();
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(ANIMATION, FACING);
	}

	@Override
	public BlockState getStateForPlacement(BlockPlaceContext context) {
		// Faces the placing player.
		return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
	}

	@Override
	public BlockState rotate(BlockState state, Rotation rot) {
		return state.setValue(FACING, rot.rotate(state.getValue(FACING)));
	}

	@Override
	public BlockState mirror(BlockState state, Mirror mirrorIn) {
		// Mirroring is done as the rotation the mirror implies for the current facing.
		return state.rotate(mirrorIn.getRotation(state.getValue(FACING)));
	}

	@Override
	public List<ItemStack> getDrops(BlockState state, LootParams.Builder builder) {
		// Falls back to dropping the block itself when the loot table gives nothing.
		List<ItemStack> dropsOriginal = super.getDrops(state, builder);
		if (!dropsOriginal.isEmpty())
			return dropsOriginal;
		return Collections.singletonList(new ItemStack(this, 1));
	}
}
