/*
 * Runs a server-side punch skill for players who wear a specific helmet and keep their main hand
 * empty, and mirrors which players have it on to clients. Activating it switches off the hammer
 * and jian skills first. The client turns the attack key into an AttackRequestPacket, limited by a
 * wall-clock cooldown. The server checks its own game-tick cooldown, alternates between two combo
 * animations, and queues a sound and then cone damage for later ticks. All state sits in static
 * concurrent collections keyed by player UUID, cleared on logout, death and server stop.
 */
package net.mcreator.kamenriderzzz.skills.transform.transformlength;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModSounds;
import net.mcreator.kamenriderzzz.item.TransformarmorItem;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.procedures.SetupAnimationsProcedure;
import net.mcreator.kamenriderzzz.skills.transform.transformhammer.TransformHammerManager;
import net.mcreator.kamenriderzzz.skills.transform.transformjian.TransformJianManager;
import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import software.bernie.geckolib.animatable.GeoItem;

@EventBusSubscriber(modid = KamenRiderZzzMod.MODID)
public final class TransformLengthManager {
	/**
	 * Server-side set of players with the skill on; SyncPacket copies membership into
	 * ClientState.ACTIVE_PLAYERS.
	 */
	private static final Set<UUID> ACTIVE_PLAYERS = ConcurrentHashMap.newKeySet();
	/**
	 * Earliest game tick at which the next attack request is accepted; a missing entry counts as
	 * 0, so the first request always passes.
	 */
	private static final Map<UUID, Long> NEXT_ATTACK_TICK = new ConcurrentHashMap<>();
	/**
	 * Combo index (1 or 2) that the next accepted attack will play.
	 */
	private static final Map<UUID, Integer> NEXT_COMBO = new ConcurrentHashMap<>();
	private static final ResourceLocation ATTACK_SPEED_MODIFIER_ID = ResourceLocation.fromNamespaceAndPath(KamenRiderZzzMod.MODID, "transform_length_attack_speed");
	/**
	 * Added flat to attack speed, about -3.333, only while the skill is on and the main hand is
	 * empty.
	 */
	private static final double ATTACK_SPEED_MODIFIER = -10.0D / 3.0D;
	private static final int ATTACK_COOLDOWN_TICKS = 30;
	/**
	 * Client-side wall-clock gate of 1.5 s, the same length as the 30-tick server cooldown at 20
	 * ticks per second.
	 */
	private static final long ATTACK_COOLDOWN_MILLIS = 1_500L;
	private static final int SOUND_DELAY_TICKS = 10;
	private static final int DAMAGE_DELAY_TICKS = 15;
	private static final double ATTACK_RADIUS = 6.0D;
	/**
	 * cos 75° ≈ 0.2588, so the damage cone spans 150° in total around the horizontal look
	 * direction.
	 */
	private static final double HALF_ANGLE_COS = Math.cos(Math.toRadians(75.0D));
	private static final float BASE_DAMAGE = 20.0F;
	private static final float DAMAGE_PER_STAR = 5.0F;

	private TransformLengthManager() {}

	public static boolean isActive(Entity entity) {
		return entity != null && ACTIVE_PLAYERS.contains(entity.getUUID());
	}

	public static void activate(Entity entity) {
		if (!(entity instanceof ServerPlayer player) || !wearingTransformHelmet(player))
			return;
		// These two calls run on every successful call, even when this skill is already on, so the
		// three skills stay mutually exclusive.
		TransformHammerManager.deactivate(player);
		TransformJianManager.deactivate(player);
		// add returns false when the player is already active, which makes a repeat activate skip
		// the reset and the resync.
		if (ACTIVE_PLAYERS.add(player.getUUID())) {
			NEXT_ATTACK_TICK.remove(player.getUUID());
			NEXT_COMBO.put(player.getUUID(), 1);
			updateAttackSpeed(player);
			sync(player, true);
		}
	}

	public static void deactivate(Entity entity) {
		if (!(entity instanceof ServerPlayer player))
			return;
		UUID playerId = player.getUUID();
		// Cleanup and the false sync happen only when the player was actually active, so extra
		// deactivate calls from logout, death or ticks send no packets.
		if (ACTIVE_PLAYERS.remove(playerId)) {
			NEXT_ATTACK_TICK.remove(playerId);
			NEXT_COMBO.remove(playerId);
			removeAttackSpeedModifier(player);
			sync(player, false);
		}
	}

