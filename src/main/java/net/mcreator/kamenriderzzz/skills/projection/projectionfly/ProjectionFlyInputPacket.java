/*
 * Carries the hovering player's movement input and view angles from client to server each tick.
 * The codec writes the five values as floats in field order, 20 bytes in all, and reads them back
 * in the same order. The handler accepts only serverbound packets and passes the values to
 * ProjectionFlyManager.handleInput on the server thread. The nested Registration class registers
 * the type, codec and handler during common setup.
 */
package net.mcreator.kamenriderzzz.skills.projection.projectionfly;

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

public record ProjectionFlyInputPacket(float forward, float strafe, float vertical, float yaw, float pitch) implements CustomPacketPayload {
   public static final Type<ProjectionFlyInputPacket> TYPE = new Type(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "projection_fly_input"));
   public static final StreamCodec<RegistryFriendlyByteBuf, ProjectionFlyInputPacket> STREAM_CODEC = StreamCodec.of(
      (buf, packet) -> {
         buf.writeFloat(packet.forward());
         buf.writeFloat(packet.strafe());
         buf.writeFloat(packet.vertical());
         buf.writeFloat(packet.yaw());
         buf.writeFloat(packet.pitch());
      },
      buf -> new ProjectionFlyInputPacket(buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat())
   );

   public Type<ProjectionFlyInputPacket> type() {
      return TYPE;
   }

   private static void handle(ProjectionFlyInputPacket packet, IPayloadContext context) {
      if (context.flow() == PacketFlow.SERVERBOUND) {
         // Runs on the main server thread; if the queued work fails, the sending connection is
         // closed with the error's message.
         context.enqueueWork(() -> ProjectionFlyManager.handleInput(context.player(), packet)).exceptionally(error -> {
            context.connection().disconnect(Component.literal(error.getMessage()));
            return null;
         });
      }
   }

   @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
   public static final class Registration {
      private Registration() {
      }

      @SubscribeEvent
      public static void onCommonSetup(FMLCommonSetupEvent event) {
         KamenRiderZzzMod.addNetworkMessage(ProjectionFlyInputPacket.TYPE, ProjectionFlyInputPacket.STREAM_CODEC, ProjectionFlyInputPacket::handle);
      }
   }
}
