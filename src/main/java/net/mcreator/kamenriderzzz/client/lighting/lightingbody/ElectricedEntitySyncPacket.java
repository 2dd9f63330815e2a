/*
 * A payload that syncs whether a living entity, identified by UUID, has the ELECTRICED effect,
 * along with its duration and a king-red flag. On the server, GameEvents broadcasts to the
 * dimension when the effect is added, removed or expires. It also sends the current state to a
 * player who starts tracking a living entity. markKingRed stores a game-time deadline in the
 * entity's persistent data and broadcasts. On the client, the handler stores a wall-clock deadline
 * per UUID in a shared map, which isActive and isKingRed read and clearClientCache empties.
 */
package net.mcreator.kamenriderzzz.client.lighting.lightingbody;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModMobEffects;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ElectricedEntitySyncPacket(UUID entityId, boolean active, int durationTicks, boolean kingRed) implements CustomPacketPayload {

    public static final Type<ElectricedEntitySyncPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "electriced_entity_sync"));

    /**
     * The order on the wire is UUID, active, duration, king-red, and the reader must match it.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ElectricedEntitySyncPacket> STREAM_CODEC = StreamCodec.of((buffer, packet) -> {
        buffer.writeUUID(packet.entityId());
        buffer.writeBoolean(packet.active());
        buffer.writeInt(packet.durationTicks());
        buffer.writeBoolean(packet.kingRed());
    }, buffer -> new ElectricedEntitySyncPacket(buffer.readUUID(), buffer.readBoolean(), buffer.readInt(), buffer.readBoolean()));

    /**
     * This persistent-data key holds the game time at which the king-red state ends.
     */
    private static final String KING_RED_UNTIL_TAG = "KingNightmareRedElectricedUntil";
    /**
     * Client-side state keyed by entity UUID; expired entries are removed only when isActive reads
     * them.
     */
    private static final Map<UUID, ClientState> ACTIVE_ENTITIES = new ConcurrentHashMap<>();

    @Override
    public Type<ElectricedEntitySyncPacket> type() {
        return TYPE;
    }

    public static void handle(ElectricedEntitySyncPacket payload, IPayloadContext context) {
        if (context.flow() != PacketFlow.CLIENTBOUND) {
            return;
        }

        context.enqueueWork(() -> {
            if (payload.active()) {
                // The deadline is the duration in milliseconds plus 250 ms of slack, with at least
                // 1 tick. For 40 ticks it is now + 2000 + 250 = now + 2250 ms; a zero or negative
                // duration gives now + 300 ms.
                ACTIVE_ENTITIES.put(payload.entityId(), new ClientState(System.currentTimeMillis() + Math.max(1, payload.durationTicks()) * 50L + 250L, payload.kingRed()));
            } else {
                // An inactive packet removes the entry straight away instead of waiting for the
                // deadline.
                ACTIVE_ENTITIES.remove(payload.entityId());
            }
        });
    }

    static boolean isActive(LivingEntity entity) {
        ClientState state = ACTIVE_ENTITIES.get(entity.getUUID());
        if (state == null) {
            return false;
        }
        // A past deadline counts as inactive and evicts the entry.
        if (System.currentTimeMillis() > state.endMillis()) {
            ACTIVE_ENTITIES.remove(entity.getUUID());
            return false;
        }
        return true;
    }


    static boolean isKingRed(LivingEntity entity) {
        ClientState state = ACTIVE_ENTITIES.get(entity.getUUID());
        // Checks the deadline itself and never evicts, so it matches isActive without changing the
        // map.
        return state != null && System.currentTimeMillis() <= state.endMillis() && state.kingRed();
    }

    static void clearClientCache() {
        ACTIVE_ENTITIES.clear();
    }

    private static boolean isElectriced(MobEffectInstance effect) {
        // Compares the effect's value with the registered ELECTRICED effect; a null instance
        // counts as not electriced.
        return effect != null && effect.getEffect().value() == KamenRiderZzzModMobEffects.ELECTRICED.get();
    }


    private static boolean isKingRedServer(LivingEntity entity) {
        // A missing tag reads as 0, which is not above the game time, so the entity is not
        // king-red.
        long until = entity.getPersistentData().getLong(KING_RED_UNTIL_TAG);
        return until > entity.level().getGameTime();
    }

    public static void markKingRed(LivingEntity entity, int durationTicks) {
        // The deadline is game time plus at least 1 tick: at game time 5000 with 100 ticks,
        // king-red lasts while the time is below 5100.
        entity.getPersistentData().putLong(KING_RED_UNTIL_TAG, entity.level().getGameTime() + Math.max(1, durationTicks));
        broadcast(entity, true, durationTicks, true);
    }

    private static void broadcast(LivingEntity entity, boolean active, int durationTicks, boolean kingRed) {
        // Only a server level sends anything, so calls on the client side are ignored.
        if (entity.level() instanceof ServerLevel serverLevel) {
            PacketDistributor.sendToPlayersInDimension(serverLevel, new ElectricedEntitySyncPacket(entity.getUUID(), active, durationTicks, kingRed), new CustomPacketPayload[0]);
        }
    }

    @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {

        @SubscribeEvent
        public static void onCommonSetup(FMLCommonSetupEvent event) {
            KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, (payload, context) -> ElectricedEntitySyncPacket.handle(payload, context));
        }
    }

    @EventBusSubscriber(modid = "kamen_rider_zzz")
    public static final class GameEvents {

        @SubscribeEvent
        public static void onEffectAdded(MobEffectEvent.Added event) {
            if (isElectriced(event.getEffectInstance())) {
                // The king-red flag is read from the tag when the effect is added, so it is set
                // only if markKingRed ran earlier and its deadline has not yet passed.
                boolean kingRed = isKingRedServer(event.getEntity());
                broadcast(event.getEntity(), true, event.getEffectInstance().getDuration(), kingRed);
            }
        }

        @SubscribeEvent
        public static void onEffectRemoved(MobEffectEvent.Remove event) {
            // Remove provides an effect holder rather than an instance, so this compares the
            // holder's value directly. It then clears the king-red tag and broadcasts the entity
            // as inactive.
            if (event.getEffect().value() == KamenRiderZzzModMobEffects.ELECTRICED.get()) {
                event.getEntity().getPersistentData().remove(KING_RED_UNTIL_TAG);
                broadcast(event.getEntity(), false, 0, false);
            }
        }

        @SubscribeEvent
        public static void onEffectExpired(MobEffectEvent.Expired event) {
            if (isElectriced(event.getEffectInstance())) {
                event.getEntity().getPersistentData().remove(KING_RED_UNTIL_TAG);
                broadcast(event.getEntity(), false, 0, false);
            }
        }

        @SubscribeEvent
        public static void onStartTracking(PlayerEvent.StartTracking event) {
            // Only server players starting to track living entities are synced.
            if (!(event.getEntity() instanceof ServerPlayer serverPlayer) || !(event.getTarget() instanceof LivingEntity living)) {
                return;
            }

            MobEffectInstance effect = living.getEffect(KamenRiderZzzModMobEffects.ELECTRICED);
            boolean active = effect != null;
            boolean kingRed = active && isKingRedServer(living);
            // An entity without the effect is sent as inactive with 0 duration, which clears any
            // stale entry on that client.
            PacketDistributor.sendToPlayer(serverPlayer, new ElectricedEntitySyncPacket(living.getUUID(), active, effect == null ? 0 : effect.getDuration(), kingRed), new CustomPacketPayload[0]);
        }
    }

    /**
     * endMillis is a System.currentTimeMillis deadline, not a game tick.
     */
    private record ClientState(long endMillis, boolean kingRed) {
    }
}
