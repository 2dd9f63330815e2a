/*
 * Holds one capsule draw from start to reveal to reset and keeps clients in step with it.
 * beginPrize records the pending output, owner, reward index and reveal tick while the displayed
 * output stays 0. revealPrize copies the pending output into the displayed one, and resetPrize
 * clears everything. Each of these three calls sync, which saves the entity and, on the server,
 * sends a block update; getUpdateTag then ships the full saved tag to clients. The animation is
 * driven by the block's ANIMATION state property, not by these fields.
 */
package net.mcreator.kamenriderzzz.block.entity;

import java.util.UUID;

import net.mcreator.kamenriderzzz.block.BallprizeBlock;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Capsule machine state: the pending prize of one draw, who drew it, when it is revealed and the
 * cooldown between uses. Every change is saved and sent to clients, whose model shows the
 * displayed output.
 */
public class BallprizeTileEntity extends BlockEntity implements GeoBlockEntity {
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * True from beginPrize until resetPrize; it is saved and loaded, so a draw survives a reload.
	 */
	private boolean prizeActive;
	/**
	 * The output chosen by the draw; it becomes the displayed output only when revealed.
	 */
	private int pendingOutput;
	/**
	 * Stays 0 while the prize is hidden; only revealPrize makes it nonzero.
	 */
	private int displayedOutput;
	/**
	 * Stored and exposed to callers; nothing in this class compares it with the game time.
	 */
	private long revealAtTick;
	/**
	 * Null means no owner; saveAdditional then writes no key, and loadAdditional reads a missing
	 * key back as null.
	 */
	private UUID prizeOwner;
	private int selectedRewardIndex;
	private boolean fixedSequenceReward;
	/**
	 * Game tick until which interaction is blocked; it is saved but kept apart from the prize
	 * fields, and resetPrize leaves it unchanged.
	 */
	private long interactionCooldownUntil;

	public BallprizeTileEntity(BlockPos pos, BlockState state) {
		super(KamenRiderZzzModBlockEntities.BALLPRIZE.get(), pos, state);
	}

	/**
	 * Loops the idle animation "0" while ANIMATION is 0, otherwise plays the opening animation
	 * named by its value.
	 */
	private PlayState predicate(AnimationState<BallprizeTileEntity> event) {
		// The property value becomes the animation name as text, so a value of 2 plays the
		// animation "2".
		String animationprocedure = String.valueOf(getBlockState().getValue(BallprizeBlock.ANIMATION));
		if (animationprocedure.equals("0"))
			return event.setAndContinue(RawAnimation.begin().thenLoop(animationprocedure));
		return event.setAndContinue(RawAnimation.begin().thenPlay(animationprocedure));
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// A transition time of 0 ticks makes a change of animation take effect at once, with no
		// blending.
		data.add(new AnimationController<>(this, "controller", 0, this::predicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}

	public boolean isPrizeActive() {
		return this.prizeActive;
	}

	public int getDisplayedOutput() {
		return this.displayedOutput;
	}

	public long getRevealAtTick() {
		return this.revealAtTick;
	}

	public int getSelectedRewardIndex() {
		return this.selectedRewardIndex;
	}

	public boolean isFixedSequenceReward() {
		return this.fixedSequenceReward;
	}

	/**
	 * A prize with no recorded owner can be claimed by anyone.
	 */
	public boolean canBeClaimedBy(UUID playerId) {
		return this.prizeOwner == null || this.prizeOwner.equals(playerId);
	}

	public boolean isInteractionCoolingDown(long gameTime) {
		// The bound is exclusive: with a cooldown until tick 120, tick 119 is still cooling down
		// and tick 120 is not.
		return gameTime < this.interactionCooldownUntil;
	}

	public void setInteractionCooldown(long untilTick) {
		this.interactionCooldownUntil = untilTick;
		// This only marks the entity for saving; unlike the prize methods, it sends no block
		// update to clients.
		this.setChanged();
	}

	/**
	 * Starts a draw: the output stays hidden (displayed output 0) until revealPrize.
	 */
	public void beginPrize(int output, long revealAtTick, UUID owner, int selectedRewardIndex, boolean fixedSequenceReward) {
		this.prizeActive = true;
		this.pendingOutput = output;
		// The displayed output is zeroed so a client showing an earlier reveal goes back to hidden
		// until revealPrize.
		this.displayedOutput = 0;
		this.revealAtTick = revealAtTick;
		this.prizeOwner = owner;
		this.selectedRewardIndex = selectedRewardIndex;
		this.fixedSequenceReward = fixedSequenceReward;
		this.sync();
	}

	public void revealPrize() {
		// Copies whatever pendingOutput holds; after resetPrize that is 0.
		this.displayedOutput = this.pendingOutput;
		this.sync();
	}

	public void resetPrize() {
		this.prizeActive = false;
		this.pendingOutput = 0;
		this.displayedOutput = 0;
		this.revealAtTick = 0L;
		this.prizeOwner = null;
		this.selectedRewardIndex = 0;
		this.fixedSequenceReward = false;
		this.sync();
	}

	private void sync() {
		this.setChanged();
		// Before a level is attached, or on the client, this only marks the entity changed. Flag 3
		// notifies neighbours and sends the update to clients.
		if (this.level != null && !this.level.isClientSide())
			this.level.sendBlockUpdated(this.worldPosition, this.getBlockState(), this.getBlockState(), 3);
	}

	@Override
	protected void loadAdditional(CompoundTag tag, HolderLookup.Provider lookupProvider) {
		super.loadAdditional(tag, lookupProvider);
		// CompoundTag getters return false or 0 for missing keys, so an old save loads as an idle
		// machine.
		this.prizeActive = tag.getBoolean("PrizeActive");
		this.pendingOutput = tag.getInt("PendingOutput");
		this.displayedOutput = tag.getInt("DisplayedOutput");
		this.revealAtTick = tag.getLong("RevealAtTick");
		this.prizeOwner = tag.hasUUID("PrizeOwner") ? tag.getUUID("PrizeOwner") : null;
		this.selectedRewardIndex = tag.getInt("SelectedRewardIndex");
		this.fixedSequenceReward = tag.getBoolean("FixedSequenceReward");
		this.interactionCooldownUntil = tag.getLong("InteractionCooldownUntil");
	}

	@Override
	protected void saveAdditional(CompoundTag tag, HolderLookup.Provider lookupProvider) {
		super.saveAdditional(tag, lookupProvider);
		tag.putBoolean("PrizeActive", this.prizeActive);
		tag.putInt("PendingOutput", this.pendingOutput);
		tag.putInt("DisplayedOutput", this.displayedOutput);
		tag.putLong("RevealAtTick", this.revealAtTick);
		if (this.prizeOwner != null)
			tag.putUUID("PrizeOwner", this.prizeOwner);
		tag.putInt("SelectedRewardIndex", this.selectedRewardIndex);
		tag.putBoolean("FixedSequenceReward", this.fixedSequenceReward);
		tag.putLong("InteractionCooldownUntil", this.interactionCooldownUntil);
	}

	@Override
	public ClientboundBlockEntityDataPacket getUpdatePacket() {
		return ClientboundBlockEntityDataPacket.create(this);
	}

	@Override
	public CompoundTag getUpdateTag(HolderLookup.Provider lookupProvider) {
		// The whole saved state goes to clients, pendingOutput included.
		return this.saveWithoutMetadata(lookupProvider);
	}
}
