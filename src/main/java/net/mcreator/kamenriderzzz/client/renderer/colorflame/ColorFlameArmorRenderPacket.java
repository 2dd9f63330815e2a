/*
 * Network payload that carries one entity's color flame armor change from server to clients. It is
 * encoded as three ints and a boolean, registered during common setup, and on arrival handed to
 * ColorFlameArmorRenderState on the main thread.
 */
package net.mcreator.kamenriderzzz.client.renderer.colorflame;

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

public record ColorFlameArmorRenderPacket(int entityId, int source, int mode, boolean active) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<ColorFlameArmorRenderPacket> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "color_flame_armor_render"));
	/**
	 * Writes and reads must stay in the same order (entity id, source, mode, active); reordering
	 * one side corrupts every decoded packet.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, ColorFlameArmorRenderPacket> STREAM_CODEC = StreamCodec.of((buffer, packet) -> {
		buffer.writeInt(packet.entityId());
		buffer.writeInt(packet.source());
		buffer.writeInt(packet.mode());
		buffer.writeBoolean(packet.active());
	}, buffer -> new ColorFlameArmorRenderPacket(buffer.readInt(), buffer.readInt(), buffer.readInt(), buffer.readBoolean()));

	@Override
	public CustomPacketPayload.Type<ColorFlameArmorRenderPacket> type() {
		return TYPE;
	}

	public static void handle(ColorFlameArmorRenderPacket packet, IPayloadContext context) {
		// Only server-to-client packets are applied; anything arriving serverbound is dropped.
		if (context.flow() != PacketFlow.CLIENTBOUND) {
			return;
		}
		// The work is deferred to the main thread so the shared state map is not touched from the
		// network thread, and the dist check skips the update anywhere but a client.
		context.enqueueWork(() -> {
			if (FMLEnvironment.dist == Dist.CLIENT) {
				ColorFlameArmorRenderState.apply(packet.entityId(), packet.source(), packet.mode(), packet.active());
			}
		});
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class PacketRegistration {
		private PacketRegistration() {
		}

		@SubscribeEvent
		public static void onCommonSetup(FMLCommonSetupEvent event) {
			KamenRiderZzzMod.addNetworkMessage(ColorFlameArmorRenderPacket.TYPE, ColorFlameArmorRenderPacket.STREAM_CODEC, ColorFlameArmorRenderPacket::handle);
		}
	}
}
