// Stand-in for NeoForge's RenderHighlightEvent: not its code.
package net.neoforged.neoforge.client.event;

import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class RenderHighlightEvent extends Event implements ICancellableEvent {
	private final BlockHitResult target;

	protected RenderHighlightEvent(BlockHitResult target) {
		this.target = target;
	}

	public BlockHitResult getTarget() {
		return target;
	}

	public static class Block extends RenderHighlightEvent {
		public Block(BlockHitResult target) {
			super(target);
		}
	}
}
