/*
 * Describes one shadow slash for the client to draw: start and end points, whether it is a left
 * slash, whether it ends in an impact burst, and the seed that fixes its random shapes.
 * STREAM_CODEC sends the fields as six doubles, two booleans and a long, and handle queues the
 * message into ShadowSlashRenderer.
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

public record ShadowSlashVisualPacket(double startX, double startY, double startZ, double endX, double endY, double endZ, boolean leftSlash, boolean impact, long seed) implements CustomPacketPayload {

  public static final Type<ShadowSlashVisualPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "shadow_slash_visual"));

  public static final StreamCodec<RegistryFriendlyByteBuf, ShadowSlashVisualPacket> STREAM_CODEC = StreamCodec.of((buf, msg) -> {
    buf.writeDouble(msg.startX); buf.writeDouble(msg.startY); buf.writeDouble(msg.startZ);
    buf.writeDouble(msg.endX); buf.writeDouble(msg.endY); buf.writeDouble(msg.endZ);
    buf.writeBoolean(msg.leftSlash); buf.writeBoolean(msg.impact); buf.writeLong(msg.seed);
  }, buf -> new ShadowSlashVisualPacket(buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readBoolean(), buf.readBoolean(), buf.readLong()));

  public Type<ShadowSlashVisualPacket> type() { return TYPE; }

  public static void handle(final ShadowSlashVisualPacket message, final IPayloadContext context) {
    // Only clientbound packets on a physical client are queued, and enqueueWork runs the add on
    // the main thread rather than the network thread.
    if (context.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT) {
      context.enqueueWork(() -> ShadowSlashRenderer.add(message));
    }
  }
}
