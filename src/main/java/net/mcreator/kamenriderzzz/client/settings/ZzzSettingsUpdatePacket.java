/*
 * Carries a map from setting key to double value from client to server. The codec reuses
 * ZzzSettingsPacket's write and read helpers, and the handler runs on the server's main thread. It
 * accepts only serverbound packets from players with permission level 2, applies every pair
 * through ZzzSettingsConfig.set and saves once if any changed. ZzzSettingsScreen sends it from
 * save and restoreDefaults, and Registration adds it to the mod's network setup.
 */
package net.mcreator.kamenriderzzz.client.settings;

import java.util.Map;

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

/** Client-to-server packet for saving edited values. */
public record ZzzSettingsUpdatePacket(Map<String, Double> values) implements CustomPacketPayload {
    public static final Type<ZzzSettingsUpdatePacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "zzz_settings_update"));
    public static final StreamCodec<RegistryFriendlyByteBuf, ZzzSettingsUpdatePacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, p) -> ZzzSettingsPacket.write(buf, p.values),
                    buf -> new ZzzSettingsUpdatePacket(ZzzSettingsPacket.read(buf)));
    @Override public Type<ZzzSettingsUpdatePacket> type() { return TYPE; }
    private static void handle(ZzzSettingsUpdatePacket packet, IPayloadContext context) {
        // Packets in the clientbound direction are dropped before any work is queued.
        if (context.flow() != PacketFlow.SERVERBOUND) return;
        // The body is queued to the main server thread, so the config is changed there rather than
        // on the network thread.
        context.enqueueWork(() -> {
            // Senders that are not server players with permission level 2 are ignored without any
            // reply.
            if (context.player() instanceof ServerPlayer player && player.hasPermissions(2)) {
                boolean changed = false;
                for (Map.Entry<String, Double> e : packet.values.entrySet())
                    changed |= ZzzSettingsConfig.set(e.getKey(), e.getValue().doubleValue());
                // The config is written at most once per packet, and only when some value changed.
                if (changed) ZzzSettingsConfig.save();
            }
        });
    }

    @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        /**
         * Registration happens during common setup, so both sides know the type and codec before
         * any packet is sent.
         */
        @SubscribeEvent public static void setup(FMLCommonSetupEvent e) {
            KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, ZzzSettingsUpdatePacket::handle);
        }
    }
}
