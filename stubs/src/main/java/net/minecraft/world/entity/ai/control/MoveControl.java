// Stand-in for Minecraft's MoveControl: not its code.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

/**
 * Moves nothing, unlike Minecraft's MoveControl.
 */
public class MoveControl {
	protected final Mob mob;

	public MoveControl(Mob mob) {
		this.mob = mob;
	}
}
