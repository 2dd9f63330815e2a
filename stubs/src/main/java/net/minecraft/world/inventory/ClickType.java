// Stand-in for Minecraft's ClickType: not its code.
package net.minecraft.world.inventory;

public enum ClickType {
	/**
	 * Only two of the game's click types exist in this stub.
	 */
	PICKUP, QUICK_MOVE
}
