/*
 * One payload carries every teleport message in both directions. The operation field selects the
 * meaning, and id, position and remaining are read according to it. The codec gives each packet a
 * fixed layout. handle lets the server accept only deletion requests and passes every client-bound
 * packet to MidnightTeleClient.
 */
package net.mcreator.kamenriderzzz.skills.midnight.midnighttele;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record MidnightTelePacket(int operation, int id, Vec3 position, int remaining) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<MidnightTelePacket> TYPE = new CustomPacketPayload.Type<>(
			ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "midnight_tele"));

	/**
	 * Writes int, int, three doubles and int, 32 bytes in all; the reader must take them in
	 * exactly this order.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, MidnightTelePacket> CODEC = StreamCodec.of((b, p) -> {
		b.writeInt(p.operation());
		b.writeInt(p.id());
		b.writeDouble(p.position().x());
		b.writeDouble(p.position().y());
		b.writeDouble(p.position().z());
		b.writeInt(p.remaining());
	}, b -> new MidnightTelePacket(b.readInt(), b.readInt(), new Vec3(b.readDouble(), b.readDouble(), b.readDouble()), b.readInt()));

	@Override
	public Type<MidnightTelePacket> type() {
		return TYPE;
	}

	public static void handle(MidnightTelePacket p, IPayloadContext context) {
		if (context.flow() == PacketFlow.SERVERBOUND) {
			// Only operation 2 is acted on from clients; the work is queued and then checked again
			// by MidnightTeleManager.delete.
			if (p.operation() == 2)
				context.enqueueWork(() -> {
					if (context.player() instanceof ServerPlayer player)
						MidnightTeleManager.delete(player, p.id());
				});
		} else if (FMLEnvironment.dist == Dist.CLIENT) {
			context.enqueueWork(() -> MidnightTeleClient.receive(p));
		}
	}
}
