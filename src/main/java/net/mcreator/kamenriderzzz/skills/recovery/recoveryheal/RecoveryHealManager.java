/*
 * Runs a timed healing aura around server players. start records per-caster state sized by the
 * player's stars. Each server tick then expires finished auras, gathers eligible living entities
 * near each caster, and applies regeneration or absorption. Two static maps are shared: ACTIVE
 * holds aura state per caster, and SOUNDING holds the targets clients were last told about; it is
 * diffed every tick so only changes are sent. Ending an aura for an online caster goes through
 * finish, which hides the aura on clients and starts a cooldown.
 */
package net.mcreator.kamenriderzzz.skills.recovery.recoveryheal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class RecoveryHealManager {
	private static final double BASE_RADIUS = 6.0;
	private static final int BASE_DURATION_TICKS = 300;
	private static final int DURATION_PER_STAR_TICKS = 100;
	/**
	 * Absorption caps are in health points, two per heart: 10 at zero stars plus 4 per star.
	 */
	private static final float BASE_ABSORPTION_HEALTH = 5.0F * 2.0F;
	private static final float ABSORPTION_HEALTH_PER_STAR = 2.0F * 2.0F;
	private static final int REGEN_REFRESH_TICKS = 20;
	private static final int REGEN_DURATION_TICKS = 40;
	/**
	 * Ten seconds at 20 ticks per second, or 200 ticks, written into cooling1 by finish.
	 */
	private static final double END_COOLDOWN_TICKS = 10.0 * 20.0;

	/**
	 * Keyed by caster UUID; an entry means that caster's aura is running, so start refuses a
	 * second one.
	 */
	private static final Map<UUID, AuraState> ACTIVE = new HashMap<>();
	/**
	 * Keyed by target UUID; holds what clients were last told is being healed.
	 */
	private static final Map<UUID, SoundTarget> SOUNDING = new HashMap<>();

	private RecoveryHealManager() {
	}

	/**
	 * Returns false for non-server players or when no aura is running; otherwise it removes the
	 * state before finish, so the next tick will not see it.
	 */
	public static boolean stopIfActive(Entity entity) {
		if (!(entity instanceof ServerPlayer player))
			return false;
		AuraState old = ACTIVE.remove(player.getUUID());
		if (old == null)
			return false;
		finish(player);
		return true;
	}

	public static void start(Entity entity) {
		if (!(entity instanceof ServerPlayer player) || ACTIVE.containsKey(player.getUUID()))
			return;
		// Negative stars clamp to 0. With 2 stars: radius 8, duration 300 + 200 = 500 ticks, and
		// absorption cap 10 + 8 = 18.
		double stars = Math.max(0.0, ((KamenRiderZzzModVariables.PlayerVariables) player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars);
		double radius = BASE_RADIUS + stars;
		int durationTicks = Math.max(1, (int) Math.round(BASE_DURATION_TICKS + stars * DURATION_PER_STAR_TICKS));
		float maxAbsorption = (float) (BASE_ABSORPTION_HEALTH + stars * ABSORPTION_HEALTH_PER_STAR);
		ACTIVE.put(player.getUUID(), new AuraState(radius, durationTicks, maxAbsorption));
		// Broadcast to every player in the caster's dimension, with the radius so clients can size
		// the aura.
		sendAura(player.serverLevel(), player.getId(), true, (float) radius);
	}

	@SubscribeEvent
	public static void onServerTick(ServerTickEvent.Post event) {
		MinecraftServer server = event.getServer();
		// Rebuilt every tick, so a target that leaves every aura simply drops out.
		Map<UUID, Treatment> treatments = new HashMap<>();
		Iterator<Map.Entry<UUID, AuraState>> iterator = ACTIVE.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<UUID, AuraState> entry = iterator.next();
			ServerPlayer caster = server.getPlayerList().getPlayer(entry.getKey());
			AuraState state = entry.getValue();
			// The post-increment compares the age before counting this tick, so a 300-tick aura
			// heals on ages 0 to 299 and ends when it reaches 300. The age only advances while the
			// caster is online and alive, because of short-circuiting.
			if (caster == null || caster.isRemoved() || !caster.isAlive() || state.ageTicks++ >= state.durationTicks) {
				// An offline caster has no ServerPlayer, so finish and its cooldown are skipped
				// and the entry is just dropped.
				if (caster != null)
					finish(caster);
				iterator.remove();
				continue;
			}
			collectTreatments(caster, state, treatments);
		}
		Map<UUID, SoundTarget> desiredSounds = new HashMap<>();
		for (Map.Entry<UUID, Treatment> entry : treatments.entrySet()) {
			Treatment treatment = entry.getValue();
			LivingEntity target = treatment.target;
			boolean needsHealth = target.getHealth() < target.getMaxHealth();
			// Absorption is topped up only once health is full; the 0.001 margin keeps float
			// rounding from counting as a shortfall.
			boolean needsAbsorption = !needsHealth && target.getAbsorptionAmount() + 0.001F < treatment.maxAbsorption;
			// Amplifier 2 is Regeneration III. A 40-tick effect is refreshed every 20 ticks, or at
			// once if it is missing, so it never lapses while health is low.
			if (needsHealth && (server.getTickCount() % REGEN_REFRESH_TICKS == 0 || !target.hasEffect(MobEffects.REGENERATION)))
				target.addEffect(new MobEffectInstance(MobEffects.REGENERATION, REGEN_DURATION_TICKS, 2, false, true, true));
			// Adds 2 absorption per second, capped at this target's largest aura cap.
			if (needsAbsorption && server.getTickCount() % REGEN_REFRESH_TICKS == 0)
				target.setAbsorptionAmount(Math.min(treatment.maxAbsorption, target.getAbsorptionAmount() + 2.0F));
			// Only targets that actually receive something are reported, so full targets stop
			// showing as healed.
			if (needsHealth || needsAbsorption)
				desiredSounds.put(entry.getKey(), new SoundTarget(target.level().dimension(), target.getId()));
		}
		syncHealingTargets(server, desiredSounds);
	}

	private static void collectTreatments(ServerPlayer caster, AuraState state, Map<UUID, Treatment> treatments) {
		ServerLevel level = caster.serverLevel();
		// The box bounds the search, and the squared check below trims it to a horizontal circle;
		// height is limited only by the box.
		double radiusSqr = state.radius * state.radius;
		AABB area = caster.getBoundingBox().inflate(state.radius, state.radius, state.radius);
		for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, area, living -> canReceiveHealing(caster, living))) {
			double dx = target.getX() - caster.getX();
			double dz = target.getZ() - caster.getZ();
			if (dx * dx + dz * dz <= radiusSqr)
				treatments.merge(target.getUUID(), new Treatment(target, state.maxAbsorption), (left, right) -> left.maxAbsorption >= right.maxAbsorption ? left : right);
		}
	}

	private static boolean canReceiveHealing(ServerPlayer caster, LivingEntity target) {
		// Excludes the caster, dead entities, spectators, Enemy types, and any mob currently
		// targeting a player.
		return target != caster && target.isAlive() && !target.isSpectator() && !(target instanceof Enemy) && !(target instanceof Mob mob && mob.getTarget() instanceof Player);
	}

	private static void syncHealingTargets(MinecraftServer server, Map<UUID, SoundTarget> desired) {
		// Stops targets that are no longer wanted, or whose dimension or entity id changed.
		for (Map.Entry<UUID, SoundTarget> entry : SOUNDING.entrySet()) {
			SoundTarget wanted = desired.get(entry.getKey());
			if (!entry.getValue().equals(wanted))
				sendTarget(server, entry.getValue(), false);
		}
		// Starts targets that are new or changed since the last tick.
		for (Map.Entry<UUID, SoundTarget> entry : desired.entrySet()) {
			SoundTarget current = SOUNDING.get(entry.getKey());
			if (!entry.getValue().equals(current))
				sendTarget(server, entry.getValue(), true);
		}
		SOUNDING.clear();
		SOUNDING.putAll(desired);
	}

	private static void sendAura(ServerLevel level, int entityId, boolean active, float radius) {
		PacketDistributor.sendToPlayersInDimension(level, new RecoveryHealAuraPacket(entityId, active, radius));
	}

	/**
	 * Hides the aura, sets the cooldown, and pushes the updated variables to that player's client.
	 */
	private static void finish(ServerPlayer player) {
		sendAura(player.serverLevel(), player.getId(), false, 0.0F);
		KamenRiderZzzModVariables.PlayerVariables variables = (KamenRiderZzzModVariables.PlayerVariables) player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
		variables.cooling1 = END_COOLDOWN_TICKS;
		variables.syncPlayerVariables(player);
	}

	private static void sendTarget(MinecraftServer server, SoundTarget target, boolean active) {
		// The target's dimension may no longer be loaded; no packet is sent then.
		ServerLevel level = server.getLevel(target.dimension);
		if (level != null)
			PacketDistributor.sendToPlayersInDimension(level, new RecoveryHealTargetPacket(target.entityId, active));
	}

	@SubscribeEvent
	public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		if (event.getEntity() instanceof ServerPlayer player && ACTIVE.remove(player.getUUID()) != null)
			finish(player);
	}

	@SubscribeEvent
	public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
		if (event.getEntity() instanceof ServerPlayer player && ACTIVE.remove(player.getUUID()) != null)
			finish(player);
	}

	@SubscribeEvent
	public static void onServerStopped(ServerStoppedEvent event) {
		// Static maps outlive a server instance in the same JVM, so they are cleared without
		// sending packets.
		ACTIVE.clear();
		SOUNDING.clear();
	}

	private static final class AuraState {
		private final double radius;
		private final int durationTicks;
		private final float maxAbsorption;
		/**
		 * The only mutable field, advanced once per tick by onServerTick.
		 */
		private int ageTicks;

		private AuraState(double radius, int durationTicks, float maxAbsorption) {
			this.radius = radius;
			this.durationTicks = durationTicks;
			this.maxAbsorption = maxAbsorption;
		}
	}

	private static final class Treatment {
		private final LivingEntity target;
		private final float maxAbsorption;

		private Treatment(LivingEntity target, float maxAbsorption) {
			this.target = target;
			this.maxAbsorption = maxAbsorption;
		}
	}

	/**
	 * Record equality compares both dimension and entity id; syncHealingTargets relies on this to
	 * spot changes.
	 */
	private record SoundTarget(ResourceKey<Level> dimension, int entityId) {
	}
}
