/*
 * AI goal that keeps the Gunnightmare fighting, choosing by distance between shooting, closing in
 * and melee. Each tick it may switch to the nearest attackable player within five blocks, then
 * hands firing and swinging to GunnightmareBossController. Stopping the goal cancels that
 * controller's combat state. For example, at distance 8 it stands and shoots, at 3.5 it stops
 * shooting and walks closer, and at 1.5 it stops and starts a melee swing.
 */
package net.mcreator.kamenriderzzz.entity.nightmares.gunnightmare;

import java.util.Comparator;
import java.util.EnumSet;

import net.mcreator.kamenriderzzz.entity.GunnightmareEntity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public final class GunnightmareCombatGoal extends Goal
{
	private final GunnightmareEntity boss;
	private final double speed;

	public GunnightmareCombatGoal(
			GunnightmareEntity boss,
			double speed)
	{
		this.boss = boss;
		this.speed = speed;
		// Claiming MOVE and LOOK keeps other goals that use them from running at the same time.
		setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
	}

	@Override
	public boolean canUse()
	{
		LivingEntity target = boss.getTarget();
		return target != null
				&& target.isAlive()
				&& boss.canAttack(target);
	}

	@Override
	public boolean canContinueToUse()
	{
		return canUse();
	}

	@Override
	public void stop()
	{
		boss.getNavigation().stop();
		GunnightmareBossController.cancelCombat(boss);
	}

	@Override
	public void tick()
	{
		LivingEntity target =
				preferNearbyPlayer(
						boss.getTarget());

		if (target == null)
		{
			return;
		}

		// A nearer player found below becomes the new target.
		if (boss.getTarget() != target)
		{
			boss.setTarget(target);
		}

		boss.getLookControl()
				.setLookAt(
						target,
						90.0F,
						90.0F);

		// During a swing the boss stays put and makes no new choice.
		if (GunnightmareBossController
				.isMeleeAttacking(boss))
		{
			boss.getNavigation().stop();
			return;
		}

		double distance =
				boss.distanceTo(target);

		if (distance
				> GunnightmareBossController.RANGED_THRESHOLD)
		{
			boss.getNavigation().stop();

			GunnightmareBossController
					.tickAiCombat(
							boss,
							target);
		}
		else
		{
			// A null target makes tickAiCombat stop any bullet stream.
			GunnightmareBossController
					.tickAiCombat(
							boss,
							null);

			if (distance
					> GunnightmareBossController.MELEE_RANGE)
			{
				boss.getNavigation()
						.moveTo(
								target,
								speed);
			}
			else
			{
				boss.getNavigation().stop();

				GunnightmareBossController
						.tryStartMelee(boss);
			}
		}
	}

	private LivingEntity preferNearbyPlayer(
			LivingEntity fallback)
	{
		// The box is five blocks wide on each side, and the squared-distance test of 25 trims it
		// to a five-block sphere. The nearest player wins, or the current target is kept.
		return boss.level()
				.getEntitiesOfClass(
						Player.class,
						boss.getBoundingBox().inflate(5.0),
						player -> player.isAlive()
								&& !player.isSpectator()
								&& !player.getAbilities().invulnerable
								&& boss.canAttack(player)
								&& boss.distanceToSqr(player) <= 25.0)
				.stream()
				.min(Comparator.comparingDouble(boss::distanceToSqr))
				.map(player -> (LivingEntity)player)
				.orElse(fallback);
	}
}
