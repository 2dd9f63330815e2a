/*
 * Block entity of the ball box: a four-slot container that can be filled from a loot table,
 * animates through GeckoLib and opens BallstarupMenu. Its slots are saved with the block and sent
 * in full to clients in update packets, so the renderer can show the balls without the menu being
 * opened.
 */
package net.mcreator.kamenriderzzz.block.entity;

import io.netty.buffer.Unpooled;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModBlockEntities;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.mcreator.kamenriderzzz.world.inventory.BallstarupMenu;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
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
 * The ball box's four slots, drawn by BallboxTileRenderer: balls 0 to 2 stand top to bottom, and
 * slot 3, when filled, takes the middle place.
 */
public class BallboxTileEntity extends RandomizableContainerBlockEntity implements GeoBlockEntity {
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Four slots to start with. loadAdditional and setItems may replace this list, which is why
	 * the field is not final.
	 */
	private NonNullList<ItemStack> stacks = NonNullList.withSize(4, ItemStack.EMPTY);

	public BallboxTileEntity(BlockPos pos, BlockState state) {
		super(KamenRiderZzzModBlockEntities.BALLBOX.get(), pos, state);
	}

	private PlayState predicate(AnimationState<BallboxTileEntity> event) {
		// Always loops the animation named "0", whatever the box holds.
		return event.setAndContinue(RawAnimation.begin().thenLoop("0"));
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		data.add(new AnimationController<>(this, "controller", 0, this::predicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}

	@Override
	public void loadAdditional(CompoundTag compound, HolderLookup.Provider lookupProvider) {
		super.loadAdditional(compound, lookupProvider);
		// Without a loot table the slots are reset to empty before loading, so a slot absent from
		// the tag comes back empty instead of keeping an old stack.
		if (!this.tryLoadLootTable(compound))
			this.stacks = NonNullList.withSize(this.getContainerSize(), ItemStack.EMPTY);
		ContainerHelper.loadAllItems(compound, this.stacks, lookupProvider);
	}

	@Override
	public void saveAdditional(CompoundTag compound, HolderLookup.Provider lookupProvider) {
		super.saveAdditional(compound, lookupProvider);
		// A box that still has a loot table saves only the table reference, not its slots.
		if (!this.trySaveLootTable(compound))
			ContainerHelper.saveAllItems(compound, this.stacks, lookupProvider);
	}

	@Override
	public ClientboundBlockEntityDataPacket getUpdatePacket() {
		// Update packets carry the full tag built by getUpdateTag, slots included, so the client
		// sees the current balls.
		return ClientboundBlockEntityDataPacket.create(this);
	}

	@Override
	public CompoundTag getUpdateTag(HolderLookup.Provider lookupProvider) {
		return this.saveWithFullMetadata(lookupProvider);
	}

	@Override
	public int getContainerSize() {
		return this.stacks.size();
	}

	@Override
	public boolean isEmpty() {
		for (ItemStack itemstack : this.stacks)
			if (!itemstack.isEmpty())
				return false;
		return true;
	}

	@Override
	public Component getDefaultName() {
		return Component.literal("ballbox");
	}

	@Override
	public Component getDisplayName() {
		// This override skips the base class's choice between a custom name and getDefaultName, so
		// the menu title is always this text.
		return ZzzText.literal("Ball Box");
	}

	@Override
	public AbstractContainerMenu createMenu(int id, Inventory inventory) {
		// The box writes its own position into a fresh buffer, the same data BallboxBlock sends
		// with openMenu, so BallstarupMenu is built from a block position on both server and
		// client.
		return new BallstarupMenu(id, inventory, new FriendlyByteBuf(Unpooled.buffer()).writeBlockPos(this.worldPosition));
	}

	@Override
	protected NonNullList<ItemStack> getItems() {
		return this.stacks;
	}

	@Override
	protected void setItems(NonNullList<ItemStack> stacks) {
		// The container helpers in the base class read and write the slots through this list.
		this.stacks = stacks;
	}
}
