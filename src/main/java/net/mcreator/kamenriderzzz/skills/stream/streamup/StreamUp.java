/*
 * Runs the server side of a skill that launches a player upward and lets them glide down slowly,
 * plus the three network payloads it uses. trigger sets the player's vertical speed from their
 * star count, pushes that motion to their client and broadcasts an effect packet. Clients report
 * their jump key through JumpInputPacket, and each handled report is stored with the server tick
 * it arrived on. After every player tick, a fresh held-jump report while wearing Stream armor and
 * falling caps the fall speed. The GLIDING set tracks who is gliding so that only changes are
 * broadcast; logout and server stop clear the per-player state.
 */
package net.mcreator.kamenriderzzz.skills.stream.streamup;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamothers.ExdreamOthersManager;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

@EventBusSubscriber(modid = KamenRiderZzzMod.MODID)
public final class StreamUp {
	/**
	 * Launch speed is this base plus a per-star bonus, e.g. 5 stars gives 1.25 + 5 * 0.12 = 1.85
	 * blocks per tick.
	 */
	private static final double BASE_UP_SPEED = 1.25D;
	private static final double UP_SPEED_PER_STAR = 0.12D;
	/**
	 * Negative, so it is the slowest downward speed allowed while gliding.
	 */
	private static final double SLOW_FALL_SPEED = -0.08D;
	/**
	 * A jump report older than this many server ticks counts as absent, so gliding ends at most 20
	 * ticks after the last report arrives.
	 */
	private static final int INPUT_EXPIRY_TICKS = 20;
	private static final int UP_EFFECT_TICKS = 14;

	/**
	 * Last reported jump state per player UUID; written by the enqueued packet handler and read by
	 * the tick handler.
	 */
	private static final Map<UUID, JumpInput> JUMP_INPUTS = new HashMap<>();
	/**
	 * UUIDs whose glide state was last broadcast as active; it is compared against so that a
	 * packet is sent only when the state flips.
	 */
	private static final Set<UUID> GLIDING = new HashSet<>();

	private StreamUp() {
	}

	public static void trigger(Entity entity) {
		// Only server players are launched; any other entity is ignored.
		if (!(entity instanceof ServerPlayer player))
			return;

		double stars = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars;
		// NaN, infinite or negative star values fall back to 0, so the launch speed never drops
		// below the base speed.
		if (!Double.isFinite(stars) || stars < 0.0D)
			stars = 0.0D;

		double upSpeed = BASE_UP_SPEED + stars * UP_SPEED_PER_STAR;
		Vec3 motion = player.getDeltaMovement();
		player.setDeltaMovement(motion.x, upSpeed, motion.z);
		// Clearing ground state and fall distance keeps the launch from counting toward fall
		// damage on landing.
		player.setOnGround(false);
		player.fallDistance = 0.0F;
		player.hurtMarked = true;
		player.hasImpulse = true;
		// Sending the motion packet directly to the launched player makes their own client apply
		// the new velocity.
		player.connection.send(new ClientboundSetEntityMotionPacket(player));

		// One random seed goes to every receiver with the effect duration.
		PacketDistributor.sendToPlayersTrackingEntityAndSelf(player,
				new UpEffectPacket(player.getUUID(), UP_EFFECT_TICKS, player.getRandom().nextLong()));
	}

	static void updateJumpInput(ServerPlayer player, boolean jumpDown) {
		// Stamps the report with the server's tick count at handling time, not with any client
		// time.
		JUMP_INPUTS.put(player.getUUID(), new JumpInput(jumpDown, player.getServer().getTickCount()));
	}

	@SubscribeEvent
	public static void onPlayerTick(PlayerTickEvent.Post event) {
		if (!(event.getEntity() instanceof ServerPlayer player))
			return;

		JumpInput input = JUMP_INPUTS.get(player.getUUID());
		// Freshness example: a report received at tick 100 is still fresh at tick 120 and stale at
		// tick 121.
		boolean freshInput = input != null
				&& player.getServer().getTickCount() - input.receivedTick <= INPUT_EXPIRY_TICKS;
		// Requires a downward speed, so the upward part of a launch is never capped.
		boolean shouldGlide = freshInput
				&& input.jumpDown
				&& isWearingStreamArmor(player)
				&& !player.onGround()
				&& !player.isInWater()
				&& !player.isInLava()
				&& !player.isFallFlying()
				&& !player.getAbilities().flying
				&& player.getDeltaMovement().y < 0.0D;

		if (shouldGlide) {
			// Cap the falling speed while the jump key is held
			Vec3 motion = player.getDeltaMovement();
			// Only faster falls are clamped: y = -0.3 becomes -0.08, while y = -0.05 stays as it
			// is.
			if (motion.y < SLOW_FALL_SPEED)
				player.setDeltaMovement(motion.x, SLOW_FALL_SPEED, motion.z);
			player.fallDistance = 0.0F;
		}

		// Called every tick, including when not gliding, so that the end of a glide is broadcast
		// once as false.
		setGliding(player, shouldGlide);
	}

	@SubscribeEvent
	public static void onStartTracking(PlayerEvent.StartTracking event) {
		// Tell a new observer whether the player is gliding now
		if (event.getEntity() instanceof ServerPlayer observer
				&& event.getTarget() instanceof Player target)
			PacketDistributor.sendToPlayer(observer, new GlideStatePacket(target.getUUID(), GLIDING.contains(target.getUUID())));
	}

