/*
 * Carries one on/off flag from server to client: STREAM_CODEC writes and reads it as a single
 * boolean, and handle passes it to ShadowSlashClient.setActive through the payload context's work
 * queue.
 */
package net.mcreator.kamenriderzzz.skills.shadow.shadowslash;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ShadowSlashStatePacket(boolean active) implements CustomPacketPayload {

  public static final Type<ShadowSlashStatePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "shadow_slash_state"));

  public static final StreamCodec<RegistryFriendlyByteBuf, ShadowSlashStatePacket> STREAM_CODEC = StreamCodec.of((buf, msg) -> buf.writeBoolean(msg.active), buf -> new ShadowSlashStatePacket(buf.readBoolean()));

  public Type<ShadowSlashStatePacket> type() { return TYPE; }

  public static void handle(final ShadowSlashStatePacket message, final IPayloadContext context) {
    // Acts only on clientbound packets on a physical client, so the client-only class is not
    // reached on a server; enqueueWork moves the change off the network thread.
    if (context.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT) {
      context.enqueueWork(() -> ShadowSlashClient.setActive(message.active));
    }
  }
}
