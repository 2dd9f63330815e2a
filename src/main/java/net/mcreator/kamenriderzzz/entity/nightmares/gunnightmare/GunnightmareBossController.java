/*
 * Drives the Gunnightmare boss's melee swing and its ranged bullet stream, keeping one CombatState
 * per boss in a weak map shared by every method here. tickBoss runs each tick: it advances a swing
 * begun by tryStartMelee, lands the hit partway through and ends it later, and fires or stops the
 * player-controlled bullet stream. tickAiCombat is the AI path: it shoots at a valid target more
 * than five blocks away and otherwise stops shooting, and it does nothing during a swing or under
 * direct control. Bullets get a persistent tag, and onIncomingDamage uses it to replace their
 * damage with configured values.
 */
package net.mcreator.kamenriderzzz.entity.nightmares.gunnightmare;

import java.util.Map;
import java.util.WeakHashMap;

import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.entity.DronebulletEntity;
import net.mcreator.kamenriderzzz.entity.GunnightmareEntity;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModEntities;
import net.mcreator.kamenriderzzz.skills.orderm.ordermfullcontrol.OrdermFullControlManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class GunnightmareBossController
{

	public static final double RANGED_THRESHOLD = 5.0;

	public static final double MELEE_RANGE = 2.0;

	/**
	 * Cosine of 70 degrees, so an entity other than the main target is hit only when it lies
	 * within 70 degrees of the horizontal look direction, a cone 140 degrees wide.
	 */
	private static final double MELEE_CONE_COS =
			Math.cos(Math.toRadians(70.0));

	/**
	 * tryStartMelee sets meleeTick to 1 and each tickBoss adds one before checking, so the hit
	 * lands on the seventh tick after the swing starts.
	 */
	private static final int MELEE_HIT_TICK = 8;

	/**
	 * The swing ends when meleeTick reaches 16, fifteen ticks after it starts.
	 */
	private static final int MELEE_LENGTH_TICKS = 15;

	/**
	 * rangedTick values 0, 2, 4 and so on fire, which is one bullet every other tick.
	 */
	private static final int BULLET_INTERVAL_TICKS = 2;

	private static final float BULLET_SPEED = 4.4F;

	private static final String BULLET_TAG = "GunNightmareBullet";

	/**
	 * Weak keys let a boss's state be collected with the boss, and tickBoss also removes the entry
	 * once the boss dies.
	 */
	private static final Map<GunnightmareEntity, CombatState> STATES =
			new WeakHashMap<>();

	private GunnightmareBossController()
	{}


	public static void tickBoss(GunnightmareEntity boss)
	{
		CombatState state = STATES.computeIfAbsent(
				boss,
				ignored -> new CombatState());
		if (!boss.isAlive() || boss.isRemoved())
		{
			STATES.remove(boss);
			return;
		}

		// A swing is running, so navigation is stopped every tick to keep the boss in place until
		// the swing ends.
		if (state.meleeTick > 0)
		{
			state.meleeTick++;
			boss.getNavigation().stop();

			if (!OrdermFullControlManager.isDirectlyControlled(boss))
			{
				faceTarget(boss, boss.getTarget());
			}

			if (state.meleeTick == MELEE_HIT_TICK)
			{
				performMeleeHit(boss);
			}

			if (state.meleeTick > MELEE_LENGTH_TICKS)
			{
				state.meleeTick = 0;
				// The attack flag goes back to the controlled-fire setting, so a controlled stream
				// that was on before the swing keeps its attack pose.
				boss.setAttackActive(state.controlledRanged);
			}
		}
		// Under direct control no target is passed, so bullets fly along the boss's look
		// direction.
		if (OrdermFullControlManager.isDirectlyControlled(boss))
		{
			if (state.controlledRanged && state.meleeTick == 0)
			{
				tickRangedFire(boss, null, state);
			}
			else if (state.meleeTick == 0)
			{
				stopRanged(boss, state);
			}
		}
		else if (state.controlledRanged)
		{
			state.controlledRanged = false;
			if (state.meleeTick == 0)
			{
				stopRanged(boss, state);
			}
		}
	}

	public static void tickAiCombat(
			GunnightmareEntity boss,
			LivingEntity target)
	{
		CombatState state = STATES.computeIfAbsent(
				boss,
				ignored -> new CombatState());
		if (OrdermFullControlManager.isDirectlyControlled(boss)
				|| state.meleeTick > 0)
		{
			return;
		}

		// When the target is invalid or within five blocks, shooting stops and the combat goal
		// handles the approach and melee.
		if (!validTarget(boss, target)
				|| boss.distanceTo(target) <= RANGED_THRESHOLD)
		{
			stopRanged(boss, state);
			return;
		}

		tickRangedFire(boss, target, state);
	}

	public static boolean tryStartMelee(GunnightmareEntity boss)
	{
		CombatState state = STATES.computeIfAbsent(
				boss,
				ignored -> new CombatState());
		// Returns false while a swing is running, so repeated calls never restart it.
		if (state.meleeTick > 0)
		{
			return false;
		}
		// Resetting rangedTick makes the next ranged stream fire on its first tick.
		state.rangedTick = 0;
		state.meleeTick = 1;
		boss.setShooting(false);
		boss.getNavigation().stop();

		if (!OrdermFullControlManager.isDirectlyControlled(boss))
		{
			faceTarget(boss, boss.getTarget());
		}

		boss.setAttackActive(true);
		boss.setAnimation("attack2");
		return true;
	}

	/**
	 * The controlled primary attack is only a melee swing, and the target is ignored.
	 */
	public static boolean tryStartControlledAttack(
			GunnightmareEntity boss,
			LivingEntity ignoredTarget)
	{
		return tryStartMelee(boss);
	}

	/**
	 * Only sets the flag; bullets come from tickBoss. Turning fire off during a swing leaves the
	 * attack flag alone, and the swing's end clears it.
	 */
	public static void setControlledRanged(
			GunnightmareEntity boss,
			boolean firing)
	{
		CombatState state = STATES.computeIfAbsent(
				boss,
				ignored -> new CombatState());
		state.controlledRanged = firing;
		if (!firing && state.meleeTick == 0)
		{
			stopRanged(boss, state);
		}
	}

	/**
	 * Turns on controlled fire and always reports success.
	 */
	public static boolean tryStartControlledSkill(
			GunnightmareEntity boss,
			LivingEntity ignoredTarget)
	{
		setControlledRanged(boss, true);
		return true;
	}

	public static void cancelCombat(GunnightmareEntity boss)
	{
		// With no state stored the boss's flags are left as they are.
		CombatState state = STATES.get(boss);
		if (state == null)
		{
			return;
		}
		state.meleeTick = 0;
		state.rangedTick = 0;
		state.controlledRanged = false;
		boss.setShooting(false);
		boss.setAttackActive(false);
		boss.getNavigation().stop();
	}

	public static boolean isMeleeAttacking(GunnightmareEntity boss)
	{
		CombatState state = STATES.get(boss);
		return state != null && state.meleeTick > 0;
	}

	private static void tickRangedFire(
			GunnightmareEntity boss,
			LivingEntity target,
			CombatState state)
	{
		boss.getNavigation().stop();
		// Horizontal motion is zeroed but vertical motion kept, so the boss stands still while
		// shooting and can still fall.
		boss.setDeltaMovement(0, boss.getDeltaMovement().y, 0);
		boss.setAttackActive(true);
		boss.setShooting(true);
		if (target != null)
		{
			boss.getLookControl().setLookAt(target, 90.0F, 90.0F);
		}

		// The post-increment tests the old value, so the first call fires because tick is 0.
		int tick = state.rangedTick++;
		if (tick % BULLET_INTERVAL_TICKS == 0)
		{
			shootBullet(boss, target);
		}
	}

	private static void stopRanged(
			GunnightmareEntity boss,
			CombatState state)
	{
		if (state.rangedTick != 0)
		{
			state.rangedTick = 0;
		}
		boss.setShooting(false);
		if (state.meleeTick == 0)
		{
			boss.setAttackActive(false);
		}
	}

	private static void shootBullet(
			GunnightmareEntity boss,
			LivingEntity target)
	{
		// Bullets are spawned only on the server.
		if (!(boss.level() instanceof ServerLevel level))
		{
			return;
		}

		// The muzzle sits 0.45 blocks ahead of the eyes along the look direction.
		Vec3 muzzle = boss.getEyePosition().add(
				boss.getLookAngle().normalize().scale(0.45));

		Vec3 direction;
		// A valid target is aimed at eye to eye; otherwise the shot follows the look direction.
		if (target != null && validTarget(boss, target))
		{
			direction = target.getEyePosition()
					.subtract(muzzle)
					.normalize();
		}
		else
		{
			direction = boss.getLookAngle().normalize();
		}

		// Normalizing a zero vector gives zero, for example when the target's eyes sit at the
		// muzzle, so no bullet is shot in that case.
		if (direction.lengthSqr() < 1.0E-6)
		{
			return;
		}

		DronebulletEntity bullet = new DronebulletEntity(
				KamenRiderZzzModEntities.DRONEBULLET.get(),
				boss,
				level,
				null);

		bullet.setPos(muzzle.x, muzzle.y, muzzle.z);

		// Speed 4.4 with 1.6 inaccuracy, which spreads the stream.
		bullet.shoot(
				direction.x,
				direction.y,
				direction.z,
				BULLET_SPEED,
				1.6F);

		bullet.setSilent(true);

		bullet.setCritArrow(false);

		// The damage is replaced in onIncomingDamage because of the tag set below.
		bullet.setBaseDamage(1.0);

		bullet.setKnockback(1);

		bullet.getPersistentData().putBoolean(BULLET_TAG, true);

		level.addFreshEntity(bullet);
	}

	private static void performMeleeHit(GunnightmareEntity boss)
	{
		LivingEntity primaryTarget = boss.getTarget();
		if (!OrdermFullControlManager.isDirectlyControlled(boss))
		{
			faceTarget(boss, primaryTarget);
		}
		Vec3 look = horizontalLook(boss);
		// The box widens by 2 sideways and 1.5 up and down; the horizontal distance test below
		// then sets the true reach.
		AABB area =
				boss.getBoundingBox().inflate(
						MELEE_RANGE,
						1.5,
						MELEE_RANGE);
		for (LivingEntity target : boss.level().getEntitiesOfClass(
				LivingEntity.class,
				area,
				candidate -> validTarget(boss, candidate)))
		{
			Vec3 offset = target.position()
					.subtract(boss.position())
					.multiply(1.0, 0.0, 1.0);
			// Reach grows with half the target's width, for example 2 + 0.6 × 0.5 = 2.3 blocks for
			// a target 0.6 wide.
			double allowedRange = MELEE_RANGE + target.getBbWidth() * 0.5;
			// Because && binds tighter than ||, the cone test applies only to entities other than
			// the main target, which is hit anywhere within reach.
			if (offset.lengthSqr() > allowedRange * allowedRange
					|| offset.lengthSqr() < 1.0E-6
					|| target != primaryTarget
					&& look.dot(offset.normalize()) < MELEE_CONE_COS)
			{
				continue;
			}
			// Flat plus a percent of the target's max health; with flat 4 and percent 10, a target
			// with 20 max health takes 4 + 20 × 10 / 100 = 6.
			float damage = (float)(
					ZzzSettingsConfig.get("nightmare.gun.normal.flat")
					+ target.getMaxHealth()
					* ZzzSettingsConfig.get("nightmare.gun.normal.percent")
					/ 100.0);

			// Knockback of 1.15 sideways away from the boss plus 0.22 upward is applied only when
			// the hit lands, and hurtMarked sends the new velocity to the client.
			if (target.hurt(boss.damageSources().mobAttack(boss), damage))
			{
				Vec3 knockback = offset.normalize().scale(1.15);
				target.push(knockback.x, 0.22, knockback.z);
				target.hurtMarked = true;
			}
		}
	}

	@SubscribeEvent
	public static void onIncomingDamage(
			LivingIncomingDamageEvent event)
	{
		if (!(event.getSource().getDirectEntity()
				instanceof DronebulletEntity bullet))
		{
			return;
		}

		// Only tagged bullets owned by a Gunnightmare have their damage replaced, so other drone
		// bullets keep their own damage.
		if (!bullet.getPersistentData().getBoolean(BULLET_TAG)
				|| !(bullet.getOwner() instanceof GunnightmareEntity))
		{
			return;
		}
		event.setAmount((float)(
				ZzzSettingsConfig.get("nightmare.gun.skill1.flat")
				+ event.getEntity().getMaxHealth()
				* ZzzSettingsConfig.get("nightmare.gun.skill1.percent")
				/ 100.0));
	}

	private static boolean validTarget(
			GunnightmareEntity boss,
			LivingEntity target)
	{
		// Also excludes players with invulnerable abilities, such as creative mode.
		return target != null
				&& target != boss
				&& target.isAlive()
				&& !target.isRemoved()
				&& target.level() == boss.level()
				&& !target.isSpectator()
				&& boss.canAttack(target)
				&& !(target instanceof Player player
				&& player.getAbilities().invulnerable);
	}

	private static Vec3 horizontalLook(LivingEntity entity)
	{
		Vec3 look = entity.getLookAngle()
				.multiply(1.0, 0.0, 1.0);
		// When looking straight up or down the horizontal part is near zero, so the direction
		// comes from the yaw instead.
		return look.lengthSqr() < 1.0E-6
				? Vec3.directionFromRotation(
						0.0F,
						entity.getYRot()).normalize()
				: look.normalize();
	}

	private static void faceTarget(
			GunnightmareEntity boss,
			LivingEntity target)
	{
		if (!validTarget(boss, target))
		{
			return;
		}
		double dx = target.getX() - boss.getX();

		double dz = target.getZ() - boss.getZ();

		if (dx * dx + dz * dz < 1.0E-6)
		{
			return;
		}

		// Minecraft yaw is offset by 90 degrees from the atan2 angle
		float yaw = (float)(
				Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
		boss.setYRot(yaw);

		boss.setYHeadRot(yaw);

		boss.setYBodyRot(yaw);

		// The previous-tick rotations are set too, so the turn snaps at once instead of being
		// blended over a frame.
		boss.yRotO = yaw;

		boss.yHeadRotO = yaw;

		boss.yBodyRotO = yaw;

		// For a target straight along +z, dx is 0 and dz is 1, atan2 gives 90 degrees and yaw is
		// 0.
		boss.getLookControl().setLookAt(
				target,
				180.0F,
				180.0F);
	}
	/**
	 * meleeTick is 0 when idle and counts swing ticks from 1 otherwise; rangedTick counts ticks of
	 * the current bullet stream; controlledRanged is the player-controlled fire switch.
	 */
	private static final class CombatState
	{
		int meleeTick;

		int rangedTick;

		boolean controlledRanged;
	}
}
