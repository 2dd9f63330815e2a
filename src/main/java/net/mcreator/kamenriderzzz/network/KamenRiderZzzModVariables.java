/*
 * Keeps a per-player set of 32 numeric and boolean values as a saved NeoForge data attachment and
 * mirrors it to the owning client. PlayerVariables converts the values to an NBT compound and
 * back. Both saving and networking reuse that conversion. Login, respawn and dimension-change
 * handlers push the server copy in a PlayerVariablesSyncMessage, and the client handler copies
 * those values into the local attachment. When a player entity is cloned, the values carry over
 * only if the clone was not caused by death; after a death the player starts again from the field
 * defaults.
 */
package net.mcreator.kamenriderzzz.network;

import java.util.function.Supplier;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.util.INBTSerializable;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD)
public class KamenRiderZzzModVariables {
    /**
     * Entries of this deferred register exist only after it has been attached to the mod event bus
     * and registration has run, so PLAYER_VARIABLES must not be resolved earlier.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES = DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "kamen_rider_zzz");
    /**
     * The PlayerVariables factory gives a player without saved data a fresh default instance, and
     * saving and loading go through serializeNBT and deserializeNBT below.
     */
    public static final Supplier<AttachmentType<PlayerVariables>> PLAYER_VARIABLES = ATTACHMENT_TYPES.register("player_variables", () -> AttachmentType.serializable(() -> new PlayerVariables()).build());

    /**
     * Registers the sync payload during common setup, pairing its type id with the codec and the
     * client-side handler.
     */
    @SubscribeEvent
    public static void init(FMLCommonSetupEvent event) {
        KamenRiderZzzMod.addNetworkMessage(PlayerVariablesSyncMessage.TYPE, PlayerVariablesSyncMessage.STREAM_CODEC, PlayerVariablesSyncMessage::handleData);
    }

    /**
     * Has no bus argument, so these handlers listen on the game event bus, where player events
     * fire, unlike the outer class on the mod bus.
     */
    @EventBusSubscriber
    public static class EventBusVariableHandlers {
        /**
         * Each of these three handlers sends the full value set to the player; the ServerPlayer
         * pattern limits the send to the logical server.
         */
        @SubscribeEvent
        public static void onPlayerLoggedInSyncPlayerVariables(PlayerEvent.PlayerLoggedInEvent event) {
            if (event.getEntity() instanceof ServerPlayer player)
                player.getData(PLAYER_VARIABLES).syncPlayerVariables(event.getEntity());
        }

        @SubscribeEvent
        public static void onPlayerRespawnedSyncPlayerVariables(PlayerEvent.PlayerRespawnEvent event) {
            if (event.getEntity() instanceof ServerPlayer player)
                player.getData(PLAYER_VARIABLES).syncPlayerVariables(event.getEntity());
        }

        @SubscribeEvent
        public static void onPlayerChangedDimensionSyncPlayerVariables(PlayerEvent.PlayerChangedDimensionEvent event) {
            if (event.getEntity() instanceof ServerPlayer player)
                player.getData(PLAYER_VARIABLES).syncPlayerVariables(event.getEntity());
        }

        /**
         * A fresh PlayerVariables is always installed on the new entity. When isWasDeath is false,
         * as when leaving the End, each of the 32 fields is copied. Otherwise the defaults stay:
         * agentdream goes back to 1, blockcircle to 5, and every other value to 0 or false.
         */
        @SubscribeEvent
        public static void clonePlayer(PlayerEvent.Clone event) {
            PlayerVariables original = event.getOriginal().getData(PLAYER_VARIABLES);
            PlayerVariables clone = new PlayerVariables();
            if (!event.isWasDeath()) {
                clone.agentdream = original.agentdream;
                clone.ani = original.ani;
                clone.armor = original.armor;
                clone.balls = original.balls;
                clone.blockbreak = original.blockbreak;
                clone.blockcircle = original.blockcircle;
                clone.blocktime = original.blocktime;
                clone.boards = original.boards;
                clone.camera = original.camera;
                clone.cameratick = original.cameratick;
                clone.catafan = original.catafan;
                clone.catalight = original.catalight;
                clone.cooling1 = original.cooling1;
                clone.cooling2 = original.cooling2;
                clone.cooling3 = original.cooling3;
                clone.cooling4 = original.cooling4;
                clone.electronic = original.electronic;
                clone.exdreamspark = original.exdreamspark;
                clone.eyes = original.eyes;
                clone.finalcooling = original.finalcooling;
                clone.flame = original.flame;
                clone.flameon = original.flameon;
                clone.henshin = original.henshin;
                clone.lighting = original.lighting;
                clone.lockitem = original.lockitem;
                clone.skills = original.skills;
                clone.stars = original.stars;
                clone.timestop = original.timestop;
                clone.impactheartspark = original.impactheartspark;
                clone.realizefinal = original.realizefinal;
                clone.noxeffects = original.noxeffects;
                clone.midnighteffects = original.midnighteffects;
            }
            // setData gives the new entity its own object, never the old one's; a field added to
            // PlayerVariables must also be copied above or it is lost on a non-death clone.
            event.getEntity().setData(PLAYER_VARIABLES, clone);
        }
    }

