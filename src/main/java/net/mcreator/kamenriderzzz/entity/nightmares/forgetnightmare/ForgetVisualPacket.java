package net.mcreator.kamenriderzzz.entity.nightmares.forgetnightmare;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Kinds: 1 shockwave, 2 charge, 3 wave, 4 add tendril, 5 player burst, 6 remove tendril. Entity ids
 * are network ids, looked up in the client's own level.
 */
public record ForgetVisualPacket(int kind, int entityId, int targetId, int index, double x, double y, double z, double nx, double ny, double nz, float radius, int durationTicks)
		implements CustomPacketPayload {
	/**
	 * Names this payload on the wire. Client and server must register the same id, or the packet
	 * cannot be decoded.
	 */
	public static final Type<ForgetVisualPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "forget_nightmare_visual"));
	/**
	 * Write and read order must match field for field: four ints, six doubles, a float and an int.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, ForgetVisualPacket> STREAM_CODEC = StreamCodec.of((buf, packet) -> {
		// Fixed-width fields: 4 ints (16) + 6 doubles (48) + a float (4) + an int (4) = 72 bytes
		// per packet.
		buf.writeInt(packet.kind);
		buf.writeInt(packet.entityId);
		buf.writeInt(packet.targetId);
		buf.writeInt(packet.index);
		buf.writeDouble(packet.x);
		buf.writeDouble(packet.y);
		buf.writeDouble(packet.z);
		buf.writeDouble(packet.nx);
		buf.writeDouble(packet.ny);
		buf.writeDouble(packet.nz);
		buf.writeFloat(packet.radius);
		buf.writeInt(packet.durationTicks);
	}, buf -> new ForgetVisualPacket(buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
			buf.readDouble(), buf.readFloat(), buf.readInt()));

	@Override
	public Type<ForgetVisualPacket> type() {
		return TYPE;
	}

	/**
	 * Called off the main thread. enqueueWork moves the effect onto the client's main thread, so
	 * entity lookups see a consistent level.
	 */
	private static void handle(ForgetVisualPacket packet, IPayloadContext context) {
		// Only server-to-client packets on a physical client reach the client-only effects class.
		if (context.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT)
			context.enqueueWork(() -> ForgetClientEffects.receive(packet));
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {
		private Registration() {
		}

		@SubscribeEvent
		public static void setup(FMLCommonSetupEvent event) {
			// Registered in common setup on both sides so each knows the payload type. The handler
			// itself drops packets going the wrong way.
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, ForgetVisualPacket::handle);
		}
	}
}
