/*
 * Carries one domain's state from server to clients: caster and target entity ids, the age and
 * finish counters, a center position and the floor height. Only client-bound packets on a client
 * install are handled, and that work is queued onto the main thread before MidnightFinalClient
 * receives it.
 */
package net.mcreator.kamenriderzzz.skills.midnight.midnightfinal;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record MidnightFinalPacket(int owner, int target, int age, int finish, Vec3 center, double floor)
		implements CustomPacketPayload {
	public static final Type<MidnightFinalPacket> TYPE = new Type<>(
			ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "midnight_final"));
	/**
	 * Fixed layout of four ints then four doubles, 48 bytes in all; the reader must take the
	 * fields in exactly this order.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, MidnightFinalPacket> CODEC = StreamCodec.of((b, p) -> {
		b.writeInt(p.owner);
		b.writeInt(p.target);
		b.writeInt(p.age);
		b.writeInt(p.finish);
		b.writeDouble(p.center.x);
		b.writeDouble(p.center.y);
		b.writeDouble(p.center.z);
		b.writeDouble(p.floor);
	}, b -> new MidnightFinalPacket(b.readInt(), b.readInt(), b.readInt(), b.readInt(),
			new Vec3(b.readDouble(), b.readDouble(), b.readDouble()), b.readDouble()));

	public Type<MidnightFinalPacket> type() {
		return TYPE;
	}

	public static void handle(MidnightFinalPacket p, IPayloadContext c) {
		if (c.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT)
			c.enqueueWork(() -> MidnightFinalClient.receive(p));
	}
}
