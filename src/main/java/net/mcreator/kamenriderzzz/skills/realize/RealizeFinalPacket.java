/*
 * Defines the single network payload for the finisher in both directions, with an action code
 * choosing how the entity id and the six coordinate fields are read and unused fields left zero.
 * The codec writes two ints and six doubles in a fixed order. The handler runs on the main thread:
 * on the server it forwards clicks from players to `RealizeFinalManager`, and on a client it
 * passes every packet to `RealizeFinalClient`. Any handling error disconnects the connection, and
 * registration happens during common setup.
 */
package net.mcreator.kamenriderzzz.skills.realize;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record RealizeFinalPacket(
        int action,
        int entityId,
        double x,
        double y,
        double z,
        double dx,
        double dy,
        double dz
) implements CustomPacketPayload {
    /**
     * `CLICK` is the only code the server acts on. The other codes are dispatched by
     * `RealizeFinalClient.handlePacket`.
     */
    public static final int CLICK = 0;
    public static final int STATE = 1;
    public static final int TRAIL = 2;
    public static final int SHOCKWAVE = 3;
    public static final int BEAM_START = 4;
    public static final int BEAM_LOCK = 5;
    public static final int BEAM_STOP = 6;
    public static final int FIRST_HIDE_FLASH = 7;
    public static final int FIRST_SHOW = 8;
    public static final int READY_MESSAGE = 9;

    public static final Type<RealizeFinalPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath(
                    "kamen_rider_zzz",
                    "realize_final"
            )
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, RealizeFinalPacket>
            STREAM_CODEC = StreamCodec.of(
                    (buffer, packet) -> {
                        // Write order must match the read order in the decoder below, field for
                        // field.
                        buffer.writeInt(packet.action);
                        buffer.writeInt(packet.entityId);
                        buffer.writeDouble(packet.x);
                        buffer.writeDouble(packet.y);
                        buffer.writeDouble(packet.z);
                        buffer.writeDouble(packet.dx);
                        buffer.writeDouble(packet.dy);
                        buffer.writeDouble(packet.dz);
                    },
                    buffer -> new RealizeFinalPacket(
                            buffer.readInt(),
                            buffer.readInt(),
                            buffer.readDouble(),
                            buffer.readDouble(),
                            buffer.readDouble(),
                            buffer.readDouble(),
                            buffer.readDouble(),
                            buffer.readDouble()
                    )
            );

    public static RealizeFinalPacket click() {
        return new RealizeFinalPacket(CLICK, 0, 0, 0, 0, 0, 0, 0);
    }

    public static RealizeFinalPacket state(int inputState) {
        // The input state travels in the `entityId` field, with all coordinates zero.
        return new RealizeFinalPacket(STATE, inputState, 0, 0, 0, 0, 0, 0);
    }

    @Override
    public Type<RealizeFinalPacket> type() {
        return TYPE;
    }

    private static void handle(RealizeFinalPacket packet, IPayloadContext context) {
        // `enqueueWork` moves handling onto the main thread, so the shared static state is touched
        // there.
        context.enqueueWork(() -> {
            if (context.flow() == PacketFlow.SERVERBOUND) {
                // Serverbound packets other than `CLICK`, or ones without a `ServerPlayer`, are
                // dropped.
                if (
                    packet.action == CLICK &&
                        context.player() instanceof ServerPlayer player
                ) {
                    RealizeFinalManager.handleClick(player);
                }
            } else if (FMLEnvironment.dist == Dist.CLIENT) {
                RealizeFinalClient.handlePacket(packet);
            }
        }).exceptionally(error -> {
            // A failure while handling disconnects the connection, naming the exception message.
            context.connection().disconnect(Component.literal(
                    "Realize final packet failed: " + error.getMessage()
            ));
            return null;
        });
    }

    @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        @SubscribeEvent
        public static void setup(FMLCommonSetupEvent event) {
            // Registers this payload's type, codec and handler with the mod's networking setup.
            KamenRiderZzzMod.addNetworkMessage(
                    TYPE,
                    STREAM_CODEC,
                    RealizeFinalPacket::handle
            );
        }
    }
}
