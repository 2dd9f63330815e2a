/*
 * Carries one step of the dream transition from server to client: a stage, the entity and player
 * it concerns, an anchor point, two angles and two tick counts. The codec writes the fields in a
 * fixed order and reads them back in that same order. handle is registered during common setup and
 * runs DreamTransitionClient.apply on the client's main thread, closing the connection if that
 * work throws.
 */
package net.mcreator.kamenriderzzz.world.Indream;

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

public record DreamTransitionPacket(
        DreamTransitionPacket.Stage stage,
        int entityId,
        UUID playerId,
        double anchorX,
        double anchorY,
        double anchorZ,
        float sleepScreenRoll,
        float standingYaw,
        int cameraTicks,
        int blendTicks)
        implements CustomPacketPayload {
    public static final Type<DreamTransitionPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "dream_transition"));

    /**
     * write and read must keep the same field order and encodings, since changing one without the
     * other desynchronizes the buffer.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, DreamTransitionPacket> STREAM_CODEC =
            StreamCodec.of(DreamTransitionPacket::write, DreamTransitionPacket::read);

    @Override
    public Type<DreamTransitionPacket> type() {
        return TYPE;
    }

    private static void write(RegistryFriendlyByteBuf buf, DreamTransitionPacket payload) {
        // The stage travels as its ordinal in one byte, so reordering or inserting Stage constants
        // changes what each byte means on the receiving side.
        buf.writeByte(payload.stage().ordinal());
        buf.writeVarInt(payload.entityId());
        buf.writeUUID(payload.playerId());
        buf.writeDouble(payload.anchorX());
        buf.writeDouble(payload.anchorY());
        buf.writeDouble(payload.anchorZ());
        buf.writeFloat(payload.sleepScreenRoll());
        buf.writeFloat(payload.standingYaw());
        buf.writeVarInt(payload.cameraTicks());
        buf.writeVarInt(payload.blendTicks());
    }

    private static DreamTransitionPacket read(RegistryFriendlyByteBuf buf) {
        return new DreamTransitionPacket(
                Stage.byId(buf.readUnsignedByte()),
                buf.readVarInt(),
                buf.readUUID(),
                buf.readDouble(),
                buf.readDouble(),
                buf.readDouble(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readVarInt(),
                buf.readVarInt());
    }

    public static void handle(DreamTransitionPacket payload, IPayloadContext context) {
        // Packets arriving in the serverbound direction are dropped without effect.
        if (context.flow() != PacketFlow.CLIENTBOUND) {
            return;
        }

        // The work is queued onto the main thread, and if it completes exceptionally the
        // connection is closed with the error message as the reason.
        context.enqueueWork(() -> DreamTransitionClient.apply(payload))
                .exceptionally(error -> {
                    context.connection().disconnect(Component.literal("Dream transition packet failed: " + error.getMessage()));
                    return null;
                });
    }

    public enum Stage {
        START,
        DREAM_READY,
        FINISH,
        CANCEL;

        /**
         * With four stages, ids 0 to 3 map to START through CANCEL, and any id outside that range,
         * such as 9, also decodes as CANCEL.
         */
        static Stage byId(int id) {
            Stage[] values = values();
            return id >= 0 && id < values.length ? values[id] : CANCEL;
        }
    }

    @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
    public static class Registration {
        @SubscribeEvent
        public static void register(FMLCommonSetupEvent event) {
            // Registers type, codec and handler together with the mod's network setup once common
            // setup fires.
            KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, DreamTransitionPacket::handle);
        }
    }
}
