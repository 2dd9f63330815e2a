// Stand-in for NeoForge's BlockEvent: not its code.
package net.neoforged.neoforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class BlockEvent extends Event {
	private final LevelAccessor level;
	private final BlockPos pos;
	private final BlockState state;

	protected BlockEvent(LevelAccessor level, BlockPos pos, BlockState state) {
		this.level = level;
		this.pos = pos;
		this.state = state;
	}

	public LevelAccessor getLevel() {
		return level;
	}

	public BlockPos getPos() {
		return pos;
	}

	public BlockState getState() {
		return state;
	}

	public static class BreakEvent extends BlockEvent implements ICancellableEvent {
		private final Player player;

		public BreakEvent(LevelAccessor level, BlockPos pos, BlockState state, Player player) {
			super(level, pos, state);
			this.player = player;
		}

		public Player getPlayer() {
			return player;
		}
	}

	public static class EntityPlaceEvent extends BlockEvent implements ICancellableEvent {
		private final net.neoforged.neoforge.common.util.BlockSnapshot blockSnapshot;
		private final net.minecraft.world.entity.Entity entity;

		/**
		 * placedAgainst is dropped and has no getter, unlike NeoForge's event, which offers
		 * getPlacedAgainst.
		 */
		public EntityPlaceEvent(net.neoforged.neoforge.common.util.BlockSnapshot blockSnapshot, BlockState placedAgainst, net.minecraft.world.entity.Entity entity) {
			super(blockSnapshot.getLevel(), blockSnapshot.getPos(), blockSnapshot.getState());
			this.blockSnapshot = blockSnapshot;
			this.entity = entity;
		}

		public net.neoforged.neoforge.common.util.BlockSnapshot getBlockSnapshot() {
			return blockSnapshot;
		}

		public net.minecraft.world.entity.Entity getEntity() {
			return entity;
		}
	}

	public static class EntityMultiPlaceEvent extends EntityPlaceEvent {
		private final java.util.List<net.neoforged.neoforge.common.util.BlockSnapshot> replaced;

		public EntityMultiPlaceEvent(java.util.List<net.neoforged.neoforge.common.util.BlockSnapshot> replaced, BlockState placedAgainst, net.minecraft.world.entity.Entity entity) {
			super(replaced.get(0), placedAgainst, entity);
			this.replaced = replaced;
		}

		public java.util.List<net.neoforged.neoforge.common.util.BlockSnapshot> getReplacedBlockSnapshots() {
			return replaced;
		}
	}

	public static class FluidPlaceBlockEvent extends BlockEvent implements ICancellableEvent {
		private final BlockState origState;

		/**
		 * liquidPos is dropped, and the new state cannot be changed; NeoForge keeps getLiquidPos
		 * and lets listeners set a new state.
		 */
		public FluidPlaceBlockEvent(LevelAccessor level, BlockPos pos, BlockPos liquidPos, BlockState state) {
			super(level, pos, state);
			this.origState = level.getBlockState(pos);
		}

		public BlockState getOriginalState() {
			return origState;
		}
	}

	public static class BlockToolModificationEvent extends BlockEvent implements ICancellableEvent {
		private final boolean simulate;

		public BlockToolModificationEvent(LevelAccessor level, BlockPos pos, BlockState state, boolean simulate) {
			super(level, pos, state);
			this.simulate = simulate;
		}

		public boolean isSimulated() {
			return simulate;
		}
	}

	public static class FarmlandTrampleEvent extends BlockEvent implements ICancellableEvent {
		public FarmlandTrampleEvent(LevelAccessor level, BlockPos pos, BlockState state) {
			super(level, pos, state);
		}
	}

	public static class PortalSpawnEvent extends BlockEvent implements ICancellableEvent {
		public PortalSpawnEvent(LevelAccessor level, BlockPos pos, BlockState state) {
			super(level, pos, state);
		}
	}
}
