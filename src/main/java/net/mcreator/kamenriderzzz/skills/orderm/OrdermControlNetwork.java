/*
 * Defines the five payloads of the Orderm control exchange. The server sends OpenPacket to open
 * the client screen, and the client answers with ApplyPacket, CancelPacket or UnequipPacket, all
 * keyed by entity id. PlayerTameStatePacket carries a tame on/off state and a duration to the
 * client. Each handler drops packets going the wrong direction and runs its work on the main
 * thread through enqueueWork. Registration registers all five on common setup.
 */
package net.mcreator.kamenriderzzz.skills.orderm;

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

public final class OrdermControlNetwork {
    private OrdermControlNetwork() {}
    /**
     * Carries the target's current stats plus three flags that the screen uses to pick its layout:
     * playerTarget, nightmareTarget and ordinaryNightmareTarget.
     */
    public record OpenPacket(int entityId, double health, double armor, double damage, boolean tamed,
                             boolean playerTarget, boolean nightmareTarget, boolean ordinaryNightmareTarget) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<OpenPacket> TYPE = new CustomPacketPayload.Type<>(id("orderm_control_open"));
        /**
         * The reader must consume fields in exactly the order the writer emits them: int, three
         * doubles, then four booleans. Reordering only one side shifts every later field.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, OpenPacket> STREAM_CODEC = StreamCodec.of(
                (buf, packet) -> {
                    buf.writeInt(packet.entityId); buf.writeDouble(packet.health); buf.writeDouble(packet.armor);
                    buf.writeDouble(packet.damage); buf.writeBoolean(packet.tamed); buf.writeBoolean(packet.playerTarget);
                    buf.writeBoolean(packet.nightmareTarget); buf.writeBoolean(packet.ordinaryNightmareTarget);
                },
                buf -> new OpenPacket(buf.readInt(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
                        buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean()));
        @Override public Type<OpenPacket> type() { return TYPE; }
    }

    /**
     * Stats chosen on the screen; for locked targets the screen resends the original values
     * unchanged.
     */
    public record ApplyPacket(int entityId, double health, double armor, double damage, boolean tamed) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<ApplyPacket> TYPE = new CustomPacketPayload.Type<>(id("orderm_control_apply"));
        public static final StreamCodec<RegistryFriendlyByteBuf, ApplyPacket> STREAM_CODEC = StreamCodec.of(
                (buf, packet) -> { buf.writeInt(packet.entityId); buf.writeDouble(packet.health); buf.writeDouble(packet.armor); buf.writeDouble(packet.damage); buf.writeBoolean(packet.tamed); },
                buf -> new ApplyPacket(buf.readInt(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readBoolean()));
        @Override public Type<ApplyPacket> type() { return TYPE; }
    }

    /**
     * Sent by the screen when it closes without a confirmed submit.
     */
    public record CancelPacket(int entityId) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<CancelPacket> TYPE = new CustomPacketPayload.Type<>(id("orderm_control_cancel"));
        public static final StreamCodec<RegistryFriendlyByteBuf, CancelPacket> STREAM_CODEC = StreamCodec.of(
                (buf,packet)->buf.writeInt(packet.entityId), buf->new CancelPacket(buf.readInt()));
        @Override public Type<CancelPacket> type() { return TYPE; }
    }
    /**
     * Sent by the screen's Remove Armor button.
     */
    public record UnequipPacket(int entityId) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<UnequipPacket> TYPE = new CustomPacketPayload.Type<>(id("orderm_control_unequip"));
        public static final StreamCodec<RegistryFriendlyByteBuf, UnequipPacket> STREAM_CODEC = StreamCodec.of((buf,p)->buf.writeInt(p.entityId), buf->new UnequipPacket(buf.readInt()));
        @Override public Type<UnequipPacket> type() { return TYPE; }
    }
    /**
     * durationTicks is written as a VarInt, so small tick counts take fewer bytes than a fixed
     * int.
     */
    public record PlayerTameStatePacket(boolean active,int durationTicks) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<PlayerTameStatePacket> TYPE=new CustomPacketPayload.Type<>(id("orderm_player_tame_state"));
        public static final StreamCodec<RegistryFriendlyByteBuf,PlayerTameStatePacket> STREAM_CODEC=StreamCodec.of((b,p)->{b.writeBoolean(p.active);b.writeVarInt(p.durationTicks);},b->new PlayerTameStatePacket(b.readBoolean(),b.readVarInt()));
        @Override public Type<PlayerTameStatePacket> type(){return TYPE;}
    }

    private static void handleOpen(OpenPacket packet, IPayloadContext context) {
        // Requires both a clientbound flow and the physical client, so the client-only screen is
        // opened only where it can exist.
        if (context.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT)
            context.enqueueWork(() -> OrdermControlScreen.open(packet));
    }

    private static void handleApply(ApplyPacket packet, IPayloadContext context) {
        // Serverbound only; the manager call is deferred to the main thread rather than run on the
        // network thread.
        if (context.flow() == PacketFlow.SERVERBOUND) context.enqueueWork(() -> {
            // Packets whose context has no ServerPlayer are dropped silently.
            if (context.player() instanceof ServerPlayer player) OrdermControlManager.apply(player,
                    packet.entityId, packet.health, packet.armor, packet.damage, packet.tamed);
        });
    }

    private static void handleCancel(CancelPacket packet, IPayloadContext context) {
        if (context.flow() == PacketFlow.SERVERBOUND)
            context.enqueueWork(() -> { if (context.player() instanceof ServerPlayer player) OrdermControlManager.cancel(player, packet.entityId); });
    }
    /**
     * Same direction and player checks as cancel, forwarding to the unequip action.
     */
    private static void handleUnequip(UnequipPacket packet, IPayloadContext context) { if (context.flow() == PacketFlow.SERVERBOUND) context.enqueueWork(() -> { if (context.player() instanceof ServerPlayer player) OrdermControlManager.unequip(player, packet.entityId); }); }
    private static void handlePlayerTameState(PlayerTameStatePacket packet, IPayloadContext context) {
        // Hands the active flag and tick duration to the client-side tame state.
        if (context.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT) context.enqueueWork(() -> OrdermTamedPlayerClient.setActive(packet.active, packet.durationTicks));
    }

    /**
     * Listens on the mod event bus, where FMLCommonSetupEvent is fired.
     */
    @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        private Registration() {}

        @SubscribeEvent
        public static void onCommonSetup(FMLCommonSetupEvent event) {
            // Each type is paired with its codec and handler; packets can only be decoded once
            // they are registered here.
            KamenRiderZzzMod.addNetworkMessage(OpenPacket.TYPE, OpenPacket.STREAM_CODEC, OrdermControlNetwork::handleOpen);
            KamenRiderZzzMod.addNetworkMessage(ApplyPacket.TYPE, ApplyPacket.STREAM_CODEC, OrdermControlNetwork::handleApply);
            KamenRiderZzzMod.addNetworkMessage(CancelPacket.TYPE, CancelPacket.STREAM_CODEC, OrdermControlNetwork::handleCancel);
            KamenRiderZzzMod.addNetworkMessage(UnequipPacket.TYPE,UnequipPacket.STREAM_CODEC,OrdermControlNetwork::handleUnequip);
            KamenRiderZzzMod.addNetworkMessage(PlayerTameStatePacket.TYPE,PlayerTameStatePacket.STREAM_CODEC,OrdermControlNetwork::handlePlayerTameState);
        }
    }

    private static ResourceLocation id(String path) {
        // Uses the same namespace as the subscriber's modid, so every payload id lives under the
        // mod's namespace.
        return ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", path);
    }
}
