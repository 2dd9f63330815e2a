// Stand-in for Minecraft's ClientboundBlockEntityDataPacket: not its code. Client and server share block entities here.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
	private final BlockPos pos;

	private ClientboundBlockEntityDataPacket(BlockPos pos) {
		this.pos = pos;
	}

	public static ClientboundBlockEntityDataPacket create(BlockEntity blockEntity) {
		// Records only the position, not the block entity's tag.
		return new ClientboundBlockEntityDataPacket(blockEntity.getBlockPos());
	}

	public BlockPos getPos() {
		return pos;
	}
}
