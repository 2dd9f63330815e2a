package net.mcreator.kamenriderzzz.block.entity;

import net.mcreator.kamenriderzzz.fracture.FractureBlockState;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A fractured block: the block it replaced, how it is tilted and pushed, and how long it lasts.
 * GroundFracture fills the fields; once the life runs out the server puts the original back.
 */
public class FractureBlockEntity extends BlockEntity {
	/**
	 * Stays null until set; while null the block neither counts its life nor restores anything.
	 */
	public BlockState originalState;
	public float offsetX;
	public float offsetY;
	public float offsetZ;
	public float rotX;
	public float rotY;
	public float rotZ;
	public float bounce;
	/**
	 * Life in ticks. Loading raises stored values below 1 to 1, so the original returns on the
	 * second tick at the earliest.
	 */
	public int maxLife = 100;
	/**
	 * Seconds before the renderer shows the tilted block.
	 */
	public float delay;
	/**
	 * Ticks counted since originalState was set. It is saved, so a reload continues the count
	 * instead of restarting it.
	 */
	public int lifeTime = 0;

	public FractureBlockEntity(BlockPos pos, BlockState state) {
		super(KamenRiderZzzModBlockEntities.FRACTURE_BLOCK_ENTITY.get(), pos, state);
	}

	public static void tick(Level level, BlockPos pos, BlockState state, FractureBlockEntity be) {
		if (be.originalState == null)
			return;
		// Both sides count ticks, but only the server restores the block.
		be.lifeTime++;
		// With maxLife 100 the original comes back on the tick lifeTime reaches 101; the cached
		// render data goes with it.
		if (!level.isClientSide() && be.lifeTime > be.maxLife) {
			// Cached render data is keyed by position and is cleared on the same tick as the
			// restore.
			FractureBlockState.remove(pos);
			// Flags 3 notify neighbours and send the change to clients. Replacing the block
			// removes this entity.
			level.setBlock(pos, be.originalState, 3);
		}
	}

	@Override
	protected void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {
		super.saveAdditional(tag, provider);
		if (originalState != null)
			tag.putInt("OriginalState", Block.getId(originalState));
		tag.putFloat("OffsetX", offsetX);
		tag.putFloat("OffsetY", offsetY);
		tag.putFloat("OffsetZ", offsetZ);
		tag.putFloat("RotX", rotX);
		tag.putFloat("RotY", rotY);
		tag.putFloat("RotZ", rotZ);
		tag.putFloat("Bounce", bounce);
		tag.putInt("MaxLife", maxLife);
		tag.putFloat("Delay", delay);
		tag.putInt("LifeTime", lifeTime);
	}

	@Override
	protected void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
		super.loadAdditional(tag, provider);
		if (tag.contains("OriginalState"))
			this.originalState = Block.stateById(tag.getInt("OriginalState"));
		this.offsetX = tag.getFloat("OffsetX");
		this.offsetY = tag.getFloat("OffsetY");
		this.offsetZ = tag.getFloat("OffsetZ");
		this.rotX = tag.getFloat("RotX");
		this.rotY = tag.getFloat("RotY");
		this.rotZ = tag.getFloat("RotZ");
		this.bounce = tag.getFloat("Bounce");
		if (tag.contains("MaxLife"))
			this.maxLife = Math.max(1, tag.getInt("MaxLife"));
		this.delay = tag.getFloat("Delay");
		this.lifeTime = tag.getInt("LifeTime");
	}

	@Override
	public CompoundTag getUpdateTag(HolderLookup.Provider provider) {
		// Clients need the original state, offsets, rotation and delay to draw the tilted block.
		return saveWithoutMetadata(provider);
	}

	@Override
	public Packet<ClientGamePacketListener> getUpdatePacket() {
		return ClientboundBlockEntityDataPacket.create(this);
	}
}
