/*
 * Tracks which players have the bare-handed "jian" transform skill active and changes how their
 * unarmed attacks work. The server keeps the authoritative set of active UUIDs. Players join it
 * through activate and leave it through deactivate, the per-tick check, logout, death or server
 * stop. Each change is broadcast as a SyncPacket, and on the client ClientState mirrors the set
 * for rendering queries. While a player is active with an empty main hand, vanilla melee is
 * cancelled. A ray-based hit then damages every eligible entity along the look direction, with
 * attribute modifiers slowing attacks and extending reach.
 */
package net.mcreator.kamenriderzzz.skills.transform.transformjian;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.transform.transformhammer.TransformHammerManager;
import net.mcreator.kamenriderzzz.skills.transform.transformlength.TransformLengthManager;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class TransformJianManager {
	/**
	 * Server-side source of truth, keyed by UUID; the concurrent set tolerates access from both
	 * the server thread and the integrated client thread.
	 */
	private static final Set<UUID> ACTIVE_PLAYERS = ConcurrentHashMap.newKeySet();
	private static final ResourceLocation ATTACK_SPEED_MODIFIER_ID = ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "transform_jian_attack_speed");
	private static final ResourceLocation ATTACK_RANGE_MODIFIER_ID = ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "transform_jian_attack_range");
	private static final double ATTACK_SPEED_MODIFIER = -0.8D;
	private static final double EXTRA_ATTACK_RANGE = 5.0D;
	private static final float READY_ATTACK_STRENGTH = 0.9F;
	private static final float BASE_DAMAGE = 15.0F;
	private static final float DAMAGE_PER_STAR = 5.0F;
	private static final double HITBOX_INFLATION = 0.45D;

	private TransformJianManager() {
	}

	/**
	 * Reads the server set, whereas isJianVisible reads the client mirror filled by SyncPacket.
	 */
	public static boolean isActive(Entity entity) {
		return entity != null && ACTIVE_PLAYERS.contains(entity.getUUID());
	}

	public static boolean isJianVisible(Player player) {
		return player != null && ClientState.isActive(player.getUUID());
	}

	public static void activate(Entity entity) {
		if (!(entity instanceof ServerPlayer player) || !wearingTransformHelmet(player))
			return;

		// The length and hammer transforms are turned off first so that only one transform skill
		// is active at a time.
		TransformLengthManager.deactivate(player);
		TransformHammerManager.deactivate(player);
		// add returns false for a player who is already active, so repeated activation neither
		// reapplies attributes nor resends a packet.
		if (ACTIVE_PLAYERS.add(player.getUUID())) {
			updateCombatAttributes(player);
			sync(player, true);
		}
	}

	public static void deactivate(Entity entity) {
		if (!(entity instanceof ServerPlayer player))
			return;
		// Only an actual removal triggers cleanup and sync, which keeps calls from the tick, death
		// and logout paths idempotent.
		if (ACTIVE_PLAYERS.remove(player.getUUID())) {
			removeCombatAttributes(player);
			sync(player, false);
		}
	}

	@SubscribeEvent
	public static void onAttackEntity(AttackEntityEvent event) {
		// Only active players punching with an empty main hand are handled; holding any item
		// leaves vanilla combat untouched.
		if (!(event.getEntity() instanceof ServerPlayer player) || player.level().isClientSide() || !isActive(player) || !player.getMainHandItem().isEmpty())
			return;

		// Vanilla damage is cancelled even when the swing turns out too weak below, so an unready
		// swing does nothing at all.
		event.setCanceled(true);
		if (!wearingTransformHelmet(player)) {
			deactivate(player);
			return;
		}

		// Attacks below 90% charge are ignored, so spam-clicking cannot bypass the slowed attack
		// speed.
		if (player.getAttackStrengthScale(0.5F) < READY_ATTACK_STRENGTH)
			return;

		// Negative stars count as zero. For example, a base of 15 and 5 per star with 3 stars
		// gives 15 + 3 × 5 = 30.
		float damage = (float) (ZzzSettingsConfig.get("transform.skill2.base")
				+ Math.max(0D, player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars) * ZzzSettingsConfig.get("transform.skill2.star"));
		// Every target on the ray takes the full damage, so the hit pierces through lines of
		// entities.
		for (LivingEntity target : findPiercingTargets(player))
			target.hurt(player.damageSources().playerAttack(player), damage);
		// The ticker is reset manually because the cancelled vanilla attack would otherwise not
		// reset it.
		player.resetAttackStrengthTicker();
	}

	@SubscribeEvent
	public static void onPlayerTick(PlayerTickEvent.Post event) {
		if (!(event.getEntity() instanceof ServerPlayer player) || !isActive(player))
			return;
		// Removing the helmet or dying ends the skill on the next tick, even if no other event
		// catches it.
		if (!player.isAlive() || !wearingTransformHelmet(player)) {
			deactivate(player);
			return;
		}
		// Reapplied every tick because the main-hand item can change at any time; addOrUpdate
		// keeps this cheap when nothing changed.
		updateCombatAttributes(player);
	}

	@SubscribeEvent
	public static void onStartTracking(PlayerEvent.StartTracking event) {
		// Players who start tracking later learn the current state here, inactive too, since they
		// may have missed the broadcast that ended it while out of range.
		if (event.getEntity() instanceof ServerPlayer observer && event.getTarget() instanceof Player target)
			PacketDistributor.sendToPlayer(observer, new SyncPacket(target.getUUID(), isActive(target)));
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

	@SubscribeEvent
	public static void onServerStopped(ServerStoppedEvent event) {
		// The static set outlives a world in singleplayer, so it is emptied to stop stale players
		// carrying into the next world.
		ACTIVE_PLAYERS.clear();
	}

	// Every living, non-allied entity whose (slightly inflated) hitbox lies on the look ray within interaction range
	private static List<LivingEntity> findPiercingTargets(ServerPlayer player) {
		// The range comes from the interaction-range attribute, which already includes the +5
		// modifier while the hand is empty.
		Vec3 start = player.getEyePosition();
		Vec3 direction = player.getLookAngle().normalize();
		double range = player.entityInteractionRange();
		Vec3 end = start.add(direction.scale(range));
		// The broad query box sweeps the player's box along the look ray and pads it by 1.5, so
		// that large hitboxes touching the ray are still collected. The narrow test then inflates
		// each hitbox by 0.45. It also accepts targets whose box already contains the eye, since
		// clip would miss a ray starting inside the box.
		return player.level().getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().expandTowards(direction.scale(range)).inflate(1.5D),
				target -> target != player && target.isAlive() && !player.isAlliedTo(target) && (target.getBoundingBox().inflate(HITBOX_INFLATION).contains(start)
						|| target.getBoundingBox().inflate(HITBOX_INFLATION).clip(start, end).isPresent()));
	}

	private static boolean wearingTransformHelmet(Player player) {
		ItemStack helmet = player.getItemBySlot(EquipmentSlot.HEAD);
		return helmet.getItem() == KamenRiderZzzModItems.TRANSFORMARMOR_HELMET.get();
	}

	private static void updateCombatAttributes(ServerPlayer player) {
		AttributeInstance attackSpeed = player.getAttribute(Attributes.ATTACK_SPEED);
		AttributeInstance attackRange = player.getAttribute(Attributes.ENTITY_INTERACTION_RANGE);
		// Holding an item strips both modifiers, so the player keeps normal speed and reach while
		// wielding something.
		if (!player.getMainHandItem().isEmpty()) {
			if (attackSpeed != null)
				attackSpeed.removeModifier(ATTACK_SPEED_MODIFIER_ID);
			if (attackRange != null)
				attackRange.removeModifier(ATTACK_RANGE_MODIFIER_ID);
			return;
		}
		addOrUpdate(attackSpeed, ATTACK_SPEED_MODIFIER_ID, ATTACK_SPEED_MODIFIER);
		addOrUpdate(attackRange, ATTACK_RANGE_MODIFIER_ID, EXTRA_ATTACK_RANGE);
	}

	/**
	 * Null attributes are skipped. The transient modifier is only replaced when missing or when
	 * its amount differs, which avoids rebuilding the attribute every tick.
	 */
	private static void addOrUpdate(AttributeInstance attribute, ResourceLocation id, double amount) {
		if (attribute == null)
			return;
		AttributeModifier current = attribute.getModifier(id);
		if (current == null || current.amount() != amount)
			attribute.addOrUpdateTransientModifier(new AttributeModifier(id, amount, AttributeModifier.Operation.ADD_VALUE));
	}

	private static void removeCombatAttributes(ServerPlayer player) {
		AttributeInstance attackSpeed = player.getAttribute(Attributes.ATTACK_SPEED);
		AttributeInstance attackRange = player.getAttribute(Attributes.ENTITY_INTERACTION_RANGE);
		if (attackSpeed != null)
			attackSpeed.removeModifier(ATTACK_SPEED_MODIFIER_ID);
		if (attackRange != null)
			attackRange.removeModifier(ATTACK_RANGE_MODIFIER_ID);
	}

	private static void sync(ServerPlayer player, boolean active) {
		// Sends to trackers and to the player itself, so both the user and nearby clients update
		// their mirror.
		PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new SyncPacket(player.getUUID(), active));
	}

	public record SyncPacket(UUID playerUuid, boolean active) implements CustomPacketPayload {
		public static final Type<SyncPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "transform_jian_sync"));
		/**
		 * The reader must consume the UUID before the boolean, matching the writer's order.
		 */
		public static final StreamCodec<RegistryFriendlyByteBuf, SyncPacket> STREAM_CODEC = StreamCodec.of(
				(buffer, packet) -> {
					buffer.writeUUID(packet.playerUuid());
					buffer.writeBoolean(packet.active());
				},
				buffer -> new SyncPacket(buffer.readUUID(), buffer.readBoolean()));

		@Override
		public Type<SyncPacket> type() {
			return TYPE;
		}

		private static void handle(SyncPacket packet, IPayloadContext context) {
			// Acts only on packets sent to a physical client. enqueueWork moves the set update off
			// the network thread onto the main thread.
			if (context.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT)
				context.enqueueWork(() -> ClientState.setActive(packet.playerUuid(), packet.active()));
		}

		@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
		public static final class Registration {
			private Registration() {
			}

			@SubscribeEvent
			public static void register(FMLCommonSetupEvent event) {
				// Registered during common setup so both sides know the payload type before any
				// connection exists.
				KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, SyncPacket::handle);
			}
		}
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
	private static final class ClientState {
		/**
		 * Client mirror of the server set, filled only by SyncPacket and used by isJianVisible.
		 */
		private static final Set<UUID> ACTIVE_PLAYERS = ConcurrentHashMap.newKeySet();

		private static boolean isActive(UUID playerUuid) {
			return ACTIVE_PLAYERS.contains(playerUuid);
		}

		private static void setActive(UUID playerUuid, boolean active) {
			if (active)
				ACTIVE_PLAYERS.add(playerUuid);
			else
				ACTIVE_PLAYERS.remove(playerUuid);
		}

		@SubscribeEvent
		public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
			// Cleared when leaving a server so that entries from one session never appear active
			// in the next.
			ACTIVE_PLAYERS.clear();
		}
	}
}
