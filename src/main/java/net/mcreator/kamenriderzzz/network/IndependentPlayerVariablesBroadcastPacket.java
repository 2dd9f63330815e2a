/*
 * Keeps every client's copy of each player's transformation variables current. On the server, the
 * tick handler serializes a player's attachment, compares it with the tag recorded in LAST_SENT
 * and broadcasts only on a difference; login clears that record so all players are resent, and
 * logout drops one entry. On the client, handleData queues store, which copies each key into the
 * ClientPlayerVariablesCache maps, and the getPlayer methods read those maps, falling back to the
 * player's own attachment when a UUID has no entry.
 */
package net.mcreator.kamenriderzzz.network;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Sends one player's render-relevant variables to every client, so renderers can read them for any
 * player, not only the local one (the normal sync goes to the owner only). Values land in
 * ClientPlayerVariablesCache; a player with no cached value reads his own attachment.
 */
public record IndependentPlayerVariablesBroadcastPacket(UUID playerId, CompoundTag data) implements CustomPacketPayload {
	/**
	 * The same TYPE is handed to addNetworkMessage during setup, so renaming the path changes the
	 * channel that both sides use.
	 */
	public static final CustomPacketPayload.Type<IndependentPlayerVariablesBroadcastPacket> TYPE = new CustomPacketPayload.Type<>(
			ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "independent_player_variables"));
	/**
	 * Writes the UUID and then the whole tag, and the decoder reads them back in that order, so
	 * the two lambdas must change together; a null tag read here is dropped later by handleData.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, IndependentPlayerVariablesBroadcastPacket> STREAM_CODEC = StreamCodec.of((RegistryFriendlyByteBuf buffer, IndependentPlayerVariablesBroadcastPacket message) -> {
		buffer.writeUUID(message.playerId);
		buffer.writeNbt(message.data);
	}, (RegistryFriendlyByteBuf buffer) -> new IndependentPlayerVariablesBroadcastPacket(buffer.readUUID(), buffer.readNbt()));
	/**
	 * Server side: the last values sent per player, so the tick handler only sends changes.
	 */
	private static final Map<UUID, CompoundTag> LAST_SENT = new HashMap<>();

	@Override
	public CustomPacketPayload.Type<IndependentPlayerVariablesBroadcastPacket> type() {
		return TYPE;
	}

	/**
	 * A client-side Player returns without sending. The tag is recorded in LAST_SENT before
	 * sending, so the next tick sees nothing new, and it goes to every connected player, the owner
	 * included.
	 */
	public static void broadcastPlayerVariables(Player player) {
		if (!(player instanceof ServerPlayer serverPlayer))
			return;
		CompoundTag data = serverPlayer.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).serializeNBT(serverPlayer.registryAccess());
		LAST_SENT.put(serverPlayer.getUUID(), data);
		PacketDistributor.sendToAllPlayers(new IndependentPlayerVariablesBroadcastPacket(serverPlayer.getUUID(), data));
	}

	/**
	 * Only packets arriving at a client are acted on; enqueueWork moves store onto the main game
	 * thread, away from the network thread that decoded the packet.
	 */
	public static void handleData(final IndependentPlayerVariablesBroadcastPacket message, final IPayloadContext context) {
		if (context.flow() == PacketFlow.CLIENTBOUND && message.data != null)
			context.enqueueWork(() -> store(message.playerId, message.data));
	}

	/**
	 * Overwrites every cached key for this UUID. getDouble and getBoolean give 0.0 and false for a
	 * missing key, so a tag without "flame" caches flame as 0.0 instead of keeping the old value.
	 */
	private static void store(UUID id, CompoundTag tag) {
		ClientPlayerVariablesCache.PLAYER_BALLS_MAP.put(id, tag.getDouble("balls"));
		ClientPlayerVariablesCache.PLAYER_BOARDS_MAP.put(id, tag.getDouble("boards"));
		ClientPlayerVariablesCache.PLAYER_HENSHIN_MAP.put(id, tag.getBoolean("henshin"));
		ClientPlayerVariablesCache.PLAYER_ARMOR_MAP.put(id, tag.getDouble("armor"));
		ClientPlayerVariablesCache.PLAYER_EYES_MAP.put(id, tag.getDouble("eyes"));
		ClientPlayerVariablesCache.PLAYER_LIGHTING_MAP.put(id, tag.getBoolean("lighting"));
		ClientPlayerVariablesCache.PLAYER_CATAFAN_MAP.put(id, tag.getBoolean("catafan"));
		ClientPlayerVariablesCache.PLAYER_CATALIGHT_MAP.put(id, tag.getBoolean("catalight"));
		ClientPlayerVariablesCache.PLAYER_EXDREAMSPARK_MAP.put(id, tag.getDouble("exdreamspark"));
		ClientPlayerVariablesCache.PLAYER_FLAMEON_MAP.put(id, tag.getBoolean("flameon"));
		ClientPlayerVariablesCache.PLAYER_FLAME_MAP.put(id, tag.getDouble("flame"));
		ClientPlayerVariablesCache.PLAYER_ELECTRONIC_MAP.put(id, tag.getDouble("electronic"));
		ClientPlayerVariablesCache.PLAYER_STARS_MAP.put(id, tag.getDouble("stars"));
		ClientPlayerVariablesCache.PLAYER_ANI_MAP.put(id, tag.getDouble("ani"));
		ClientPlayerVariablesCache.PLAYER_AGENTDREAM_MAP.put(id, tag.getDouble("agentdream"));
		ClientPlayerVariablesCache.PLAYER_NOXEFFECTS_MAP.put(id, tag.getDouble("noxeffects"));
		ClientPlayerVariablesCache.PLAYER_MIDNIGHTEFFECTS_MAP.put(id, tag.getDouble("midnighteffects"));
		ClientPlayerVariablesCache.PLAYER_IMPACTHEARTSPARK_MAP.put(id, tag.getDouble("impactheartspark"));
	}

	/**
	 * Only a missing entry falls back, so a cached 0.0 or false still wins. The fallback is
	 * evaluated by each caller before this runs, so the attachment is read even on a cache hit.
	 */
	private static <T> T read(ConcurrentHashMap<UUID, T> map, Player player, T own) {
		T value = map.get(player.getUUID());
		return value != null ? value : own;
	}

	private static KamenRiderZzzModVariables.PlayerVariables vars(Player player) {
		return player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
	}

	public static double getPlayerBalls(Player player) {
		return read(ClientPlayerVariablesCache.PLAYER_BALLS_MAP, player, vars(player).balls);
	}

	public static double getPlayerBoards(Player player) {
		return read(ClientPlayerVariablesCache.PLAYER_BOARDS_MAP, player, vars(player).boards);
	}

	public static double getPlayerArmor(Player player) {
		return read(ClientPlayerVariablesCache.PLAYER_ARMOR_MAP, player, vars(player).armor);
	}

	public static double getPlayerEyes(Player player) {
		return read(ClientPlayerVariablesCache.PLAYER_EYES_MAP, player, vars(player).eyes);
	}

	public static boolean getPlayerLighting(Player player) {
		return read(ClientPlayerVariablesCache.PLAYER_LIGHTING_MAP, player, vars(player).lighting);
	}

	public static boolean getPlayerCatafan(Player player) {
		return read(ClientPlayerVariablesCache.PLAYER_CATAFAN_MAP, player, vars(player).catafan);
	}

	public static boolean getPlayerCatalight(Player player) {
		return read(ClientPlayerVariablesCache.PLAYER_CATALIGHT_MAP, player, vars(player).catalight);
	}

	public static double getPlayerExdreamspark(Player player) {
		return read(ClientPlayerVariablesCache.PLAYER_EXDREAMSPARK_MAP, player, vars(player).exdreamspark);
	}

	public static boolean getPlayerFlameon(Player player) {
		return read(ClientPlayerVariablesCache.PLAYER_FLAMEON_MAP, player, vars(player).flameon);
	}

	public static double getPlayerFlame(Player player) {
		return read(ClientPlayerVariablesCache.PLAYER_FLAME_MAP, player, vars(player).flame);
	}

	public static double getPlayerElectronic(Player player) {
		return read(ClientPlayerVariablesCache.PLAYER_ELECTRONIC_MAP, player, vars(player).electronic);
	}

	public static double getPlayerAni(Player player) {
		return read(ClientPlayerVariablesCache.PLAYER_ANI_MAP, player, vars(player).ani);
	}

	public static double getPlayerAgentdream(Player player) {
		return read(ClientPlayerVariablesCache.PLAYER_AGENTDREAM_MAP, player, vars(player).agentdream);
	}

	public static double getPlayerNoxeffects(Player player) {
		return read(ClientPlayerVariablesCache.PLAYER_NOXEFFECTS_MAP, player, vars(player).noxeffects);
	}

	public static double getPlayerMidnighteffects(Player player) {
		return read(ClientPlayerVariablesCache.PLAYER_MIDNIGHTEFFECTS_MAP, player, vars(player).midnighteffects);
	}

	public static double getPlayerImpactheartspark(Player player) {
		return read(ClientPlayerVariablesCache.PLAYER_IMPACTHEARTSPARK_MAP, player, vars(player).impactheartspark);
	}

	/**
	 * Once a map is emptied, every player reads their own attachment for that value. Since the
	 * server resends a player only when their tag changes, an entry stays missing until that
	 * player's variables change or someone logs in.
	 */
	public static void clearNoxeffectsCache() {
		ClientPlayerVariablesCache.PLAYER_NOXEFFECTS_MAP.clear();
	}

	public static void clearMidnighteffectsCache() {
		ClientPlayerVariablesCache.PLAYER_MIDNIGHTEFFECTS_MAP.clear();
	}

	/**
	 * Registers the payload with its codec and handler on the mod bus at common setup.
	 */
	@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD)
	public static class Registration {
		@SubscribeEvent
		public static void registerMessage(FMLCommonSetupEvent event) {
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, IndependentPlayerVariablesBroadcastPacket::handleData);
		}
	}

	@EventBusSubscriber
	public static class Events {
		/**
		 * Sends a player's values whenever they differ from the last ones sent.
		 */
		@SubscribeEvent
		public static void onPlayerTick(PlayerTickEvent.Post event) {
			if (!(event.getEntity() instanceof ServerPlayer player))
				return;
			// The full tag is rebuilt every tick and compared by content. On a player's first
			// tick, get returns null, equals is false, and the tag is sent.
			CompoundTag data = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).serializeNBT(player.registryAccess());
			if (!data.equals(LAST_SENT.get(player.getUUID())))
				broadcastPlayerVariables(player);
		}

		/**
		 * A newcomer has no values yet, so everyone is sent again on the next tick.
		 */
		@SubscribeEvent
		public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
			// Clearing the whole map, not only the newcomer's entry, makes the next tick resend
			// every online player, so the new client also gets everyone else's values.
			LAST_SENT.clear();
		}

		@SubscribeEvent
		public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
			// Only the server record is dropped; clients keep their cached entries for that UUID.
			LAST_SENT.remove(event.getEntity().getUUID());
		}
	}
}
