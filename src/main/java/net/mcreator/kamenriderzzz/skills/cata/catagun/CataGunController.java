/*
 * Runs the server side of a two-mode gun item. Holding left fire fires drone bullets on a fixed
 * tick schedule. A charged right use, when released, launches energy balls that this class moves
 * and resolves itself. Outside callers start and stop each mode, and the server tick handler then
 * advances both the per-player fire state in LEFT_FIRE and the balls in ENERGY_BALLS. On every
 * tick, each ball sweeps its path for entity hits, may stop at blocks, pull nearby mobs or break
 * terrain, and sends its position and flags to every player in its dimension. A damage listener
 * cancels frontal hits while a barrier-capable loadout is charging.
 */
package net.mcreator.kamenriderzzz.skills.cata.catagun;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.entity.DronebulletEntity;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModEntities;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModMobEffects;
import net.mcreator.kamenriderzzz.item.CATAGUNItem;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.procedures.SetupAnimationsProcedure;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class CataGunController {
	/**
	 * Ticks of held fire before the first bullet, so bullets start on the state's tick 20.
	 */
	private static final int LEFT_WARMUP_TICKS = 20;
	/**
	 * After warmup, a bullet is fired every 2 ticks: on fire ticks 0, 2, 4 and so on.
	 */
	private static final int LEFT_SHOOT_INTERVAL_TICKS = 2;
	/**
	 * The shoot sound repeats every 36 fire ticks, so with warmup it plays on state ticks 20, 56,
	 * 92 and so on.
	 */
	private static final int LEFT_SOUND_INTERVAL_TICKS = 36;
	/**
	 * Also serves as the repeat period of the shoot animation, the minimum use time before charge
	 * gravity or the barrier applies, and the phase offset of the wait sound.
	 */
	private static final int LEFT_PLAYER_ANIMATION_TICKS = 10;
	private static final double LEFT_DAMAGE = 3.0;
	private static final float LEFT_SPEED = 4.4f;
	/**
	 * Period of the charging sound; with the offset of 10 it plays at use ticks 10, 42, 74 and so
	 * on.
	 */
	private static final int WAIT_SOUND_TICKS = 32;
	/**
	 * Used both as the half-size of the search box and as the distance cut-off, so the pull covers
	 * a sphere of this radius.
	 */
	private static final double GRAVITY_PULL_RANGE = 48.0;
	/**
	 * Pull speed is FAR + NEAR * closeness^2.1, so it rises from 0.075 at the edge of the range to
	 * 0.655 at the centre, before the loadout multiplier.
	 */
	private static final double GRAVITY_FAR_PULL_SPEED = 0.075;
	private static final double GRAVITY_NEAR_PULL_SPEED = 0.58;
	/**
	 * Fraction of the desired motion mixed into the target's current velocity each tick; the other
	 * 68% of the old velocity is kept.
	 */
	private static final double GRAVITY_VELOCITY_BLEND = 0.32;
	/**
	 * Yaw offset of each projection side ball, which fans out from the main ball's direction.
	 */
	private static final double PROJECTION_ANGLE_RADIANS = Math.toRadians(10.0);
	/**
	 * Ball ids come from a single counter shared by all players and start at 1; they tie client
	 * packets to the server state.
	 */
	private static final AtomicInteger NEXT_BALL_ID = new AtomicInteger(1);
	/**
	 * Keyed by player UUID; holding an entry is exactly what isLeftFiring reports.
	 */
	private static final Map<UUID, LeftFireState> LEFT_FIRE = new HashMap<>();
	/**
	 * Live balls keyed by id; entries leave only in tickEnergyBalls, when a ball expires, loses
	 * its owner or hits a block.
	 */
	private static final Map<Integer, EnergyBallState> ENERGY_BALLS = new HashMap<>();
	private static final ResourceLocation CATAGUNSHOOT =
			ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "catagunshoot");
	private static final ResourceLocation CATAGUNWAIT =
			ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "catagunwait");
	private static final ResourceLocation CATAGUNSKILL =
			ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "catagunskill");
	private static final ResourceLocation CATAGUNFINAL =
			ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "catagunfinal");

	private CataGunController() {
	}

	/**
	 * Does nothing without a gun in either hand or while the gun item is on cooldown. Otherwise it
	 * puts a fresh state with ticks at 0, replacing any existing one, so calling it again restarts
	 * the warmup.
	 */
	public static void startLeftFire(ServerPlayer player) {
		ItemStack gun = heldGun(player);
		if (gun.isEmpty() || player.getCooldowns().isOnCooldown(gun.getItem())) return;
		CATAGUNItem.setLeftUse(gun, true);
		CATAGUNItem.playAnimation(gun, "fire");
		LEFT_FIRE.put(player.getUUID(), new LeftFireState());
	}

	/**
	 * Runs even when heldGun returns EMPTY. Removing the map entry stops bullets from the next
	 * tick on, and the player animation is cleared for everyone in the dimension.
	 */
	public static void stopLeftFire(ServerPlayer player) {
		ItemStack gun = heldGun(player);
		if (player.isUsingItem() && player.getUseItem().getItem() instanceof CATAGUNItem) {
			player.stopUsingItem();
		}
		LEFT_FIRE.remove(player.getUUID());
		CATAGUNItem.setLeftUse(gun, false);
		CATAGUNItem.playAnimation(gun, "empty");
		playPlayerAnimation(player, "__clear__");
	}

	/**
	 * Null-safe; a null player counts as not firing.
	 */
	public static boolean isLeftFiring(Player player) {
		return player != null && LEFT_FIRE.containsKey(player.getUUID());
	}

	public static void startRightUse(Player player) {
		if (!player.level().isClientSide() && player instanceof ServerPlayer serverPlayer) {
			playPlayerAnimation(serverPlayer, "catagunwait");
		}
	}

	/**
	 * Expects usedTicks to count how long the right use has been held. Once use reaches 10 ticks,
	 * a gravity loadout pulls mobs toward where the charging ball sits, and that point moves
	 * outward as the charge level grows.
	 */
	public static void tickRightUse(Player player, int usedTicks) {
		if (player.level().isClientSide() || !(player instanceof ServerPlayer serverPlayer)) {
			return;
		}
		ItemStack gun = heldGun(player);
		CataGunLoadout loadout = CataGunLoadout.fromGun(gun);
		if (usedTicks >= LEFT_PLAYER_ANIMATION_TICKS && loadout.canCharge() && loadout.gravity()) {
			int chargeLevel = CATAGUNItem.getChargeLevel(gun, usedTicks);
			float radius = chargeRadius(chargeLevel);
			applyGravityPull(serverPlayer.serverLevel(), serverPlayer, chargingBallPosition(serverPlayer, radius),
					loadout.gravityMultiplier());
		}
		// Plays only when usedTicks % 32 == 10: at 10 and 42 it plays, at 11 it does not.
		if (usedTicks < LEFT_PLAYER_ANIMATION_TICKS || usedTicks % WAIT_SOUND_TICKS != LEFT_PLAYER_ANIMATION_TICKS) {
			return;
		}
		// The registry lookup can yield null, so the sound is skipped rather than played. Passing
		// serverPlayer as the source player makes the server broadcast skip that player.
		SoundEvent sound = BuiltInRegistries.SOUND_EVENT.get(CATAGUNWAIT);
		if (sound != null) {
			Vec3 position = player.position();
			player.level().playSound(serverPlayer, position.x, position.y, position.z, sound,
					SoundSource.PLAYERS, 1.2f, 1.0f);
		}
	}

	/**
	 * Releasing with no charge capability or with charge level 0 only clears the animation, with
	 * no ball and no cooldown. A real shot sets a cooldown of 20 + 20 * level ticks, for example
	 * 80 ticks at level 3.
	 */
	public static void releaseRightUse(Player player, int usedTicks) {
		if (player.level().isClientSide() || !(player instanceof ServerPlayer serverPlayer)) {
			return;
		}
		ItemStack gun = heldGun(player);
		CataGunLoadout loadout = CataGunLoadout.fromGun(gun);
		if (!loadout.canCharge()) {
			playPlayerAnimation(serverPlayer, "__clear__");
			return;
		}
		int chargeLevel = CATAGUNItem.getChargeLevel(gun, usedTicks);
		if (chargeLevel <= 0) {
			playPlayerAnimation(serverPlayer, "__clear__");
			return;
		}
		playPlayerAnimation(serverPlayer, "catagunskill");
		// CATA and ORDERM special balls use the final sound instead of the skill sound.
		boolean calamityShot = loadout.specialBall() == CataGunLoadout.SpecialBall.CATA
				|| loadout.specialBall() == CataGunLoadout.SpecialBall.ORDERM;
		playSound(player.level(), player.position(), calamityShot ? CATAGUNFINAL : CATAGUNSKILL, 1.4f);
		spawnEnergyBalls(serverPlayer, chargeLevel, loadout);
		player.getCooldowns().addCooldown(gun.getItem(), 20 + chargeLevel * 20);
	}

	/**
	 * Runs once per server tick in the Post phase. Left fire is processed before the balls are
	 * moved.
	 */
	@SubscribeEvent
	public static void onServerTick(ServerTickEvent.Post event) {
		tickLeftFire();
		tickEnergyBalls();
	}

	/**
	 * Cancels damage only for a server player in barrier charge whose damage source lies in front.
	 * The shield sound uses a null player, so every nearby player hears it, including the
	 * defender.
	 */
	@SubscribeEvent
	public static void onIncomingDamage(LivingIncomingDamageEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer player) || !isBarrierCharging(player)) {
			return;
		}
		if (isFromFront(player, event.getSource().getSourcePosition(), event.getSource().getEntity(),
				event.getSource().getDirectEntity())) {
			event.setCanceled(true);
			player.serverLevel().playSound(null, player.blockPosition(), SoundEvents.SHIELD_BLOCK,
					SoundSource.PLAYERS, 1.0f, 1.15f);
		}
	}

	/**
	 * Reads the stack actually in use rather than heldGun, and requires at least 10 ticks of use
	 * before the barrier is up.
	 */
	private static boolean isBarrierCharging(ServerPlayer player) {
		if (!player.isUsingItem() || !(player.getUseItem().getItem() instanceof CATAGUNItem)
				|| player.getTicksUsingItem() < LEFT_PLAYER_ANIMATION_TICKS) {
			return false;
		}
		CataGunLoadout loadout = CataGunLoadout.fromGun(player.getUseItem());
		return loadout.canCharge() && loadout.barrier();
	}

	/**
	 * Prefers the source's explicit position, then the direct entity such as a projectile, then
	 * the causing entity. Damage with none of these, such as falling, is never blocked.
	 */
	private static boolean isFromFront(ServerPlayer player, Vec3 sourcePosition, Entity sourceEntity, Entity directEntity) {
		Vec3 source = sourcePosition;
		if (source == null && directEntity != null) source = directEntity.position();
		if (source == null && sourceEntity != null) source = sourceEntity.position();
		if (source == null) return false;

		Vec3 toSource = source.subtract(player.getEyePosition());
		// Only yaw matters: height is dropped, so a source straight above or below the eyes counts
		// as in front.
		Vec3 horizontal = new Vec3(toSource.x, 0.0, toSource.z);
		if (horizontal.lengthSqr() < 0.0001) return true;
		Vec3 look = player.getViewVector(1.0f);
		Vec3 forward = new Vec3(look.x, 0.0, look.z);
		// When looking straight up or down, the flattened view vector is near zero, so the facing
		// comes from yaw alone.
		if (forward.lengthSqr() < 0.0001) {
			forward = Vec3.directionFromRotation(0.0f, player.getYRot());
		}
		// A positive dot product means the source is within 90 degrees of facing on either side, a
		// 180-degree frontal arc.
		return forward.normalize().dot(horizontal.normalize()) > 0.0;
	}

	/**
	 * Drops any entry whose player is offline, dead or no longer holds a gun, resetting the
	 * visuals when the player still exists. The iterator's remove is used so entries can be
	 * removed while the loop is running.
	 */
	private static void tickLeftFire() {
		Iterator<Map.Entry<UUID, LeftFireState>> iterator = LEFT_FIRE.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<UUID, LeftFireState> entry = iterator.next();
			ServerPlayer player = findPlayer(entry.getKey());
			if (player == null || !player.isAlive() || heldGun(player).isEmpty()) {
				if (player != null) {
					CATAGUNItem.playAnimation(heldGun(player), "empty");
					playPlayerAnimation(player, "__clear__");
				}
				iterator.remove();
				continue;
			}
			ItemStack gun = heldGun(player);
			// Sets left use again on every tick, so the flag follows whichever stack heldGun finds
			// now.
			CATAGUNItem.setLeftUse(gun, true);
			LeftFireState state = entry.getValue();
			// Post-increment: the first tick handles tick 0, so the animation fires on ticks 0,
			// 10, 20 and so on.
			int ticks = state.ticks++;
			if (ticks % LEFT_PLAYER_ANIMATION_TICKS == 0) {
				playPlayerAnimation(player, "catagunshoot");
			}
			if (ticks < LEFT_WARMUP_TICKS) continue;
			int fireTicks = ticks - LEFT_WARMUP_TICKS;
			if (fireTicks % LEFT_SOUND_INTERVAL_TICKS == 0) {
				playSound(player.level(), muzzlePosition(player), CATAGUNSHOOT, 1.25f);
			}
			if (fireTicks % LEFT_SHOOT_INTERVAL_TICKS == 0) {
				shootDroneBullet(player);
			}
		}
	}

	/**
	 * The age++ sits after the short-circuiting checks, so age counts only the ticks where the
	 * owner is valid. A ball with lifeTicks 42 moves 42 times and is removed when the old age
	 * reaches 42.
	 */
	private static void tickEnergyBalls() {
		Iterator<EnergyBallState> iterator = ENERGY_BALLS.values().iterator();
		while (iterator.hasNext()) {
			EnergyBallState ball = iterator.next();
			ServerPlayer owner = findPlayer(ball.owner);
			if (owner == null || !owner.isAlive() || owner.level() != ball.level
					|| ball.age++ >= ball.lifeTicks) {
				sendBall(ball, false);
				iterator.remove();
				continue;
			}

			Vec3 start = ball.position;
			Vec3 end = start.add(ball.direction.scale(ball.speed));
			// Only secondary side balls collide with blocks; main balls pass through terrain and
			// break it instead.
			BlockHitResult blockHit = ball.secondary
					? ball.level.clip(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, owner))
					: null;
			// Squared distance to the block hit; affectEntities compares it with squared
			// distances, so entities behind the wall are not hit.
			double blockDistance = blockHit != null && blockHit.getType() == HitResult.Type.BLOCK
					? start.distanceToSqr(blockHit.getLocation())
					: Double.POSITIVE_INFINITY;
			// Entities are resolved before the block stop, so a ball that hits a wall still
			// damages anything in front of it on that tick.
			affectEntities(ball, owner, start, end, blockDistance);
			if (blockHit != null && blockHit.getType() == HitResult.Type.BLOCK) {
				// The ball ends at the hit point, and that final position is sent with the
				// inactive packet.
				ball.position = blockHit.getLocation();
				sendBall(ball, false);
				iterator.remove();
				continue;
			}

			ball.position = end;
			// Side balls are created with multiplier 0, so only main gravity balls pull.
			if (ball.gravityMultiplier > 0.0) {
				applyGravityPull(ball.level, owner, ball.position, ball.gravityMultiplier);
			}
			// age was already incremented, so breaking happens on ages 2, 4 and so on: every other
			// tick, starting with the second move.
			if (!ball.secondary && ball.age % 2 == 0) {
				destroyBlocks(ball, owner);
			}
			sendBall(ball, true);
		}
	}

	/**
	 * Damage is 3 + 10 per star, with negative stars read as 0; 2 stars give 23. The spread
	 * argument of 1.6 lets bullets scatter slightly.
	 */
	private static void shootDroneBullet(ServerPlayer player) {
		ServerLevel level = player.serverLevel();
		Vec3 direction = player.getViewVector(1.0f).normalize();
		Vec3 muzzle = muzzlePosition(player);
		DronebulletEntity bullet = new DronebulletEntity(KamenRiderZzzModEntities.DRONEBULLET.get(), player, level, null);
		bullet.setPos(muzzle.x, muzzle.y, muzzle.z);
		bullet.shoot(direction.x, direction.y, direction.z, LEFT_SPEED, 1.6f);
		bullet.setSilent(true);
		bullet.setCritArrow(false);
		double stars = Math.max(0.0, player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars);
		bullet.setBaseDamage(LEFT_DAMAGE + stars * 10.0);
		bullet.setKnockback(1);
		level.addFreshEntity(bullet);
	}

	/**
	 * Level 3 with no bonuses gives radius 1.7, speed 1.09 and life 114 ticks. Flag bits are 1
	 * stream, 2 gravity, 4 rainbow, 8 wonder only from level 4, 16 side ball and 32 plasma.
	 */
	private static void spawnEnergyBalls(ServerPlayer player, int chargeLevel, CataGunLoadout loadout) {
		Vec3 direction = player.getViewVector(1.0f).normalize();
		Vec3 position = muzzlePosition(player).add(direction.scale(0.55));
		float radius = chargeRadius(chargeLevel);
		double speed = 0.85 + chargeLevel * 0.08 + loadout.streamSpeedBonus();
		double damage = baseEnergyBallDamage(chargeLevel, loadout) + loadout.impactDamageBonus();
		int lifeTicks = 42 + chargeLevel * 24;
		int mainFlags = (loadout.stream() ? 1 : 0) | (loadout.gravity() ? 2 : 0)
				| (loadout.rainbow() ? 4 : 0) | (loadout.wonder() && chargeLevel >= 4 ? 8 : 0)
				| (loadout.plasma() ? 32 : 0);

		addEnergyBall(player, position, direction, radius, damage, lifeTicks, speed, chargeLevel,
				loadout.recoveryHeal(), loadout.gravityMultiplier(), loadout.plasmaDamage(),
				loadout.electricedTicks(), mainFlags, false);
		// The side balls start 0.78 radius to the left and right, at half the radius, turned
		// outward by 10 degrees. They get half the healing, no gravity, and plasma scaled by a
		// config percent.
		if (loadout.projection()) {
			Vec3 right = horizontalRight(direction);
			int sideFlags = 0x10 | (loadout.stream() ? 1 : 0) | (loadout.plasma() ? 32 : 0);
			addEnergyBall(player, position.add(right.scale(-radius * 0.78)),
					rotateAroundY(direction, PROJECTION_ANGLE_RADIANS).normalize(), radius * 0.5f,
					damage, lifeTicks, speed, chargeLevel, loadout.recoveryHeal() * 0.5, 0.0,
					loadout.plasmaDamage() * ZzzSettingsConfig.get("cata.catagun.energy.projection_secondary_plasma_percent") / 100.0, loadout.electricedTicks(), sideFlags,
					true);
			addEnergyBall(player, position.add(right.scale(radius * 0.78)),
					rotateAroundY(direction, -PROJECTION_ANGLE_RADIANS).normalize(), radius * 0.5f,
					damage, lifeTicks, speed, chargeLevel, loadout.recoveryHeal() * 0.5, 0.0,
					loadout.plasmaDamage() * ZzzSettingsConfig.get("cata.catagun.energy.projection_secondary_plasma_percent") / 100.0, loadout.electricedTicks(), sideFlags,
					true);
		}
	}

	/**
	 * Side balls take their damage multiplier from a config percent, and main balls use 1.0. The
	 * active packet sent at once lets clients show the ball before its first move.
	 */
	private static void addEnergyBall(ServerPlayer player, Vec3 position, Vec3 direction, float radius, double damage,
			int lifeTicks, double speed, int levelValue, double healing, double gravityMultiplier,
			double plasmaDamage, int electricedTicks, int visualFlags, boolean secondary) {
		EnergyBallState ball = new EnergyBallState(NEXT_BALL_ID.getAndIncrement(), player.getUUID(), player.serverLevel(),
				position, direction, radius, damage, lifeTicks, speed, levelValue,
				secondary ? ZzzSettingsConfig.get("cata.catagun.energy.projection_secondary_percent") / 100.0 : 1.0,
				healing, gravityMultiplier, plasmaDamage, electricedTicks, visualFlags, secondary);
		ENERGY_BALLS.put(ball.id, ball);
		sendBall(ball, true);
	}

	private static void affectEntities(EnergyBallState ball, ServerPlayer owner, Vec3 start, Vec3 end,
			double blockDistance) {
		// Sweeps the whole segment from start to end, so fast balls cannot skip past targets
		// between ticks.
		AABB searchBox = new AABB(start, end).inflate(ball.radius + 0.6f);
		for (LivingEntity target : ball.level.getEntitiesOfClass(LivingEntity.class, searchBox,
				candidate -> candidate.isAlive() && candidate != owner && !candidate.isSpectator()
						&& !ball.hitEntities.contains(candidate.getId()))) {
			AABB hitBox = target.getBoundingBox().inflate(ball.radius + 0.6f);
			// A target already overlapping the start is hit at the start. Otherwise the inflated
			// box is ray-clipped along the move, and a miss gives null.
			Vec3 hitLocation = hitBox.contains(start) ? start : hitBox.clip(start, end).orElse(null);
			// hitEntities.add returns false for a repeat, so each entity is hit at most once per
			// ball over its whole life.
			if (hitLocation == null || start.distanceToSqr(hitLocation) > blockDistance || !ball.hitEntities.add(target.getId())) {
				continue;
			}
			boolean damaged = target.hurt(owner.damageSources().playerAttack(owner), energyBallDamage(ball, target, owner));
			if (ball.plasmaDamage > 0.0) {
				// Clears hurt invulnerability from the first hit so the lightning damage in the
				// same tick is not swallowed.
				target.invulnerableTime = 0;
				DamageSource lightningSource = new DamageSource(
						ball.level.holderOrThrow(DamageTypes.LIGHTNING_BOLT), owner);
				damaged |= target.hurt(lightningSource, (float) Math.min(Float.MAX_VALUE, ball.plasmaDamage));
				target.addEffect(new MobEffectInstance(KamenRiderZzzModMobEffects.ELECTRICED,
						ball.electricedTicks, 0, false, true, true));
				spawnVisualLightning(ball.level, owner, target.position());
			}
			// Heals only if at least one of the two hurts landed.
			if (damaged && ball.healing > 0.0) {
				owner.heal((float) ball.healing);
			}
			// Burn length is capped by level 3: level 1 gives 80 ticks and level 3 or more gives
			// 160. max keeps a longer existing burn.
			target.setRemainingFireTicks(Math.max(target.getRemainingFireTicks(), (2 + Math.min(ball.levelValue, 3) * 2) * 20));
			// Knockback scale is 0.45 + 0.18 per level up to 3, so 0.99 at level 3, with a small
			// fixed lift of 0.08.
			target.push(ball.direction.x * (0.45 + Math.min(ball.levelValue, 3) * 0.18), 0.08,
					ball.direction.z * (0.45 + Math.min(ball.levelValue, 3) * 0.18));
		}
	}

	/**
	 * A visual-only bolt shows the strike without its own damage or fire; if creation returns
	 * null, nothing is spawned.
	 */
	private static void spawnVisualLightning(ServerLevel level, ServerPlayer owner, Vec3 position) {
		LightningBolt lightning = EntityType.LIGHTNING_BOLT.create(level);
		if (lightning == null) return;
		lightning.moveTo(position.x, position.y, position.z);
		lightning.setCause(owner);
		lightning.setVisualOnly(true);
		level.addFreshEntity(lightning);
	}

	/**
	 * Checks run in order: EXDREAM above level 3 grows geometrically, CATA and ORDERM above 3 grow
	 * linearly, wonder at 4 or more adds its bonus, and everything else uses the table with levels
	 * clamped to 1–3. EXDREAM at level 5 is level3_flat * multiplier^2.
	 */
	private static double baseEnergyBallDamage(int levelValue, CataGunLoadout loadout) {
		if (loadout.specialBall() == CataGunLoadout.SpecialBall.EXDREAM && levelValue > 3) {
			return safePowerDamage(ZzzSettingsConfig.get("cata.catagun.energy.level3_flat"),
					ZzzSettingsConfig.get("cata.catagun.energy.exdream_level_multiplier"), levelValue - 3);
		}
		if ((loadout.specialBall() == CataGunLoadout.SpecialBall.CATA
				|| loadout.specialBall() == CataGunLoadout.SpecialBall.ORDERM) && levelValue > 3) {
			return ZzzSettingsConfig.get("cata.catagun.energy.level3_flat") + (levelValue - 3) * ZzzSettingsConfig.get(
					"cata.catagun.energy.cata_orderm_level_flat");
		}
		if (levelValue >= 4 && loadout.wonder()) {
			return ZzzSettingsConfig.get("cata.catagun.energy.level3_flat") + loadout.wonderLevelFourBonus();
		}
		return switch (Mth.clamp(levelValue, 1, 3)) {
			case 2 -> ZzzSettingsConfig.get("cata.catagun.energy.level2_flat");
			case 3 -> ZzzSettingsConfig.get("cata.catagun.energy.level3_flat");
			default -> ZzzSettingsConfig.get("cata.catagun.energy.level1_flat");
		};
	}

	private static double safePowerDamage(double base, double multiplier, int exponent) {
		// A negative multiplier counts as 0, and the exponent is capped at 1023. A NaN result,
		// such as 0 times infinity, also takes the fallback.
		double value = base * Math.pow(Math.max(0.0, multiplier), Math.min(exponent, 1023));
		// Overflow falls back to a huge but finite damage value
		return Double.isFinite(value) ? value : 4.4942328371557893E307;
	}

	/**
	 * Full damage = flat + stars * star flat + target max health * (level percent + stars * star
	 * percent). The result is scaled by the ball's multiplier and capped at Float.MAX_VALUE.
	 * Levels above 3 use the level 3 percent.
	 */
	private static float energyBallDamage(EnergyBallState ball, LivingEntity target, ServerPlayer owner) {
		double maxHealthScale = switch (Mth.clamp(ball.levelValue, 1, 3)) {
			case 2 -> ZzzSettingsConfig.get("cata.catagun.energy.level2_percent") / 100.0;
			case 3 -> ZzzSettingsConfig.get("cata.catagun.energy.level3_percent") / 100.0;
			default -> ZzzSettingsConfig.get("cata.catagun.energy.level1_percent") / 100.0;
		};
		double stars = Math.max(0.0, owner.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars);
		double fullDamage = ball.damage + stars * ZzzSettingsConfig.get("cata.catagun.energy.player_star_flat")
				+ target.getMaxHealth() * (maxHealthScale + stars * ZzzSettingsConfig.get("cata.catagun.energy.player_star_percent") / 100.0);
		return (float) Math.min(Float.MAX_VALUE, fullDamage * ball.damageMultiplier);
	}

	/**
	 * At distance 24, closeness is 0.5 and the speed is 0.075 + 0.58 * 0.233, about 0.21, times
	 * the multiplier. The owner and spectators are never pulled.
	 */
	private static void applyGravityPull(ServerLevel level, ServerPlayer owner, Vec3 center, double multiplier) {
		if (multiplier <= 0.0) {
			return;
		}
		AABB area = new AABB(center, center).inflate(GRAVITY_PULL_RANGE);
		for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, area,
				candidate -> candidate.isAlive() && candidate != owner && !candidate.isSpectator())) {
			Vec3 targetCenter = target.getBoundingBox().getCenter();
			Vec3 delta = center.subtract(targetCenter);
			double distance = delta.length();
			if (distance < 0.0001 || distance > GRAVITY_PULL_RANGE) {
				continue;
			}
			double closeness = Mth.clamp(1.0 - distance / GRAVITY_PULL_RANGE, 0.0, 1.0);
			double originalSpeed = Math.min(0.9, GRAVITY_FAR_PULL_SPEED + GRAVITY_NEAR_PULL_SPEED * Math.pow(closeness, 2.1));
			double targetSpeed = originalSpeed * multiplier;
			// If a wall stands between the target and the centre, the target is lifted instead:
			// upward speed is min(0.24 * multiplier, 0.55 * speed), but at least 0.10, so it can
			// climb over.
			Vec3 desiredMotion = hasHorizontalObstacle(level, target, targetCenter, center)
					? new Vec3(0.0, Math.max(0.10, Math.min(0.24 * multiplier, targetSpeed * 0.55)), 0.0)
					: delta.normalize().scale(targetSpeed);
			Vec3 motion = target.getDeltaMovement()
					.scale(1.0 - GRAVITY_VELOCITY_BLEND)
					.add(desiredMotion.scale(GRAVITY_VELOCITY_BLEND));
			target.setDeltaMovement(motion);
			// Resetting fall distance keeps the pull from building up fall damage.
			target.fallDistance = 0.0f;
			// These flags plus the explicit motion packet make clients show the new velocity
			// straight away.
			target.hurtMarked = true;
			target.hasImpulse = true;
			level.getChunkSource().broadcastAndSend(target, new ClientboundSetEntityMotionPacket(target));
		}
	}

	/**
	 * Casts a level ray at the target's centre height toward the point above or below the pull
	 * centre. Any block hit counts as an obstacle, and a target directly above or below has none.
	 */
	private static boolean hasHorizontalObstacle(ServerLevel level, LivingEntity target, Vec3 targetCenter, Vec3 center) {
		Vec3 horizontalTarget = new Vec3(center.x, targetCenter.y, center.z);
		if (horizontalTarget.distanceToSqr(targetCenter) < 0.0001) {
			return false;
		}
		return level.clip(new ClipContext(targetCenter, horizontalTarget, ClipContext.Block.COLLIDER,
				ClipContext.Fluid.NONE, target)).getType() != HitResult.Type.MISS;
	}

	/**
	 * Does nothing unless the config option is enabled. The radius equals the charge level, and
	 * the +1 tolerance rounds the sphere. At level 2, offset (2,1,0) with a sum of 5 is broken,
	 * but (2,1,1) with 6 is not.
	 */
	private static void destroyBlocks(EnergyBallState ball, ServerPlayer owner) {
		if (!ZzzSettingsConfig.enabled("cata.catagun.block_destruction")) {
			return;
		}
		int radius = ball.levelValue;
		BlockPos center = BlockPos.containing(ball.position);
		for (int x = -radius; x <= radius; x++) {
			for (int y = -radius; y <= radius; y++) {
				for (int z = -radius; z <= radius; z++) {
					if (x * x + y * y + z * z > radius * radius + 1) continue;
					BlockPos pos = center.offset(x, y, z);
					BlockState state = ball.level.getBlockState(pos);
					// Skips air and blocks with negative destroy speed, which are unbreakable.
					// Blocks are destroyed without drops, credited to the owner.
					if (state.isAir() || state.getDestroySpeed(ball.level, pos) < 0.0f) continue;
					ball.level.destroyBlock(pos, false, owner, 512);
				}
			}
		}
	}

	/**
	 * Level is floored at 1, so level 0 and level 1 both give 1.0, and level 3 gives 1.7.
	 */
	private static float chargeRadius(int level) {
		return 0.65f + Math.max(1, level) * 0.35f;
	}

	/**
	 * Same offsets as the muzzle, but pushed further forward as the radius grows: radius 1.0 sits
	 * 1.77 ahead of the eyes.
	 */
	private static Vec3 chargingBallPosition(Player player, float radius) {
		Vec3 look = player.getViewVector(1.0f).normalize();
		return player.getEyePosition()
				.add(look.scale(1.05 + radius * 0.72))
				.add(horizontalRight(look).scale(0.38))
				.add(0.0, -0.12, 0.0);
	}

	/**
	 * 0.95 ahead of the eyes, 0.38 to the right and 0.12 down, roughly where a right-hand barrel
	 * would be.
	 */
	private static Vec3 muzzlePosition(Player player) {
		Vec3 look = player.getViewVector(1.0f).normalize();
		return player.getEyePosition()
				.add(look.scale(0.95))
				.add(horizontalRight(look).scale(0.38))
				.add(0.0, -0.12, 0.0);
	}

	/**
	 * Perpendicular to the direction in the horizontal plane. For a straight up or down direction
	 * the result is zero, so +x is used instead.
	 */
	private static Vec3 horizontalRight(Vec3 direction) {
		Vec3 right = new Vec3(-direction.z, 0.0, direction.x);
		if (right.lengthSqr() < 0.0001) {
			return new Vec3(1.0, 0.0, 0.0);
		}
		return right.normalize();
	}

	/**
	 * Yaw rotation; a positive angle turns (0,0,1) toward +x.
	 */
	private static Vec3 rotateAroundY(Vec3 vector, double angle) {
		double sin = Math.sin(angle);
		double cos = Math.cos(angle);
		return new Vec3(vector.x * cos + vector.z * sin, vector.y,
				vector.z * cos - vector.x * sin);
	}

	/**
	 * The main hand wins when both hands hold a gun, and EMPTY means neither does.
	 */
	private static ItemStack heldGun(Player player) {
		ItemStack main = player.getMainHandItem();
		if (main.getItem() instanceof CATAGUNItem) return main;
		ItemStack off = player.getOffhandItem();
		return off.getItem() instanceof CATAGUNItem ? off : ItemStack.EMPTY;
	}

	/**
	 * Goes to every player in the dimension, including the player it animates.
	 */
	private static void playPlayerAnimation(ServerPlayer player, String animation) {
		PacketDistributor.sendToPlayersInDimension(player.serverLevel(),
				new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage(animation, player.getId(), true));
	}

	/**
	 * The null player lets everyone, the shooter included, hear the sound at normal pitch.
	 */
	private static void playSound(Level level, Vec3 position, ResourceLocation soundId, float volume) {
		SoundEvent sound = BuiltInRegistries.SOUND_EVENT.get(soundId);
		level.playSound(null, position.x, position.y, position.z, sound, SoundSource.PLAYERS, volume, 1.0f);
	}

	/**
	 * Sent active on spawn and on each move, and inactive on every removal path, so clients can
	 * track the ball's life by id.
	 */
	private static void sendBall(EnergyBallState ball, boolean active) {
		PacketDistributor.sendToPlayersInDimension(ball.level, new CataGunEnergyBallPacket(ball.id, active,
				ball.position.x, ball.position.y, ball.position.z, ball.direction.x, ball.direction.y, ball.direction.z,
				ball.radius, ball.visualFlags));
	}

	/**
	 * Returns null when no server is running or the player is offline; callers treat that as the
	 * owner being gone.
	 */
	private static ServerPlayer findPlayer(UUID uuid) {
		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		return server == null ? null : server.getPlayerList().getPlayer(uuid);
	}

	/**
	 * Counts ticks since left fire started; it stays with the player's entry until fire stops.
	 */
	private static final class LeftFireState {
		private int ticks;
	}

	/**
	 * Only position, age and the hit set change after creation; every other field is fixed when
	 * the ball spawns.
	 */
	private static final class EnergyBallState {
		private final int id;
		private final UUID owner;
		private final ServerLevel level;
		private Vec3 position;
		private final Vec3 direction;
		private final float radius;
		private final double damage;
		private final int lifeTicks;
		private final double speed;
		private final int levelValue;
		private final double damageMultiplier;
		private final double healing;
		private final double gravityMultiplier;
		private final double plasmaDamage;
		private final int electricedTicks;
		private final int visualFlags;
		private final boolean secondary;
		/**
		 * Ids of entities already hit, so each one takes damage from this ball at most once.
		 */
		private final Set<Integer> hitEntities = new HashSet<>();
		/**
		 * Counts ticks the ball has been moved; it is compared with lifeTicks and sets the
		 * block-break rhythm.
		 */
		private int age;

		private EnergyBallState(int id, UUID owner, ServerLevel level, Vec3 position, Vec3 direction, float radius,
				double damage, int lifeTicks, double speed, int levelValue, double damageMultiplier,
				double healing, double gravityMultiplier, double plasmaDamage, int electricedTicks,
				int visualFlags, boolean secondary) {
			this.id = id;
			this.owner = owner;
			this.level = level;
			this.position = position;
			this.direction = direction;
			this.radius = radius;
			this.damage = damage;
			this.lifeTicks = lifeTicks;
			this.speed = speed;
			this.levelValue = levelValue;
			this.damageMultiplier = damageMultiplier;
			this.healing = healing;
			this.gravityMultiplier = gravityMultiplier;
			this.plasmaDamage = plasmaDamage;
			this.electricedTicks = electricedTicks;
			this.visualFlags = visualFlags;
			this.secondary = secondary;
		}
	}
}
