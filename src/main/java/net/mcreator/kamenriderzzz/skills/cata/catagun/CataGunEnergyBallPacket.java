/*
 * Carries one energy ball's state from server to client: an id, an active switch, a position, a
 * direction, a radius and a bit set of visual flags. The codec writes and reads the ten fields in
 * one fixed order, so a change to the record must change the writer and reader together. The
 * handler acts only on clientbound delivery in a client runtime, queueing the packet for
 * CataGunClientEvents.applyEnergyBall. Registration adds the type to the mod's network during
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
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record CataGunEnergyBallPacket(int id, boolean active, double x, double y, double z,
                                      double directionX, double directionY, double directionZ, float radius, int visualFlags) implements CustomPacketPayload {
    /**
     * Each flag is a distinct power of two, so they combine with bitwise OR in visualFlags; for
     * example STREAM | PLASMA is 33, and has(PLASMA) then computes 33 & 32 = 32, which is
     * non-zero.
     */
    public static final int STREAM = 1, GRAVITY = 2, RAINBOW = 4, PURPLE = 8, SECONDARY = 16, PLASMA = 32, PINK = 64;
    public static final Type<CataGunEnergyBallPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "catagun_energy_ball"));
    public static final StreamCodec<RegistryFriendlyByteBuf, CataGunEnergyBallPacket> STREAM_CODEC = StreamCodec.of(
            (b, p) -> { b.writeInt(p.id); b.writeBoolean(p.active); b.writeDouble(p.x); b.writeDouble(p.y); b.writeDouble(p.z);
                b.writeDouble(p.directionX); b.writeDouble(p.directionY); b.writeDouble(p.directionZ); b.writeFloat(p.radius); b.writeInt(p.visualFlags); },
            b -> new CataGunEnergyBallPacket(b.readInt(), b.readBoolean(), b.readDouble(), b.readDouble(), b.readDouble(), b.readDouble(), b.readDouble(), b.readDouble(), b.readFloat(), b.readInt()));
    @Override public Type<CataGunEnergyBallPacket> type() { return TYPE; }

    /**
     * True if any bit of flag is set, so passing a combined mask such as STREAM | GRAVITY returns
     * true when either one is present.
     */
    public boolean has(int flag) { return (visualFlags & flag) != 0; }

    private static void handle(CataGunEnergyBallPacket packet, IPayloadContext context) {
        // Serverbound copies are ignored; only the server-to-client direction is handled.
        if (context.flow() != PacketFlow.CLIENTBOUND) return;
        // applyEnergyBall is reached only when the running distribution is the client.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            // enqueueWork moves the update onto the main game thread; if that work throws, the
            // connection is closed with the exception's message instead of failing silently.
            context.enqueueWork(() -> CataGunClientEvents.applyEnergyBall(packet)).exceptionally(throwable -> {
                context.connection().disconnect(Component.literal("Catagun energy ball packet failed: " + throwable.getMessage())); return null; });
        }
    }

    @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        private Registration() {}
        @SubscribeEvent public static void register(final FMLCommonSetupEvent event) {
            KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, CataGunEnergyBallPacket::handle);
        }
    }
}
