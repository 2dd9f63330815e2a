// Stand-in for Minecraft's PacketFlow: not its code.
package net.minecraft.network.protocol;

public enum PacketFlow {
	SERVERBOUND, CLIENTBOUND
}
