/*
 * Launches the entity forward in its look direction and, on the server, damages every living
 * entity it sweeps through for 40 ticks. execute sets the motion, starts the damage loop and
 * raises the shared lighting flag, then queues its reset after the same 40 ticks. damageRushPath
 * re-queues itself one tick at a time with a decreasing counter, so the flag and the damage window
 * end together. A UUID set created per rush is shared by every step of that loop, so a target
 * caught in several ticks is hurt only once.
 */
package net.mcreator.kamenriderzzz.procedures;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class PlasmarushProcedure {
	/**
	 * Length of the damage window in ticks, and also the delay before the lighting flag is
	 * cleared.
	 */
	private static final int RUSH_DAMAGE_TICKS = 40;
	/**
	 * Base damage per hit, before the per-star bonus is added.
	 */
	private static final float RUSH_DAMAGE = 20.0F;
	private static final double RUSH_HITBOX_INFLATE = 1.2;

	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		Vec3 look = entity.getLookAngle();
		// Horizontal look components are tripled and vertical lift is fixed at 0.5, so a look of
		// (0.6, y, 0.8) gives motion (1.8, 0.5, 2.4) whatever the pitch.
		Vec3 motion = new Vec3(look.x * 3.0, 0.5, look.z * 3.0);
		entity.setDeltaMovement(motion);
		entity.setOnGround(false);
		entity.fallDistance = 0F;
		// Marking the entity as hurt and impulsed makes the new velocity get pushed out instead of
		// being overwritten by client prediction.
		entity.hurtMarked = true;
		entity.hasImpulse = true;
		// A player's own client controls its movement, so the motion packet is sent explicitly to
		// make the launch take effect for them.
		if (entity instanceof ServerPlayer serverPlayer)
			serverPlayer.connection.send(new ClientboundSetEntityMotionPacket(serverPlayer));
		startRushDamage(world, entity);
		{
			KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
			_vars.lighting = true;
			_vars.syncPlayerVariables(entity);
		}
		KamenRiderZzzMod.queueServerWork(RUSH_DAMAGE_TICKS, () -> {
			{
				KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
				_vars.lighting = false;
				_vars.syncPlayerVariables(entity);
			}
		});
	}

	private static void startRushDamage(LevelAccessor world, Entity entity) {
		// Damage is only dealt on the server; on a client level no loop is started.
		if (!(world instanceof ServerLevel serverLevel))
			return;
		// One fresh set per rush, so separate rushes can hit the same target again.
		Set<UUID> damagedEntities = new HashSet<>();
		damageRushPath(serverLevel, entity, damagedEntities, RUSH_DAMAGE_TICKS);
	}

	// Runs once per tick along the rush path; each target is hit at most once per rush
	private static void damageRushPath(ServerLevel level, Entity attacker, Set<UUID> damagedEntities, int ticksLeft) {
		if (ticksLeft <= 0 || attacker == null || attacker.isRemoved())
			return;
		// The attacker is passed as the damage cause so kills and knockback are credited to them.
		DamageSource source = new DamageSource(level.holderOrThrow(DamageTypes.LIGHTNING_BOLT), attacker);
		// Stars below zero add nothing; with 3 stars the hit deals 20 + 3 × 10 = 50.
		float damage = RUSH_DAMAGE
				+ (float) Math.max(0, attacker.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars) * 10.0F;
		// Stretching the box along the current velocity covers the distance travelled this tick,
		// so fast movement does not skip targets between scans.
		AABB hitbox = attacker.getBoundingBox().expandTowards(attacker.getDeltaMovement())
				.inflate(RUSH_HITBOX_INFLATE);
		for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, hitbox,
				entity -> entity != attacker && entity.isAlive() && !entity.isSpectator())) {
			// add returns false for a UUID already hit, which limits each target to one hit per
			// rush.
			if (damagedEntities.add(target.getUUID()))
				target.hurt(source, damage);
		}
		// With ticksLeft starting at 40, scans run for counts 40 down to 1, and the call at 0
		// stops the loop.
		KamenRiderZzzMod.queueServerWork(1, () -> damageRushPath(level, attacker, damagedEntities, ticksLeft - 1));
	}
}
