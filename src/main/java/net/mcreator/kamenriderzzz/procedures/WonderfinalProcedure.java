/*
 * Runs the Wonder armor finisher and its cooldown. With the Wonder helmet worn and finalcooling at
 * 0, it starts the cooldown, plays the impactfinal animation, then runs three nested queued steps.
 * The steps change boards and armor in the synced player variables and end with the area hit. In
 * that hit WonderFinalManager restores the caster, then hurts and shrinks each living entity
 * nearby. While the cooldown is above 0, the press only reports the seconds left.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.wonder.wonderfinal.WonderFinalManager;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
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
 * Wonder armor finisher: the caster returns to normal size, and everything around takes a share of
 * its current health and is shrunk by WonderFinalManager.
 */
public class WonderfinalProcedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		if ((entity instanceof LivingEntity livingEntity ? livingEntity.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.WONDERARMOR_HELMET.get()) {
			// Only a cooldown of exactly 0 lets the finisher start; any other value takes the
			// message branch.
			if (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).finalcooling == 0) {
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					// The cooldown is set before the queued steps run, so a second press during
					// the 80-tick sequence is refused. The message divides it by 20, so 300 shows
					// as 15 seconds.
					_vars.finalcooling = 300;
					_vars.syncPlayerVariables(entity);
				}
				if (world.isClientSide())
					SetupAnimationsProcedure.setAnimationClientside((Player) entity, "impactfinal", true);
				if (!world.isClientSide() && entity instanceof Player)
					PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(), new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("impactfinal", entity.getId(), true));
				// Sound and boards 8.5 at tick 10, particles at 60, the shrink at 80.
				KamenRiderZzzMod.queueServerWork(10, () -> {
					if (world instanceof Level _level) {
						if (!_level.isClientSide()) {
							_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:wonderfinal")), SoundSource.PLAYERS, 3,
									1);
						} else {
							_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:wonderfinal")), SoundSource.PLAYERS, 3, 1, false);
						}
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.boards = 8.5;
						_vars.syncPlayerVariables(entity);
					}
					// Each delay counts from when its enclosing step ran, not from the press.
					KamenRiderZzzMod.queueServerWork(50, () -> {
						if (world instanceof ServerLevel _level)
							_level.sendParticles(KamenRiderZzzModParticleTypes.PURPLEPARTICLE.get(), (entity.getX()), (entity.getY() + 1.5), (entity.getZ()), 500, 0.2, 0.4, 0.2, 1);
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							// boards and armor both become 2 for the short gap before the hit,
							// each with its own sync.
							_vars.boards = 2;
							_vars.syncPlayerVariables(entity);
						}
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							_vars.armor = 2;
							_vars.syncPlayerVariables(entity);
						}
						KamenRiderZzzMod.queueServerWork(20, () -> {
							// The caster is restored before the damage loop and before the effect
							// spawns at its position.
							WonderFinalManager.restoreCasterSize(entity);
							if (world instanceof ServerLevel _level) {
								WonderFinalManager.spawnSpecialEffect(_level, entity);
								final Vec3 center = new Vec3(entity.getX(), entity.getY(), entity.getZ());
								// Magic damage is attributed to the caster as the source entity.
								DamageSource source = new DamageSource(_level.holderOrThrow(DamageTypes.MAGIC), entity);
								// Negative stars are clamped to 0, so they can't lower the
								// percentage below the base setting.
								double stars = Math.max(0, entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars);
								// A zero-size box at the caster's feet inflated by 10 gives a
								// 20-block cube, leaving out the caster and dead entities. For a
								// target on 20 health with 2 stars and settings 50 and 5, the hit
								// is 20 × (50 + 10) / 100 = 12.
								for (LivingEntity target : _level.getEntitiesOfClass(LivingEntity.class, new AABB(center, center).inflate(10), e -> e != entity && e.isAlive())) {
									// A share of what the target has left, e.g. 50% + 5% per star.
									target.hurt(source, (float) (target.getHealth() * (ZzzSettingsConfig.get("wonder.final.current_percent") + stars * ZzzSettingsConfig.get("wonder.final.current_percent_star")) / 100));
									// The shrink follows the hurt call for every target in the
									// box, whatever the hit did.
									WonderFinalManager.shrinkTarget(entity, target);
								}
							}
							{
								KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
								// The closing values are boards 8 and armor 0.
								_vars.boards = 8;
								_vars.syncPlayerVariables(entity);
							}
							{
								KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
								_vars.armor = 0;
								_vars.syncPlayerVariables(entity);
							}
						});
					});
				});
			} else {
				// Only the server sends the message. The int cast truncates, so 250 ticks left
				// shows as 12 seconds.
				if (entity instanceof Player _player && !_player.level().isClientSide())
					_player.displayClientMessage(ZzzText.literal("Cooldown remaining: %s seconds", (int) (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).finalcooling / 20)), false);
			}
		}
	}
}
