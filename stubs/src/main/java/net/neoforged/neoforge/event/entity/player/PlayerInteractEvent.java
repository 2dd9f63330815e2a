// Stand-in for NeoForge's PlayerInteractEvent: not its code.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class PlayerInteractEvent extends PlayerEvent {
	private final InteractionHand hand;
	private final BlockPos pos;

	protected PlayerInteractEvent(Player player, InteractionHand hand, BlockPos pos) {
		super(player);
		this.hand = hand;
		this.pos = pos;
	}

	public InteractionHand getHand() {
		return hand;
	}

	public BlockPos getPos() {
		return pos;
	}

	private net.minecraft.world.InteractionResult cancellationResult = net.minecraft.world.InteractionResult.PASS;

	/** What the interaction returns when a listener cancels it. */
	public void setCancellationResult(net.minecraft.world.InteractionResult result) {
		cancellationResult = result;
	}

	public net.minecraft.world.InteractionResult getCancellationResult() {
		return cancellationResult;
	}

	public static class EntityInteract extends PlayerInteractEvent implements ICancellableEvent {
		private final Entity target;

		public EntityInteract(Player player, InteractionHand hand, Entity target) {
			super(player, hand, target.blockPosition());
			this.target = target;
		}

		public Entity getTarget() {
			return target;
		}
	}

	public static class EntityInteractSpecific extends PlayerInteractEvent implements ICancellableEvent {
		private final Entity target;

		public EntityInteractSpecific(Player player, InteractionHand hand, Entity target) {
			super(player, hand, target.blockPosition());
			this.target = target;
		}

		public Entity getTarget() {
			return target;
		}
	}

	public static class RightClickBlock extends PlayerInteractEvent implements ICancellableEvent {
		public RightClickBlock(Player player, InteractionHand hand, BlockPos pos) {
			super(player, hand, pos);
		}

		/** Where the click met the block: the middle of its top face. */
		public net.minecraft.world.phys.BlockHitResult getHitVec() {
			// A new result is built on each call from the position alone, so the face is always UP
			// and inside is false; NeoForge's returns the real hit.
			return new net.minecraft.world.phys.BlockHitResult(net.minecraft.world.phys.Vec3.atCenterOf(getPos()).add(0, 0.5, 0), net.minecraft.core.Direction.UP, getPos(), false);
		}
	}

	public static class RightClickEmpty extends PlayerInteractEvent {
		public RightClickEmpty(Player player, InteractionHand hand) {
			super(player, hand, player.blockPosition());
		}
	}

	public static class RightClickItem extends PlayerInteractEvent implements ICancellableEvent {
		public RightClickItem(Player player, InteractionHand hand) {
			super(player, hand, player.blockPosition());
		}
	}

	public static class LeftClickBlock extends PlayerInteractEvent implements ICancellableEvent {
		public LeftClickBlock(Player player, BlockPos pos) {
			super(player, InteractionHand.MAIN_HAND, pos);
		}
	}
}
