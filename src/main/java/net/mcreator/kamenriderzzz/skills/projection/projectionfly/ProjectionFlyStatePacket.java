/*
 * Tells a client whether an entity's hover is on or off. The codec writes the entity id as a
 * VarInt and then one boolean, and reads them back in that order. The handler accepts only
 * clientbound packets on a physical client and passes them to ProjectionFlyClient.setState on the
 * main thread, so a dedicated server never reaches the client class. Registration registers the
 * type, codec and handler at common setup.
 */
package net.mcreator.kamenriderzzz.skills.projection.projectionfly;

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

public record ProjectionFlyStatePacket(int entityId, boolean active) implements CustomPacketPayload {
   public static final Type<ProjectionFlyStatePacket> TYPE = new Type(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "projection_fly_state"));
   public static final StreamCodec<RegistryFriendlyByteBuf, ProjectionFlyStatePacket> STREAM_CODEC = StreamCodec.of(
      (buf, packet) -> {
         // A VarInt takes 1 byte for ids 0 to 127 and up to 5 bytes for larger or negative values.
         buf.writeVarInt(packet.entityId());
         buf.writeBoolean(packet.active());
      },
      buf -> new ProjectionFlyStatePacket(buf.readVarInt(), buf.readBoolean())
   );

   public Type<ProjectionFlyStatePacket> type() {
      return TYPE;
   }

   private static void handle(ProjectionFlyStatePacket packet, IPayloadContext context) {
      if (context.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT) {
         context.enqueueWork(() -> ProjectionFlyClient.setState(packet));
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
         KamenRiderZzzMod.addNetworkMessage(ProjectionFlyStatePacket.TYPE, ProjectionFlyStatePacket.STREAM_CODEC, ProjectionFlyStatePacket::handle);
      }
   }
}
