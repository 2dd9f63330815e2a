/*
 * Sends one Phantom visual effect from server to client, described by a kind code, two entity ids,
 * a position, a second vector, a radius and a duration. On the client it hands the whole packet to
 * PhantomClientEffects.receiveVisual on the client thread. It is registered during common setup in
 * the same way as the stun packet.
 */
package net.mcreator.kamenriderzzz.entity.nightmares.phantomnightmare;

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

public record PhantomVisualPacket(
		int kind,
		int entityId,
		int targetId,
		double x,
		double y,
		double z,
		double nx,
		double ny,
		double nz,
		float radius,
		int durationTicks) implements CustomPacketPayload {

	// Valeurs possibles du champ kind.
	public static final int SHOCKWAVE = 1;
	public static final int PINK_FLASH = 2;
	public static final int SKILL1_START = 3;
	public static final int SKILL1_STOP = 4;
	public static final int TELEPORT_FLASH = 5;

	public static final CustomPacketPayload.Type<PhantomVisualPacket> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "phantom_nightmare_visual"));
	/**
	 * Fields are written in declaration order: three ints, six doubles, a float and an int, 68
	 * bytes in all. The decoder reads them in the same order and must stay aligned with the
	 * encoder, or every later field is misread.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, PhantomVisualPacket> STREAM_CODEC = StreamCodec.of(
			(buf, p) -> {
				buf.writeInt(p.kind);
				buf.writeInt(p.entityId);
				buf.writeInt(p.targetId);
				buf.writeDouble(p.x);
				buf.writeDouble(p.y);
				buf.writeDouble(p.z);
				buf.writeDouble(p.nx);
				buf.writeDouble(p.ny);
				buf.writeDouble(p.nz);
				buf.writeFloat(p.radius);
				buf.writeInt(p.durationTicks);
			},
			buf -> new PhantomVisualPacket(
					buf.readInt(),
					buf.readInt(),
					buf.readInt(),
					buf.readDouble(),
					buf.readDouble(),
					buf.readDouble(),
					buf.readDouble(),
					buf.readDouble(),
					buf.readDouble(),
					buf.readFloat(),
					buf.readInt()));

	@Override
	public CustomPacketPayload.Type<PhantomVisualPacket> type() {
		return TYPE;
	}

	private static void handle(PhantomVisualPacket packet, IPayloadContext context) {
		// Packets arriving in the serverbound direction or on a dedicated server are dropped
		// without effect.
		if (context.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT) {
			context.enqueueWork(() -> PhantomClientEffects.receiveVisual(packet));
		}
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {
		private Registration() {
		}

		@SubscribeEvent
		public static void setup(FMLCommonSetupEvent event) {
			// The id phantom_nightmare_visual separates this packet from the stun packet, which
			// shares the same namespace.
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, PhantomVisualPacket::handle);
		}
	}
}
