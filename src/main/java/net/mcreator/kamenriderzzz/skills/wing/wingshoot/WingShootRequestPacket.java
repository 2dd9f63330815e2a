/*
 * One-boolean client-to-server request naming which shot to fire: true for the spread, false for
 * the side shot. The codec writes and reads that single boolean. The handler is registered at
 * common setup and forwards to WingShootManager.handleShoot as queued work, and handleShoot
 * repeats every mode, armor and cooldown check itself.
 */
package net.mcreator.kamenriderzzz.skills.wing.wingshoot;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record WingShootRequestPacket(boolean fanShot) implements CustomPacketPayload {
   public static final Type<WingShootRequestPacket> TYPE = new Type(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "wing_shoot_request"));
   public static final StreamCodec<RegistryFriendlyByteBuf, WingShootRequestPacket> STREAM_CODEC = StreamCodec.of(
      (buf, packet) -> buf.writeBoolean(packet.fanShot()),
      buf -> new WingShootRequestPacket(buf.readBoolean())
   );

   @Override
   public Type<WingShootRequestPacket> type() {
      return TYPE;
   }

   private static void handle(WingShootRequestPacket packet, IPayloadContext context) {
      // Only serverbound deliveries are acted on, and the sender must be a ServerPlayer before the
      // manager is called.
      if (context.flow() == PacketFlow.SERVERBOUND) {
         context.enqueueWork(() -> {
            Player player = context.player();
            if (player instanceof ServerPlayer serverPlayer) {
               WingShootManager.handleShoot(serverPlayer, packet.fanShot());
            }
         });
      }
   }

   @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
   public static final class Registration {
      private Registration() {
      }

      @SubscribeEvent
      public static void onCommonSetup(FMLCommonSetupEvent event) {
         // The type, codec and handler are registered together through the mod's helper during the
         // mod-bus common setup event.
         KamenRiderZzzMod.addNetworkMessage(WingShootRequestPacket.TYPE, WingShootRequestPacket.STREAM_CODEC, WingShootRequestPacket::handle);
      }
   }
}
