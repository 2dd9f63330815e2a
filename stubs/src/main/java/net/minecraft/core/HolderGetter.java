// Stand-in for Minecraft's HolderGetter: not its code. Here it is the registry itself.
package net.minecraft.core;

public interface HolderGetter<T> {
}
