/*
 * Broadcasts one player's gravity-hold state from the server to clients: whether a hold is active,
 * which entity is held, and at what distance. On arrival, the message is handed to
 * GravityControlClientState on the client's main thread.
 */
package net.mcreator.kamenriderzzz.skills.gravity.gravitycontrol;

import java.util.UUID;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * On release the server sends active=false with distance 0 and the last held entity id. entityId
 * is the numeric id taken from target.getId().
 */
public record GravityControlStatePacket(UUID playerUuid, boolean active, int entityId, double distance) implements CustomPacketPayload {
   public static final Type<GravityControlStatePacket> TYPE = new Type(
      ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "gravitycontrol_state")
   );
   /**
    * The writer and reader must keep the same field order: UUID, boolean, int, double. Any
    * mismatch would misread every field after it.
    */
   public static final StreamCodec<RegistryFriendlyByteBuf, GravityControlStatePacket> STREAM_CODEC = StreamCodec.of(
      (buf, packet) -> {
         buf.writeUUID(packet.playerUuid());
         buf.writeBoolean(packet.active());
         buf.writeInt(packet.entityId());
         buf.writeDouble(packet.distance());
      },
      buf -> new GravityControlStatePacket(buf.readUUID(), buf.readBoolean(), buf.readInt(), buf.readDouble())
   );

   public Type<GravityControlStatePacket> type() {
      return TYPE;
   }

   /**
    * Only server-to-client packets are acted on. A failure while applying the state disconnects
    * the client with the error message.
    */
   public static void handle(GravityControlStatePacket message, IPayloadContext context) {
      if (context.flow() == PacketFlow.CLIENTBOUND) {
         context.enqueueWork(() -> GravityControlClientState.apply(message)).exceptionally(e -> {
            context.connection().disconnect(Component.literal("Gravity control state packet failed: " + e.getMessage()));
            return null;
         });
      }
   }

   @EventBusSubscriber(
      modid = "kamen_rider_zzz",
      bus = EventBusSubscriber.Bus.MOD
   )
   public static final class Registration {
      private Registration() {
      }

      @SubscribeEvent
      public static void register(FMLCommonSetupEvent event) {
         KamenRiderZzzMod.addNetworkMessage(
            GravityControlStatePacket.TYPE,
            GravityControlStatePacket.STREAM_CODEC,
            GravityControlStatePacket::handle
         );
      }
   }
}
