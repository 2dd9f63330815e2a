/*
 * Carries a player UUID and an on/off flag from server to clients and hands them to
 * TimeSlowManager.applyCapsuleClientState; the handler is registered during common setup, ignores
 * packets travelling in any other direction, and defers the state change to the main thread
 * through enqueueWork.
 */
package net.mcreator.kamenriderzzz.client.lighting.plasmaball;

import java.util.UUID;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.timecontrol.TimeSlowManager;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PlasmaBallTimeStatePacket(UUID playerId, boolean active) implements CustomPacketPayload {
    public static final Type<PlasmaBallTimeStatePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "plasma_ball_time_state"));
    /**
     * Encoder and decoder must keep the same field order, the 16-byte UUID first and then one
     * boolean, or the receiving side misreads the payload.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PlasmaBallTimeStatePacket> STREAM_CODEC = StreamCodec.of(
            (buffer, packet) -> {
                buffer.writeUUID(packet.playerId());
                buffer.writeBoolean(packet.active());
            },
            buffer -> new PlasmaBallTimeStatePacket(buffer.readUUID(), buffer.readBoolean()));

    @Override
    public Type<PlasmaBallTimeStatePacket> type() {
        return TYPE;
    }

    private static void handle(PlasmaBallTimeStatePacket packet, IPayloadContext context) {
        // Registration in common setup means this handler can be reached from either side, so
        // anything that is not clientbound is dropped and never touches the time state.
        if (context.flow() != PacketFlow.CLIENTBOUND) {
            return;
        }
        // Network handlers run off the game thread, so the update is queued to run on it instead
        // of being applied here.
        context.enqueueWork(() -> TimeSlowManager.applyCapsuleClientState(packet.playerId(), packet.active()));
    }

    @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        private Registration() {
        }

        @SubscribeEvent
        public static void register(FMLCommonSetupEvent event) {
            KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, PlasmaBallTimeStatePacket::handle);
        }
    }
}
