/*
 * Runs a three-stage finishing combo on the server for players wearing the Realize helmet,
 * chestplate and boots. Each tick, onPlayerTick normalizes the stored charge count and keeps one
 * ComboState per player in ACTIVE. It creates that state when charge is available and cancels it
 * on death, armor removal or an empty count. handleClick spends one charge and starts the stage
 * matching the count before spending. Each stage schedules delayed work through queueServerWork,
 * and every delayed step checks valid first, so a stale or replaced state stops instead of acting.
 * Results reach clients through RealizeFinalPacket, animation and flash packets, and the charge
 * count is kept in synced player variables.
 */
package net.mcreator.kamenriderzzz.skills.realize;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.damage.RealizeFinalTrueDamage;
import net.mcreator.kamenriderzzz.entity.AbstractRealizeFinalSpecialEffectEntity;
import net.mcreator.kamenriderzzz.entity.CatanightmareEntity;
import net.mcreator.kamenriderzzz.entity.ForgetnightmareEntity;
import net.mcreator.kamenriderzzz.entity.KingnightmareEntity;
import net.mcreator.kamenriderzzz.entity.PhantomnightmareEntity;
import net.mcreator.kamenriderzzz.entity.Realizezzzfinalspecialeffects1Entity;
import net.mcreator.kamenriderzzz.entity.Realizezzzfinalspecialeffects2Entity;
import net.mcreator.kamenriderzzz.entity.RealizezzzfinalspecialeffectsEntity;
import net.mcreator.kamenriderzzz.entity.ShadownightmareEntity;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModSounds;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.procedures.SetupAnimationsProcedure;
import net.mcreator.kamenriderzzz.skills.cata.catatech.CataTechBlueFlashPacket;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Realize Zzz Final server controller.
 * <p>
 * player.realizefinal holds the remaining combo stages: 3 starts the first stage,
 * 2 the second, 1 the third, 0 means the final is unavailable.
 */
