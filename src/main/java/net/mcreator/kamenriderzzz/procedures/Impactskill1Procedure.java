/*
 * Runs a ground-slam skill for an entity that wears the impact helmet or is running the Exdream
 * impact mode, when its skills value is 1. If cooling1 is exactly 0, it sets a cooldown, plays the
 * animation and queues two stages. After 15 units comes a charge-up with particles, sound and
 * synced board and armor values. 35 units later the slam resets them, spawns a ground fracture,
 * and damages and slows every living entity nearby except the user. A nonzero cooldown only sends
 * a message.
 */
package net.mcreator.kamenriderzzz.procedures;

import java.util.Comparator;
import java.util.List;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.fracture.GroundFracture;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamothers.ExdreamOthersManager;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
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

public class Impactskill1Procedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		// Either the regular helmet or an active Exdream impact run unlocks the skill; the skills
		// value must also equal 1.
		boolean regularHelmet = (entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY)
				.getItem() == KamenRiderZzzModItems.IMPACTARMOR_HELMET.get();
		if ((regularHelmet || ExdreamOthersManager.isExecuting(entity, ExdreamOthersManager.Armor.IMPACT))
				&& ((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).skills == 1)) {
			// Only exactly 0 allows a use; any other value, negative included, falls through to
			// the cooldown message.
			if (((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).cooling1 == 0)) {
				if (world.isClientSide())
					net.mcreator.kamenriderzzz.procedures.SetupAnimationsProcedure.setAnimationClientside((Player) entity, "impactskill1", true);
				if (!world.isClientSide() && (entity instanceof Player)) {
					PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(), new net.mcreator.kamenriderzzz.procedures.SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("impactskill1", entity.getId(), true));
				}
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					// Set before the queued stages run, so triggering again during the 50-unit
					// sequence reports the cooldown instead of starting a second slam.
					_vars.cooling1 = 100;
					_vars.syncPlayerVariables(entity);
				}
				KamenRiderZzzMod.queueServerWork(15, () -> {
					if (world instanceof ServerLevel _level)
						_level.sendParticles(KamenRiderZzzModParticleTypes.REDPARTICLE.get(), entity.getX(), (entity.getY() + 1.2), entity.getZ(), 600, 0.2, 0.4, 0.2, 1);
					if (world instanceof Level _level) {
						if (!_level.isClientSide()) {
							_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
									BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:impactskill")), SoundSource.PLAYERS, 5, 1);
						} else {
							_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:impactskill")),
									SoundSource.PLAYERS, 5, 1, false);
						}
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.boards = 2;
						_vars.syncPlayerVariables(entity);
					}
					// armor is only changed when no Exdream helmet is worn, and the reset at the
					// slam uses the same test, read again when that stage runs.
					if (!ExdreamOthersManager.isWearingExdreamHelmet(entity)) {
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.armor = 2;
						_vars.syncPlayerVariables(entity);
					}
					// Paired with the stop that uses the same 101 at the slam, 35 units later.
					net.mcreator.kamenriderzzz.client.renderer.colorflame.ColorFlameArmorRenderControl.start(entity, 101, 2);
					KamenRiderZzzMod.queueServerWork(35, () -> {
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							// The final boards value comes from ExdreamOthersManager.finalBoards
							// with 1 passed in, rather than a fixed 1.
							_vars.boards = ExdreamOthersManager.finalBoards(entity, 1);
							_vars.syncPlayerVariables(entity);
						}
						if (!ExdreamOthersManager.isWearingExdreamHelmet(entity)) {
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							_vars.armor = 0;
							_vars.syncPlayerVariables(entity);
						}
						net.mcreator.kamenriderzzz.client.renderer.colorflame.ColorFlameArmorRenderControl.stop(entity, 101);
						// The fracture is placed at the user's block position at slam time, using
						// the entity's own level rather than the world argument.
						if (entity.level() instanceof ServerLevel serverLevel) {
							GroundFracture.spawn(serverLevel, entity.blockPosition(), 6, 1, 100);
						}
						if (world instanceof Level _level) {
							if (!_level.isClientSide()) {
								_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
										BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("entity.generic.explode")), SoundSource.PLAYERS, 3, 1);
							} else {
								_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
										BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("entity.generic.explode")), SoundSource.PLAYERS, 3, 1, false);
							}
						}
						if (world instanceof ServerLevel _level)
							_level.sendParticles(ParticleTypes.EXPLOSION, entity.getX(), entity.getY(), entity.getZ(), 20, 3, 3, 3, 1);
						final Vec3 center = new Vec3(entity.getX(), entity.getY(), entity.getZ());
						// A zero-size box inflated by 3 gives a 6x6x6 cube around the feet; the
						// user is inside it and skipped below, and targets are hit nearest first.
						List<Entity> nearbyEntities = world.getEntitiesOfClass(Entity.class, new AABB(center, center).inflate(3), e -> true).stream().sorted(Comparator.comparingDouble(e -> e.distanceToSqr(center))).toList();
						for (Entity entityiterator : nearbyEntities) {
							if (entity != entityiterator) {
								if (entityiterator instanceof LivingEntity) {
									// Damage is base + stars × star, with stars clamped at 0; for
									// example base 8, star 2 and 3 stars deal 14.
									entityiterator.hurt(new DamageSource(world.holderOrThrow(DamageTypes.GENERIC), entity), (float) (ZzzSettingsConfig.get("impact.skill1.base")
											+ Math.max(0, (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars) * ZzzSettingsConfig.get("impact.skill1.star")));
									// Slowness lasts 200 ticks at amplifier 50, which is level 51,
									// and is applied as non-ambient with its particles hidden.
									if (entityiterator instanceof LivingEntity _entity && !_entity.level().isClientSide())
										_entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 200, 50, false, false));
								}
							}
						}
					});
				});
			} else {
				// Only a player on the server side gets the message; other entities see nothing.
				if (entity instanceof Player _player && !_player.level().isClientSide())
					_player.displayClientMessage(ZzzText.literal("On cooldown"), false);
			}
		}
	}
}
