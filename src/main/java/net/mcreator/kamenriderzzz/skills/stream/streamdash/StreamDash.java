/*
 * Applies a stream-powered dash on the server and tells nearby clients to draw it. Clients send
 * InputPackets, and updateInput stores them in INPUTS by player UUID, stamped with the server tick
 * they arrived on. When trigger runs, it builds a horizontal direction from that stored input, or
 * from the player's facing if the input is absent or stale. It then sets the player's velocity,
 * pushes the motion to that player's client and broadcasts an EffectPacket to trackers and the
 * player. Stored inputs are dropped on logout and when the server stops.
 */
package net.mcreator.kamenriderzzz.skills.stream.streamdash;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.util.ClientInput;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class StreamDash {
	/**
	 * Horizontal speed is BASE_DASH_SPEED plus DASH_SPEED_PER_STAR per star; for example 3 stars
	 * gives 2.15 + 3 × 0.18 = 2.69 per tick.
	 */
	private static final double BASE_DASH_SPEED = 2.15;
	private static final double DASH_SPEED_PER_STAR = 0.18;
	private static final int EFFECT_TICKS = 12;
	/**
	 * Input older than this many server ticks is ignored, so an input received at tick 100 still
	 * counts at tick 120 but not at tick 121.
	 */
	private static final int INPUT_EXPIRY_TICKS = 20;
	/**
	 * Holds the latest input per player UUID. It is written only through updateInput, which the
	 * packet handler schedules with enqueueWork onto the main thread.
	 */
	private static final Map<UUID, InputState> INPUTS = new HashMap<>();

	private StreamDash() {
	}

	/**
	 * Reads the player's stars from their attached data; any other entity passes 0, and the
	 * overload below ignores it anyway.
	 */
	public static void trigger(Entity entity) {
		double roundedStars = 0.0;
		if (entity instanceof ServerPlayer player) {
			roundedStars = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars;
		}
		trigger(entity, roundedStars);
	}

	public static void trigger(Entity entity, double roundedStars) {
		if (!(entity instanceof ServerPlayer player)) {
			return;
		}

		InputState input = INPUTS.get(player.getUUID());
		int currentTick = player.getServer().getTickCount();
		// The defaults dash straight ahead along the current body yaw; they are replaced only by
		// fresh stored input.
		float forward = 1.0F;
		float strafe = 0.0F;
		float yaw = player.getYRot();
		if (input != null && currentTick - input.receivedTick <= INPUT_EXPIRY_TICKS) {
			forward = input.forward;
			strafe = input.strafe;
			yaw = input.yaw;
			// Fresh input with no movement keys held still counts for its yaw, but it dashes
			// forward rather than standing still.
			if (Math.abs(forward) < 0.01F && Math.abs(strafe) < 0.01F) {
				forward = 1.0F;
			}
		}

		Vec3 direction = movementVector(forward, strafe, yaw);
		// Falls back to plain forward if the combined keys cancel to a near-zero vector.
		if (direction.lengthSqr() < 0.0001) {
			direction = movementVector(1.0F, 0.0F, yaw);
		}

		// NaN, infinite or negative star counts are treated as 0, so speed never drops below
		// BASE_DASH_SPEED.
		if (!Double.isFinite(roundedStars) || roundedStars < 0) {
			roundedStars = 0;
		}
		double speed = BASE_DASH_SPEED + roundedStars * DASH_SPEED_PER_STAR;
		// Keeps any existing upward speed but forces at least 0.04 upward, so the player leaves
		// the ground and ground friction does not eat the dash.
		double verticalVelocity = Math.max(0.04, player.getDeltaMovement().y);
		player.setDeltaMovement(direction.x * speed, verticalVelocity, direction.z * speed);
		player.setOnGround(false);
		player.fallDistance = 0.0F;
		// These flags make the server treat the velocity as an impulse. The explicit motion packet
		// then makes the owning client apply the new velocity right away.
		player.hurtMarked = true;
		player.hasImpulse = true;
		player.connection.send(new ClientboundSetEntityMotionPacket(player));
		// The random seed travels with the effect, so every receiving client builds the same
		// strand layout.
		PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new EffectPacket(player.getUUID(), direction.x, direction.z, EFFECT_TICKS, player.getRandom().nextLong()));
	}

	/**
	 * Passes each value through ClientInput.finiteOr, with fallback 0 for the movement axes and
	 * the player's current yaw for yaw. Only the two movement axes are clamped to [-1, 1].
	 */
	static void updateInput(ServerPlayer player, float forward, float strafe, float yaw) {
		INPUTS.put(player.getUUID(), new InputState(Mth.clamp(ClientInput.finiteOr(forward, 0.0F), -1.0F, 1.0F), Mth.clamp(ClientInput.finiteOr(strafe, 0.0F), -1.0F, 1.0F), ClientInput.finiteOr(yaw, player.getYRot()), player.getServer().getTickCount()));
	}

	/**
	 * Yaw in degrees maps to a forward axis (-sin, 0, cos) and a second axis (cos, 0, sin). Input
	 * 1 and strafe 1 at yaw 0 gives (1, 0, 1), which has length² 2 and is normalized to about
	 * (0.707, 0, 0.707). Vectors of length 1 or less are returned unscaled.
	 */
	private static Vec3 movementVector(float forwardInput, float strafeInput, float yaw) {
		float yawRadians = yaw * ((float) Math.PI / 180F);
		Vec3 forward = new Vec3(-Mth.sin(yawRadians), 0.0, Mth.cos(yawRadians));
		Vec3 right = new Vec3(Mth.cos(yawRadians), 0.0, Mth.sin(yawRadians));
		Vec3 direction = forward.scale(forwardInput).add(right.scale(strafeInput));
		return direction.lengthSqr() > 1.0 ? direction.normalize() : direction;
	}

	@SubscribeEvent
	public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		INPUTS.remove(event.getEntity().getUUID());
	}

	@SubscribeEvent
	public static void onServerStopped(ServerStoppedEvent event) {
		INPUTS.clear();
	}

	private record InputState(float forward, float strafe, float yaw, int receivedTick) {
	}

	public record InputPacket(float forward, float strafe, float yaw) implements CustomPacketPayload {
		public static final Type<InputPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "stream_dash_input"));

		public static final StreamCodec<RegistryFriendlyByteBuf, InputPacket> STREAM_CODEC = StreamCodec.of((buffer, packet) -> {
			buffer.writeFloat(packet.forward());
			buffer.writeFloat(packet.strafe());
			buffer.writeFloat(packet.yaw());
		}, buffer -> new InputPacket(buffer.readFloat(), buffer.readFloat(), buffer.readFloat()));

		@Override
		public Type<InputPacket> type() {
			return TYPE;
		}

		private static void handle(InputPacket packet, IPayloadContext context) {
			// Accepted only when travelling client-to-server from a ServerPlayer; the store itself
			// runs later on the main thread.
			if (context.flow() == PacketFlow.SERVERBOUND && context.player() instanceof ServerPlayer player) {
				context.enqueueWork(() -> StreamDash.updateInput(player, packet.forward(), packet.strafe(), packet.yaw()));
			}
		}

		@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
		public static final class Registration {
			private Registration() {
			}

			@SubscribeEvent
			public static void register(FMLCommonSetupEvent event) {
				KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, InputPacket::handle);
			}
		}
	}

	/**
	 * Server-to-client notice that a player dashed: horizontal direction, duration in ticks and
	 * the random seed for the strand layout.
	 */
	public record EffectPacket(UUID playerUuid, double directionX, double directionZ, int durationTicks, long seed) implements CustomPacketPayload {
		public static final Type<EffectPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "stream_dash_effect"));

		public static final StreamCodec<RegistryFriendlyByteBuf, EffectPacket> STREAM_CODEC = StreamCodec.of((buffer, packet) -> {
			buffer.writeUUID(packet.playerUuid());
			buffer.writeDouble(packet.directionX());
			buffer.writeDouble(packet.directionZ());
			buffer.writeInt(packet.durationTicks());
			buffer.writeLong(packet.seed());
		}, buffer -> new EffectPacket(buffer.readUUID(), buffer.readDouble(), buffer.readDouble(), buffer.readInt(), buffer.readLong()));

		@Override
		public Type<EffectPacket> type() {
			return TYPE;
		}

		private static void handle(EffectPacket packet, IPayloadContext context) {
			// Handled only on a physical client, so StreamDashClient is referenced only where the
			// client classes exist.
			if (context.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT) {
				context.enqueueWork(() -> StreamDashClient.start(packet));
			}
		}

		@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
		public static final class Registration {
			private Registration() {
			}

			@SubscribeEvent
			public static void register(FMLCommonSetupEvent event) {
				KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, EffectPacket::handle);
			}
		}
	}
}
