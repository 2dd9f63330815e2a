/*
 * Network payload telling clients to start or stop the heal aura around an entity, carrying its
 * id, an on/off flag and a radius. The codec writes int, boolean and float and reads them back in
 * the same order, so that order must stay the same on both sides. During common setup,
 * Registration registers the type, codec and handler. handle drops anything that is not
 * clientbound or not on a physical client, then queues RecoveryHealClient.setAura on the main
 * thread.
 */
package net.mcreator.kamenriderzzz.skills.recovery.recoveryheal;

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

public record RecoveryHealAuraPacket(int entityId, boolean active, float radius) implements CustomPacketPayload {
    /**
     * Channel id; sender and receiver must register the same namespace and path.
     */
    public static final Type<RecoveryHealAuraPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "recovery_heal_aura"));
    public static final StreamCodec<RegistryFriendlyByteBuf, RecoveryHealAuraPacket> STREAM_CODEC =
            StreamCodec.of((buffer, packet) -> {
                buffer.writeInt(packet.entityId());
                buffer.writeBoolean(packet.active());
                buffer.writeFloat(packet.radius());
            }, buffer -> new RecoveryHealAuraPacket(buffer.readInt(), buffer.readBoolean(), buffer.readFloat()));

    @Override
    public Type<RecoveryHealAuraPacket> type() {
        return TYPE;
    }

    private static void handle(RecoveryHealAuraPacket packet, IPayloadContext context) {
        // Both checks keep the client-only RecoveryHealClient class from being reached on a server
        // or by a serverbound packet.
        if (context.flow() != PacketFlow.CLIENTBOUND || FMLEnvironment.dist != Dist.CLIENT) {
            return;
        }
        // setAura mutates a plain HashMap that the client tick and render handlers also read, so
        // the work is deferred to the main thread instead of running on the network thread.
        context.enqueueWork(() -> RecoveryHealClient.setAura(packet));
    }

    /**
     * FMLCommonSetupEvent is a mod-bus lifecycle event, so this holder subscribes to the MOD bus
     * rather than the game bus.
     */
    @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        private Registration() {
        }

        @SubscribeEvent
        public static void onCommonSetup(FMLCommonSetupEvent event) {
            KamenRiderZzzMod.addNetworkMessage(
                    RecoveryHealAuraPacket.TYPE,
                    RecoveryHealAuraPacket.STREAM_CODEC,
                    RecoveryHealAuraPacket::handle);
        }
    }
}