	@SubscribeEvent
	public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) {
			// Broadcasts the stop before the player leaves, so tracking clients drop the glide
			// state.
			setGliding(player, false);
			JUMP_INPUTS.remove(player.getUUID());
		}
	}

	@SubscribeEvent
	public static void onServerStopped(ServerStoppedEvent event) {
		// The fields are static, so without clearing them, UUIDs would carry over to another
		// server started in the same process.
		JUMP_INPUTS.clear();
		GLIDING.clear();
	}

	private static boolean isWearingStreamArmor(Player player) {
		// Counts as Stream armor if the Stream helmet is in the head slot or if the player is
		// borrowing Stream armor through ExdreamOthersManager.
		return player.getItemBySlot(EquipmentSlot.HEAD).getItem() == KamenRiderZzzModItems.STREAMARMOR_HELMET.get()
				|| ExdreamOthersManager.isBorrowingArmor(player, ExdreamOthersManager.Armor.STREAM);
	}

	private static void setGliding(ServerPlayer player, boolean active) {
		// Set add and remove return true only when membership changes, so repeated calls with the
		// same state send nothing.
		boolean changed = active ? GLIDING.add(player.getUUID()) : GLIDING.remove(player.getUUID());
		if (changed) {
			PacketDistributor.sendToPlayersTrackingEntityAndSelf(player,
					new GlideStatePacket(player.getUUID(), active));
		}
	}

	private record JumpInput(boolean jumpDown, int receivedTick) {
	}

	public record JumpInputPacket(boolean jumpDown) implements CustomPacketPayload {
		public static final Type<JumpInputPacket> TYPE = new Type<>(ResourceLocation
				.fromNamespaceAndPath(KamenRiderZzzMod.MODID, "stream_up_jump_input"));
		public static final StreamCodec<RegistryFriendlyByteBuf, JumpInputPacket> STREAM_CODEC = StreamCodec.of(
				(buffer, packet) -> buffer.writeBoolean(packet.jumpDown()),
				buffer -> new JumpInputPacket(buffer.readBoolean()));

		@Override
		public Type<JumpInputPacket> type() {
			return TYPE;
		}

		private static void handle(JumpInputPacket packet, IPayloadContext context) {
			// Drops any copy of this payload that did not come from a client.
			if (context.flow() != PacketFlow.SERVERBOUND)
				return;
			// enqueueWork defers the map write to the main thread, where onPlayerTick also reads
			// the map.
			if (context.player() instanceof ServerPlayer player)
				context.enqueueWork(() -> StreamUp.updateJumpInput(player, packet.jumpDown()));
		}

		@EventBusSubscriber(modid = KamenRiderZzzMod.MODID, bus = EventBusSubscriber.Bus.MOD)
		public static final class Registration {
			private Registration() {
			}

			@SubscribeEvent
			public static void register(FMLCommonSetupEvent event) {
				// Binds the payload type, codec and handler during common setup.
				KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, JumpInputPacket::handle);
			}
		}
	}

	public record GlideStatePacket(UUID playerUuid, boolean active) implements CustomPacketPayload {
		public static final Type<GlideStatePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(
				KamenRiderZzzMod.MODID, "stream_up_glide_state"));
		/**
		 * Writes the UUID then the boolean; the decoder must read them in the same order.
		 */
		public static final StreamCodec<RegistryFriendlyByteBuf, GlideStatePacket> STREAM_CODEC = StreamCodec.of(
				(buffer, packet) -> {
					buffer.writeUUID(packet.playerUuid());
					buffer.writeBoolean(packet.active());
				},
				buffer -> new GlideStatePacket(buffer.readUUID(), buffer.readBoolean()));

		@Override
		public Type<GlideStatePacket> type() {
			return TYPE;
		}

		private static void handle(GlideStatePacket packet, IPayloadContext context) {
			if (context.flow() != PacketFlow.CLIENTBOUND)
				return;
			// The dist check means StreamUpClient is only called on a physical client.
			if (FMLEnvironment.dist == Dist.CLIENT)
				context.enqueueWork(() -> StreamUpClient.setGliding(packet.playerUuid(), packet.active()));
		}

		@EventBusSubscriber(modid = KamenRiderZzzMod.MODID, bus = EventBusSubscriber.Bus.MOD)
		public static final class Registration {
			private Registration() {
			}

			@SubscribeEvent
			public static void register(FMLCommonSetupEvent event) {
				KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, GlideStatePacket::handle);
			}
		}
	}

	public record UpEffectPacket(UUID playerUuid, int durationTicks, long seed) implements CustomPacketPayload {
		public static final Type<UpEffectPacket> TYPE = new Type<>(
				ResourceLocation.fromNamespaceAndPath(KamenRiderZzzMod.MODID, "stream_up_effect"));
		/**
		 * Fields are written as UUID, int and long, and read back in that order.
		 */
		public static final StreamCodec<RegistryFriendlyByteBuf, UpEffectPacket> STREAM_CODEC = StreamCodec.of(
				(buffer, packet) -> {
					buffer.writeUUID(packet.playerUuid());
					buffer.writeInt(packet.durationTicks());
					buffer.writeLong(packet.seed());
				},
				buffer -> new UpEffectPacket(buffer.readUUID(), buffer.readInt(), buffer.readLong()));

		@Override
		public Type<UpEffectPacket> type() {
			return TYPE;
		}

		private static void handle(UpEffectPacket packet, IPayloadContext context) {
			if (context.flow() != PacketFlow.CLIENTBOUND)
				return;
			// Hands the whole packet to the client side, which starts the effect from its duration
			// and seed.
			if (FMLEnvironment.dist == Dist.CLIENT)
				context.enqueueWork(() -> StreamUpClient.startUpEffect(packet));
		}

		@EventBusSubscriber(modid = KamenRiderZzzMod.MODID, bus = EventBusSubscriber.Bus.MOD)
		public static final class Registration {
			private Registration() {
			}

			@SubscribeEvent
			public static void register(FMLCommonSetupEvent event) {
				KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, UpEffectPacket::handle);
			}
		}
	}
}
