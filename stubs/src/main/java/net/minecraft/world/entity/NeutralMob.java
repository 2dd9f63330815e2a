// Stand-in for Minecraft's NeutralMob: not its code.
package net.minecraft.world.entity;

public interface NeutralMob {
	/**
	 * This is the only method here, while Minecraft's NeutralMob also declares anger methods.
	 */
	void stopBeingAngry();
}
