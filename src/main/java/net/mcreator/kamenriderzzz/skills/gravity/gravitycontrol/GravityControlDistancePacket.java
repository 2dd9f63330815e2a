/*
 * Carries one mouse-scroll delta from a client to the server, where it changes the distance of
 * that player's current gravity hold. The packet is registered with its codec and handler during
 * common setup.
 */
package net.mcreator.kamenriderzzz.skills.gravity.gravitycontrol;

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

public record GravityControlDistancePacket(double scrollDelta) implements CustomPacketPayload {
   public static final Type<GravityControlDistancePacket> TYPE = new Type(
      ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "gravitycontrol_distance")
   );
   /**
    * The wire format is a single double, written and read in the same order.
    */
   public static final StreamCodec<RegistryFriendlyByteBuf, GravityControlDistancePacket> STREAM_CODEC = StreamCodec.of(
      (buf, packet) -> buf.writeDouble(packet.scrollDelta()),
      buf -> new GravityControlDistancePacket(buf.readDouble())
   );

   public Type<GravityControlDistancePacket> type() {
      return TYPE;
   }

   /**
    * Packets arriving client-side are ignored. Server-side, the change runs on the main thread
    * through enqueueWork. If that work throws, the sender is disconnected with the error message.
    */
   public static void handle(GravityControlDistancePacket message, IPayloadContext context) {
      if (context.flow() == PacketFlow.SERVERBOUND) {
         context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
               GravityControlController.changeDistance(player, message.scrollDelta());
            }
         }).exceptionally(e -> {
            context.connection().disconnect(Component.literal("Gravity control distance packet failed: " + e.getMessage()));
            return null;
         });
      }
   }

   /**
    * Registered on the mod event bus, so the packet is known to the mod before any play traffic.
    */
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
            GravityControlDistancePacket.TYPE,
            GravityControlDistancePacket.STREAM_CODEC,
            GravityControlDistancePacket::handle
         );
      }
   }
}
