/*
 * Defines the server-to-client message that turns an entity's beam on or off and sets its locked
 * flag and direction. It is registered at common setup, and on the client its handler hands the
 * packet to ExdreamFinalTrailClient.setActive on the main thread.
 */
package net.mcreator.kamenriderzzz.skills.exdream.exdreamfinal;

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

public record ExdreamFinalTrailPacket(int entityId, boolean active, boolean locked, double dirX, double dirY, double dirZ) implements CustomPacketPayload {
   public static final CustomPacketPayload.Type<ExdreamFinalTrailPacket> TYPE = new CustomPacketPayload.Type(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "exdream_final_trail"));
   /**
    * Fields are written and read in the same order (id, active, locked, then the three direction
    * components), so changing either side alone would misread the stream.
    */
   public static final StreamCodec<RegistryFriendlyByteBuf, ExdreamFinalTrailPacket> STREAM_CODEC = StreamCodec.of((buf, packet) -> {
      buf.writeInt(packet.entityId());
      buf.writeBoolean(packet.active());
      buf.writeBoolean(packet.locked());
      buf.writeDouble(packet.dirX());
      buf.writeDouble(packet.dirY());
      buf.writeDouble(packet.dirZ());
   }, buf -> new ExdreamFinalTrailPacket(buf.readInt(), buf.readBoolean(), buf.readBoolean(), buf.readDouble(), buf.readDouble(), buf.readDouble()));

   public Type<ExdreamFinalTrailPacket> type() {
      return TYPE;
   }

   private static void handle(ExdreamFinalTrailPacket packet, IPayloadContext context) {
      // Handles only packets flowing to the client on a physical client; others are ignored.
      if (context.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT) {
         // enqueueWork moves the state change off the network thread onto the main thread, where
         // the tick and render handlers read TRAILS.
         context.enqueueWork(() -> ExdreamFinalTrailClient.setActive(packet));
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
      public static void onCommonSetup(FMLCommonSetupEvent event) {
         KamenRiderZzzMod.addNetworkMessage(ExdreamFinalTrailPacket.TYPE, ExdreamFinalTrailPacket.STREAM_CODEC, ExdreamFinalTrailPacket::handle);
      }
   }
}
