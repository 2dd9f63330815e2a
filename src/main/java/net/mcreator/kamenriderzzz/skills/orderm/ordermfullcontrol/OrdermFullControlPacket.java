/*
 * Carries one tick of control input from the client to the server: the entity id, the movement
 * axes, jump, view rotation, attack, special and a switch step. The codec writes the fields in a
 * fixed order and reads them back in that same order. The handler accepts only server-bound
 * packets and passes them to OrdermFullControlManager on the server thread. The nested
 * registration class adds the type, codec and handler during common setup.
 */
package net.mcreator.kamenriderzzz.skills.orderm.ordermfullcontrol;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record OrdermFullControlPacket(int entityId, float forward, float strafe, boolean jump, float yaw, float pitch, boolean attack, boolean special, int switchDirection)
		implements CustomPacketPayload {
	public static final Type<OrdermFullControlPacket> TYPE = new Type<>(
			ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "orderm_full_control_input"));

	/**
	 * The layout is int, float, float, boolean, float, float, boolean, boolean, byte, which comes
	 * to 24 bytes. switchDirection is written as a single byte, which covers the -1, 0 and 1 that
	 * the client sends.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, OrdermFullControlPacket> STREAM_CODEC = StreamCodec.of((buf, pkt) -> {
		buf.writeInt(pkt.entityId);
		buf.writeFloat(pkt.forward);
		buf.writeFloat(pkt.strafe);
		buf.writeBoolean(pkt.jump);
		buf.writeFloat(pkt.yaw);
		buf.writeFloat(pkt.pitch);
		buf.writeBoolean(pkt.attack);
		buf.writeBoolean(pkt.special);
		buf.writeByte(pkt.switchDirection);
	}, buf -> new OrdermFullControlPacket(buf.readInt(), buf.readFloat(), buf.readFloat(), buf.readBoolean(),
			buf.readFloat(), buf.readFloat(), buf.readBoolean(), buf.readBoolean(), buf.readByte()));

	@Override
	public Type<OrdermFullControlPacket> type() {
		return TYPE;
	}

	private static void handle(OrdermFullControlPacket pkt, IPayloadContext ctx) {
		// Copies travelling to the client are ignored.
		if (ctx.flow() != PacketFlow.SERVERBOUND)
			return;
		// Apply the input on the server thread; disconnect if handling fails.
		ctx.enqueueWork(() -> {
					// Senders that are not a ServerPlayer are skipped without any action.
					if (ctx.player() instanceof ServerPlayer serverPlayer)
						OrdermFullControlManager.handleInput(serverPlayer, pkt);
				}).exceptionally(error -> {
					ctx.connection().disconnect(Component.literal("Orderm full control packet failed: " + error.getMessage()));
					return null;
				});
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {
		private Registration() {
		}

		@SubscribeEvent
		public static void onCommonSetup(FMLCommonSetupEvent event) {
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, OrdermFullControlPacket::handle);
		}
	}
}