	/**
	 * The client cooldown can be bypassed by a modified client, so every condition and the
	 * cooldown are checked again here on the server.
	 */
	public static void handleAttackRequest(ServerPlayer player) {
		if (!isActive(player) || !player.isAlive() || !wearingTransformHelmet(player) || !player.getMainHandItem().isEmpty() || !(player.level() instanceof ServerLevel level))
			return;
		UUID playerId = player.getUUID();
		long gameTime = level.getGameTime();
		// Example: an attack accepted at tick 100 stores 130, so a request at tick 129 is dropped
		// and one at tick 130 goes through.
		if (gameTime < NEXT_ATTACK_TICK.getOrDefault(playerId, 0L))
			return;
		NEXT_ATTACK_TICK.put(playerId, gameTime + ATTACK_COOLDOWN_TICKS);
		int combo = NEXT_COMBO.getOrDefault(playerId, 1);
		// Flips the stored combo, so accepted attacks play transformpunch1, transformpunch2,
		// transformpunch1, and so on.
		NEXT_COMBO.put(playerId, combo == 1 ? 2 : 1);
		playPlayerAnimation(player, "transformpunch" + combo);
		triggerArmorAnimation(player, "punch" + combo);
		player.resetAttackStrengthTicker();
		// The sound plays 10 ticks and the damage 15 ticks after the request, so both line up with
		// the animation rather than the key press.
		KamenRiderZzzMod.queueServerWork(SOUND_DELAY_TICKS, () -> playDelayedPunchSound(player));
		KamenRiderZzzMod.queueServerWork(DAMAGE_DELAY_TICKS, () -> applyDelayedConeDamage(player));
	}

	@SubscribeEvent
	public static void onPlayerTick(PlayerTickEvent.Post event) {
		if (!(event.getEntity() instanceof ServerPlayer player) || !isActive(player))
			return;
		// Checked every tick, so removing the helmet or dying ends the skill within one tick even
		// if no other event fires.
		if (!player.isAlive() || !wearingTransformHelmet(player)) {
			deactivate(player);
			return;
		}
		// Runs every tick so the modifier follows the main hand: it is dropped while an item is
		// held and added back once the hand is empty.
		updateAttackSpeed(player);
	}

	@SubscribeEvent
	public static void onStartTracking(PlayerEvent.StartTracking event) {
		// Players who start tracking may have missed earlier syncs while out of range, so they get
		// the current state now.
		if (event.getEntity() instanceof ServerPlayer observer && event.getTarget() instanceof Player target) {
			PacketDistributor.sendToPlayer(observer, new SyncPacket(target.getUUID(), isActive(target)));
		}
	}

