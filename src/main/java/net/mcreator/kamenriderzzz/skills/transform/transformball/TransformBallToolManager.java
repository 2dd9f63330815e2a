/*
 * Gives a server player a timed bare-hand tool effect. While their main hand is empty, they can
 * harvest any block a diamond pickaxe, axe or shovel could harvest, and they break such blocks
 * faster. activate stores an absolute expiry tick and a bonus in a server map keyed by UUID, then
 * sends a SyncPacket so the client keeps its own copy in ClientState. The harvest and break-speed
 * handlers run on both sides and read through getState, which picks the map that matches the side.
 * Entries end on expiry, checked each tick and also lazily in getState, or on death, logout or
 * server stop; only deactivate tells the client.
 */
package net.mcreator.kamenriderzzz.skills.transform.transformball;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class TransformBallToolManager {
    /**
     * Server-side states keyed by player UUID. This map is kept apart from ClientState's map so
     * that a client-side read never sees server entries when both sides run in one process.
     */
    private static final Map<UUID, ToolState> ACTIVE_PLAYERS = new ConcurrentHashMap<>();

    private TransformBallToolManager() {
    }

    public static void activate(Entity entity, int durationTicks, double miningDamageLevel) {
        // Non-server entities and non-positive durations are ignored. Calling this again for an
        // active player overwrites the entry, which resets both the expiry and the bonus.
        if (!(entity instanceof ServerPlayer player) || durationTicks <= 0) {
            return;
        }

        // A negative level is clamped to zero, so -3 gives no bonus instead of slowing mining.
        double miningBonus = Math.max(0.0, miningDamageLevel);
        // Expiry is an absolute game tick. For example, at game time 1000 with 200 ticks the entry
        // ends once the time reaches 1200.
        long expiresAt = player.serverLevel().getGameTime() + durationTicks;
        ACTIVE_PLAYERS.put(player.getUUID(), new ToolState(expiresAt, miningBonus));
        PacketDistributor.sendToPlayer(player, new SyncPacket(player.getUUID(), true, miningBonus));
    }

    @SubscribeEvent
    public static void onHarvestCheck(PlayerEvent.HarvestCheck event) {
        Player player = event.getEntity();
        if (!canUseTools(player)) {
            return;
        }

        BlockState state = event.getTargetBlock();
        // The default diamond stacks are used only to ask whether any of the three tools suits the
        // block. This handler only ever grants harvesting and never denies it.
        if (diamondPickaxe().isCorrectToolForDrops(state)
                || diamondAxe().isCorrectToolForDrops(state)
                || diamondShovel().isCorrectToolForDrops(state)) {
            event.setCanHarvest(true);
        }
    }

    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        Player player = event.getEntity();
        ToolState toolState = getState(player);
        if (toolState == null || !player.getMainHandItem().isEmpty()) {
            return;
        }

        BlockState state = event.getState();
        float toolSpeed = Math.max(diamondPickaxe().getDestroySpeed(state),
                Math.max(diamondAxe().getDestroySpeed(state), diamondShovel().getDestroySpeed(state)));
        // A tool that does not suit the block reports a speed of 1.0, so only suited blocks are
        // boosted. If the best speed is 8 and the bonus is 2, an original speed of 1 becomes 10.
        if (toolSpeed > 1.0F) {
            event.setNewSpeed(event.getOriginalSpeed() * (toolSpeed + (float) toolState.miningBonus()));
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        ToolState state = ACTIVE_PLAYERS.get(player.getUUID());
        // A player who is no longer alive is also cleared here, alongside normal expiry.
        if (state != null && (!player.isAlive() || player.serverLevel().getGameTime() >= state.expiresAt())) {
            deactivate(player);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Only the server entry is removed, with no packet sent. The client clears its own
            // copy when it logs out.
            ACTIVE_PLAYERS.remove(player.getUUID());
        }
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            deactivate(player);
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Clearing here stops entries from carrying over into a later server started in the same
        // process.
        ACTIVE_PLAYERS.clear();
    }

    private static boolean canUseTools(Player player) {
        return player != null && player.getMainHandItem().isEmpty() && getState(player) != null;
    }

    private static ToolState getState(Player player) {
        if (player == null) {
            return null;
        }
        // The client has no server map, so it reads the copy delivered by SyncPacket.
        if (player.level().isClientSide()) {
            return ClientState.get(player.getUUID());
        }

        ToolState state = ACTIVE_PLAYERS.get(player.getUUID());
        // Lazy expiry for the server side. It removes the entry and tells the client to clear its
        // copy.
        if (state != null && player.level().getGameTime() >= state.expiresAt()) {
            if (player instanceof ServerPlayer serverPlayer) {
                deactivate(serverPlayer);
            } else {
                ACTIVE_PLAYERS.remove(player.getUUID());
            }
            return null;
        }
        return state;
    }

    private static void deactivate(ServerPlayer player) {
        // The packet is sent only when an entry was actually removed. The tick and death paths can
        // both reach this for one player, but the client gets at most one clear.
        if (ACTIVE_PLAYERS.remove(player.getUUID()) != null) {
            PacketDistributor.sendToPlayer(player, new SyncPacket(player.getUUID(), false, 0.0));
        }
    }

    /**
     * A fresh default stack is built on each call and used only as a probe.
     */
    private static ItemStack diamondPickaxe() {
        return Items.DIAMOND_PICKAXE.getDefaultInstance();
    }

    private static ItemStack diamondAxe() {
        return Items.DIAMOND_AXE.getDefaultInstance();
    }

    private static ItemStack diamondShovel() {
        return Items.DIAMOND_SHOVEL.getDefaultInstance();
    }

    /**
     * On the server, expiresAt is an absolute game tick; the client copy uses Long.MAX_VALUE
     * instead.
     */
    private record ToolState(long expiresAt, double miningBonus) {
    }

    /**
     * The UUID lets the client key its map. On deactivation the bonus is sent as 0.0 and is not
     * used.
     */
    public record SyncPacket(UUID playerUuid, boolean active, double miningBonus) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<SyncPacket> TYPE = new CustomPacketPayload.Type<>(
                ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "transform_ball_tool_sync"));

        public static final StreamCodec<RegistryFriendlyByteBuf, SyncPacket> STREAM_CODEC = StreamCodec.of(
                (buffer, packet) -> {
                    buffer.writeUUID(packet.playerUuid());
                    buffer.writeBoolean(packet.active());
                    buffer.writeDouble(packet.miningBonus());
                },
                buffer -> new SyncPacket(buffer.readUUID(), buffer.readBoolean(), buffer.readDouble()));

        @Override
        public Type<SyncPacket> type() {
            return TYPE;
        }

        private static void handle(SyncPacket packet, IPayloadContext context) {
            // The packet is acted on only when it arrives clientbound on the physical client.
            // enqueueWork moves the map update off the network thread.
            if (context.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT) {
                context.enqueueWork(() -> ClientState.set(packet.playerUuid(), packet.active(), packet.miningBonus()));
            }
        }

        @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
        public static final class Registration {
            private Registration() {
            }

            @SubscribeEvent
            public static void register(FMLCommonSetupEvent event) {
                // The payload is registered during common setup with its type, codec and handler.
                KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, SyncPacket::handle);
            }
        }
    }

    @EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
    private static final class ClientState {
        private static final Map<UUID, ToolState> ACTIVE_PLAYERS = new ConcurrentHashMap<>();

        private ClientState() {
        }

        private static ToolState get(UUID playerUuid) {
            return ACTIVE_PLAYERS.get(playerUuid);
        }

        private static void set(UUID playerUuid, boolean active, double miningBonus) {
            if (active) {
                // The server decides when the effect ends, so the client copy never expires on its own.
                ACTIVE_PLAYERS.put(playerUuid, new ToolState(Long.MAX_VALUE, miningBonus));
            } else {
                ACTIVE_PLAYERS.remove(playerUuid);
            }
        }

        @SubscribeEvent
        public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
            ACTIVE_PLAYERS.clear();
        }
    }
}
