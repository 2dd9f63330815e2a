/*
 * Carries two string-keyed maps from server to client, numeric settings and text-encoded effects,
 * and opens the settings screen when the packet arrives. The stream codec writes the values map
 * first and the effects map second, and reads them back in that same order, so the two sides must
 * stay in step. Each map goes out as a count followed by key-value pairs, and comes back as a
 * LinkedHashMap in the order it was sent. A nested class registers the payload type, codec and
 * handler during common setup.
 */
package net.mcreator.kamenriderzzz.client.settings;

import java.util.LinkedHashMap;
import java.util.Map;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server-to-client packet sent by /zzzsettings: the current values and encoded armor effects,
 * which open the settings screen. Also holds the map codecs the update packets share.
 */
public record ZzzSettingsPacket(Map<String, Double> values, Map<String, String> effects) implements CustomPacketPayload {
    /**
     * The id kamen_rider_zzz:zzz_settings names this payload on the wire, and both sides must
     * agree on it.
     */
    public static final Type<ZzzSettingsPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "zzz_settings"));
    public static final StreamCodec<RegistryFriendlyByteBuf, ZzzSettingsPacket> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                write(buf, p.values);
                writeStrings(buf, p.effects);
            },
            buf -> new ZzzSettingsPacket(read(buf), readStrings(buf)));

    @Override public Type<ZzzSettingsPacket> type() { return TYPE; }

    /** Writes the entry count, then each key and value; the order of the map is kept. */
    static void write(RegistryFriendlyByteBuf buf, Map<String, Double> values) {
        // An empty map writes a count of zero and nothing else, and the reader then builds an
        // empty map.
        buf.writeVarInt(values.size());
        for (Map.Entry<String, Double> e : values.entrySet()) {
            buf.writeUtf(e.getKey());
            buf.writeDouble(e.getValue());
        }
    }

    static Map<String, Double> read(RegistryFriendlyByteBuf buf) {
        // A LinkedHashMap keeps entries in wire order, which is the sender's iteration order.
        Map<String, Double> out = new LinkedHashMap<>();
        // The loop counts down from the sent count to zero. If a key repeats, the last value read
        // wins.
        for (int i = buf.readVarInt(); i > 0; i--)
            out.put(buf.readUtf(), buf.readDouble());
        return out;
    }

    /**
     * Same layout as write, but each value is a UTF string instead of a double.
     */
    static void writeStrings(RegistryFriendlyByteBuf buf, Map<String, String> values) {
        buf.writeVarInt(values.size());
        for (Map.Entry<String, String> e : values.entrySet()) {
            buf.writeUtf(e.getKey());
            buf.writeUtf(e.getValue());
        }
    }

    static Map<String, String> readStrings(RegistryFriendlyByteBuf buf) {
        Map<String, String> out = new LinkedHashMap<>();
        for (int i = buf.readVarInt(); i > 0; i--)
            out.put(buf.readUtf(), buf.readUtf());
        return out;
    }

    private static void handle(ZzzSettingsPacket packet, IPayloadContext context) {
        // Only the client opens the screen; a copy sent to the server is ignored.
        if (context.flow() != PacketFlow.CLIENTBOUND) return;
        // enqueueWork moves the screen opening from the network thread onto the game's main
        // thread.
        context.enqueueWork(() -> ZzzSettingsScreen.open(packet.values, packet.effects));
    }

    @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        @SubscribeEvent public static void setup(FMLCommonSetupEvent e) {
            // Binds TYPE, the codec and handle through the mod's helper; this is done once during
            // common setup.
            KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, ZzzSettingsPacket::handle);
        }
    }
}
