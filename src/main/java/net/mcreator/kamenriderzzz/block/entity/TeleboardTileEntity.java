/*
 * Backs a teleport board block with three parts: a nine-slot container, two GeckoLib animation
 * controllers and the record of the board's current portal. The container is reachable from every
 * face through WorldlyContainer and the SidedInvWrapper. The controllers read the block's
 * ANIMATION property: one loops animation "0", the other plays any other value once and then sets
 * the property back to 0. A portal is recorded in one of two modes, entity ids through
 * setPortalData or fallback block positions with a group UUID through setFallbackPortalData; each
 * setter empties the other mode's data. All of this goes to NBT and, through getUpdateTag, to
 * clients.
 */
package net.mcreator.kamenriderzzz.block.entity;

import java.util.UUID;
import java.util.stream.IntStream;

import javax.annotation.Nullable;

import net.mcreator.kamenriderzzz.block.TeleboardBlock;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModBlockEntities;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.wrapper.SidedInvWrapper;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class TeleboardTileEntity extends RandomizableContainerBlockEntity implements GeoBlockEntity, WorldlyContainer {
	/**
	 * GeckoLib animation state for this block entity, returned by getAnimatableInstanceCache.
	 */
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * The size here must match the nine slots that loadAdditional rebuilds from getContainerSize.
	 * Note that createMenu opens a one-row chest menu over these slots.
	 */
	private NonNullList<ItemStack> stacks = NonNullList.withSize(9, ItemStack.EMPTY);
	/**
	 * Wraps this container with a null side; which slots are reachable is still decided by
	 * getSlotsForFace.
	 */
	private final net.neoforged.neoforge.items.wrapper.SidedInvWrapper handler = new SidedInvWrapper(this, null);
	/**
	 * Pane positions are filled in both portal modes, whereas portalBlockPositions is only filled
	 * in fallback mode and portalEntityIds only in entity mode.
	 */
	private final java.util.List<BlockPos> portalPanePositions = new java.util.ArrayList<>();
	private final java.util.List<BlockPos> portalBlockPositions = new java.util.ArrayList<>();
	private final java.util.List<UUID> portalEntityIds = new java.util.ArrayList<>();
	/**
	 * Non-null only while a fallback-mode portal is recorded.
	 */
	private UUID fallbackPortalGroup;
	private BlockPos portalTargetBase;
	private boolean portalActive;
	/**
	 * The last target survives clearPortalData, so it stays readable after the portal is gone.
	 */
	private boolean hasLastTarget;
	private double lastTargetX;
	private double lastTargetY;
	private double lastTargetZ;
	/**
	 * Game tick at which the portal should expire; clearPortalData resets it to 0.
	 */
	private long portalExpireGameTime;

	public TeleboardTileEntity(BlockPos pos, BlockState state) {
		super(KamenRiderZzzModBlockEntities.TELEBOARD.get(), pos, state);
	}

	private PlayState predicate(AnimationState event) {
		// The integer property becomes a string, which is also the animation name.
		String animationprocedure = "" + String.valueOf(getBlockState().getValue(TeleboardBlock.ANIMATION));
		// Only value 0 loops here; any other value stops this controller so procedurecontroller
		// can play it.
		if (animationprocedure.equals("0"))
			return event.setAndContinue(RawAnimation.begin().thenLoop(animationprocedure));
		return PlayState.STOP;
	}

	/**
	 * Property value seen on the previous call to procedurePredicate, used to detect a change.
	 */
	String prevAnim = "0";

	private PlayState procedurePredicate(AnimationState event) {
		String animationprocedure = "" + String.valueOf(getBlockState().getValue(TeleboardBlock.ANIMATION));
		// Plays when the value is non-zero and either the controller has stopped or the value
		// differs from last time; for example, a change from "0" to "2" resets the controller and
		// plays animation "2".
		if ((!animationprocedure.equals("0") && event.getController().getAnimationState() == AnimationController.State.STOPPED) || (!animationprocedure.equals(prevAnim) && !animationprocedure.equals("0"))) {
			if (!animationprocedure.equals(prevAnim))
				event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(animationprocedure));
			// Once the controller reports stopped, the block's property is set back to 0 with flag
			// 3, so the next check takes the "0" branch.
			if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
				// The property is looked up by the name "animation" and is only written if it is
				// an IntegerProperty.
				if (this.getBlockState().getBlock().getStateDefinition().getProperty("animation") instanceof net.minecraft.world.level.block.state.properties.IntegerProperty _integerProp)
					level.setBlock(this.getBlockPos(), this.getBlockState().setValue(_integerProp, 0), 3);
				event.getController().forceAnimationReset();
			}
		} else if (animationprocedure.equals("0")) {
			// Resetting to "0" makes the next non-zero value count as a change.
			prevAnim = "0";
			return PlayState.STOP;
		}
		prevAnim = animationprocedure;
		return PlayState.CONTINUE;
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		data.add(new AnimationController(this, "controller", 0, this::predicate));
		data.add(new AnimationController(this, "procedurecontroller", 0, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}

	@Override
	public void loadAdditional(CompoundTag compound, HolderLookup.Provider lookupProvider) {
		super.loadAdditional(compound, lookupProvider);
		if (!this.tryLoadLootTable(compound))
			this.stacks = NonNullList.withSize(this.getContainerSize(), ItemStack.EMPTY);
		ContainerHelper.loadAllItems(compound, this.stacks, lookupProvider);
		this.portalActive = compound.getBoolean("TeleboardPortalActive");
		// The base is stored as a packed BlockPos long; a missing key or one of another type loads
		// as null.
		this.portalTargetBase = compound.contains("TeleboardTargetBase", net.minecraft.nbt.Tag.TAG_LONG) ? BlockPos.of(compound.getLong("TeleboardTargetBase")) : null;
		this.hasLastTarget = compound.getBoolean("TeleboardHasLastTarget");
		// These keys are only saved while a last target exists, otherwise they read as 0.
		this.lastTargetX = compound.getDouble("TeleboardLastTargetX");
		this.lastTargetY = compound.getDouble("TeleboardLastTargetY");
		this.lastTargetZ = compound.getDouble("TeleboardLastTargetZ");
		this.portalExpireGameTime = compound.getLong("TeleboardPortalExpireTime");
		this.portalPanePositions.clear();
		// Absent arrays read as empty, leaving both position lists empty.
		for (long packedPos : compound.getLongArray("TeleboardPortalPanes"))
			this.portalPanePositions.add(BlockPos.of(packedPos));
		this.portalBlockPositions.clear();
		for (long packedPos : compound.getLongArray("TeleboardPortalBlocks"))
			this.portalBlockPositions.add(BlockPos.of(packedPos));
		this.fallbackPortalGroup = compound.hasUUID("TeleboardFallbackPortalGroup") ? compound.getUUID("TeleboardFallbackPortalGroup") : null;
		this.portalEntityIds.clear();
		ListTag portalIds = compound.getList("TeleboardPortalIds", net.minecraft.nbt.Tag.TAG_STRING);
		for (int i = 0; i < portalIds.size(); i++) {
			// Malformed UUID strings are skipped so one bad entry does not abort the load.
			try {
				this.portalEntityIds.add(UUID.fromString(portalIds.getString(i)));
			} catch (IllegalArgumentException ignored) {
			}
		}
	}

	@Override
	public void saveAdditional(CompoundTag compound, HolderLookup.Provider lookupProvider) {
		super.saveAdditional(compound, lookupProvider);
		if (!this.trySaveLootTable(compound))
			ContainerHelper.saveAllItems(compound, this.stacks, lookupProvider);
		compound.putBoolean("TeleboardPortalActive", this.portalActive);
		if (this.portalTargetBase != null)
			compound.putLong("TeleboardTargetBase", this.portalTargetBase.asLong());
		compound.putBoolean("TeleboardHasLastTarget", this.hasLastTarget);
		if (this.hasLastTarget) {
			compound.putDouble("TeleboardLastTargetX", this.lastTargetX);
			compound.putDouble("TeleboardLastTargetY", this.lastTargetY);
			compound.putDouble("TeleboardLastTargetZ", this.lastTargetZ);
		}
		compound.putLong("TeleboardPortalExpireTime", this.portalExpireGameTime);
		// Positions are saved as packed longs, matching the BlockPos.of decoding in
		// loadAdditional.
		compound.putLongArray("TeleboardPortalPanes", this.portalPanePositions.stream().mapToLong(BlockPos::asLong).toArray());
		compound.putLongArray("TeleboardPortalBlocks", this.portalBlockPositions.stream().mapToLong(BlockPos::asLong).toArray());
		if (this.fallbackPortalGroup != null)
			compound.putUUID("TeleboardFallbackPortalGroup", this.fallbackPortalGroup);
		ListTag portalIds = new ListTag();
		for (UUID portalId : this.portalEntityIds)
			portalIds.add(StringTag.valueOf(portalId.toString()));
		compound.put("TeleboardPortalIds", portalIds);
	}

	public boolean hasActivePortal() {
		return this.portalActive;
	}

	public java.util.List<BlockPos> getPortalPanePositions() {
		// Read-only views of the live lists, so they reflect later changes.
		return java.util.Collections.unmodifiableList(this.portalPanePositions);
	}

	public java.util.List<UUID> getPortalEntityIds() {
		return java.util.Collections.unmodifiableList(this.portalEntityIds);
	}

	public java.util.List<BlockPos> getPortalBlockPositions() {
		return java.util.Collections.unmodifiableList(this.portalBlockPositions);
	}

	@Nullable
	public UUID getFallbackPortalGroup() {
		return this.fallbackPortalGroup;
	}

	@Nullable
	public BlockPos getPortalTargetBase() {
		return this.portalTargetBase;
	}

	public boolean hasLastTarget() {
		return this.hasLastTarget;
	}

	public double getLastTargetX() {
		return this.lastTargetX;
	}

	public double getLastTargetY() {
		return this.lastTargetY;
	}

	public double getLastTargetZ() {
		return this.lastTargetZ;
	}

	public long getPortalExpireGameTime() {
		return this.portalExpireGameTime;
	}

	/**
	 * Records an entity-mode portal, dropping any fallback block positions and group; targetBase
	 * must be non-null because immutable() is called on it.
	 */
	public void setPortalData(java.util.List<BlockPos> panePositions, java.util.List<UUID> portalIds, BlockPos targetBase, double targetX, double targetY, double targetZ, long expireGameTime) {
		this.portalPanePositions.clear();
		this.portalPanePositions.addAll(panePositions);
		this.portalEntityIds.clear();
		this.portalEntityIds.addAll(portalIds);
		this.portalBlockPositions.clear();
		this.fallbackPortalGroup = null;
		this.portalTargetBase = targetBase.immutable();
		this.portalActive = true;
		this.hasLastTarget = true;
		this.lastTargetX = targetX;
		this.lastTargetY = targetY;
		this.lastTargetZ = targetZ;
		this.portalExpireGameTime = expireGameTime;
		this.setChanged();
	}

	/**
	 * Records a fallback-mode portal, dropping any entity ids, and otherwise sets the same fields
	 * as setPortalData.
	 */
	public void setFallbackPortalData(java.util.List<BlockPos> panePositions, java.util.List<BlockPos> portalBlockPositions, UUID portalGroup, BlockPos targetBase, double targetX, double targetY, double targetZ, long expireGameTime) {
		this.portalPanePositions.clear();
		this.portalPanePositions.addAll(panePositions);
		this.portalEntityIds.clear();
		this.portalBlockPositions.clear();
		this.portalBlockPositions.addAll(portalBlockPositions);
		this.fallbackPortalGroup = portalGroup;
		this.portalTargetBase = targetBase.immutable();
		this.portalActive = true;
		this.hasLastTarget = true;
		this.lastTargetX = targetX;
		this.lastTargetY = targetY;
		this.lastTargetZ = targetZ;
		this.portalExpireGameTime = expireGameTime;
		this.setChanged();
	}

	/**
	 * Leaves hasLastTarget and the last target coordinates untouched.
	 */
	public void clearPortalData() {
		this.portalPanePositions.clear();
		this.portalEntityIds.clear();
		this.portalBlockPositions.clear();
		this.fallbackPortalGroup = null;
		this.portalTargetBase = null;
		this.portalActive = false;
		this.portalExpireGameTime = 0L;
		this.setChanged();
	}

	@Override
	public net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket getUpdatePacket() {
		return net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket.create(this);
	}

	@Override
	public CompoundTag getUpdateTag(HolderLookup.Provider lookupProvider) {
		// Sends the full saved NBT, including portal data and items, to clients.
		return this.saveWithFullMetadata(lookupProvider);
	}

	@Override
	public int getContainerSize() {
		// Follows the list, which holds 9 slots unless setItems swaps it.
		return stacks.size();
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
		return Component.literal("teleboard");
	}

	@Override
	public int getMaxStackSize() {
		return 64;
	}

	@Override
	public AbstractContainerMenu createMenu(int id, Inventory inventory) {
		// A one-row generic chest menu, matching the nine slots.
		return new ChestMenu(MenuType.GENERIC_9x1, id, inventory, this, 1);
	}

	@Override
	public Component getDisplayName() {
		return ZzzText.literal("Teleport Board");
	}

	@Override
	protected NonNullList<ItemStack> getItems() {
		return this.stacks;
	}

	@Override
	protected void setItems(NonNullList<ItemStack> stacks) {
		this.stacks = stacks;
	}

	@Override
	public boolean canPlaceItem(int index, ItemStack stack) {
		// Any item may go into any slot.
		return true;
	}

	@Override
	public int[] getSlotsForFace(Direction side) {
		// Every slot is reachable from every side.
		return IntStream.range(0, this.getContainerSize()).toArray();
	}

	@Override
	public boolean canPlaceItemThroughFace(int index, ItemStack stack, @Nullable Direction direction) {
		return this.canPlaceItem(index, stack);
	}

	@Override
	public boolean canTakeItemThroughFace(int index, ItemStack stack, Direction direction) {
		// Extraction is allowed from any slot and any face.
		return true;
	}

	public net.neoforged.neoforge.items.wrapper.SidedInvWrapper getItemHandler() {
		return handler;
	}
}
