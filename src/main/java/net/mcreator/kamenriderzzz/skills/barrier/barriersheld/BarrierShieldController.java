/*
 * Runs a server-side guard stance for players wearing the barrier helmet or the helmet checked by
 * ExdreamOthersManager. A two-step start (beginActivation, then activate with its token) builds a
 * damage pool from config and the player's stars. While the stance lasts, frontal incoming damage
 * is drained from the pool, normal interactions are cancelled, and left clicks become a short
 * forward bash. Every handler shares three static UUID-keyed collections: ACTIVE holds the pool,
 * PENDING the activation token, and ATTACKING marks a bash in progress. Each change is pushed to
 * the owning client with BarrierShieldStatePacket, and hits broadcast shockwave and animation
 * messages to the dimension.
 */
package net.mcreator.kamenriderzzz.skills.barrier.barriersheld;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.procedures.SetupAnimationsProcedure;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamothers.ExdreamOthersManager;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class BarrierShieldController {
	/**
	 * Players currently guarding, mapped to their pool. Every handler decides whether the stance
	 * is on by whether the UUID is a key here.
	 */
	private static final Map<UUID, ShieldState> ACTIVE = new HashMap<>();
	/**
	 * At most one token per player between beginActivation and activate. Values are compared by
	 * identity, so only the token last handed out can finish activation.
	 */
	private static final Map<UUID, Object> PENDING = new HashMap<>();
	/**
	 * Players mid-bash. A second bash cannot start until the ATTACK_DURATION callback, clear or
	 * activate removes the entry.
	 */
	private static final Set<UUID> ATTACKING = new HashSet<>();

	/**
	 * Delay in ticks from the start of a bash to performAttack.
	 */
	private static final int ATTACK_HIT_TICK = 3;
	/**
	 * Delay in ticks after which the bash ends and the block animation resumes.
	 */
	private static final int ATTACK_DURATION = 19;
	/**
	 * Reach in blocks, used both to stretch the search box and to cap the forward distance in
	 * isInFront.
	 */
	private static final double ATTACK_RANGE = 3.75;

	private BarrierShieldController() {}

	/**
	 * On the client it always returns true. On the server it returns true only when it ended an
	 * active stance. It returns false for a null entity, a non-server player, or a player who is
	 * not guarding.
	 */
	public static boolean toggle(Entity entity) {
		if (entity != null && entity.level().isClientSide()) return true;
		if (entity instanceof ServerPlayer player && ACTIVE.containsKey(player.getUUID())) {
			deactivate(player);
			return true;
		}
		return false;
	}

	// Returns a token that must be passed back to activate(); null if activation cannot start
	public static Object beginActivation(Entity entity) {
		// Refuses dead players, players already guarding and players with a pending token, so a
		// second call before activate gets null.
		if (!(entity instanceof ServerPlayer player) || !player.isAlive() || ACTIVE.containsKey(player.getUUID()) || PENDING.containsKey(player.getUUID()))
			return null;
		// A fresh Object serves only as an identity; no other object can match it in activate.
		Object token = new Object();
		PENDING.put(player.getUUID(), token);
		return token;
	}

	public static boolean activate(Entity entity, Object token) {
		// If clear ran between the two steps, for example on logout, death or dimension change,
		// the pending entry is gone and this token no longer matches.
		if (entity == null || token == null || PENDING.get(entity.getUUID()) != token) return false;
		// The token is consumed before the remaining checks, so even a failed activation lets the
		// player begin again.
		PENDING.remove(entity.getUUID());
		if (!(entity instanceof ServerPlayer player) || !player.isAlive() || player.isRemoved() || !wearingBarrier(player))
			return false;
		if (ACTIVE.containsKey(player.getUUID())) return false;
		double stars = ((KamenRiderZzzModVariables.PlayerVariables)player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars;
		// Negative stars become 0, and NaN or infinite stars also become 0.
		stars = Double.isFinite(stars) ? Math.max(0.0, stars) : 0.0;
		// Capacity grows linearly with stars: if capacity were 10 and capacity_star 4, a 3-star
		// player would get 10 + 3 × 4 = 22 points to absorb.
		double capacity = ZzzSettingsConfig.get("barrier.skill1.capacity") + stars * ZzzSettingsConfig.get("barrier.skill1.capacity_star");
		// A non-positive or non-finite pool starts no stance. The token is already spent at this
		// point.
		if (!Double.isFinite(capacity) || capacity <= 0.0) return false;
		ACTIVE.put(player.getUUID(), new ShieldState(capacity));
		// Drops any leftover bash flag so the first attack of the new stance is not refused.
		ATTACKING.remove(player.getUUID());
		playAnimation(player, "barrierblock");
		syncShield(player);
		player.displayClientMessage(ZzzText.literal("Press G again to cancel the defensive stance").withColor(0x55FF55), true);
		return true;
	}

	/**
	 * Both scheduled callbacks capture this exact ShieldState. If the stance ends, or ends and
	 * restarts, before they fire, the reference check makes them do nothing.
	 */
	public static void handleAttack(ServerPlayer player) {
		UUID id = player.getUUID();
		ShieldState state = ACTIVE.get(id);
		if (state == null || ATTACKING.contains(id) || !player.isAlive() || !wearingBarrier(player)) return;
		ATTACKING.add(id);
		playAnimation(player, "barrierattack");
		player.resetAttackStrengthTicker();
		KamenRiderZzzMod.queueServerWork(ATTACK_HIT_TICK, () -> {
			if (ACTIVE.get(id) == state) performAttack(player);
		});
		// When the stance has changed, ATTACKING was already emptied for this player by clear or
		// activate, so returning early leaves nothing stuck.
		KamenRiderZzzMod.queueServerWork(ATTACK_DURATION, () -> {
			if (ACTIVE.get(id) != state) return;
			ATTACKING.remove(id);
			if (player.isAlive() && wearingBarrier(player))
				playAnimation(player, "barrierblock");
		});
	}

	/**
	 * Re-checks everything because it runs delayed. The search box runs from the player's box
	 * along the look direction for ATTACK_RANGE, padded 1.25 sideways and 1 vertically, and
	 * isInFront trims it.
	 */
	private static void performAttack(ServerPlayer player) {
		if (!ACTIVE.containsKey(player.getUUID()) || !player.isAlive() || !wearingBarrier(player)) return;
		Vec3 look = player.getLookAngle().normalize();
		Vec3 start = player.getEyePosition();
		AABB area = player.getBoundingBox().expandTowards(look.scale(ATTACK_RANGE)).inflate(1.25, 1.0, 1.25);
		List<LivingEntity> targets = player.level().getEntitiesOfClass(LivingEntity.class, area,
				candidate -> candidate != player && candidate.isAlive() && !candidate.isSpectator() && isInFront(start, look, candidate));
		// Damage, knockback and lift grow with stars: at 2 stars, knockback is 0.8 + 2 × 0.35 =
		// 1.5 and lift is 0.18 + 2 × 0.04 = 0.26.
		double stars = Math.max(0.0, ((KamenRiderZzzModVariables.PlayerVariables)player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars);
		float damage = (float)(ZzzSettingsConfig.get("barrier.skill1.base") + stars * ZzzSettingsConfig.get("barrier.skill1.star"));
		double knockback = 0.8 + stars * 0.35;
		Vec3 push = new Vec3(look.x, 0.0, look.z);
		// Looking straight up or down leaves no horizontal component, so the push falls back to
		// +Z.
		push = push.lengthSqr() < 0.0001 ? new Vec3(0.0, 0.0, 1.0) : push.normalize();
		// The impact sound plays once per bash and only when something was hit.
		if (!targets.isEmpty())
			player.level().playSound(null, player.blockPosition(), SoundEvents.SHIELD_BLOCK, SoundSource.PLAYERS, 1.2F, 0.9F + player.getRandom().nextFloat() * 0.2F);
		for (LivingEntity target : targets) {
			// Resetting invulnerableTime lets the hit land even on a target that was damaged
			// moments ago.
			target.invulnerableTime = 0;
			target.hurt(player.damageSources().playerAttack(player), damage);
			target.setDeltaMovement(push.scale(knockback).add(0.0, 0.18 + stars * 0.04, 0.0));
			// Besides these flags, the motion packet sends the new velocity to players tracking
			// the target and, if the target is a player, to that player.
			target.hurtMarked = true;
			target.hasImpulse = true;
			if (player.level() instanceof ServerLevel level)
				level.getChunkSource().broadcastAndSend(target, new ClientboundSetEntityMotionPacket(target));
		}
	}

	// Target center must lie ahead within range and within 1.5 blocks of the look line
	private static boolean isInFront(Vec3 start, Vec3 look, LivingEntity target) {
		// forward is the distance along the unit look vector to the target's center, because
		// performAttack normalizes look. With a target 0.6 wide, the center may be up to 3.75 +
		// 0.6 = 4.35 blocks ahead. A center 2 ahead and 1 to the side gives 1 ≤ 2.25 and passes.
		Vec3 offset = target.getBoundingBox().getCenter().subtract(start);
		double forward = offset.dot(look);
		return forward >= 0.0 && forward <= ATTACK_RANGE + target.getBbWidth() && offset.subtract(look.scale(forward)).lengthSqr() <= 2.25;
	}

	@SubscribeEvent
	public static void onIncomingDamage(LivingIncomingDamageEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer player) || !ACTIVE.containsKey(player.getUUID()) || !wearingBarrier(player) || !isFromFront(player, event.getSource()))
			return;
		ShieldState state = ACTIVE.get(player.getUUID());
		float incoming = event.getAmount();
		// NaN or non-positive amounts are ignored, so they can neither drain nor refill the pool.
		if (Float.isNaN(incoming) || incoming <= 0.0F) return;
		double blocked = Math.min(state.remaining, incoming);
		state.remaining = Math.max(0.0, state.remaining - blocked);
		if (blocked >= incoming) event.setCanceled(true);
		else event.setAmount((float)(incoming - blocked));
		player.level().playSound(null, player.blockPosition(), SoundEvents.SHIELD_BLOCK, SoundSource.PLAYERS, 1.2F,
				0.9F + player.getRandom().nextFloat() * 0.2F);
		// The shockwave sits 0.7 blocks from the player toward the impact, at 58% of body height,
		// with radius 2.35 for 8 ticks.
		Vec3 normal = impactDirection(player, event.getSource());
		Vec3 center = player.position().add(0.0, player.getBbHeight() * 0.58, 0.0).add(normal.scale(0.7));
		if (player.level() instanceof ServerLevel level)
			PacketDistributor.sendToPlayersInDimension(level,
					new BarrierShieldShockwavePacket(center.x, center.y, center.z, normal.x, normal.y, normal.z, 2.35F, 8));
		// A drained pool plays glass breaking and goes through deactivate, which applies the
		// cooldown and sends the inactive state. Otherwise only the new remaining value is synced.
		if (state.remaining <= 0.0) {
			player.level().playSound(null, player.blockPosition(), SoundEvents.GLASS_BREAK, SoundSource.PLAYERS, 1.5F, 1.0F);
			deactivate(player);
		} else {
			syncShield(player);
		}
	}

	/**
	 * Uses the flattened direction to the source position or the causing entity. A source at the
	 * player's own spot counts as frontal. A source with neither position is never blocked. A dot
	 * product ≥ 0 accepts the whole front half around the player.
	 */
	private static boolean isFromFront(ServerPlayer player, DamageSource source) {
		Vec3 sourcePos = source.getSourcePosition();
		if (sourcePos == null && source.getEntity() != null) sourcePos = source.getEntity().position();
		if (sourcePos == null) return false;
		Vec3 towardSource = sourcePos.subtract(player.position());
		towardSource = new Vec3(towardSource.x, 0.0, towardSource.z);
		if (towardSource.lengthSqr() < 0.0001) return true;
		return horizontalLook(player).dot(towardSource.normalize()) >= 0.0;
	}

	/**
	 * Prefers the source position, then the direct entity, then the causing entity. Falls back to
	 * the facing direction when none exists or the source is directly above or below.
	 */
	private static Vec3 impactDirection(ServerPlayer player, DamageSource source) {
		Vec3 sourcePos = source.getSourcePosition();
		if (sourcePos == null && source.getDirectEntity() != null) sourcePos = source.getDirectEntity().position();
		if (sourcePos == null && source.getEntity() != null) sourcePos = source.getEntity().position();
		if (sourcePos != null) {
			Vec3 direction = sourcePos.subtract(player.position());
			direction = new Vec3(direction.x, 0.0, direction.z);
			if (direction.lengthSqr() >= 0.0001)
				return direction.normalize();
		}
		return horizontalLook(player);
	}

	/**
	 * Same +Z fallback as the bash push when the player looks straight up or down.
	 */
	private static Vec3 horizontalLook(Player player) {
		Vec3 look = player.getLookAngle();
		Vec3 flat = new Vec3(look.x, 0.0, look.z);
		return flat.lengthSqr() < 0.0001 ? new Vec3(0.0, 0.0, 1.0) : flat.normalize();
	}

	/**
	 * Cancelling the vanilla melee hit lets the bash replace it.
	 */
	@SubscribeEvent
	public static void onAttackEntity(AttackEntityEvent event) {
		if (event.getEntity() instanceof ServerPlayer player && ACTIVE.containsKey(player.getUUID())) {
			event.setCanceled(true);
			handleAttack(player);
		}
	}

	/**
	 * Cancelling here stops block breaking while guarding and turns the click into a bash.
	 */
	@SubscribeEvent
	public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
		if (event.getEntity() instanceof ServerPlayer player && ACTIVE.containsKey(player.getUUID())) {
			event.setCanceled(true);
			handleAttack(player);
		}
	}

	/**
	 * This and the next three handlers make block use, item use and both entity interactions fail
	 * for the whole stance.
	 */
	@SubscribeEvent
	public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
		if (isGuarding(event.getEntity())) {
			event.setCanceled(true);
			event.setCancellationResult(InteractionResult.FAIL);
		}
	}

	@SubscribeEvent
	public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
		if (isGuarding(event.getEntity())) {
			event.setCanceled(true);
			event.setCancellationResult(InteractionResult.FAIL);
		}
	}

	@SubscribeEvent
	public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
		if (isGuarding(event.getEntity())) {
			event.setCanceled(true);
			event.setCancellationResult(InteractionResult.FAIL);
		}
	}

	@SubscribeEvent
	public static void onEntityInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
		if (isGuarding(event.getEntity())) {
			event.setCanceled(true);
			event.setCancellationResult(InteractionResult.FAIL);
		}
	}

	/**
	 * Client-side player objects never match, so these cancellations only take effect on the
	 * server.
	 */
	private static boolean isGuarding(Player player) {
		return player instanceof ServerPlayer && ACTIVE.containsKey(player.getUUID());
	}

	/**
	 * Runs after each player tick and ends the stance as soon as the player dies or no qualifying
	 * helmet is worn.
	 */
	@SubscribeEvent
	public static void onPlayerTick(PlayerTickEvent.Post event) {
		if (event.getEntity() instanceof ServerPlayer player && ACTIVE.containsKey(player.getUUID()) && (!player.isAlive() || !wearingBarrier(player)))
			deactivate(player);
	}

	/**
	 * Only drops the entries. No cooldown or packet is sent because the player is leaving.
	 */
	@SubscribeEvent
	public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		clear(event.getEntity());
	}

	@SubscribeEvent
	public static void onDeath(LivingDeathEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) deactivate(player);
	}

	@SubscribeEvent
	public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) deactivate(player);
	}

	/**
	 * Removes entries left under this UUID and sends an inactive state, so the client starts with
	 * no shield shown.
	 */
	@SubscribeEvent
	public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) {
			clear(player);
			syncShield(player);
		}
	}

	@SubscribeEvent
	public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) deactivate(player);
	}

	/**
	 * Wipes all three collections so no entry carries over into another server started in the same
	 * process.
	 */
	@SubscribeEvent
	public static void onServerStopped(ServerStoppedEvent event) {
		ACTIVE.clear();
		PENDING.clear();
		ATTACKING.clear();
	}

	/**
	 * The cooldown and the "__clear__" animation apply only when a stance was really active. The
	 * state packet is sent every time, so calls for players who were not guarding (death, respawn,
	 * dimension change) still resync the client to inactive.
	 */
	private static void deactivate(ServerPlayer player) {
		boolean wasActive = ACTIVE.containsKey(player.getUUID());
		clear(player);
		if (wasActive) {
			var vars = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
			vars.cooling1 = 200.0;
			vars.syncPlayerVariables(player);
			playAnimation(player, "__clear__");
		}
		syncShield(player);
	}

	/**
	 * Sent only to the owning player. An inactive stance is encoded as (false, 0, 0).
	 */
	private static void syncShield(ServerPlayer player) {
		ShieldState state = ACTIVE.get(player.getUUID());
		PacketDistributor.sendToPlayer(player, state == null
				? new BarrierShieldStatePacket(false, 0.0, 0.0)
				: new BarrierShieldStatePacket(true, state.remaining, state.capacity));
	}

	/**
	 * capacity is fixed at activation. remaining starts equal to it and only falls, in
	 * onIncomingDamage, down to 0. The instance's identity is what handleAttack's callbacks
	 * compare against.
	 */
	private static final class ShieldState {
		private final double capacity;
		private double remaining;

		private ShieldState(double capacity) {
			this.capacity = capacity;
			this.remaining = capacity;
		}
	}

	/**
	 * Removes the player from all three collections without sending anything. Callers that need
	 * the client updated go through deactivate.
	 */
	private static void clear(Player player) {
		ACTIVE.remove(player.getUUID());
		PENDING.remove(player.getUUID());
		ATTACKING.remove(player.getUUID());
	}

	private static boolean wearingBarrier(Player player) {
		return player.getItemBySlot(EquipmentSlot.HEAD).is(KamenRiderZzzModItems.BARRIERARMOR_HELMET.get()) || ExdreamOthersManager.isWearingExdreamHelmet(player);
	}

	/**
	 * Broadcasts to every player in the dimension. The cast relies on the caller being a server
	 * player.
	 */
	private static void playAnimation(ServerPlayer player, String animation) {
		PacketDistributor.sendToPlayersInDimension((ServerLevel)player.level(),
				new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage(animation, player.getId(), true));
	}
}
