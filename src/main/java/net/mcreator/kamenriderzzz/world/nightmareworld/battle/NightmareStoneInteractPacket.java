/*
 * Client-to-server payload that carries the position of the nightmare stone a player interacted
 * with. The codec writes and reads only that BlockPos. handle drops contexts that are not
 * serverbound or have no server player, then queues
 * NightmareBattleManager.handleVirtualStoneInteraction. Registration hooks into common setup to
 * register the type, codec and handler with the mod's network helper.
 */
package net.mcreator.kamenriderzzz.world.nightmareworld.battle;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.minecraft.core.BlockPos;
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

public record NightmareStoneInteractPacket(BlockPos stonePos) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<NightmareStoneInteractPacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "nightmare_stone_interact"));
    public static final StreamCodec<RegistryFriendlyByteBuf, NightmareStoneInteractPacket> STREAM_CODEC = StreamCodec
            .of((buffer, value) -> buffer.writeBlockPos(value.stonePos()),
                    buffer -> new NightmareStoneInteractPacket(buffer.readBlockPos()));

    @Override
    public CustomPacketPayload.Type<NightmareStoneInteractPacket> type() {
        return TYPE;
    }

    public static void handle(final NightmareStoneInteractPacket packet, final IPayloadContext context) {
        // Makes the handler do nothing if it runs on the receiving client, and the pattern match
        // gives the ServerPlayer the manager needs.
        if (context.flow() != PacketFlow.SERVERBOUND || !(context.player() instanceof ServerPlayer player)) {
            return;
        }
        // enqueueWork defers the call to the main server thread so world state is not touched from
        // the network thread. The position is passed as sent.
        context.enqueueWork(() -> NightmareBattleManager.handleVirtualStoneInteraction(player, packet.stonePos));
    }

    @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
    public static class Registration {
        @SubscribeEvent
        public static void register(final FMLCommonSetupEvent event) {
            KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, NightmareStoneInteractPacket::handle);
        }
    }
}
