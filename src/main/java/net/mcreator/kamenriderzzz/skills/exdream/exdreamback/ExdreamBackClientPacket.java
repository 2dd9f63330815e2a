/*
 * Carries server-to-client notices for the exdream back ability: a numeric action code, the
 * owner's UUID and entity id, and three int parameters whose meaning depends on the action. Static
 * factories build each action on the server. The stream codec writes every field as it appears in
 * the record. handle accepts only clientbound traffic and runs ExdreamBackClient.apply on the
 * client's main thread, while Registration adds the type to the mod's network during common setup.
 */
package net.mcreator.kamenriderzzz.skills.exdream.exdreamback;

import java.util.UUID;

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

public record ExdreamBackClientPacket(int action, UUID ownerId, int ownerEntityId, int slot, int slotCount, int durationTicks) implements CustomPacketPayload {
    /**
     * These codes select how ExdreamBackClient.apply reads slot, slotCount and durationTicks, so
     * server and client must agree on each number.
     */
    public static final int ACTION_RECORD = 0;
    public static final int ACTION_OPEN = 1;
    public static final int ACTION_BURST = 2;
    public static final int ACTION_CLOSE = 3;
    public static final int ACTION_SHIFT = 4;
    public static final int ACTION_FLASH = 5;

    public static final Type<ExdreamBackClientPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "exdream_back_client"));
    /**
     * The writer and reader must keep the same field order: action, UUID, entity id, slot,
     * slotCount, durationTicks. Negative values such as the -1 from open and close still encode as
     * varints, taking five bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ExdreamBackClientPacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> {
                buf.writeVarInt(packet.action());
                buf.writeUUID(packet.ownerId());
                buf.writeVarInt(packet.ownerEntityId());
                buf.writeVarInt(packet.slot());
                buf.writeVarInt(packet.slotCount());
                buf.writeVarInt(packet.durationTicks());
            },
            buf -> new ExdreamBackClientPacket(buf.readVarInt(), buf.readUUID(), buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readVarInt()));

    /**
     * slot is the index being recorded and slotCount the total; duration has no role here and is
     * sent as 0.
     */
    static ExdreamBackClientPacket record(ServerPlayer player, int slot, int slotCount) {
        return new ExdreamBackClientPacket(ACTION_RECORD, player.getUUID(), player.getId(), slot, slotCount, 0);
    }

    /**
     * This form sends -1 as slot, where the packed overloads below send the token and flag.
     */
    static ExdreamBackClientPacket open(ServerPlayer player, int slotCount, int durationTicks) {
        return new ExdreamBackClientPacket(ACTION_OPEN, player.getUUID(), player.getId(), -1, slotCount, durationTicks);
    }

    /**
     * Delegates with domain token 0, so slot becomes 0 without owner view or 1 with it.
     */
    static ExdreamBackClientPacket open(ServerPlayer player, int slotCount, int durationTicks, boolean ownerView) {
        return open(player, slotCount, durationTicks, ownerView, 0);
    }

    /**
     * Example: token 3 with ownerView gives 3 * 2 + 1 = 7; 7 >> 1 yields the token 3 and 7 & 1
     * yields the flag 1. Tokens beyond about ±2^30 overflow the doubling and cannot be unpacked.
     */
    static ExdreamBackClientPacket open(ServerPlayer player, int slotCount, int durationTicks, boolean ownerView, int domainToken) {
        // The slot field packs the domain token with the owner-view flag in its lowest bit.
        return new ExdreamBackClientPacket(
                ACTION_OPEN,
                player.getUUID(),
                player.getId(),
                domainToken * 2 + (ownerView ? 1 : 0),
                slotCount,
                durationTicks);
    }

    /**
     * Burst always sends slotCount 0 and a fixed duration of 45 ticks.
     */
    static ExdreamBackClientPacket burst(ServerPlayer player, int slot) {
        return new ExdreamBackClientPacket(ACTION_BURST, player.getUUID(), player.getId(), slot, 0, 45);
    }

    static ExdreamBackClientPacket close(ServerPlayer player) {
        return new ExdreamBackClientPacket(ACTION_CLOSE, player.getUUID(), player.getId(), -1, 0, 0);
    }

    /**
     * Unlike open, close puts the token in slot as-is, without doubling or a flag bit.
     */
    static ExdreamBackClientPacket close(ServerPlayer player, int domainToken) {
        return new ExdreamBackClientPacket(ACTION_CLOSE, player.getUUID(), player.getId(), domainToken, 0, 0);
    }

    /**
     * Here the slot field holds how many slots were removed, not an index.
     */
    static ExdreamBackClientPacket shift(ServerPlayer player, int removedSlots, int slotCount) {
        return new ExdreamBackClientPacket(ACTION_SHIFT, player.getUUID(), player.getId(), removedSlots, slotCount, 0);
    }

    /**
     * The only public factory; the others are reachable only from this package.
     */
    public static ExdreamBackClientPacket flash(ServerPlayer player, int durationTicks) {
        return new ExdreamBackClientPacket(ACTION_FLASH, player.getUUID(), player.getId(), -1, 0, durationTicks);
    }

    @Override
    public Type<ExdreamBackClientPacket> type() {
        return TYPE;
    }

    public static void handle(ExdreamBackClientPacket packet, IPayloadContext context) {
        // A copy arriving in the serverbound direction is ignored.
        if (context.flow() != PacketFlow.CLIENTBOUND) {
            return;
        }
        context.enqueueWork(() -> {
                    // The queued task calls apply only in the client distribution.
                    if (FMLEnvironment.dist == Dist.CLIENT) {
                        ExdreamBackClient.apply(packet);
                    }
                })
                .exceptionally(e -> {
                    context.connection().disconnect(Component.literal("Exdream back client packet failed: " + e.getMessage()));
                    return null;
                });
    }

    @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        private Registration() {
        }

        @SubscribeEvent
        public static void register(FMLCommonSetupEvent event) {
            // Binds TYPE, the codec and handle together so the network can decode and dispatch
            // this payload.
            KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, ExdreamBackClientPacket::handle);
        }
    }
}