    /**
     * Fields are public, read and written directly, with no bounds checks, so any range a value
     * must stay in is kept by the code that writes it.
     */
    public static class PlayerVariables implements INBTSerializable<CompoundTag> {
        public double agentdream = 1;
        public double ani = 0.0;
        public double armor = 0.0;
        public double balls = 0.0;
        public boolean blockbreak = false;
        public double blockcircle = 5;
        public double blocktime = 0.0;
        public double boards = 0.0;
        public boolean camera = false;
        public double cameratick = 0.0;
        public boolean catafan = false;
        public boolean catalight = false;
        public double cooling1 = 0.0;
        public double cooling2 = 0.0;
        public double cooling3 = 0.0;
        public double cooling4 = 0.0;
        public double electronic = 0.0;
        public double exdreamspark = 0.0;
        public double eyes = 0.0;
        public double finalcooling = 0.0;
        public double flame = 0.0;
        public boolean flameon = false;
        public boolean henshin = false;
        public boolean lighting = false;
        public boolean lockitem = false;
        public double skills = 0.0;
        public double stars = 0.0;
        public boolean timestop = false;
        public double impactheartspark = 0.0;
        public double realizefinal = 0.0;
        public double noxeffects = 0.0;
        public double midnighteffects = 0.0;

        @Override
        public CompoundTag serializeNBT(HolderLookup.Provider lookupProvider) {
            // Each field is stored under its own name, and deserializeNBT must read the same keys.
            // The sync codec sends this compound as is, so renaming a key breaks both saved data
            // and syncing.
            CompoundTag nbt = new CompoundTag();
            nbt.putDouble("agentdream", agentdream);
            nbt.putDouble("ani", ani);
            nbt.putDouble("armor", armor);
            nbt.putDouble("balls", balls);
            nbt.putBoolean("blockbreak", blockbreak);
            nbt.putDouble("blockcircle", blockcircle);
            nbt.putDouble("blocktime", blocktime);
            nbt.putDouble("boards", boards);
            nbt.putBoolean("camera", camera);
            nbt.putDouble("cameratick", cameratick);
            nbt.putBoolean("catafan", catafan);
            nbt.putBoolean("catalight", catalight);
            nbt.putDouble("cooling1", cooling1);
            nbt.putDouble("cooling2", cooling2);
            nbt.putDouble("cooling3", cooling3);
            nbt.putDouble("cooling4", cooling4);
            nbt.putDouble("electronic", electronic);
            nbt.putDouble("exdreamspark", exdreamspark);
            nbt.putDouble("eyes", eyes);
            nbt.putDouble("finalcooling", finalcooling);
            nbt.putDouble("flame", flame);
            nbt.putBoolean("flameon", flameon);
            nbt.putBoolean("henshin", henshin);
            nbt.putBoolean("lighting", lighting);
            nbt.putBoolean("lockitem", lockitem);
            nbt.putDouble("skills", skills);
            nbt.putDouble("stars", stars);
            nbt.putBoolean("timestop", timestop);
            nbt.putDouble("impactheartspark", impactheartspark);
            nbt.putDouble("realizefinal", realizefinal);
            nbt.putDouble("noxeffects", noxeffects);
            nbt.putDouble("midnighteffects", midnighteffects);
            return nbt;
        }

