/*
 * Tracks a temporarily placed block that turns back into a saved state after a set number of
 * ticks. The static tick counts lifeTime up while originalState is set. On the server only, once
 * lifeTime passes maxLife, it puts back restoreState, or originalState when no restore state is
 * kept. The states, owner and counters persist in NBT, and the same data goes to clients as the
 * update tag.
 */
package net.mcreator.kamenriderzzz.skills.orderm.ordermblock;

import java.util.Optional;
import java.util.UUID;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModBlockEntities;
import net.mcreator.kamenriderzzz.world.nightmareworld.battle.BattleStructureManager;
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

public class OrdermBlockEntity extends BlockEntity {

	public int lifeTime = 0;
	public int maxLife = 300;

	public BlockState originalState;
	public BlockState restoreState;
	public UUID ownerId;

	public OrdermBlockEntity(BlockPos pos, BlockState state) {
		super(KamenRiderZzzModBlockEntities.ORDERM_BLOCK_ENTITY.get(), pos, state);
	}

	@Override
	protected void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {
		super.saveAdditional(tag, provider);

		// Block states are stored as numeric ids from Block.getId and turned back into states with
		// Block.stateById on load.
		if (originalState != null)
			tag.putInt("OriginalState", Block.getId(originalState));

		if (restoreState != null)
			tag.putInt("RestoreState", Block.getId(restoreState));

		if (ownerId != null)
			tag.putUUID("Owner", ownerId);

		tag.putInt("LifeTime", lifeTime);
		tag.putInt("MaxLife", maxLife);
	}

	@Override
	protected void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
		super.loadAdditional(tag, provider);

		if (tag.contains("OriginalState"))
			this.originalState = Block.stateById(tag.getInt("OriginalState"));

		if (tag.contains("RestoreState"))
			this.restoreState = Block.stateById(tag.getInt("RestoreState"));

		// Unlike the other fields, a missing owner clears ownerId instead of keeping its current
		// value.
		this.ownerId = tag.hasUUID("Owner")
				? tag.getUUID("Owner")
				: null;

		if (tag.contains("LifeTime"))
			this.lifeTime = tag.getInt("LifeTime");

		// Clamped so that a saved 0 or negative value becomes 1.
		if (tag.contains("MaxLife"))
			this.maxLife = Math.max(1, tag.getInt("MaxLife"));
	}

	@Override
	public CompoundTag getUpdateTag(HolderLookup.Provider provider) {
		// Sends the full saved data, so clients also get originalState and tick the counter.
		return saveWithoutMetadata(provider);
	}

	@Override
	public Packet<ClientGamePacketListener> getUpdatePacket() {
		return ClientboundBlockEntityDataPacket.create(this);
	}

	public Optional<UUID> ownerId() {
		return Optional.ofNullable(ownerId);
	}

	public static void tick(Level level, BlockPos pos, BlockState state, OrdermBlockEntity be) {
		if (be.originalState == null)
			return;

		be.lifeTime++;

		// With the default maxLife of 300, ticks 1 to 300 keep the block and tick 301 restores it;
		// clients only count.
		if (!level.isClientSide() && be.lifeTime > be.maxLife) {
			BlockState restore = be.restoreState != null ? be.restoreState : be.originalState;
			// Flag 3 updates neighbours and sends the change to clients; the write runs inside the
			// BattleStructureManager wrapper.
			BattleStructureManager.runOrdermSkill2BlockModification(() -> level.setBlock(pos, restore, 3));
		}
	}
}
