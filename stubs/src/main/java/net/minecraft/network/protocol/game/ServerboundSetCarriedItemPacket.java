// Stand-in for Minecraft's ServerboundSetCarriedItemPacket: not its code.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ServerboundSetCarriedItemPacket(int slot) implements Packet<Object> {
}
