/*
 * Carries one boolean from the server, whether the nightmare battle sky should be shown, encoded
 * as a single boolean in the buffer. The handler ignores copies not flowing to the client. It
 * applies the flag on the main thread and disconnects the connection if that work fails. The
 * payload is registered with the mod's network setup during common setup.
 */
package net.mcreator.kamenriderzzz.world.nightmareworld.battle;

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

public record NightmareBattleSkyPacket(boolean active) implements CustomPacketPayload {

    public static final Type<NightmareBattleSkyPacket> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "nightmare_battle_sky"));

    public static final StreamCodec<RegistryFriendlyByteBuf, NightmareBattleSkyPacket> STREAM_CODEC = StreamCodec.of(
        (buf, packet) -> buf.writeBoolean(packet.active),
        buf -> new NightmareBattleSkyPacket(buf.readBoolean()));

    @Override
    public Type<NightmareBattleSkyPacket> type() {
        return TYPE;
    }

    public static void handle(NightmareBattleSkyPacket packet, IPayloadContext context) {
        // Guards against the payload arriving in the serverbound direction.
        if (context.flow() != PacketFlow.CLIENTBOUND)
            return;
        // enqueueWork moves the update onto the main thread; an exception there ends the
        // connection with the error's message.
        context.enqueueWork(() -> NightmareBattleClientState.setBattleSkyActive(packet.active))
            .exceptionally(error -> {
                context.connection().disconnect(Component.literal("Nightmare battle sky sync failed: " + error.getMessage()));
                return null;
            });
    }

    /**
     * Listens on the MOD bus because FMLCommonSetupEvent is a mod lifecycle event.
     */
    @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
    public static class Registration {
        @SubscribeEvent
        public static void register(FMLCommonSetupEvent event) {
            KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, NightmareBattleSkyPacket::handle);
        }
    }
}
