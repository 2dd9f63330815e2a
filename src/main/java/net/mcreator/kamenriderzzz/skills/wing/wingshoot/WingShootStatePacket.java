/*
 * Server-to-client notice that the wing shooting mode is on or off, carried as one boolean.
 * WingShootManager sends it from start, from clearState and on player clone. The handler passes
 * the value to WingShootClient.setActive, which decides whether empty-handed clicks get
 * intercepted.
 */
package net.mcreator.kamenriderzzz.skills.wing.wingshoot;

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

public record WingShootStatePacket(boolean active) implements CustomPacketPayload {
   public static final Type<WingShootStatePacket> TYPE = new Type(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "wing_shoot_state"));
   public static final StreamCodec<RegistryFriendlyByteBuf, WingShootStatePacket> STREAM_CODEC = StreamCodec.of(
      (buf, packet) -> buf.writeBoolean(packet.active()),
      buf -> new WingShootStatePacket(buf.readBoolean())
   );

   @Override
   public Type<WingShootStatePacket> type() {
      return TYPE;
   }

   private static void handle(WingShootStatePacket packet, IPayloadContext context) {
      // The dist check keeps the call into the client-only WingShootClient from running outside a
      // physical client. The flow check ignores this payload if it arrives serverbound.
      if (context.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT) {
         context.enqueueWork(() -> WingShootClient.setActive(packet.active()));
      }
   }

   @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
   public static final class Registration {
      private Registration() {
      }

      @SubscribeEvent
      public static void onCommonSetup(FMLCommonSetupEvent event) {
         // Registered the same way as the request packet, at mod-bus common setup.
         KamenRiderZzzMod.addNetworkMessage(WingShootStatePacket.TYPE, WingShootStatePacket.STREAM_CODEC, WingShootStatePacket::handle);
      }
   }
}
