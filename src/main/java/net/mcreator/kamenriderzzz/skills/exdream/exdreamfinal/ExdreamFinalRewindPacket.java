/*
 * Sends the client an owner UUID, an entity id and an on/off flag, and passes the whole decoded
 * record to ExdreamFinalTrailClient.setRewindProtection. As with the other packets here,
 * Registration binds TYPE, STREAM_CODEC and the handler through KamenRiderZzzMod.addNetworkMessage
 * at common setup.
 */
package net.mcreator.kamenriderzzz.skills.exdream.exdreamfinal;

import java.util.UUID;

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

public record ExdreamFinalRewindPacket(UUID ownerId, int entityId, boolean active) implements CustomPacketPayload {

    public static final Type<ExdreamFinalRewindPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "exdream_final_rewind"));
    /**
     * Writes the UUID as sixteen bytes, the id as a varint and the flag as one byte; an id of 300
     * takes two varint bytes, so that message is nineteen bytes, and the read order must match.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ExdreamFinalRewindPacket> STREAM_CODEC = StreamCodec.of((buffer, packet) -> {
        buffer.writeUUID(packet.ownerId());
        buffer.writeVarInt(packet.entityId());
        buffer.writeBoolean(packet.active());
    }, buffer -> new ExdreamFinalRewindPacket(buffer.readUUID(), buffer.readVarInt(), buffer.readBoolean()));

    @Override
    public Type<ExdreamFinalRewindPacket> type() {
        return TYPE;
    }

    private static void handle(ExdreamFinalRewindPacket packet, IPayloadContext context) {
        // Ignored unless it arrives clientbound on a physical client.
        if (context.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT) {
            // The full record is handed over, not single fields, and the call runs on the main
            // game thread via enqueueWork.
            context.enqueueWork(() -> ExdreamFinalTrailClient.setRewindProtection(packet));
        }
    }

    @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {

        private Registration() {
        }

        @SubscribeEvent
        public static void onCommonSetup(FMLCommonSetupEvent event) {
            KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, ExdreamFinalRewindPacket::handle);
        }
    }
}
