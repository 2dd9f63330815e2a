/*
 * Runs a timed finisher for an entity wearing the impact helmet. It checks and sets a shared
 * cooldown and starts the animation, then chains queued tasks that play sounds, spawn particles
 * and change the synced boards and armor variables. The last stage hits, launches and tracks
 * nearby living entities, and a final task spawns a trailing effect entity. Each stage is
 * scheduled inside the previous stage's callback through KamenRiderZzzMod.queueServerWork, so the
 * delays add up to 10, 60, 130 and 175 units after the call. The cooldown, board and armor values
 * live in the entity's PLAYER_VARIABLES attachment and are pushed to clients after each write.
 */
package net.mcreator.kamenriderzzz.procedures;

import java.util.Comparator;
import java.util.List;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.entity.ImpactzzzfinalspecialeffectsEntity;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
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

public class ImpactfinalsettingsProcedure {
	private static final float WALL_BONUS_DAMAGE = 20.0F;
	/**
	 * Maximum number of wall checks after a launch; with the two-call grace passed at the call
	 * site, at most 28 of these calls can deal the bonus.
	 */
	private static final int WALL_DAMAGE_CHECK_TICKS = 30;

	/**
	 * y is captured at call time and reused at the end as the effect entity's height, so the
	 * effect spawns at the starting height even if the entity has moved since.
	 */
	public static void execute(LevelAccessor world, double y, Entity entity) {
		if (entity == null)
			return;
		if ((entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY)
				.getItem() == KamenRiderZzzModItems.IMPACTARMOR_HELMET.get()) {
			// A positive cooldown only reports the remaining time; finalcooling is divided by 20,
			// so 300 shows as 15 seconds and 19 shows as 0 after the int cast.
			if (((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).finalcooling > 0)) {
				if (entity instanceof Player _player && !_player.level().isClientSide())
					_player.displayClientMessage(
							ZzzText.literal("Cooldown remaining: %s seconds", (int) ((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).finalcooling / 20d)), false);
			} else {
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					// The cooldown is set before any scheduled work, so a second trigger during
					// the 175-unit sequence takes the cooldown branch instead of stacking another
					// run.
					_vars.finalcooling = 300;
					_vars.syncPlayerVariables(entity);
				}
				if (world.isClientSide())
					net.mcreator.kamenriderzzz.procedures.SetupAnimationsProcedure.setAnimationClientside((Player) entity, "impactfinal", true);
				if (!world.isClientSide() && (entity instanceof Player)) {
					// The server tells every player in the dimension to play the animation; the
					// client branch above only animates locally.
					PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(),
							new net.mcreator.kamenriderzzz.procedures.SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("impactfinal", entity.getId(), true));
				}
				KamenRiderZzzMod.queueServerWork(10, () -> {
					if (world instanceof Level _level) {
						if (!_level.isClientSide()) {
							// With a null player the server sound reaches everyone nearby,
							// including the user, while the client branch plays it only for
							// itself. The position is read when the task runs, not when execute
							// was called.
							_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
									BuiltInRegistries.SOUND_EVENT
											.get(ResourceLocation.parse("kamen_rider_zzz:impactfinal")),
									SoundSource.PLAYERS, 3, 1);
						} else {
							_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
									BuiltInRegistries.SOUND_EVENT
											.get(ResourceLocation.parse("kamen_rider_zzz:impactfinal")),
									SoundSource.PLAYERS, 3, 1, false);
						}
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						// Across the stages boards moves 1.5 to 2 to 1 and armor moves 2 to 0,
						// each write synced at once so clients see the stage change.
						_vars.boards = 1.5;
						_vars.syncPlayerVariables(entity);
					}
					KamenRiderZzzMod.queueServerWork(50, () -> {
						if (world instanceof ServerLevel _level)
							_level.sendParticles(KamenRiderZzzModParticleTypes.REDPARTICLE.get(), entity.getX(), (entity.getY() + 1.5), entity.getZ(), 500, 0.2, 0.4, 0.2, 1);
						// Started here and stopped with the same 104 at the next stage, 70 units
						// later.
						net.mcreator.kamenriderzzz.client.renderer.colorflame.ColorFlameArmorRenderControl.start(entity, 104, 1);
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							_vars.boards = 2;
							_vars.syncPlayerVariables(entity);
						}
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							_vars.armor = 2;
							_vars.syncPlayerVariables(entity);
						}
						KamenRiderZzzMod.queueServerWork(70, () -> {
							if (world instanceof ServerLevel _level)
								_level.sendParticles(KamenRiderZzzModParticleTypes.REDPARTICLE.get(), entity.getX(), (entity.getY() + 1.5), entity.getZ(), 500, 0.2, 0.4, 0.2, 1);
							if (world instanceof ServerLevel _level)
								_level.sendParticles(ParticleTypes.EXPLOSION, entity.getX(), (entity.getY() + 1.5), entity.getZ(), 20, 2, 2, 2, 1);
							if (world instanceof Level _level) {
								if (!_level.isClientSide()) {
									_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
											BuiltInRegistries.SOUND_EVENT
													.get(ResourceLocation.parse("entity.generic.explode")),
											SoundSource.PLAYERS, 3, 1);
								} else {
									_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
											BuiltInRegistries.SOUND_EVENT
													.get(ResourceLocation.parse("entity.generic.explode")),
											SoundSource.PLAYERS, 3, 1, false);
								}
							}
							{
								KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
								_vars.boards = 1;
								_vars.syncPlayerVariables(entity);
							}
							{
								KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
								_vars.armor = 0;
								_vars.syncPlayerVariables(entity);
							}
							net.mcreator.kamenriderzzz.client.renderer.colorflame.ColorFlameArmorRenderControl.stop(entity, 104);
							final Vec3 center = new Vec3(entity.getX(), entity.getY(), entity.getZ());
							// A zero-size box inflated by 2.5 gives a 5x5x5 cube centred on the
							// feet; it includes the user, skipped below, and sorting by squared
							// distance makes the nearest targets get hit first.
							List<Entity> nearbyEntities = world.getEntitiesOfClass(Entity.class, new AABB(center, center).inflate(2.5), e -> true).stream()
									.sorted(Comparator.comparingDouble(e -> e.distanceToSqr(center)))
									.toList();
							Vec3 knockbackDirection = horizontalLook(entity);
							// Negative stars are clamped to 0 so they never lower any of the
							// damage terms.
							double stars = Math.max(0,
									(entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars);
							for (Entity entityiterator : nearbyEntities) {
								if (entity != entityiterator) {
									if (entityiterator instanceof LivingEntity) {
										DamageSource impact = new DamageSource(world.holderOrThrow(DamageTypes.MAGIC), entity);
										// Damage is flat + stars × flat_star + maxHealth ×
										// (percent + stars × percent_star) / 100. For example flat
										// 10, flat_star 2, percent 5, percent_star 1, 3 stars and
										// max health 40 give 10 + 6 + 40 × 0.08 = 19.2.
										entityiterator.hurt(impact, (float) (ZzzSettingsConfig.get("impact.final.flat") + stars * ZzzSettingsConfig.get("impact.final.flat_star")
												+ (entityiterator instanceof LivingEntity _livEnt1 ? _livEnt1.getMaxHealth() : -1)
														* (ZzzSettingsConfig.get("impact.final.percent") / 100 + stars * ZzzSettingsConfig.get("impact.final.percent_star") / 100)));
										// Launching after hurt means the velocity set here
										// replaces whatever movement the hit left on the target.
										launchTarget(entityiterator, knockbackDirection);
										if (world instanceof ServerLevel serverLevel) {
											// The same damage source is reused for the wall hit,
											// with its own flat plus per-star amount.
											trackWallBonusDamage(serverLevel, entityiterator, impact, (float) (ZzzSettingsConfig.get("impact.final.wall") + stars * ZzzSettingsConfig.get("impact.final.wall_star")), WALL_DAMAGE_CHECK_TICKS, 2);
										}
									}
								}
							}
							// 45 units after the blast the effect entity is spawned, placed from
							// the user's position at that moment.
							KamenRiderZzzMod.queueServerWork(45, () -> {
								if (world instanceof ServerLevel serverLevel) {
									spawnFinalSpecialEffect(serverLevel, y, entity);
								}
							});
						});
					});
				});
			}
		}
	}

	/**
	 * The effect sits 1.6 blocks behind the user along the flattened look direction, at the saved
	 * starting height, and is turned to face that direction.
	 */
	private static void spawnFinalSpecialEffect(ServerLevel level, double startY, Entity entity) {
		Vec3 look = horizontalLook(entity);
		double effectX = entity.getX() - look.x * 1.6D;
		double effectZ = entity.getZ() - look.z * 1.6D;

		ImpactzzzfinalspecialeffectsEntity.spawn(level, effectX, startY, effectZ, effectYawFromForward(look));
	}

	private static void launchTarget(Entity target, Vec3 look) {
		// Horizontal speed 1.8 along the unit look vector plus a fixed 0.35 upward lift; the
		// previous velocity is discarded.
		Vec3 delta = new Vec3(look.x * 1.8D, 0.35D, look.z * 1.8D);
		target.setDeltaMovement(delta);
		target.setOnGround(false);
		// Clearing fall distance stops height gathered before the launch from counting toward fall
		// damage.
		target.fallDistance = 0.0F;
		// hurtMarked makes the server send the new velocity to tracking clients; a player's own
		// client gets it through the explicit packet below, since players move themselves.
		target.hurtMarked = true;
		target.hasImpulse = true;
		if (target instanceof ServerPlayer player) {
			player.connection.send(new ClientboundSetEntityMotionPacket(player));
		}
	}

	// Checks once per tick whether the launched target hit a wall; deals the bonus damage once on impact.
	private static void trackWallBonusDamage(ServerLevel level, Entity target, DamageSource source, float damage, int checksLeft, int graceTicks) {
		// Tracking ends silently when checks run out or the target is gone, dead or not living.
		if (checksLeft <= 0 || target == null || target.isRemoved() || !(target instanceof LivingEntity living) || !living.isAlive()) {
			return;
		}
		// While graceTicks is above 0 collisions are ignored: with the call site's 2 the first two
		// calls never hit and the third may. Damage is dealt once and no further check is queued.
		if (graceTicks <= 0 && target.horizontalCollision) {
			target.hurt(source, damage);
			return;
		}
		// Each retry is queued one unit later with one fewer check, and the grace is counted down
		// but never below 0.
		KamenRiderZzzMod.queueServerWork(1, () -> trackWallBonusDamage(level, target, source, damage, checksLeft - 1, Math.max(0, graceTicks - 1)));
	}

	private static Vec3 horizontalLook(Entity entity) {
		Vec3 direction = entity.getLookAngle();
		Vec3 horizontal = new Vec3(direction.x, 0.0D, direction.z);
		// Looking almost straight up or down leaves a horizontal length under 0.01, too short to
		// normalize reliably, so +Z is used instead.
		if (horizontal.lengthSqr() < 0.0001D) {
			return new Vec3(0.0D, 0.0D, 1.0D);
		}
		return horizontal.normalize();
	}

	private static float effectYawFromForward(Vec3 look) {
		// The constant converts radians to degrees. Looking along +Z gives atan2(0, 1) = 0, and
		// looking along −X gives atan2(1, 0) = 90 degrees.
		return (float) (Mth.atan2(-look.x, look.z) * 57.2957763671875D);
	}
}
