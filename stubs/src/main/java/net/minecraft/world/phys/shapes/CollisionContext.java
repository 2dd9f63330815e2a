// Stand-in for Minecraft's CollisionContext: not its code.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
	/**
	 * A new object each call. The game gives one shared empty context.
	 */
	static CollisionContext empty() {
		return new CollisionContext() {
		};
	}
}