        @Override
        public void deserializeNBT(HolderLookup.Provider lookupProvider, CompoundTag nbt) {
            // CompoundTag getters return 0 or false for a missing key or one of the wrong type, so
            // a compound lacking "agentdream" or "blockcircle" yields 0 rather than the field
            // defaults of 1 and 5.
            agentdream = nbt.getDouble("agentdream");
            ani = nbt.getDouble("ani");
            armor = nbt.getDouble("armor");
            balls = nbt.getDouble("balls");
            blockbreak = nbt.getBoolean("blockbreak");
            blockcircle = nbt.getDouble("blockcircle");
            blocktime = nbt.getDouble("blocktime");
            boards = nbt.getDouble("boards");
            camera = nbt.getBoolean("camera");
            cameratick = nbt.getDouble("cameratick");
            catafan = nbt.getBoolean("catafan");
            catalight = nbt.getBoolean("catalight");
            cooling1 = nbt.getDouble("cooling1");
            cooling2 = nbt.getDouble("cooling2");
            cooling3 = nbt.getDouble("cooling3");
            cooling4 = nbt.getDouble("cooling4");
            electronic = nbt.getDouble("electronic");
            exdreamspark = nbt.getDouble("exdreamspark");
            eyes = nbt.getDouble("eyes");
            finalcooling = nbt.getDouble("finalcooling");
            flame = nbt.getDouble("flame");
            flameon = nbt.getBoolean("flameon");
            henshin = nbt.getBoolean("henshin");
            lighting = nbt.getBoolean("lighting");
            lockitem = nbt.getBoolean("lockitem");
            skills = nbt.getDouble("skills");
            stars = nbt.getDouble("stars");
            timestop = nbt.getBoolean("timestop");
            impactheartspark = nbt.getDouble("impactheartspark");
            realizefinal = nbt.getDouble("realizefinal");
            noxeffects = nbt.getDouble("noxeffects");
            midnighteffects = nbt.getDouble("midnighteffects");
        }

        /**
         * Sends only to the given entity and only when it is a ServerPlayer; on the client or for
         * any other entity the call does nothing.
         */
        public void syncPlayerVariables(Entity entity) {
            if (entity instanceof ServerPlayer serverPlayer)
                PacketDistributor.sendToPlayer(serverPlayer, new PlayerVariablesSyncMessage(this));
        }
    }

    /**
     * Every sync carries all 32 values as one NBT compound, even when only one has changed.
     */
    public record PlayerVariablesSyncMessage(PlayerVariables data) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<PlayerVariablesSyncMessage> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "player_variables_sync"));
        /**
         * The encoder writes the serializeNBT output as a single tag; the decoder fills a
         * brand-new PlayerVariables from it, so the receiver never holds the sender's object.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, PlayerVariablesSyncMessage> STREAM_CODEC = StreamCodec.of((RegistryFriendlyByteBuf buffer, PlayerVariablesSyncMessage message) -> buffer.writeNbt(message.data().serializeNBT(buffer.registryAccess())), (RegistryFriendlyByteBuf buffer) -> {
            PlayerVariablesSyncMessage message = new PlayerVariablesSyncMessage(new PlayerVariables());
            message.data.deserializeNBT(buffer.registryAccess(), buffer.readNbt());
            return message;
        });

        @Override
        public CustomPacketPayload.Type<PlayerVariablesSyncMessage> type() {
            return TYPE;
        }

        /**
         * Acts only on clientbound packets, with the work queued onto the main thread. The
         * serialize-then-deserialize round trip writes the values into the client player's
         * existing attachment rather than replacing it. If the work throws, the connection is
         * closed with the exception message.
         */
        public static void handleData(final PlayerVariablesSyncMessage message, final IPayloadContext context) {
            if (context.flow() == PacketFlow.CLIENTBOUND && message.data != null) {
                context.enqueueWork(() -> context.player().getData(PLAYER_VARIABLES).deserializeNBT(context.player().registryAccess(), message.data.serializeNBT(context.player().registryAccess()))).exceptionally(e -> {
                    context.connection().disconnect(Component.literal(e.getMessage()));
                    return null;
                });
            }
        }
    }
}
