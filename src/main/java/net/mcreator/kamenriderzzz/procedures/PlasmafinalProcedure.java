/*
 * Runs a timed finishing move for an entity wearing the plasma armor helmet: a cooldown check,
 * then a chain of queued server tasks that play a sound, set synced player variables, launch the
 * entity upward, steer its dive each tick, and on landing damage nearby living entities. Each
 * stage is scheduled by a nested queueServerWork call, so it runs a fixed number of ticks after
 * the one before: 10, then 50, then 20, then 15 before the per-tick kick loop. Stages share state
 * through the entity's PLAYER_VARIABLES data (finalcooling, boards, electronic, stars) and through
 * MutekyManager and PlasmaFinalTimeDeleteManager, which are begun here and ended on landing.
 */
package net.mcreator.kamenriderzzz.procedures;

import java.util.Comparator;
import java.util.List;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.client.lighting.plasmafinal.PlasmaFinalTimeDeleteManager;
import net.mcreator.kamenriderzzz.client.muteky.MutekyManager;
import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.damage.FinalTrueDamage;
import net.mcreator.kamenriderzzz.entity.PlasmazzzfinalspecialeffectsEntity;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModMobEffects;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

public class PlasmafinalProcedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		if ((entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.PLASMAARMOR_HELMET.get()) {
			// The move starts only when finalcooling is exactly 0, and setting it to 300 right
			// away blocks a second start while the chain runs; the cooldown message divides by 20,
			// so 300 reads as 15 seconds.
			if ((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).finalcooling == 0) {
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.finalcooling = 300;
					_vars.syncPlayerVariables(entity);
				}
				// Paired with MutekyManager.endAfterDelay in landFlyingKick; the 100-tick cap in
				// runFlyingKick makes sure landing, and so that end call, is reached.
				MutekyManager.begin(entity);
				// The client starts the animation locally, while the server sends the same
				// animation message to every player in the dimension.
				if (world.isClientSide())
					SetupAnimationsProcedure.setAnimationClientside((Player) entity, "plasmafinal", true);

				if (!world.isClientSide() && entity instanceof Player)
					PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(), new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("plasmafinal", entity.getId(), true));

				// Runs 10 ticks after the trigger; the server plays the sound with a null player,
				// so the user hears it along with everyone nearby.
				KamenRiderZzzMod.queueServerWork(10, () -> {
					if (world instanceof Level _level) {
						if (!_level.isClientSide()) {
							_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:plasmafinal")), SoundSource.PLAYERS, 3.0f, 1f);
						} else {
							_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:plasmafinal")), SoundSource.PLAYERS, 3.0f, 1f, false);
						}
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.boards = 3.5;
						_vars.syncPlayerVariables(entity);
					}
					// Runs 60 ticks after the trigger.
					KamenRiderZzzMod.queueServerWork(50, () -> {
						// アニメ再生開始から少し後で発火
						if (world instanceof ServerLevel _level)
							_level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.YELLOWPARTICLE.get()), entity.getX(), (entity.getY() + 1.5), entity.getZ(), 500, 0.2, 0.4, 0.2, 1);
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							_vars.boards = 2;
							_vars.syncPlayerVariables(entity);
						}
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							_vars.electronic = 3;
							_vars.syncPlayerVariables(entity);
						}
						if (entity instanceof ServerPlayer serverPlayer) {
							// Only a ServerPlayer enters the time-delete state, with 180 passed as
							// its length.
							PlasmaFinalTimeDeleteManager.begin(serverPlayer, 180);
						}
						// Runs 80 ticks after the trigger.
						KamenRiderZzzMod.queueServerWork(20, () -> {
							// ジャンプ→落下→起動
							startFlyingKick(entity);
						});
					});
				});
			} else {
				// Integer division truncates, so a finalcooling of 137 shows 6 seconds.
				if (entity instanceof Player _player && !_player.level().isClientSide())
					_player.displayClientMessage(ZzzText.literal("Cooldown remaining: %s seconds", (int) ((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).finalcooling / 20)), false);
			}
		}
	}

	/**
	 * Launches the entity straight up at 1.2 blocks per tick, then 15 ticks later takes its flat
	 * facing as the first fallback direction for the dive.
	 */
	private static void startFlyingKick(Entity entity) {
		if (entity == null || entity.level().isClientSide())
			return;
		applyMotion(entity, new Vec3(0.0D, 1.2D, 0.0D));
		KamenRiderZzzMod.queueServerWork(15, () -> {
			Vec3 direction = horizontalLook(entity);
			runFlyingKick(entity, direction, 0, false);
		});
	}

	/**
	 * Reschedules itself one tick later with tick + 1, which gives a per-tick loop without a
	 * shared timer.
	 */
	private static void runFlyingKick(Entity entity, Vec3 direction, int tick, boolean landed) {
		if (entity == null || entity.level().isClientSide() || landed)
			return;
		// Ground contact counts only after tick 2, and tick 100 forces a landing, so the loop
		// always ends.
		if ((tick > 2 && entity.onGround()) || tick >= 100) {
			landFlyingKick(entity);
			return;
		}
		// The direction found here is passed on as the next tick's fallback, so looking straight
		// down keeps the last horizontal heading.
		Vec3 currentDirection = kickLookDirection(entity, direction);
		// The dive moves at 1.80 for ticks 0 to 27 and slows to 0.98 after that.
		if (tick < 28)
			applyMotion(entity, currentDirection.scale(1.80D));
		else
			applyMotion(entity, currentDirection.scale(0.98D));
		holdPlasmaFinalLastFrame(entity, tick);
		KamenRiderZzzMod.queueServerWork(1, () -> runFlyingKick(entity, currentDirection, tick + 1, false));
	}

	private static void landFlyingKick(Entity entity) {
		if (!(entity.level() instanceof ServerLevel level))
			return;
		// Clears velocity first so the effects and damage below happen where the entity stopped.
		applyMotion(entity, Vec3.ZERO);
		PlasmaFinalTimeDeleteManager.end(entity);
		MutekyManager.endAfterDelay(entity, 20);
		if (entity instanceof Player) {
			PacketDistributor.sendToPlayersInDimension(level, new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("land", entity.getId(), true));
		}
		{
			KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
			_vars.boards = 3;
			_vars.syncPlayerVariables(entity);
		}
		{
			KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
			_vars.electronic = 0;
			_vars.syncPlayerVariables(entity);
		}
		spawnLandingSpecialEffect(level, entity);
		Vec3 center = new Vec3(entity.getX(), entity.getY(), entity.getZ());
		// The box reaches 10 blocks along each axis from the feet, so it is a 20-block cube and
		// not a sphere; the user and dead entities are left out, and targets are sorted nearest
		// first.
		List<LivingEntity> targets = level.getEntitiesOfClass(LivingEntity.class, new AABB(center, center).inflate(10.0), candidate -> candidate != entity && candidate.isAlive())
				.stream().sorted(Comparator.comparingDouble(candidate -> candidate.distanceToSqr(center))).toList();
		DamageSource source = FinalTrueDamage.source(level, entity);
		// A negative stars value is treated as 0, so it can't lower the damage.
		double stars = Math.max(0.0, (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars);
		for (LivingEntity target : targets) {
			// Damage is flat plus per-star flat plus a share of max health; for example, flat 20,
			// flat_star 5, stars 2, percent 10, percent_star 5 and max health 40 give 20 + 10 + 40
			// × 0.2 = 38.
			target.hurt(source, (float) (ZzzSettingsConfig.get("plasma.final.flat") + stars * ZzzSettingsConfig.get("plasma.final.flat_star")
					+ target.getMaxHealth() * (ZzzSettingsConfig.get("plasma.final.percent") / 100.0D + stars * ZzzSettingsConfig.get("plasma.final.percent_star") / 100.0D)));
			// Lasts 200 ticks at amplifier 0, with the ambient flag and particles both off.
			target.addEffect(new MobEffectInstance(KamenRiderZzzModMobEffects.ELECTRICED, 200, 0, false, false));
		}
		// create can return null, so the bolt is spawned only when one was built; setCause credits
		// a server player with it.
		LightningBolt lightning = EntityType.LIGHTNING_BOLT.create(level);
		if (lightning != null) {
			lightning.moveTo(entity.getX(), entity.getY(), entity.getZ());
			if (entity instanceof ServerPlayer player)
				lightning.setCause(player);
			level.addFreshEntity(lightning);
		}
		level.sendParticles(ParticleTypes.EXPLOSION, entity.getX(), entity.getY() + 0.2, entity.getZ(), 60, 3.0, 1.2, 3.0, 0.8);
	}

	private static void spawnLandingSpecialEffect(ServerLevel level, Entity entity) {
		Vec3 forward = horizontalLook(entity);
		// Places the effect 1.6 blocks behind the entity along its flat facing.
		double x = entity.getX() - forward.x * 1.6D;
		double y = entity.getY();
		double z = entity.getZ() - forward.z * 1.6D;
		PlasmazzzfinalspecialeffectsEntity.spawn(level, x, y, z, effectYawFromForward(forward));
	}

	private static float effectYawFromForward(Vec3 forward) {
		// Turns a flat direction into yaw degrees: (0,0,1) gives 0, and (1,0,0) gives atan2(-1,
		// 0), which is -90.
		return (float) (Mth.atan2(-forward.x, forward.z) * Mth.RAD_TO_DEG);
	}

	private static void holdPlasmaFinalLastFrame(Entity entity, int tick) {
		// Fires only on kick tick 15 and only for players.
		if (tick != 15 || !(entity.level() instanceof ServerLevel level))
			return;
		if (!(entity instanceof Player))
			return;
		SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage holdMessage = new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("plasmafinal_hold", entity.getId(), true);
		// While time-delete is active, only the user gets the hold frame; otherwise every player
		// in the dimension does.
		if (PlasmaFinalTimeDeleteManager.isActive(entity) && entity instanceof ServerPlayer player)
			PacketDistributor.sendToPlayer(player, holdMessage);
		else
			PacketDistributor.sendToPlayersInDimension(level, holdMessage);
	}

	private static Vec3 horizontalLook(Entity entity) {
		return horizontalLook(entity, new Vec3(0.0D, 0.0D, 1.0D));
	}

	private static Vec3 horizontalLook(Entity entity, Vec3 fallback) {
		Vec3 look = entity.getLookAngle();
		Vec3 horizontal = new Vec3(look.x, 0.0D, look.z);
		// A lengthSqr below 0.0001 means a flat length under 0.01, which happens when looking
		// almost straight up or down; in that case the fallback is used, or +Z if the fallback is
		// too short as well.
		if (horizontal.lengthSqr() < 0.0001D)
			return fallback.lengthSqr() < 0.0001D ? new Vec3(0.0D, 0.0D, 1.0D) : fallback.normalize();
		return horizontal.normalize();
	}

	private static Vec3 kickLookDirection(Entity entity, Vec3 fallback) {
		Vec3 look = entity.getLookAngle();
		Vec3 horizontal = new Vec3(look.x, 0.0D, look.z);
		if (horizontal.lengthSqr() < 0.0001D) {
			Vec3 fallbackHorizontal = new Vec3(fallback.x, 0.0D, fallback.z);
			horizontal = fallbackHorizontal.lengthSqr() < 0.0001D ? new Vec3(0.0D, 0.0D, 1.0D) : fallbackHorizontal.normalize();
			// With no usable look heading, the dive goes almost straight down, drifting 0.08 along
			// the fallback heading.
			return new Vec3(horizontal.x * 0.08D, -1.0D, horizontal.z * 0.08D).normalize();
		}
		// Capping y at -0.18 makes the kick always descend; a level look of (1,0,0) becomes
		// (1,-0.18,0), about (0.984,-0.177,0) once normalized.
		double y = Math.min(look.y, -0.18D);
		return new Vec3(look.x, y, look.z).normalize();
	}

	private static void applyMotion(Entity entity, Vec3 motion) {
		entity.setDeltaMovement(motion);
		// Upward pushes clear the on-ground flag so the landing check doesn't fire at once.
		if (motion.y > 0.0D)
			entity.setOnGround(false);
		// Clears fall distance so the dive doesn't add up to fall damage.
		entity.fallDistance = 0;
		entity.hurtMarked = true;
		entity.hasImpulse = true;
		// A server player's own client also gets a motion packet so it applies the push.
		if (entity instanceof ServerPlayer player)
			player.connection.send(new ClientboundSetEntityMotionPacket(player));
	}

}
