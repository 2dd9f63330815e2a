// Stand-in for Minecraft's HolderLookup: not its code.
package net.minecraft.core;

public interface HolderLookup<T> {
	interface Provider {
	}
}
