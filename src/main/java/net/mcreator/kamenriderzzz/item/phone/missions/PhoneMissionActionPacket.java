/*
 * Sends a player's accept or decline choice for an offered phone mission from client to server as
 * a single byte. The stream codec writes the action with writeByte and reads it back unsigned, so
 * only values 0–255 survive the round trip. Registration attaches the codec and handler at common
 * setup through the mod's network helper. handle drops anything that is not server-bound from a
 * server player, then defers the manager call onto the main-thread work queue.
 */
package net.mcreator.kamenriderzzz.item.phone.missions;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PhoneMissionActionPacket(int action) implements CustomPacketPayload {
    public static final int ACCEPT = 1;
    public static final int DECLINE = 2;
    public static final Type<PhoneMissionActionPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "phone_mission_action"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PhoneMissionActionPacket> STREAM_CODEC =
            StreamCodec.of((buf, packet) -> buf.writeByte(packet.action), buf -> new PhoneMissionActionPacket(buf.readUnsignedByte()));

    @Override
    public Type<PhoneMissionActionPacket> type() { return TYPE; }

    public static void handle(PhoneMissionActionPacket packet, IPayloadContext context) {
        // Client-bound deliveries and non-server players are rejected before any mission state is
        // touched.
        if (context.flow() != PacketFlow.SERVERBOUND || !(context.player() instanceof ServerPlayer player)) return;
        context.enqueueWork(() -> {
            // Any action value other than ACCEPT or DECLINE is ignored.
            if (packet.action == ACCEPT) PhoneMissionManager.accept(player);
            else if (packet.action == DECLINE) PhoneMissionManager.decline(player);
        });
    }

    @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
    public static class Registration {
        @SubscribeEvent
        public static void register(FMLCommonSetupEvent event) {
            KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, PhoneMissionActionPacket::handle);
        }
    }
}
