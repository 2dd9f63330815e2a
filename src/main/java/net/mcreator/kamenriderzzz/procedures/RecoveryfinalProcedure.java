/*
 * Gated on the recovery helmet, the final attack either starts or, while the synced finalcooling
 * value is nonzero, tells the player how many seconds remain. Starting sets finalcooling to 300
 * and plays the impactfinal animation, directly on the client or by packet to every player in the
 * dimension on the server. It then runs three nested delayed tasks at 10, 60 and 130, counted from
 * the start. These step the shared boards and armor player variables, play sounds and particles,
 * hurt nearby living entities between RecoveryFinalManager's begin and end calls, and finally
 * place the effect entity behind the caster.
 */
package net.mcreator.kamenriderzzz.procedures;

import java.util.Comparator;
import java.util.List;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.entity.RecoveryzzzfinalspecialeffectsEntity;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.recovery.recoveryfinal.RecoveryFinalManager;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Triggers the Recovery Final attack while the recovery helmet is worn:
 * plays the animation and sounds, spawns particles, damages nearby living
 * entities and sets the cooldown.
 */
public class RecoveryfinalProcedure {
	public static void execute(LevelAccessor world, double y, Entity entity) {
		if (entity == null)
			return;
		if ((entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY)
				.getItem() != KamenRiderZzzModItems.RECOVERYARMOR_HELMET.get())
			return;
		// Only an exact 0 starts the attack; any other value falls through to the cooldown
		// message.
		if (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).finalcooling == 0d) {
			{
				KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
				// Set before anything is scheduled, so a second call during the sequence sees a
				// nonzero value and only gets the message.
				_vars.finalcooling = 300;
				_vars.syncPlayerVariables(entity);
			}
			if (world.isClientSide()) {
				SetupAnimationsProcedure.setAnimationClientside((Player) entity, "impactfinal", true);
			}
			if (!world.isClientSide() && entity instanceof Player) {
				PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(),
						new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("impactfinal", entity.getId(), true));
			}
			// The delays are nested, so each inner one counts from when its parent runs: 10, then
			// 10 + 50 = 60, then 60 + 70 = 130.
			KamenRiderZzzMod.queueServerWork(10, () -> {
				if (world instanceof Level _level0) {
					if (!_level0.isClientSide()) {
						_level0.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
								BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:recoveryfinal")), SoundSource.PLAYERS, (float) 3,
								(float) 1);
					} else {
						_level0.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
								BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:recoveryfinal")), SoundSource.PLAYERS, (float) 3,
								(float) 1, false);
					}
				}
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					// boards is 7.5 here, 2 at 60 and 7 at 130, while armor is 2 at 60 and back to
					// 0 at 130; each change is synced on its own.
					_vars.boards = 7.5D;
					_vars.syncPlayerVariables(entity);
				}
				KamenRiderZzzMod.queueServerWork(50, () -> {
					// sendParticles needs a ServerLevel, so on the client the particles are
					// skipped while the variable changes below still run.
					if (world instanceof ServerLevel level) {
						level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.GREENPARTICLE.get()), entity.getX(), (entity.getY() + 1.5),
								entity.getZ(), 500, 0.2, 0.4, 0.2, 1);
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.boards = 2D;
						_vars.syncPlayerVariables(entity);
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.armor = 2D;
						_vars.syncPlayerVariables(entity);
					}
					KamenRiderZzzMod.queueServerWork(70, () -> {
						if (world instanceof ServerLevel level) {
							level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.GREENPARTICLE.get()), entity.getX(),
									(entity.getY() + 1.5), entity.getZ(), 500, 0.2, 0.4, 0.2, 1);
						}
						if (world instanceof ServerLevel level) {
							level.sendParticles(ParticleTypes.EXPLOSION, entity.getX(), (entity.getY() + 1.5), entity.getZ(), 20, 2, 2, 2, 1);
						}
						if (world instanceof Level _level) {
							if (!_level.isClientSide()) {
								_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
										BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("entity.generic.explode")), SoundSource.PLAYERS, (float) 3,
										(float) 1);
							} else {
								_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
										BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("entity.generic.explode")), SoundSource.PLAYERS, (float) 3,
										(float) 1, false);
							}
						}
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							_vars.boards = 7.0D;
							_vars.syncPlayerVariables(entity);
						}
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							_vars.armor = 0D;
							_vars.syncPlayerVariables(entity);
						}
						// Called immediately before the damage loop, with endFinalStrike
						// immediately after it and nothing else in between.
						RecoveryFinalManager.beginFinalStrike(entity);
						// Damage every living entity within 2.5 blocks except the caster:
						// flat + per-star bonus, plus a star-scaled percentage of the target's max health.
						{
							Vec3 _center = new Vec3(entity.getX(), entity.getY(), entity.getZ());
							// The box is a cube reaching 2.5 along every axis from the caster's
							// feet, and sorting by squared distance means nearer targets are hurt
							// first.
							List<Entity> _entfound = world.getEntitiesOfClass(Entity.class, new AABB(_center, _center).inflate(2.5), e -> true).stream()
									.sorted(Comparator.comparingDouble(_n -> _n.distanceToSqr(_center))).toList();
							for (Entity entityiterator : _entfound) {
								if ((entity != entityiterator) && (entityiterator instanceof LivingEntity)) {
									// The caster is the damage source's attacker with the magic
									// damage type, and the caster's stars are read again for each
									// target.
									entityiterator.hurt(new DamageSource(world.holderOrThrow(DamageTypes.MAGIC), entity),
											(float) (ZzzSettingsConfig.get("recovery.final.flat")
													+ entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars
															* ZzzSettingsConfig.get("recovery.final.flat_star")
													+ (entityiterator instanceof LivingEntity _livEnt ? _livEnt.getMaxHealth() : -1)
															* (ZzzSettingsConfig.get("recovery.final.percent") / 100
																	+ entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars
																			* ZzzSettingsConfig.get("recovery.final.percent_star") / 100)));
								}
							}
						}
						RecoveryFinalManager.endFinalStrike(entity);
						spawnRecoveryFinalEffect(entity);
					});
				});
			});
		} else {
			if (entity instanceof Player _player) {
				// Only the server sends the message, so it appears once; finalcooling / 20 is
				// truncated, so 250 shows as 12 seconds.
				if (!_player.level().isClientSide())
					_player.displayClientMessage(ZzzText.literal("Cooldown remaining: %s seconds",
							((int) (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).finalcooling / 20d))), false);
			}
		}
	}

	/**
	 * Server only: places the effect entity 1.6 blocks behind the caster along the horizontal look
	 * direction, with a yaw matching that direction.
	 */
	private static void spawnRecoveryFinalEffect(Entity entity) {
		if (!(entity.level() instanceof ServerLevel level)) {
			return;
		}
		Vec3 look = entity.getLookAngle();
		Vec3 dir = new Vec3(look.x, 0.0, look.z);
		// Looking almost straight up or down leaves almost no horizontal part, so +Z is used
		// instead of normalizing a near-zero vector.
		if (dir.lengthSqr() < 1.0E-4) {
			dir = new Vec3(0.0, 0.0, 1.0);
		} else {
			dir = dir.normalize();
		}
		double backOffset = 1.6;
		// For a caster at x 0, z 0 facing +Z, this gives x 0, z -1.6.
		double x = entity.getX() - dir.x * backOffset;
		double z = entity.getZ() - dir.z * backOffset;
		// atan2 returns radians and the factor converts them to degrees: facing +Z gives 0, and
		// facing +X gives atan2(-1, 0) = -90.
		float yaw = (float) (Mth.atan2(-dir.x, dir.z) * 57.2957763671875);
		RecoveryzzzfinalspecialeffectsEntity.spawn(level, x, entity.getY(), z, yaw);
	}
}
