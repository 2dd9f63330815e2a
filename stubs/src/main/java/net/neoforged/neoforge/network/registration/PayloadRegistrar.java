// Stand-in for NeoForge's PayloadRegistrar: not its code. Registered payloads go into PacketDistributor's table.
package net.neoforged.neoforge.network.registration;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
	private final String version;

	public PayloadRegistrar(String version) {
		this.version = version;
	}

	/**
	 * The version is stored but never checked, and optional() changes nothing.
	 */
	public PayloadRegistrar versioned(String version) {
		return new PayloadRegistrar(version);
	}

	public PayloadRegistrar optional() {
		return this;
	}

	public <T extends CustomPacketPayload> PayloadRegistrar playBidirectional(CustomPacketPayload.Type<T> type, StreamCodec<? super net.minecraft.network.RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
		PacketDistributor.register(type, codec, handler);
		return this;
	}

	/**
	 * Direction is not enforced: playToServer and playToClient register the same way as
	 * bidirectional, unlike NeoForge, which limits each to its flow.
	 */
	public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type, StreamCodec<? super net.minecraft.network.RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
		return playBidirectional(type, codec, handler);
	}

	public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type, StreamCodec<? super net.minecraft.network.RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
		return playBidirectional(type, codec, handler);
	}
}