	@SubscribeEvent
	public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		if (event.getEntity() instanceof ServerPlayer player)
			deactivate(player);
	}

	@SubscribeEvent
	public static void onDeath(LivingDeathEvent event) {
		if (event.getEntity() instanceof ServerPlayer player)
			deactivate(player);
	}

	/**
	 * The collections are static and outlive a server within the same JVM, so they are cleared
	 * here to keep stale UUIDs from carrying into the next world.
	 */
	@SubscribeEvent
	public static void onServerStopped(ServerStoppedEvent event) {
		ACTIVE_PLAYERS.clear();
		NEXT_ATTACK_TICK.clear();
		NEXT_COMBO.clear();
	}

	/**
	 * Runs 15 ticks after the request and checks the conditions again, since the player may have
	 * been deactivated, died or picked up an item during the delay.
	 */
	private static void applyDelayedConeDamage(ServerPlayer player) {
		if (!isActive(player) || !player.isAlive() || !wearingTransformHelmet(player) || !player.getMainHandItem().isEmpty() || !(player.level() instanceof ServerLevel level))
			return;
		Vec3 origin = player.position();
		Vec3 look = player.getLookAngle();
		Vec3 forward = new Vec3(look.x, 0.0D, look.z);
		// When looking straight up or down the horizontal look vector is nearly zero and cannot be
		// normalized, so +Z is used as the forward direction instead.
		if (forward.lengthSqr() < 1.0E-6D)
			forward = new Vec3(0.0D, 0.0D, 1.0D);
		else
			forward = forward.normalize();
		// Damage is base plus stars times the per-star value, with negative stars clamped to 0;
		// for example 3 stars gives base + 3 × star.
		double damage = ZzzSettingsConfig.get("transform.skill3.base") + Math
				.max(0.0D, player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars) * ZzzSettingsConfig.get("transform.skill3.star");
		// The inflated box only collects candidates; the distance filter cuts them down to a
		// sphere of radius 6 (squared distance ≤ 36) around the player.
		for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(ATTACK_RADIUS),
				entity -> entity != player && entity.isAlive() && entity.distanceToSqr(player) <= ATTACK_RADIUS * ATTACK_RADIUS)) {
			Vec3 offset = target.position().subtract(origin);
			Vec3 horizontal = new Vec3(offset.x, 0.0D, offset.z);
			// Only hit targets inside the horizontal cone in front of the player (or directly on top of them)
			if (horizontal.lengthSqr() < 1.0E-6D || forward.dot(horizontal.normalize()) >= HALF_ANGLE_COS)
				target.hurt(player.damageSources().playerAttack(player), (float) damage);
		}
	}

	/**
	 * Checks the same conditions as the damage step, so a punch cancelled during the delay stays
	 * silent.
	 */
	private static void playDelayedPunchSound(ServerPlayer player) {
		if (isActive(player) && player.isAlive() && wearingTransformHelmet(player) && player.getMainHandItem().isEmpty()) {
			player.serverLevel().playSound(null, player.getX(), player.getY(), player.getZ(), KamenRiderZzzModSounds.TRANSFORMPUNCH.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
		}
	}

	private static void playPlayerAnimation(ServerPlayer player, String animation) {
		PacketDistributor.sendToPlayersTrackingEntityAndSelf(player,
				new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage(animation, player.getId(), true));
	}

	/**
	 * Only TransformarmorItem stacks in the armor slots are tagged; any other armor piece is
	 * skipped.
	 */
	private static void triggerArmorAnimation(ServerPlayer player, String animation) {
		ServerLevel level = player.serverLevel();
		for (ItemStack stack : player.getArmorSlots()) {
			if (!(stack.getItem() instanceof TransformarmorItem))
				continue;
			long instanceId = GeoItem.getOrAssignId(stack, level);
			// Request the animation through the stack's custom data; the request counter lets repeated animations retrigger
			CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
				tag.putString("geckoAnim", animation);
				tag.putLong("geckoAnimInstance", instanceId);
				// Without this counter, a second request for the same animation name would leave
				// the custom data unchanged.
				tag.putLong("geckoAnimRequest", tag.getLong("geckoAnimRequest") + 1L);
			});
		}
	}

	/**
	 * Only the head slot is checked; the rest of the armor does not affect activation or any of
	 * the checks.
	 */
	private static boolean wearingTransformHelmet(Player player) {
		ItemStack helmet = player.getItemBySlot(EquipmentSlot.HEAD);
		return helmet.getItem() == KamenRiderZzzModItems.TRANSFORMARMOR_HELMET.get();
	}

	private static void updateAttackSpeed(ServerPlayer player) {
		AttributeInstance attackSpeed = player.getAttribute(Attributes.ATTACK_SPEED);
		if (attackSpeed == null)
			return;
		if (!player.getMainHandItem().isEmpty()) {
			attackSpeed.removeModifier(ATTACK_SPEED_MODIFIER_ID);
			return;
		}
		AttributeModifier current = attackSpeed.getModifier(ATTACK_SPEED_MODIFIER_ID);
		// Comparing the amount avoids replacing the modifier every tick while it is already
		// correct.
		if (current == null || current.amount() != ATTACK_SPEED_MODIFIER) {
			attackSpeed.addOrUpdateTransientModifier(new AttributeModifier(ATTACK_SPEED_MODIFIER_ID, ATTACK_SPEED_MODIFIER, AttributeModifier.Operation.ADD_VALUE));
		}
	}

	private static void removeAttackSpeedModifier(ServerPlayer player) {
		AttributeInstance attackSpeed = player.getAttribute(Attributes.ATTACK_SPEED);
		if (attackSpeed != null)
			attackSpeed.removeModifier(ATTACK_SPEED_MODIFIER_ID);
	}

	private static void sync(ServerPlayer player, boolean active) {
		PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new SyncPacket(player.getUUID(), active));
	}

	/**
	 * Client-only mirror of the active set, fed by SyncPacket and used only to intercept the local
	 * player's attack key.
	 */
	@EventBusSubscriber(modid = KamenRiderZzzMod.MODID, value = Dist.CLIENT)
	private static final class ClientState {
		private static final Set<UUID> ACTIVE_PLAYERS = ConcurrentHashMap.newKeySet();
		/**
		 * Uses wall-clock milliseconds instead of game ticks; an entry is dropped when the player
		 * is marked inactive.
		 */
		private static final Map<UUID, Long> LAST_ATTACK_MILLIS = new ConcurrentHashMap<>();

		private static void setActive(UUID playerUuid, boolean active) {
			if (active) {
				ACTIVE_PLAYERS.add(playerUuid);
			} else {
				ACTIVE_PLAYERS.remove(playerUuid);
				LAST_ATTACK_MILLIS.remove(playerUuid);
			}
		}

		@SubscribeEvent
		public static void onInteractionKey(InputEvent.InteractionKeyMappingTriggered event) {
			if (!event.isAttack())
				return;
			Minecraft minecraft = Minecraft.getInstance();
			Player player = minecraft.player;
			if (player == null || !ACTIVE_PLAYERS.contains(player.getUUID()) || !player.getMainHandItem().isEmpty())
				return;
			// The event is cancelled before the cooldown check, so presses during the cooldown
			// also swing nothing and hit nothing in vanilla terms.
			event.setCanceled(true);
			event.setSwingHand(false);
			long now = System.currentTimeMillis();
			long lastAttack = LAST_ATTACK_MILLIS.getOrDefault(player.getUUID(), 0L);
			if (now - lastAttack < ATTACK_COOLDOWN_MILLIS)
				return;
			LAST_ATTACK_MILLIS.put(player.getUUID(), now);
			// Resets the local attack strength, matching the server-side reset in
			// handleAttackRequest.
			player.resetAttackStrengthTicker();
			PacketDistributor.sendToServer(new AttackRequestPacket());
		}

		@SubscribeEvent
		public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
			ACTIVE_PLAYERS.clear();
			LAST_ATTACK_MILLIS.clear();
		}
	}

	public record AttackRequestPacket() implements CustomPacketPayload {
		public static final CustomPacketPayload.Type<AttackRequestPacket> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath(KamenRiderZzzMod.MODID, "transform_length_attack"));
		/**
		 * The packet carries no fields, so the encoder writes nothing and the decoder builds an
		 * empty record.
		 */
		public static final StreamCodec<RegistryFriendlyByteBuf, AttackRequestPacket> STREAM_CODEC = StreamCodec.of((buffer, packet) -> {
		}, buffer -> new AttackRequestPacket());

		@Override
		public CustomPacketPayload.Type<AttackRequestPacket> type() {
			return TYPE;
		}

		/**
		 * Ignores the packet unless it travels client to server, then runs the request on the main
		 * thread through enqueueWork.
		 */
		private static void handle(AttackRequestPacket packet, IPayloadContext context) {
			if (context.flow() != PacketFlow.SERVERBOUND)
				return;
			context.enqueueWork(() -> {
				Player sender = context.player();
				if (sender instanceof ServerPlayer player)
					handleAttackRequest(player);
			});
		}

		@EventBusSubscriber(modid = KamenRiderZzzMod.MODID, bus = EventBusSubscriber.Bus.MOD)
		public static final class Registration {
			private Registration() {}

			@SubscribeEvent
			public static void register(FMLCommonSetupEvent event) {
				KamenRiderZzzMod.addNetworkMessage(AttackRequestPacket.TYPE, AttackRequestPacket.STREAM_CODEC, AttackRequestPacket::handle);
			}
		}
	}

	/**
	 * Tells a client whether the player with the given UUID has the skill on; it is sent on every
	 * state change and when a player starts tracking another.
	 */
	public record SyncPacket(UUID playerUuid, boolean active) implements CustomPacketPayload {
		public static final CustomPacketPayload.Type<SyncPacket> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath(KamenRiderZzzMod.MODID, "transform_length_sync"));
		public static final StreamCodec<RegistryFriendlyByteBuf, SyncPacket> STREAM_CODEC = StreamCodec.of((buffer, packet) -> {
			buffer.writeUUID(packet.playerUuid());
			buffer.writeBoolean(packet.active());
		}, buffer -> new SyncPacket(buffer.readUUID(), buffer.readBoolean()));

		@Override
		public CustomPacketPayload.Type<SyncPacket> type() {
			return TYPE;
		}

		private static void handle(SyncPacket packet, IPayloadContext context) {
			// The dist check keeps the client-only ClientState from being touched on a dedicated
			// server, and only client-bound packets are applied.
			if (context.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT) {
				context.enqueueWork(() -> ClientState.setActive(packet.playerUuid(), packet.active()));
			}
		}

		@EventBusSubscriber(modid = KamenRiderZzzMod.MODID, bus = EventBusSubscriber.Bus.MOD)
		public static final class Registration {
			private Registration() {}

			@SubscribeEvent
			public static void register(FMLCommonSetupEvent event) {
				KamenRiderZzzMod.addNetworkMessage(SyncPacket.TYPE, SyncPacket.STREAM_CODEC, SyncPacket::handle);
			}
		}
	}
}
