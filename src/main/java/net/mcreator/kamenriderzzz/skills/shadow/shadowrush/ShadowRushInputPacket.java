/*
 * Carries the local player's aim yaw and pitch from client to server during a rush, encoded as two
 * floats in that order.
 */
package net.mcreator.kamenriderzzz.skills.shadow.shadowrush;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ShadowRushInputPacket(float yaw, float pitch) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<ShadowRushInputPacket> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "shadow_rush_input"));
	public static final StreamCodec<RegistryFriendlyByteBuf, ShadowRushInputPacket> CODEC = StreamCodec.of((b, p) -> {
		b.writeFloat(p.yaw);
		b.writeFloat(p.pitch);
	}, b -> new ShadowRushInputPacket(b.readFloat(), b.readFloat()));

	public CustomPacketPayload.Type<ShadowRushInputPacket> type() {
		return TYPE;
	}

	/**
	 * Only serverbound packets are acted on, and the manager call is queued onto the main thread
	 * with the sending player.
	 */
	public static void handle(ShadowRushInputPacket p, IPayloadContext c) {
		if (c.flow() == PacketFlow.SERVERBOUND)
			c.enqueueWork(() -> ShadowRushManager.input(c.player(), p));
	}
}
