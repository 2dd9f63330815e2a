/*
 * Carries an entity id and an action code as two ints between client and server. A server-bound
 * packet is acted on only when the action is KICK and the sender is a server player, in which case
 * WonderBigManager.tryKick runs for that player. A client-bound packet arriving on a physical
 * client is handed whole to WonderBigClient.receive. Registration happens during common setup
 * through KamenRiderZzzMod.addNetworkMessage.
 */
package net.mcreator.kamenriderzzz.skills.wonder.wonderbig;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.minecraft.network.RegistryFriendlyByteBuf;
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

public record WonderBigPacket(int entityId, int action) implements CustomPacketPayload {

    /**
     * Action codes sent in the action field; the server reacts only to KICK, while STOP and START
     * matter only to whatever WonderBigClient does with a client-bound packet.
     */
    public static final int STOP = 0;
    public static final int START = 1;
    public static final int KICK = 2;

    public static final CustomPacketPayload.Type<WonderBigPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "wonder_big"));

    /**
     * Both fields go out as 4-byte ints, entityId first; the decoder reads them back in that order
     * because Java evaluates constructor arguments left to right.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, WonderBigPacket> STREAM_CODEC = StreamCodec.of(
            (buffer, packet) -> {
                buffer.writeInt(packet.entityId());
                buffer.writeInt(packet.action());
            },
            buffer -> new WonderBigPacket(buffer.readInt(), buffer.readInt())
    );

    @Override
    public CustomPacketPayload.Type<WonderBigPacket> type() {
        return TYPE;
    }

    private static void handle(WonderBigPacket packet, IPayloadContext context) {
        if (context.flow() == PacketFlow.SERVERBOUND) {
            // The handler is queued onto the main game thread so tryKick touches world state from
            // there and not from the network thread.
            context.enqueueWork(() -> {
                if (packet.action() == KICK && context.player() instanceof ServerPlayer serverPlayer) {
                    WonderBigManager.tryKick(serverPlayer);
                }
            });
        } else if (FMLEnvironment.dist == Dist.CLIENT) {
            context.enqueueWork(() -> WonderBigClient.receive(packet));
        }
    }

    @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        @SubscribeEvent
        public static void setup(FMLCommonSetupEvent event) {
            KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, WonderBigPacket::handle);
        }
    }
}
