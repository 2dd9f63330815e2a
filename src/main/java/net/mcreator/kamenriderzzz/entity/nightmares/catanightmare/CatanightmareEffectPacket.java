/*
 * Carries one client-effect command from server to client: a numeric effect code, the entity it
 * concerns, a world position, a radius and a duration in ticks. The stream codec writes the seven
 * fields as fixed-width values, and handle passes clientbound packets to the client effects class
 * on the main thread. Registration hands the type, codec and handler to the mod's network setup
 * during common setup.
 */
package net.mcreator.kamenriderzzz.entity.nightmares.catanightmare;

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

/** 日本語: Catanightmare のクライアント効果の状態を送信します。 English: Sends Catanightmare client-effect states to clients. */
public record CatanightmareEffectPacket(
        int effect,
        int entityId,
        double x,
        double y,
        double z,
        float radius,
        int durationTicks) implements CustomPacketPayload {
    /**
     * Effect codes that the client receiver checks. Position and radius matter only for the two
     * wave codes; duration applies to waves and to target states.
     */
    public static final int INWARD_WAVE = 1;
    public static final int OUTWARD_WAVE = 2;
    public static final int LOCK_TARGET = 3;
    public static final int PRONE_TARGET = 4;
    public static final int RELEASE_TARGET = 5;
    public static final int SKILL2_SOUND_START = 6;
    public static final int SKILL2_SOUND_STOP = 7;

    public static final Type<CatanightmareEffectPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "catanightmare_effect"));

    /**
     * The write and read orders must match field for field. Each packet body is 40 bytes: three
     * ints, three doubles and one float.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CatanightmareEffectPacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> {
                buf.writeInt(packet.effect());
                buf.writeInt(packet.entityId());
                buf.writeDouble(packet.x());
                buf.writeDouble(packet.y());
                buf.writeDouble(packet.z());
                buf.writeFloat(packet.radius());
                buf.writeInt(packet.durationTicks());
            },
            buf -> new CatanightmareEffectPacket(buf.readInt(), buf.readInt(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
                    buf.readFloat(), buf.readInt()));

    @Override
    public Type<CatanightmareEffectPacket> type() {
        return TYPE;
    }

    /**
     * 日本語: NeoForge のペイロードをメインスレッドで安全に処理します。
     * English: Handles the NeoForge payload safely on the main thread.
     */
    private static void handle(CatanightmareEffectPacket packet, IPayloadContext context) {
        // The dist check keeps the client-only effects class from being loaded on a dedicated
        // server, and enqueueWork moves the call off the network thread.
        if (context.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT)
            context.enqueueWork(() -> CatanightmareClientEffects.receive(packet));
    }

    /** 日本語: Catanightmare の視覚効果ペイロードを登録します。 English: Registers the Catanightmare visual-effect payload. */
    @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        private Registration() {
        }

        @SubscribeEvent
        public static void setup(FMLCommonSetupEvent event) {
            KamenRiderZzzMod.addNetworkMessage(CatanightmareEffectPacket.TYPE, CatanightmareEffectPacket.STREAM_CODEC, CatanightmareEffectPacket::handle);
        }
    }
}
