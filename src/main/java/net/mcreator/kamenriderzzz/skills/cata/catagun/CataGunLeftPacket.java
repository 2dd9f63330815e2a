/*
 * Sends the state of the gun's left fire input from client to server as a single boolean. On the
 * server the handler runs on the main thread and, for the sending player, calls
 * CataGunController.startLeftFire when the flag is true and stopLeftFire when it is false. Errors
 * in that work close the connection, and registration adds the type to the mod's network during
 * common setup.
 */
package net.mcreator.kamenriderzzz.skills.cata.catagun;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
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

public record CataGunLeftPacket(boolean active) implements CustomPacketPayload {
    public static final Type<CataGunLeftPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "catagun_left"));
    public static final StreamCodec<RegistryFriendlyByteBuf, CataGunLeftPacket> STREAM_CODEC = StreamCodec.of(
            (b, p) -> b.writeBoolean(p.active), b -> new CataGunLeftPacket(b.readBoolean()));
    @Override public Type<CataGunLeftPacket> type() { return TYPE; }

    private static void handle(CataGunLeftPacket packet, IPayloadContext context) {
        // Clientbound copies are dropped; only packets sent by a client act.
        if (context.flow() != PacketFlow.SERVERBOUND)
            return;
        context.enqueueWork(() -> {
            // Only a ServerPlayer sender is handled; any other context player leaves the packet
            // without effect.
            if (context.player() instanceof ServerPlayer player) {
                // The packet carries no aim or position, only whether the input is held.
                if (packet.active) CataGunController.startLeftFire(player);
                else CataGunController.stopLeftFire(player);
            }
        }).exceptionally(throwable -> {
            // A throw inside the queued work disconnects the sender with the exception's message.
            context.connection().disconnect(Component.literal("Catagun left packet failed: " + throwable.getMessage()));
            return null;
        });
    }

    @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        private Registration() {}
        /**
         * Pairs the catagun_left id with its codec and handler in the mod's network registry.
         */
        @SubscribeEvent public static void register(final FMLCommonSetupEvent event) {
            KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, CataGunLeftPacket::handle);
        }
    }
}
