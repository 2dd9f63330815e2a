// Stand-in for NeoForge's PacketDistributor: not its code. In the one-process host, a payload is encoded and decoded
// with its registered codec, then handed to its handler on the other side (server player or local player).
package net.neoforged.neoforge.network;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import io.netty.buffer.Unpooled;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.Connection;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.host.StandInHost;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class PacketDistributor {
	private record Registration(StreamCodec<? super RegistryFriendlyByteBuf, ?> codec, IPayloadHandler<?> handler) {
	}

	private static final Map<ResourceLocation, Registration> PAYLOADS = new ConcurrentHashMap<>();

	private PacketDistributor() {
	}

	public static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
		PAYLOADS.put(type.id(), new Registration(codec, handler));
	}

	public static boolean isRegistered(CustomPacketPayload.Type<?> type) {
		return PAYLOADS.containsKey(type.id());
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static void deliver(CustomPacketPayload payload, PacketFlow flow) {
		StandInHost host = StandInHost.get();
		Registration reg = PAYLOADS.get(payload.type().id());
		if (reg == null)
			throw new UnsupportedOperationException("Payload " + payload.type().id() + " was not registered");
		if (host == null)
			return;
		// With no host, the payload is dropped silently once it is known to be registered.
		RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.EMPTY);
		((StreamCodec) reg.codec()).encode(buf, payload);
		CustomPacketPayload decoded = (CustomPacketPayload) ((StreamCodec) reg.codec()).decode(buf);
		Player receiver = flow == PacketFlow.SERVERBOUND ? host.player() : host.localPlayer();
		Connection connection = flow == PacketFlow.SERVERBOUND ? host.serverConnection() : host.clientConnection();
		((IPayloadHandler) reg.handler()).handle(decoded, new IPayloadContext() {
			public PacketFlow flow() {
				return flow;
			}

			public Player player() {
				return receiver;
			}

			public Connection connection() {
				return connection;
			}

			public CompletableFuture<Void> enqueueWork(Runnable work) {
				return host.enqueue(flow == PacketFlow.SERVERBOUND, work);
			}
		});
	}

	public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... more) {
		deliver(payload, PacketFlow.SERVERBOUND);
		for (CustomPacketPayload p : more)
			deliver(p, PacketFlow.SERVERBOUND);
	}

	public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... more) {
		StandInHost host = StandInHost.get();
		// Only the host's single player receives anything; any other player is skipped silently,
		// unlike NeoForge, which sends to each player's own connection.
		if (host == null || host.player() != player)
			return;
		deliver(payload, PacketFlow.CLIENTBOUND);
		for (CustomPacketPayload p : more)
			deliver(p, PacketFlow.CLIENTBOUND);
	}

	public static void sendToPlayersInDimension(ServerLevel level, CustomPacketPayload payload, CustomPacketPayload... more) {
		for (ServerPlayer p : level.players())
			sendToPlayer(p, payload, more);
	}

	public static void sendToPlayersNear(ServerLevel level, ServerPlayer excluded, double x, double y, double z, double radius, CustomPacketPayload payload, CustomPacketPayload... more) {
		for (ServerPlayer p : level.players())
			if (p != excluded && p.distanceToSqr(x, y, z) <= radius * radius)
				sendToPlayer(p, payload, more);
	}

	public static void sendToAllPlayers(CustomPacketPayload payload, CustomPacketPayload... more) {
		StandInHost host = StandInHost.get();
		if (host != null)
			for (ServerPlayer p : host.server().getPlayerList().getPlayers())
				sendToPlayer(p, payload, more);
	}

	public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload, CustomPacketPayload... more) {
		// Every player in the entity's level gets the payload, not only those tracking it as
		// NeoForge chooses.
		if (entity.level() instanceof ServerLevel level)
			for (ServerPlayer p : level.players())
				if (p != entity)
					sendToPlayer(p, payload, more);
	}

	public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload, CustomPacketPayload... more) {
		if (entity.level() instanceof ServerLevel level)
			for (ServerPlayer p : level.players())
				sendToPlayer(p, payload, more);
	}
}
