// Stand-in for Minecraft's ClientGamePacketListener: not its code.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
