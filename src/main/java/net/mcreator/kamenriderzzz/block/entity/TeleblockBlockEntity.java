/*
 * Holds the state of a temporary teleport block and saves it across reloads. The state is a portal
 * group id, a destination position and yaw, an expiry game tick, and the block state and
 * block-entity NBT to put back afterwards. configure fills every field and marks the entity dirty.
 * serverTick compares game time with the expiry and hands the entity to
 * TeleblockPortalManager.expire once that tick is reached. loadAdditional and saveAdditional
 * round-trip the same fields through fixed NBT keys.
 */
package net.mcreator.kamenriderzzz.block.entity;

import java.util.UUID;

import net.mcreator.kamenriderzzz.block.teleboard.TeleblockPortalManager;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.items.ItemStackHandler;

public class TeleblockBlockEntity extends BlockEntity {
	/**
	 * Zero slots, so this handler exposes no item storage.
	 */
	private final ItemStackHandler itemHandler = new ItemStackHandler(0);
	/**
	 * Null until configure runs or a saved PortalGroup loads; isConfigured is false while it is
	 * null.
	 */
	private UUID portalGroup;
	private Vec3 destination = Vec3.ZERO;
	private float destinationYaw;
	/**
	 * An absolute game tick; serverTick ignores a value of 0 or less, so such a portal never
	 * expires on its own.
	 */
	private long expiresAt;
	/**
	 * Defaults to air so that saveAdditional always has a state to write under RestoreState.
	 */
	private BlockState restoreState = Blocks.AIR.defaultBlockState();
	private CompoundTag restoreBlockEntityData;
	private boolean configured;

	public TeleblockBlockEntity(BlockPos position, BlockState state) {
		super(KamenRiderZzzModBlockEntities.TELEBLOCK.get(), position, state);
	}

	public void configure(UUID group, Vec3 destination, float destinationYaw, long expiresAt, BlockState restoreState, CompoundTag restoreBlockEntityData) {
		this.portalGroup = group;
		this.destination = destination;
		this.destinationYaw = destinationYaw;
		this.expiresAt = expiresAt;
		this.restoreState = restoreState;
		// Stored as a copy so later edits to the caller's tag cannot change what gets restored.
		this.restoreBlockEntityData = restoreBlockEntityData == null ? null : restoreBlockEntityData.copy();
		this.configured = true;
		this.setChanged();
	}

	public boolean isConfigured() {
		// Both checks are needed: a tag with Configured true but no PortalGroup still loads as
		// unconfigured.
		return this.configured && this.portalGroup != null;
	}

	public UUID getPortalGroup() {
		return this.portalGroup;
	}

	public Vec3 getDestination() {
		return this.destination;
	}

	public float getDestinationYaw() {
		return this.destinationYaw;
	}

	public long getExpiresAt() {
		return this.expiresAt;
	}

	public BlockState getRestoreState() {
		return this.restoreState;
	}

	public CompoundTag getRestoreBlockEntityData() {
		// Returns a copy so callers cannot mutate the stored tag.
		return this.restoreBlockEntityData == null ? null : this.restoreBlockEntityData.copy();
	}

	public ItemStackHandler getItemHandler() {
		return this.itemHandler;
	}

	public void serverTick() {
		// Server only; for example, with expiresAt 1200 the portal survives tick 1199 and expires
		// at tick 1200 or any later tick.
		if (this.level != null && !this.level.isClientSide() && this.isConfigured() && this.expiresAt > 0L && this.level.getGameTime() >= this.expiresAt)
			TeleblockPortalManager.expire(this);
	}

	@Override
	protected void loadAdditional(CompoundTag tag, HolderLookup.Provider lookupProvider) {
		super.loadAdditional(tag, lookupProvider);
		this.configured = tag.getBoolean("Configured");
		// If the key is absent, the current portalGroup is kept rather than cleared.
		if (tag.hasUUID("PortalGroup"))
			this.portalGroup = tag.getUUID("PortalGroup");
		// Missing keys read as 0, so an unset destination loads as the origin.
		this.destination = new Vec3(tag.getDouble("TargetX"), tag.getDouble("TargetY"), tag.getDouble("TargetZ"));
		this.destinationYaw = tag.getFloat("TargetYaw");
		this.expiresAt = tag.getLong("ExpiresAt");
		if (tag.contains("RestoreState"))
			this.restoreState = net.minecraft.nbt.NbtUtils.readBlockState(lookupProvider.lookupOrThrow(net.minecraft.core.registries.Registries.BLOCK), tag.getCompound("RestoreState"));
		this.restoreBlockEntityData = tag.contains("RestoreBlockEntity") ? tag.getCompound("RestoreBlockEntity").copy() : null;
	}

	@Override
	protected void saveAdditional(CompoundTag tag, HolderLookup.Provider lookupProvider) {
		super.saveAdditional(tag, lookupProvider);
		tag.putBoolean("Configured", this.configured);
		if (this.portalGroup != null)
			tag.putUUID("PortalGroup", this.portalGroup);
		tag.putDouble("TargetX", this.destination.x);
		tag.putDouble("TargetY", this.destination.y);
		tag.putDouble("TargetZ", this.destination.z);
		tag.putFloat("TargetYaw", this.destinationYaw);
		tag.putLong("ExpiresAt", this.expiresAt);
		// Always written because restoreState is never null after construction or configure.
		tag.put("RestoreState", net.minecraft.nbt.NbtUtils.writeBlockState(this.restoreState));
		if (this.restoreBlockEntityData != null)
			tag.put("RestoreBlockEntity", this.restoreBlockEntityData.copy());
	}
}
