// Stand-in for NeoForge's PlayerEvent: not its code.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.entity.living.LivingEvent;

public abstract class PlayerEvent extends LivingEvent {
	protected PlayerEvent(Player player) {
		super(player);
	}

	@Override
	public Player getEntity() {
		return (Player) super.getEntity();
	}

	public static class PlayerLoggedInEvent extends PlayerEvent {
		public PlayerLoggedInEvent(Player player) {
			super(player);
		}
	}

	public static class PlayerLoggedOutEvent extends PlayerEvent {
		public PlayerLoggedOutEvent(Player player) {
			super(player);
		}
	}

	public static class PlayerRespawnEvent extends PlayerEvent {
		private final boolean endConquered;

		public PlayerRespawnEvent(Player player, boolean endConquered) {
			super(player);
			this.endConquered = endConquered;
		}

		public boolean isEndConquered() {
			return endConquered;
		}
	}

	public static class PlayerChangedDimensionEvent extends PlayerEvent {
		private final ResourceKey<Level> from;
		private final ResourceKey<Level> to;

		public PlayerChangedDimensionEvent(Player player, ResourceKey<Level> from, ResourceKey<Level> to) {
			super(player);
			this.from = from;
			this.to = to;
		}

		public ResourceKey<Level> getFrom() {
			return from;
		}

		public ResourceKey<Level> getTo() {
			return to;
		}
	}

	public static class Clone extends PlayerEvent {
		private final Player original;
		private final boolean wasDeath;

		public Clone(Player player, Player original, boolean wasDeath) {
			super(player);
			this.original = original;
			this.wasDeath = wasDeath;
		}

		public Player getOriginal() {
			return original;
		}

		public boolean isWasDeath() {
			return wasDeath;
		}
	}

	public static class StartTracking extends PlayerEvent {
		private final net.minecraft.world.entity.Entity target;

		public StartTracking(Player player, net.minecraft.world.entity.Entity target) {
			super(player);
			this.target = target;
		}

		public net.minecraft.world.entity.Entity getTarget() {
			return target;
		}
	}

	public static class BreakSpeed extends PlayerEvent implements net.neoforged.bus.api.ICancellableEvent {
		private final net.minecraft.world.level.block.state.BlockState state;
		private final float originalSpeed;
		private float newSpeed;

		public BreakSpeed(Player player, net.minecraft.world.level.block.state.BlockState state, float originalSpeed) {
			super(player);
			this.state = state;
			this.originalSpeed = originalSpeed;
			this.newSpeed = originalSpeed;
		}

		public net.minecraft.world.level.block.state.BlockState getState() {
			return state;
		}

		public float getOriginalSpeed() {
			return originalSpeed;
		}

		public float getNewSpeed() {
			return newSpeed;
		}

		public void setNewSpeed(float newSpeed) {
			this.newSpeed = newSpeed;
		}
	}

	public static class HarvestCheck extends PlayerEvent {
		private final net.minecraft.world.level.block.state.BlockState state;
		private boolean success;

		public HarvestCheck(Player player, net.minecraft.world.level.block.state.BlockState state, boolean success) {
			super(player);
			this.state = state;
			this.success = success;
		}

		public net.minecraft.world.level.block.state.BlockState getTargetBlock() {
			return state;
		}

		public boolean canHarvest() {
			return success;
		}

		public void setCanHarvest(boolean success) {
			this.success = success;
		}
	}
}
