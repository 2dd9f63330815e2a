// Stand-in for Minecraft's LootParams: not its code.
package net.minecraft.world.level.storage.loot;

public class LootParams {
	public static class Builder {
	}
}
