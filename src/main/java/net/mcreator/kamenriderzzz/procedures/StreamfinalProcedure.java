/*
 * Runs a timed finishing move for an entity wearing the stream helmet. When the synced
 * `finalcooling` value is zero, it sets that value to 300, starts the "impactfinal" animation and
 * then schedules nested work with delays of 10, 50, 70 and 45. Those tasks play a sound, step the
 * synced `boards` and `armor` values, fire a projectile with particles and an explosion sound,
 * damage nearby living entities and finally spawn an effect entity behind the caster. Because each
 * stage is queued from inside the previous one, the stages always run in this order. When the
 * cooldown is not zero, a player is told the time left.
 */
package net.mcreator.kamenriderzzz.procedures;

import java.util.Comparator;
import java.util.List;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.entity.StreamzzzfinalspecialeffectsEntity;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.stream.streamfinal.StreamFinalProjectile;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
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

public class StreamfinalProcedure {
	public static void execute(LevelAccessor world, final double y, final Entity entity) {
		if (entity == null)
			return;
		// Non-living entities are tested against `ItemStack.EMPTY`, which can never match the
		// helmet, so for them nothing happens at all.
		if ((entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.STREAMARMOR_HELMET.get()) {
			// Only an exact zero starts the move; any other value falls through to the cooldown
			// message further down.
			if (((KamenRiderZzzModVariables.PlayerVariables) entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).finalcooling == 0) {
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					// A value of 300 shows in that message as 300 / 20 = 15 seconds.
					_vars.finalcooling = 300.0;
					_vars.syncPlayerVariables(entity);
				}
				// The client plays the animation locally, while the server broadcasts a message to
				// every player in the caster's dimension so that others see it too.
				if (world.isClientSide()) {
					SetupAnimationsProcedure.setAnimationClientside((Player) entity, "impactfinal", true);
				}
				if (!world.isClientSide() && (entity instanceof Player)) {
					PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(),
							new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("impactfinal", entity.getId(), true));
				}
				// The lambdas capture `world` and `entity`, and they read the entity's position
				// only when they run, so sounds and particles follow where the caster is at that
				// moment, not where the move started.
				KamenRiderZzzMod.queueServerWork(10, () -> {
					if (world instanceof Level _level) {
						if (!_level.isClientSide()) {
							_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
									BuiltInRegistries.SOUND_EVENT
											.get(ResourceLocation.parse("kamen_rider_zzz:streamfinal")),
									SoundSource.PLAYERS, 3, 1);
						} else {
							_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
									BuiltInRegistries.SOUND_EVENT
											.get(ResourceLocation.parse("kamen_rider_zzz:streamfinal")),
									SoundSource.PLAYERS, 3, 1, false);
						}
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						// `boards` moves through 6.5, 2.0 and then 6.0 across the stages, and each
						// change is synced to the client right away.
						_vars.boards = 6.5;
						_vars.syncPlayerVariables(entity);
					}
					// This delay counts from when the sound stage ran, not from when the move
					// started.
					KamenRiderZzzMod.queueServerWork(50, () -> {
						// The 500 blue particles are spread 0.2, 0.4 and 0.2 around a point 1.5
						// above the entity's feet.
						if (world instanceof ServerLevel _level)
							_level.sendParticles(KamenRiderZzzModParticleTypes.BLUEPARTICLE.get(), entity.getX(), (entity.getY() + 1.5), entity.getZ(), 500, 0.2, 0.4, 0.2, 1);
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							_vars.boards = 2.0;
							_vars.syncPlayerVariables(entity);
						}
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							_vars.armor = 2.0;
							_vars.syncPlayerVariables(entity);
						}
						// The projectile is fired only in this last nested stage, after the armor
						// value has been raised to 2.0.
						KamenRiderZzzMod.queueServerWork(70, () -> {
							StreamFinalProjectile.shoot(entity);
							if (world instanceof ServerLevel _level)
								_level.sendParticles(KamenRiderZzzModParticleTypes.BLUEPARTICLE.get(), entity.getX(), (entity.getY() + 1.5), entity.getZ(), 500, 0.2, 0.4, 0.2, 1);
							if (world instanceof ServerLevel _level)
								_level.sendParticles(ParticleTypes.EXPLOSION, entity.getX(), (entity.getY() + 1.5), entity.getZ(), 20, 2, 2, 2, 1);
							if (world instanceof Level _level) {
								if (!_level.isClientSide()) {
									_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
											BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("entity.generic.explode")),
											SoundSource.PLAYERS, 3, 1);
								} else {
									_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
											BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("entity.generic.explode")),
											SoundSource.PLAYERS, 3, 1, false);
								}
							}
							{
								KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
								_vars.boards = 6.0;
								_vars.syncPlayerVariables(entity);
							}
							{
								KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
								// `armor` returns to 0.0 in the same stage that fires the
								// projectile, so the raised value lasts only for this one delay.
								_vars.armor = 0.0;
								_vars.syncPlayerVariables(entity);
							}
							{
								final Vec3 _center = new Vec3(entity.getX(), entity.getY(), entity.getZ());
								// Inflating a zero-size box by 2.5 gives a 5×5×5 cube centred on
								// the caster. Sorting by squared distance makes the nearest
								// entities take damage first.
								List<Entity> _entfound = world.getEntitiesOfClass(Entity.class, new AABB(_center, _center).inflate(2.5), e -> true).stream()
										.sorted(Comparator.comparingDouble(_entcnd -> _entcnd.distanceToSqr(_center))).toList();
								for (Entity entityiterator : _entfound) {
									// The caster is skipped, and so are non-living entities such
									// as items. Because of this check, the max-health branch below
									// always gets a real value.
									if (!(entity == entityiterator) && entityiterator instanceof LivingEntity) {
										// Damage is flat + stars·flatStar + maxHealth·(percent/100
										// + stars·percentStar/100). For example, with flat 10,
										// flatStar 2, stars 3, maxHealth 20, percent 5 and
										// percentStar 1, the result is 10 + 6 + 20·(0.05 + 0.03) =
										// 17.6.
										entityiterator.hurt(
												new DamageSource(world.holderOrThrow(DamageTypes.MAGIC), entity),
												(float) (ZzzSettingsConfig.get("stream.final.burst_flat")
														+ ((KamenRiderZzzModVariables.PlayerVariables) entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars
																* ZzzSettingsConfig.get("stream.final.burst_flat_star")
														+ ((entityiterator instanceof LivingEntity _livEnt) ? _livEnt.getMaxHealth() : -1)
																* (ZzzSettingsConfig.get("stream.final.burst_percent") / 100
																		+ ((KamenRiderZzzModVariables.PlayerVariables) entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars
																				* ZzzSettingsConfig.get("stream.final.burst_percent_star") / 100)));
									}
								}
							}

							// The effect entity appears 45 after the burst, and only on the
							// server.
							KamenRiderZzzMod.queueServerWork(45, () -> {
								if (world instanceof ServerLevel)
									spawnFinalSpecialEffect((ServerLevel) world, entity);
							});
						});
					});
				});
			} else if (entity instanceof Player && !entity.level().isClientSide())
				((Player) entity).displayClientMessage(ZzzText.literal("Cooldown remaining: %s seconds", (int) (((KamenRiderZzzModVariables.PlayerVariables) entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).finalcooling / 20.0)), false);
		}
	}

	/**
	 * Places the effect 1.6 blocks behind the caster along their horizontal facing, at foot
	 * height. For a look of (0, 0, 1), the effect lands at z − 1.6.
	 */
	private static void spawnFinalSpecialEffect(ServerLevel serverLevel, Entity entity) {
		Vec3 look = horizontalLook(entity);
		double distance = 1.6;
		double x = entity.getX() - look.x * distance;
		double y = entity.getY();
		double z = entity.getZ() - look.z * distance;

		StreamzzzfinalspecialeffectsEntity.spawn(serverLevel, x, y, z, effectYawFromForward(look));
	}

	private static float effectYawFromForward(Vec3 look) {
		// Converts the direction to a yaw in degrees: facing +Z gives atan2(0, 1) = 0°, and facing
		// +X gives atan2(−1, 0) = −90°.
		return (float) (Mth.atan2(-look.x, look.z) * (180f / (float) Math.PI));
	}

	// Look direction flattened onto the horizontal plane; falls back to +Z when looking straight up or down
	private static Vec3 horizontalLook(Entity entity) {
		Vec3 look = entity.getLookAngle();
		Vec3 flat = new Vec3(look.x, 0, look.z);
		// A squared length below 1.0E-4 means the horizontal part is shorter than 0.01.
		// Normalising a vector that short would blow up tiny errors.
		return flat.lengthSqr() < 1.0E-4 ? new Vec3(0, 0, 1) : flat.normalize();
	}
}
