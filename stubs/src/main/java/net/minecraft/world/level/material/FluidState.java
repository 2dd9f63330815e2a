// Stand-in for Minecraft's FluidState: not its code.
package net.minecraft.world.level.material;

/** The stand-in world has no fluids. */
public class FluidState {
	public static final FluidState EMPTY = new FluidState();

	public boolean isEmpty() {
		return true;
	}
}
