/*
 * Carries a map from armor form id to an encoded effect string from client to server, where the
 * handler applies every entry through ZzzSettingsConfig.setArmorEffects and saves once if anything
 * changed. The codec reuses the string-map helpers of ZzzSettingsPacket, and the nested
 * Registration class hooks type, codec and handler into the mod's network setup during common
 * setup.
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

/**
 * Client-to-server packet for editing armor effects.
 */
public record ZzzArmorEffectsUpdatePacket(Map<String, String> effects) implements CustomPacketPayload {

    public static final Type<ZzzArmorEffectsUpdatePacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "zzz_armor_effects_update"));

    /**
     * Writing and reading both go through ZzzSettingsPacket's string-map helpers, so the two sides
     * share one wire layout.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ZzzArmorEffectsUpdatePacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> ZzzSettingsPacket.writeStrings(buf, packet.effects),
            buf -> new ZzzArmorEffectsUpdatePacket(ZzzSettingsPacket.readStrings(buf)));

    @Override
    public Type<ZzzArmorEffectsUpdatePacket> type() {
        return TYPE;
    }

    private static void handle(ZzzArmorEffectsUpdatePacket packet, IPayloadContext context) {
        // Packets that arrive in the clientbound direction are dropped before any work is queued.
        if (context.flow() != PacketFlow.SERVERBOUND)
            return;
        context.enqueueWork(() -> {
            // Senders that are not server players with permission level 2 are ignored without any
            // reply.
            if (context.player() instanceof ServerPlayer player && player.hasPermissions(2)) {
                boolean changed = false;
                for (Map.Entry<String, String> entry : packet.effects.entrySet()) {
                    // The non-short-circuiting |= applies every entry even after one has reported
                    // a change, and remembers whether any did.
                    changed |= ZzzSettingsConfig.setArmorEffects(entry.getKey(), entry.getValue());
                }
                // The config is written at most once per packet, and not at all when no entry
                // changed.
                if (changed)
                    ZzzSettingsConfig.save();
            }
        });
    }

    @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        @SubscribeEvent
        public static void setup(FMLCommonSetupEvent event) {
            KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, ZzzArmorEffectsUpdatePacket::handle);
        }
    }
}
