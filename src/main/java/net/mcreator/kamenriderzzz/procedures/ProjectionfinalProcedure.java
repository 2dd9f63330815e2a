/*
 * Runs a delayed finishing burst for an entity wearing the projection helmet. If the final
 * cooldown is exactly zero, it sets that cooldown to 300, plays the "impactfinal" animation and
 * calls ProjectionFinalManager.prepare. It then chains nested delays of 10, 50 and 70. Each stage
 * reads the entity's position at the moment it runs and steps the synced boards and armor values.
 * The last stage damages nearby living entities and schedules resolve and the trailing effect.
 * When the cooldown is not zero, the player is shown the time left instead.
 */
package net.mcreator.kamenriderzzz.procedures;

import java.util.Comparator;
import java.util.List;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.entity.StreamzzzfinalspecialeffectsEntity;
import net.mcreator.kamenriderzzz.entity.ZzzprojectionfenshenEntity;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.projection.projectionfinal.ProjectionFinalManager;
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

public class ProjectionfinalProcedure {

	public static void execute(LevelAccessor world, double y, Entity entity) {
		if (entity == null)
			return;

		// A non-living entity gets an empty stack, so it always fails the helmet check below.
		ItemStack headArmor =
				entity instanceof LivingEntity livingEntity ? livingEntity.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY;

		if (headArmor.getItem() != KamenRiderZzzModItems.PROJECTIONARMOR_HELMET.get())
			return;

		// Only an exact zero counts as ready. Writing 300 before anything is queued means a second
		// press during the sequence falls into the cooldown message branch.
		if (((KamenRiderZzzModVariables.PlayerVariables) entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).finalcooling == 0.0) {
			KamenRiderZzzModVariables.PlayerVariables playerVariables = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
			playerVariables.finalcooling = 300.0;
			playerVariables.syncPlayerVariables(entity);

			// The client starts the animation locally, and the server broadcasts the same name to
			// every player in the entity's dimension.
			if (world.isClientSide()) {
				SetupAnimationsProcedure.setAnimationClientside((Player) entity, "impactfinal", true);
			}

			if (!world.isClientSide() && entity instanceof Player) {
				PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(),
						new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("impactfinal", entity.getId(), true));
			}

			// prepare runs at once, while the matching resolve runs 140 later (10 + 50 + 70 + 10).
			ProjectionFinalManager.prepare(entity);

			// The lambdas capture world and entity. Sounds, particles and the damage area
			// therefore follow wherever the entity is when each stage fires, not where the press
			// happened.
			KamenRiderZzzMod.queueServerWork(10, () -> {
				if (world instanceof Level level) {
					if (!level.isClientSide()) {
						level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
								BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:projectionfinal")), SoundSource.PLAYERS, 3.0F, 1.0F);
					} else {
						level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
								BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:projectionfinal")), SoundSource.PLAYERS, 3.0F, 1.0F,
								false);
					}
				}

				KamenRiderZzzModVariables.PlayerVariables soundVariables = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
				// boards goes through 6.5 here, then 2.0 at the charge, then 6.0 at the burst.
				// Armor goes to 2.0 at the charge and back to 0.0 at the burst.
				soundVariables.boards = 6.5;
				soundVariables.syncPlayerVariables(entity);

				KamenRiderZzzMod.queueServerWork(50, () -> {
					if (world instanceof ServerLevel serverLevel) {
						serverLevel.sendParticles((SimpleParticleType) KamenRiderZzzModParticleTypes.BLUEPARTICLE.get(), entity.getX(), entity.getY() + 1.5, entity.getZ(), 500, 0.2, 0.4, 0.2, 1.0);
					}

					KamenRiderZzzModVariables.PlayerVariables chargeVariables = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					chargeVariables.boards = 2.0;
					chargeVariables.syncPlayerVariables(entity);

					chargeVariables = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					chargeVariables.armor = 2.0;
					chargeVariables.syncPlayerVariables(entity);

					KamenRiderZzzMod.queueServerWork(70, () -> {

						// The damage loop below runs synchronously inside this stage, so resolve
						// is always called after the hits have been applied.
						KamenRiderZzzMod.queueServerWork(10, () -> {
							ProjectionFinalManager.resolve(entity);
						});

						if (world instanceof ServerLevel blueLevel) {
							blueLevel.sendParticles((SimpleParticleType) KamenRiderZzzModParticleTypes.BLUEPARTICLE.get(), entity.getX(), entity.getY() + 1.5, entity.getZ(), 500, 0.2, 0.4, 0.2, 1.0);
						}

						if (world instanceof ServerLevel explosionLevel) {
							explosionLevel.sendParticles(ParticleTypes.EXPLOSION, entity.getX(), entity.getY() + 1.5, entity.getZ(), 20, 2.0, 2.0, 2.0, 1.0);
						}

						if (world instanceof Level level) {
							if (!level.isClientSide()) {
								level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
										BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("entity.generic.explode")), SoundSource.PLAYERS, 3.0F, 1.0F);
							} else {
								level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
										BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("entity.generic.explode")), SoundSource.PLAYERS, 3.0F, 1.0F, false);
							}
						}

						KamenRiderZzzModVariables.PlayerVariables burstVariables = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						burstVariables.boards = 6.0;
						burstVariables.syncPlayerVariables(entity);

						burstVariables = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						burstVariables.armor = 0.0;
						burstVariables.syncPlayerVariables(entity);

						// The box is the entity's foot position inflated by 2.5 on every axis,
						// giving a 5×5×5 cube. Targets are then sorted nearest first, which sets
						// the order in which they are hurt.
						Vec3 center = new Vec3(entity.getX(), entity.getY(), entity.getZ());
						List<Entity> nearbyEntities =
								world.getEntitiesOfClass(Entity.class, new AABB(center, center).inflate(2.5), e -> true).stream()
										.sorted(Comparator.comparingDouble(searchEntity -> searchEntity.distanceToSqr(center)))
										.toList();

						for (Entity entityiterator : nearbyEntities) {
							// The caster, non-living entities and ZzzprojectionfenshenEntity
							// instances are skipped.
							if (entity != entityiterator && entityiterator instanceof LivingEntity) {
								if (entityiterator instanceof ZzzprojectionfenshenEntity)
									continue;

								// Damage is flat + stars·flatStar + maxHealth·(percent/100 +
								// stars·percentStar/100), with the caster as the attacker. As an
								// example, with config values 10, 2, 5 and 1, 3 stars and a target
								// with 40 max health: 10 + 6 + 40·(0.05 + 0.03) = 19.2. The −1
								// fallback cannot be reached, because the target was already
								// checked to be a LivingEntity.
								entityiterator.hurt(new DamageSource(world.holderOrThrow(DamageTypes.MAGIC), entity),
										(float) (ZzzSettingsConfig.get("projection.final.burst_flat") + (((KamenRiderZzzModVariables.PlayerVariables) entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars * ZzzSettingsConfig.get("projection.final.burst_flat_star")) + ((entityiterator instanceof LivingEntity _livEnt ? _livEnt.getMaxHealth() : -1) * ((ZzzSettingsConfig.get("projection.final.burst_percent") / 100.0) + (((KamenRiderZzzModVariables.PlayerVariables) entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars * ZzzSettingsConfig.get("projection.final.burst_percent_star") / 100.0)))));
							}
						}

						// The trailing effect spawns 45 after the burst and only on a server
						// level.
						KamenRiderZzzMod.queueServerWork(45, () -> {
							if (world instanceof ServerLevel effectLevel) {
								spawnFinalSpecialEffect(effectLevel, entity);
							}
						});
					});
				});
			});
		} else {
			if (entity instanceof Player _player && !_player.level().isClientSide()) {
				// The remaining cooldown is divided by 20 and truncated. For example, 300 shows 15
				// and 219 shows 10.
				_player.displayClientMessage(ZzzText.literal("Cooldown remaining: %s seconds", (int) (((KamenRiderZzzModVariables.PlayerVariables) entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).finalcooling / 20.0)), false);
			}
		}
	}

	/**
	 * Places the effect 1.6 blocks behind the entity along its horizontal facing, at foot height,
	 * turned to face the same way.
	 */
	private static void spawnFinalSpecialEffect(ServerLevel level, Entity entity) {
		Vec3 forward = horizontalLook(entity);
		double x = entity.getX() - forward.x * 1.6;
		double y = entity.getY();
		double z = entity.getZ() - forward.z * 1.6;
		StreamzzzfinalspecialeffectsEntity.spawn(level, x, y, z, effectYawFromForward(forward));
	}

	private static float effectYawFromForward(Vec3 forward) {
		// The constant is 180/π as a float, so this gives atan2(−x, z) in degrees. Forward (0,0,1)
		// gives 0, and forward (1,0,0) gives −90.
		return (float) (Mth.atan2(-forward.x, forward.z) * 57.2957763671875);
	}

	private static Vec3 horizontalLook(Entity entity) {
		Vec3 look = entity.getLookAngle();
		Vec3 horizontal = new Vec3(look.x, 0.0, look.z);
		// A look that is almost straight up or down has a horizontal length under 0.01. It falls
		// back to +Z so that normalize never works on a near-zero vector.
		return horizontal.lengthSqr() < 0.0001 ? new Vec3(0.0, 0.0, 1.0) : horizontal.normalize();
	}
}
