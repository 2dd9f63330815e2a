// Stand-in for Minecraft's ClientboundSetExperiencePacket: not its code. The packet only records the values.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundSetExperiencePacket(float experienceProgress, int totalExperience, int experienceLevel) implements Packet<ClientGamePacketListener> {
}
