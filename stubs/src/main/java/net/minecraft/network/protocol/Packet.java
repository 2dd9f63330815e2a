// Stand-in for Minecraft's Packet: not its code.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
