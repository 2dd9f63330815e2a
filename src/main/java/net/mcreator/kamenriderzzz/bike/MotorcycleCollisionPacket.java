/*
 * Carries a collision report from the riding client to the server: the id of a living entity hit
 * and the bike's speed. On the main thread, the server checks that the sender controls a
 * MotorcycleEntity and that the id resolves to a living entity in the sender's level. If both
 * hold, it asks the motorcycle to try damaging that target. The nested Registration class adds the
 * payload to the mod's network during common setup.
 */
package net.mcreator.kamenriderzzz.bike;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record MotorcycleCollisionPacket(int targetId, float speed) implements CustomPacketPayload {
	public static final Type<MotorcycleCollisionPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "motorcycle_collision"));
	public static final StreamCodec<RegistryFriendlyByteBuf, MotorcycleCollisionPacket> STREAM_CODEC = StreamCodec.of(
			(buf, packet) -> {
				// The id goes as a VarInt and the speed as a float; the reader uses the same
				// order.
				buf.writeVarInt(packet.targetId());
				buf.writeFloat(packet.speed());
			},
			buf -> new MotorcycleCollisionPacket(buf.readVarInt(), buf.readFloat())
	);

	@Override
	public Type<MotorcycleCollisionPacket> type() {
		return TYPE;
	}

	private static void handle(MotorcycleCollisionPacket packet, IPayloadContext context) {
		if (context.flow() != PacketFlow.SERVERBOUND) {
			return;
		}
		context.enqueueWork(() -> {
			// If any check fails, such as an unknown id, a dismounted sender or a non-living
			// target, the packet is dropped without a reply.
			if (context.player() instanceof ServerPlayer player && player.getVehicle() instanceof MotorcycleEntity motorcycle
					&& motorcycle.getControllingPassenger() == player
					&& player.level().getEntity(packet.targetId()) instanceof LivingEntity target) {
				// The client-reported speed is passed on unchanged, with the rider and target.
				motorcycle.tryDamageCollisionTarget(player, target, packet.speed());
			}
		}).exceptionally(error -> {
			// Any exception in the queued work disconnects the sender with the error's message.
			context.connection().disconnect(Component.literal("Motorcycle collision failed: " + error.getMessage()));
			return null;
		});
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {
		private Registration() {
		}

		@SubscribeEvent
		public static void register(FMLCommonSetupEvent event) {
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, MotorcycleCollisionPacket::handle);
		}
	}
}