@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class RealizeFinalManager {
	/**
	 * One combo per player UUID; valid compares entries by identity, so removing or replacing an
	 * entry makes callbacks already queued for the old state stop.
	 */
	private static final Map<UUID, ComboState> ACTIVE = new HashMap<>();
	/**
	 * Last normalized count seen per player, used only to detect the change to 3 for the ready
	 * message.
	 */
	private static final Map<UUID, Integer> LAST_REMAINING = new HashMap<>();
	/**
	 * Ticks over which agentdream falls linearly to zero once the third stage has landed.
	 */
	private static final int FINAL_DREAM_DECAY_TICKS = 30;

	private RealizeFinalManager() {
	}

	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onPlayerTick(PlayerTickEvent.Post event) {
		if (!(event.getEntity() instanceof ServerPlayer player))
			return;
		// Normalizing may rewrite and resync the stored variable as a side effect.
		int remaining = normalizedRemaining(player);
		// put returns the previous value, which is null on the first tick the player is tracked,
		// so a player who already has 3 charges also gets the message.
		Integer previousRemaining = LAST_REMAINING.put(player.getUUID(), remaining);
		// Notify the player once when the final becomes fully charged.
		if (remaining == 3 && (previousRemaining == null || previousRemaining != 3))
			showReadyMessage(player);
		ComboState state = ACTIVE.get(player.getUUID());
		// Death or missing armor cancels even in the middle of a stage, which also restores
		// gravity and zeroes the count.
		if (state != null && (!player.isAlive() || !hasRealizeSet(player))) {
			cancel(player, state);
			return;
		}
		if (state != null) {
			// While busy, handleClick has already decremented the count, so a 0 here is ignored
			// until readyNext clears busy; otherwise spending the last charge would cancel the
			// third stage on the next tick.
			if (!state.busy && remaining <= 0)
				cancel(player, state);
			else if (!state.busy && state.readyValue != remaining) {
				// A count changed from outside while idle is stored and resent to the client.
				state.readyValue = remaining;
				sendState(player, remaining);
			}
		} else if (remaining > 0 && player.isAlive() && hasRealizeSet(player)) {
			// A new final-skill cycle begins here.
			state = new ComboState();
			state.readyValue = remaining;
			ACTIVE.put(player.getUUID(), state);
			sendState(player, remaining);
		}
	}

	/** Advances the combo by one stage when the player clicks. */
	public static void handleClick(ServerPlayer player) {
		ComboState state = ACTIVE.get(player.getUUID());
		if (state == null || state.busy || !hasRealizeSet(player) || !player.isAlive()) {
			// A rejected click sends 0 when no combo exists and -1 when one exists but cannot
			// advance.
			sendState(player, state == null ? 0 : -1);
			return;
		}
		int remaining = normalizedRemaining(player);
		if (remaining <= 0) {
			cancel(player, state);
			return;
		}
		// busy is set before the decrement so the tick handler does not react to the lowered count
		// while the stage runs.
		state.busy = true;
		setRemaining(player, remaining - 1);
		sendState(player, -1);
		// Dispatch uses the count before spending: 3 runs the first stage, 2 the second, and 1 the
		// third, after which the stored count is 0.
		if (remaining == 3)
			startFirst(player, state);
		else if (remaining == 2)
			startSecond(player, state);
		else
			startThird(player, state);
	}

	private static void startFirst(ServerPlayer player, ComboState state) {
		playSkillSound(player, (SoundEvent) KamenRiderZzzModSounds.ZZZFINALCHARGE.get());
		playAnimation(player, "realizezzzfinal1");
		// Delays count ticks from the click: flash at 7, hide packet at 8, dash and second flash
		// at 15, next stage ready at 16.
		KamenRiderZzzMod.queueServerWork(7, () -> {
			if (!valid(player, state))
				return;
			PacketDistributor.sendToPlayersInDimension(player.serverLevel(),
					new CataTechBlueFlashPacket(player.getX(), player.getY() + 0.9, player.getZ(), 1.35F, 7));
		});
		KamenRiderZzzMod.queueServerWork(8, () -> {
			if (!valid(player, state))
				return;
			// Records that the hide packet went out, so showAfterFirst or cancel sends the
			// matching show packet once.
			state.hiddenFirst = true;
			sendVisual(player.serverLevel(),
					new RealizeFinalPacket(7, player.getId(), player.getX(), player.getY(), player.getZ(), 0, 0, 0));
		});
		KamenRiderZzzMod.queueServerWork(15, () -> {
			if (!valid(player, state))
				return;
			performDash(player);
			PacketDistributor.sendToPlayersInDimension(player.serverLevel(),
					new CataTechBlueFlashPacket(player.getX(), player.getY() + 0.9, player.getZ(), 1.35F, 7));
			showAfterFirst(player, state);
		});
		// readyNext runs one tick after the dash and performs its own validity check.
		KamenRiderZzzMod.queueServerWork(16, () -> readyNext(player, state));
	}

	private static void startSecond(ServerPlayer player, ComboState state) {
		playSkillSound(player, (SoundEvent) KamenRiderZzzModSounds.ZZZFINALCHARGE.get());
		playAnimation(player, "realizezzzfinal2");
		// The cone hits at tick 20 and the next stage is ready at tick 21.
		KamenRiderZzzMod.queueServerWork(20, () -> {
			if (valid(player, state))
				performCone(player);
		});
		KamenRiderZzzMod.queueServerWork(21, () -> readyNext(player, state));
	}

	private static void startThird(ServerPlayer player, ComboState state) {
		playSkillSound(player, (SoundEvent) KamenRiderZzzModSounds.REALIZEZZZFINAL.get());
		playAnimation(player, "realizezzzfinal3");
		// tickThird reschedules itself one tick at a time until the player lands or the state
		// becomes invalid.
		state.thirdTick = 0;
		tickThird(player, state);
	}

	private static void tickThird(ServerPlayer player, ComboState state) {
		if (!valid(player, state))
			return;
		// Post-increment, so the first call handles tick 0.
		int tick = state.thirdTick++;
		if (tick == 6)
			applyMotion(player, new Vec3(0.0, 0.92, 0.0));
		// At tick 20 the current position becomes the hover point, and the player's own no-gravity
		// flag is saved so restoreGravity can put it back.
		if (tick == 20) {
			state.holdOrigin = player.position();
			state.originalNoGravity = player.isNoGravity();
			state.changedNoGravity = true;
			player.setNoGravity(true);
			sendVisual(player.serverLevel(),
					new RealizeFinalPacket(4, player.getId(), state.holdOrigin.x, state.holdOrigin.y + 1.0, state.holdOrigin.z, 0, 0, 0));
		}
		// For ticks 20 to 49 the player is teleported back and stopped every tick, giving a
		// 30-tick hover.
		if (tick >= 20 && tick < 50 && state.holdOrigin != null)
			keepAt(player, state.holdOrigin);
		if (tick == 50) {
			// At tick 50 the kick direction is locked from where the player looks.
			// changedNoGravity stays true, so landing or cancel still restores the saved flag.
			state.lockedKick = kickDirection(player.getLookAngle());
			sendVisual(player.serverLevel(),
					new RealizeFinalPacket(5, player.getId(), 0, 0, 0,
							state.lockedKick.x, state.lockedKick.y, state.lockedKick.z));
			player.setNoGravity(false);
			applyMotion(player, state.lockedKick.scale(1.85));
		} else if (tick > 50 && state.lockedKick != null) {
			// Motion is reapplied every tick, at speed 1.85 through tick 77 and 1.18 from tick 78.
			applyMotion(player, state.lockedKick.scale(tick < 78 ? 1.85 : 1.18));
		}
		if (tick == 70 && !player.onGround())
			playAnimation(player, "plasmafinal_hold");

		// Landing is only checked from tick 53, so ground contact in the first ticks of the kick
		// does not end it; there is no upper tick limit while the state stays valid.
		if (tick > 52 && player.onGround()) {
			landThird(player, state);
			return;
		}
		KamenRiderZzzMod.queueServerWork(1, () -> tickThird(player, state));
	}

	private static void performDash(ServerPlayer player) {
		ServerLevel level = player.serverLevel();
		Vec3 start = player.position();
		Vec3 direction = horizontalLook(player);
		AABB startBox = player.getBoundingBox();
		Vec3 accepted = start;
		double steppedY = start.y;
		// Up to 40 steps of 0.25 blocks probe a horizontal path of at most 10 blocks, keeping the
		// last box that fits.
		for (int i = 1; i <= 40; i++) {
			double distance = i * 0.25;
			// Candidates use steppedY, so after one step-up the remaining steps stay one block
			// above the start.
			Vec3 candidate = new Vec3(start.x + direction.x * distance, steppedY, start.z + direction.z * distance);
			AABB box = startBox.move(candidate.subtract(start));
			if (level.noCollision(player, box)) {
				accepted = candidate;
				continue;
			}
			// Step up at most one block; any further obstacle ends the dash.
			Vec3 stepUp = new Vec3(candidate.x, start.y + 1.0, candidate.z);
			AABB upperBox = startBox.move(stepUp.subtract(start));
			// steppedY below start.y + 0.5 means no step-up has happened yet, which limits the
			// dash to one.
			if (steppedY < start.y + 0.5 && level.noCollision(player, upperBox)) {
				steppedY = start.y + 1.0;
				accepted = stepUp;
				continue;
			}
			break;
		}
		// Damage follows the segment from start to the accepted end and is applied before the
		// teleport.
		damageDashTargets(level, player, start, accepted);
		player.teleportTo(level, accepted.x, accepted.y, accepted.z, Set.of(), player.getYRot(), player.getXRot());
		playExplosionSound(level, accepted);
		Vec3 middle = start.add(accepted).scale(0.5);
		float yaw = yawFromDirection(direction);
		Realizezzzfinalspecialeffects1Entity.spawn(level, middle.x, middle.y, middle.z, yaw);
		sendVisual(level, new RealizeFinalPacket(2, player.getId(),
				start.x, start.y + 0.9, start.z, accepted.x, accepted.y + 0.9, accepted.z));
	}

	private static void performCone(ServerPlayer player) {
		ServerLevel level = player.serverLevel();
		Vec3 origin = player.position().add(0.0, 1.0, 0.0);
		Vec3 look = horizontalLook(player);
		// cos 75° is about 0.259, so the cone spans 150° centred on the horizontal look.
		double cosine = Math.cos(Math.toRadians(75.0));
		// The broad query uses 3.4 blocks, then each target is filtered by 3 blocks plus half its
		// width; a 0.6-wide target counts up to 3.3 blocks away.
		List<LivingEntity> targets = level.getEntitiesOfClass(LivingEntity.class,
				player.getBoundingBox().inflate(3.4), target -> validTarget(player, target));
		for (LivingEntity target : targets) {
			Vec3 to = target.getBoundingBox().getCenter().subtract(origin);
			Vec3 horizontal = new Vec3(to.x, 0.0, to.z);
			// The length check skips targets directly above or below the origin, whose horizontal
			// vector could not be normalized.
			if (horizontal.length() <= 3.0 + target.getBbWidth() * 0.5
					&& horizontal.lengthSqr() > 1.0e-6
					&& horizontal.normalize().dot(look) >= cosine
					&& player.hasLineOfSight(target))
				damageTarget(level, player, target, 2);
		}
		playExplosionSound(level, origin);
		sendShockwave(level, origin);
		// The effect entity spawns one block behind the player, facing the look direction.
		Vec3 behind = player.position().subtract(look);
		Realizezzzfinalspecialeffects2Entity.spawn(level, behind.x, behind.y, behind.z, yawFromDirection(look));
	}

	private static void landThird(ServerPlayer player, ComboState state) {
		ServerLevel level = player.serverLevel();
		restoreGravity(player, state);
		applyMotion(player, Vec3.ZERO);
		sendVisual(level, new RealizeFinalPacket(6, player.getId(), 0, 0, 0, 0, 0, 0));
		playAnimation(player, "land");
		level.sendParticles(ParticleTypes.EXPLOSION, player.getX(), player.getY() + 0.2, player.getZ(),
				100, 4.2, 1.8, 4.2, 0.85);
		level.playSound(null, BlockPos.containing(player.position()),
				(SoundEvent) BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("entity.generic.explode")),
				SoundSource.PLAYERS, 4.0F, 1.0F);
		// Every valid entity within 12 blocks on each axis takes stage 3 damage, with no
		// line-of-sight check.
		for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class,
				player.getBoundingBox().inflate(12.0), target -> validTarget(player, target)))
			damageTarget(level, player, target, 3);
		Vec3 center = player.position().add(0.0, 0.65, 0.0);
		sendShockwave(level, center);
		// lockedKick is always set here because it is assigned at tick 50 and landing is only
		// possible from tick 53.
		Vec3 back = player.position().subtract(horizontal(state.lockedKick));
		RealizezzzfinalspecialeffectsEntity.spawn(level, back.x, back.y, back.z,
				yawFromDirection(horizontal(state.lockedKick)));
		// Agent Dream only starts draining after the finisher has fully resolved.
		KamenRiderZzzMod.queueServerWork(40, () -> beginAgentDreamDrain(player));
		// The entry is removed directly rather than through cancel. The count is already 0 from
		// handleClick, so no new combo starts until the count is recharged.
		ACTIVE.remove(player.getUUID());
		sendState(player, 0);
	}

	private static void damageDashTargets(ServerLevel level, ServerPlayer player, Vec3 start, Vec3 end) {
		// The box grows by 1 block horizontally and 1.4 vertically around the path, then each
		// target is tested exactly against the segment.
		AABB corridor = new AABB(start, end).inflate(1.0, 1.4, 1.0);
		Vec3 segment = end.subtract(start);
		double lengthSqr = segment.lengthSqr();
		for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, corridor, target -> validTarget(player, target))) {
			Vec3 point = target.getBoundingBox().getCenter();
			// t is the target centre projected onto the segment and clamped to 0 to 1; for a
			// zero-length dash the start point is used. 2.25 is 1.5 squared, so hits land within
			// 1.5 blocks of the path.
			double t = lengthSqr < 1.0e-8 ? 0.0 : Mth.clamp(point.subtract(start).dot(segment) / lengthSqr, 0.0, 1.0);
			if (point.distanceToSqr(start.add(segment.scale(t))) <= 2.25)
				damageTarget(level, player, target, 1);
		}
	}

	private static void damageTarget(ServerLevel level, ServerPlayer attacker, LivingEntity target, int stage) {
		// The stage selects config keys realize.final1 to realize.final3, each with a flat and a
		// percent part.
		int safeStage = Mth.clamp(stage, 1, 3);
		String key = "realize.final" + safeStage;
		// Damage is flat plus percent of maximum health; for example, flat 10 and percent 5 on a
		// 200-health target gives 10 + 10 = 20.
		float damage = (float) (ZzzSettingsConfig.get(key + ".flat")
				+ targetMaximumHealth(target) * ZzzSettingsConfig.get(key + ".percent") / 100.0D);
		if (damage <= 0.0F)
			return;
		// Absorption is cleared so the true damage is not reduced by it, and restored if the target survives.
		float absorption = target.getAbsorptionAmount();
		target.setAbsorptionAmount(0.0F);
		// Invulnerability is reset before the hit so earlier hits cannot block it, and again after
		// so this hit leaves no invulnerability window for the next one.
		target.invulnerableTime = 0;
		DamageSource source = RealizeFinalTrueDamage.source(level, attacker);
		target.hurt(source, damage);
		target.invulnerableTime = 0;
		if (target.isAlive())
			target.setAbsorptionAmount(absorption);
	}

	/**
	 * For the listed entity types, the percent part uses each type's own virtual maximum instead
	 * of getMaxHealth.
	 */
	private static double targetMaximumHealth(LivingEntity target) {
		if (target instanceof CatanightmareEntity catanightmare)
			return catanightmare.getVirtualMaxHealth();
		if (target instanceof PhantomnightmareEntity phantomnightmare)
			return phantomnightmare.getVirtualMaxHealth();
		if (target instanceof ShadownightmareEntity shadownightmare)
			return shadownightmare.getOrdermVirtualMaxHealth();
		if (target instanceof KingnightmareEntity kingnightmare)
			return kingnightmare.getOrdermVirtualMaxHealth();
		if (target instanceof ForgetnightmareEntity forgetnightmare)
			return forgetnightmare.getVirtualMaxHealth();
		return target.getMaxHealth();
	}

	private static void beginAgentDreamDrain(ServerPlayer player) {
		if (player == null || player.isRemoved() || !(player.level() instanceof ServerLevel))
			return;
		var variables = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
		// Negative values count as zero; at zero the value is only resynced and no drain is
		// scheduled.
		double startingValue = Math.max(0.0D, variables.agentdream);
		if (startingValue <= 0.0D) {
			variables.agentdream = 0.0D;
			variables.syncPlayerVariables(player);
			return;
		}
		drainAgentDream(player, startingValue, 1);
	}

	private static void drainAgentDream(ServerPlayer player, double startingValue, int tick) {
		if (player == null || player.isRemoved() || !(player.level() instanceof ServerLevel))
			return;
		var variables = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
		// The target falls linearly; for example, a start of 60 gives 40 at tick 10 and 0 from
		// tick 30.
		double targetValue = tick >= FINAL_DREAM_DECAY_TICKS
				? 0.0D
				: startingValue * (FINAL_DREAM_DECAY_TICKS - tick) / FINAL_DREAM_DECAY_TICKS;
		// Taking the minimum means the drain never raises the value, and anything gained meanwhile
		// is capped by the falling target.
		variables.agentdream = Math.max(0.0D, Math.min(variables.agentdream, targetValue));
		variables.syncPlayerVariables(player);
		// Called for ticks 1 through 30, one per server tick.
		if (tick < FINAL_DREAM_DECAY_TICKS)
			KamenRiderZzzMod.queueServerWork(1, () -> drainAgentDream(player, startingValue, tick + 1));
	}

	/**
	 * Excludes the attacker, dead entities, spectators and the finisher's own effect entities.
	 */
	private static boolean validTarget(ServerPlayer player, LivingEntity target) {
		return target != player && target.isAlive() && !target.isSpectator()
				&& !(target instanceof AbstractRealizeFinalSpecialEffectEntity);
	}

	private static void readyNext(ServerPlayer player, ComboState state) {
		if (!valid(player, state))
			return;
		// The count is read again because it can change while a stage runs.
		int remaining = normalizedRemaining(player);
		if (remaining <= 0) {
			cancel(player, state);
			return;
		}
		state.readyValue = remaining;
		state.busy = false;
		sendState(player, remaining);
	}

	private static boolean valid(ServerPlayer player, ComboState state) {
		if (player == null || player.isRemoved() || !player.isAlive() || !hasRealizeSet(player) || ACTIVE.get(player.getUUID()) != state) {
			// Only cancels if the map still holds this exact state; a callback for a replaced
			// state just stops.
			if (player != null && ACTIVE.get(player.getUUID()) == state)
				cancel(player, state);
			return false;
		}
		return true;
	}

	/**
	 * Cancelling restores gravity, re-shows a hidden player, drops the entry if it is still this
	 * state, and sets the count to 0, so unused charges are lost.
	 */
	private static void cancel(ServerPlayer player, ComboState state) {
		restoreGravity(player, state);
		showAfterFirst(player, state);
		ACTIVE.remove(player.getUUID(), state);
		setRemaining(player, 0);
		if (player.level() instanceof ServerLevel level)
			sendVisual(level, new RealizeFinalPacket(6, player.getId(), 0, 0, 0, 0, 0, 0));
		sendState(player, 0);
	}

	private static void showAfterFirst(ServerPlayer player, ComboState state) {
		// Returns early unless the hide packet was sent, so the show packet goes out at most once
		// per hide.
		if (state == null || !state.hiddenFirst)
			return;
		state.hiddenFirst = false;
		if (player.level() instanceof ServerLevel level)
			sendVisual(level, new RealizeFinalPacket(8, player.getId(),
					player.getX(), player.getY(), player.getZ(), 0, 0, 0));
	}

	private static void restoreGravity(ServerPlayer player, ComboState state) {
		if (state != null && state.changedNoGravity) {
			player.setNoGravity(state.originalNoGravity);
			state.changedNoGravity = false;
		}
	}

	private static void sendShockwave(ServerLevel level, Vec3 center) {
		sendVisual(level, new RealizeFinalPacket(3, 0,
				center.x, center.y, center.z, 0, 0, 0));
	}

	private static void sendVisual(ServerLevel level, RealizeFinalPacket packet) {
		PacketDistributor.sendToPlayersInDimension(level, packet);
	}

	private static void sendState(ServerPlayer player, int state) {
		PacketDistributor.sendToPlayer(player, RealizeFinalPacket.state(state));
	}

	private static void playAnimation(Entity entity, String animation) {
		if (entity.level() instanceof ServerLevel level)
			PacketDistributor.sendToPlayersInDimension(level,
					new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage(animation, entity.getId(), true));
	}

	private static void playSkillSound(ServerPlayer player, SoundEvent sound) {
		player.serverLevel().playSound(null, player.blockPosition(), sound, SoundSource.PLAYERS, 3.0F, 1.0F);
	}

	private static void playExplosionSound(ServerLevel level, Vec3 position) {
		level.playSound(null, BlockPos.containing(position),
				(SoundEvent) BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("entity.generic.explode")),
				SoundSource.PLAYERS, 3.2F, 1.0F);
	}

	private static void keepAt(ServerPlayer player, Vec3 position) {
		player.teleportTo(player.serverLevel(), position.x, position.y, position.z, Set.of(), player.getYRot(), player.getXRot());
		applyMotion(player, Vec3.ZERO);
	}

	private static void applyMotion(ServerPlayer player, Vec3 motion) {
		player.setDeltaMovement(motion);
		// Upward motion clears the ground flag. fallDistance is reset on every call, and the marks
		// plus the explicit motion packet push the velocity to the player's client.
		if (motion.y > 0.0)
			player.setOnGround(false);
		player.fallDistance = 0.0F;
		player.hurtMarked = true;
		player.hasImpulse = true;
		player.connection.send(new ClientboundSetEntityMotionPacket(player));
	}

	private static Vec3 horizontalLook(Entity entity) {
		return horizontal(entity.getLookAngle());
	}

	private static Vec3 horizontal(Vec3 vector) {
		Vec3 result = new Vec3(vector.x, 0.0, vector.z);
		// A nearly vertical vector has no usable horizontal part, so +Z is returned instead.
		return result.lengthSqr() < 1.0e-6 ? new Vec3(0.0, 0.0, 1.0) : result.normalize();
	}

	private static Vec3 kickDirection(Vec3 look) {
		// Keep the look direction but force it to point at least slightly downward.
		Vec3 normalized = look.lengthSqr() < 1.0e-6 ? new Vec3(0.0, -0.25, 1.0) : look.normalize();
		// The vertical part is capped at -0.18 before renormalizing; a level look (0, 0, 1)
		// becomes about (0, -0.177, 0.984).
		return new Vec3(normalized.x, Math.min(normalized.y, -0.18), normalized.z).normalize();
	}

	private static float yawFromDirection(Vec3 direction) {
		// +Z gives yaw 0 and +X gives -90 degrees.
		return (float) (Mth.atan2(-direction.x, direction.z) * (180.0F / (float) Math.PI));
	}

	private static int normalizedRemaining(ServerPlayer player) {
		var variables = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
		double raw = variables.realizefinal;
		// Rounds and clamps: 2.4 becomes 2, 0.3 becomes 1, 5 becomes 3, and anything at or below 0
		// becomes 0. The value is written back only when it differs.
		int normalized = raw <= 0.0 ? 0 : Mth.clamp((int) Math.round(raw), 1, 3);
		if (Double.compare(raw, normalized) != 0) {
			variables.realizefinal = normalized;
			variables.syncPlayerVariables(player);
		}
		return normalized;
	}

	private static void setRemaining(ServerPlayer player, int value) {
		if (player == null || player.isRemoved())
			return;
		var variables = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
		// Values outside 0 to 3 are clamped, and the variable is synced only when it changes.
		double clamped = Mth.clamp(value, 0, 3);
		if (Double.compare(variables.realizefinal, clamped) != 0) {
			variables.realizefinal = clamped;
			variables.syncPlayerVariables(player);
		}
	}

	private static void showReadyMessage(ServerPlayer player) {
		PacketDistributor.sendToPlayer(player, new RealizeFinalPacket(9, player.getId(), 0, 0, 0, 0, 0, 0));
	}

	private static boolean hasRealizeSet(Player player) {
		// Only the head, chest and feet slots are checked.
		return player.getItemBySlot(EquipmentSlot.HEAD).is((Item) KamenRiderZzzModItems.REALIZEARMOR_HELMET.get())
				&& player.getItemBySlot(EquipmentSlot.CHEST).is((Item) KamenRiderZzzModItems.REALIZEARMOR_CHESTPLATE.get())
				&& player.getItemBySlot(EquipmentSlot.FEET).is((Item) KamenRiderZzzModItems.REALIZEARMOR_BOOTS.get());
	}

	/** Prevents ordinary clicks from damaging mobs and other players while the ultimate is active. */
	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void onAttack(AttackEntityEvent event) {
		// Runs at highest priority and cancels every attack by a player with an ACTIVE entry, busy
		// or not.
		if (ACTIVE.containsKey(event.getEntity().getUUID()))
			event.setCanceled(true);
	}

	@SubscribeEvent
	public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		LAST_REMAINING.remove(event.getEntity().getUUID());
		// On logout the combo is dropped, gravity is restored if it was changed, and the count is
		// set to 0.
		if (event.getEntity() instanceof ServerPlayer player) {
			ComboState state = ACTIVE.remove(player.getUUID());
			if (state != null)
				restoreGravity(player, state);
			setRemaining(player, 0);
		}
	}

	/**
	 * Per-player combo progress, shared between the tick handler, click handling and queued
	 * callbacks.
	 */
	private static final class ComboState {
		/**
		 * Last count sent to the client while idle, used to resend only on change.
		 */
		private int readyValue;
		/**
		 * True from a click until readyNext; it blocks further clicks and the tick handler's
		 * cancel and resync.
		 */
		private boolean busy;
		private int thirdTick;
		private Vec3 holdOrigin;
		private Vec3 lockedKick;
		private boolean originalNoGravity;
		private boolean changedNoGravity;
		private boolean hiddenFirst;
	}
}
