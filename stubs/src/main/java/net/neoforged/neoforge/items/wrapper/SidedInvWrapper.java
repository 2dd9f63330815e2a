// Stand-in for NeoForge's SidedInvWrapper: not its code. Only built and held by the mod here.
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.core.Direction;
import net.minecraft.world.WorldlyContainer;

/**
 * Implements no item handler here, unlike NeoForge's, which is an IItemHandlerModifiable.
 */
public class SidedInvWrapper {
	protected final WorldlyContainer inv;
	protected final Direction side;

	public SidedInvWrapper(WorldlyContainer inv, Direction side) {
		this.inv = inv;
		this.side = side;
	}
}
