/*
 * Runs a timed finishing move while the transform armor helmet is worn and finalcooling is 0. It
 * first sets finalcooling to 300 and starts the "transformfinal" player animation. Then it chains
 * delayed steps that play a sound, set the boards and armor variables, emit red particles, and
 * call TransformFinalManager to bind, lift and slam targets. Each step is queued from inside the
 * previous one, so the delays add up: 10, 60, 80, 90 and 100. If the cooldown is still running,
 * the player is told the remaining seconds instead.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.transform.transformfinal.TransformFinalManager;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.neoforge.network.PacketDistributor;

public class TransformfinalProcedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		if ((entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == new ItemStack(KamenRiderZzzModItems.TRANSFORMARMOR_HELMET.get()).getItem()) {
			// Only an exact zero counts as ready. Any leftover fraction of finalcooling still
			// blocks the move.
			if ((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).finalcooling == 0) {
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					// The cooldown is set before any delayed step runs, so a repeat call during
					// the sequence takes the cooldown branch.
					_vars.finalcooling = 300.0;
					_vars.syncPlayerVariables(entity);
				}
				// The animation is started locally on the client. On the server it is broadcast to
				// every player in the entity's dimension.
				if (world.isClientSide())
					SetupAnimationsProcedure.setAnimationClientside((Player) entity, "transformfinal", (true));
				if ((!world.isClientSide()) && (entity instanceof Player))
					PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(),
							new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("transformfinal", entity.getId(), (true)));
				KamenRiderZzzMod.queueServerWork(10, () -> {
					if (world instanceof Level _level) {
						if (!_level.isClientSide()) {
							_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
									BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:transformfinal")), SoundSource.PLAYERS, 3,
									1);
						} else {
							_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
									BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:transformfinal")), SoundSource.PLAYERS, 3,
									1, false);
						}
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						// boards is stepped through 4.5, 2 and then 4 as the sequence goes on.
						// armor is 2 only between the particle step and the bind step.
						_vars.boards = 4.5;
						_vars.syncPlayerVariables(entity);
					}
					KamenRiderZzzMod.queueServerWork(50, () -> {
						if (world instanceof ServerLevel _level)
							_level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.REDPARTICLE.get()), entity.getX(), (entity.getY() + 1.5),
									entity.getZ(), 500, 0.2, 0.4, 0.2, 1);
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
						KamenRiderZzzMod.queueServerWork(20, () -> {
							// Targets are bound 80 after the start, lifted 10 later and slammed 10
							// after that. The order matters because each call acts on the same
							// entity's targets.
							TransformFinalManager.bindTargets(entity);
							{
								KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
								_vars.boards = 4;
								_vars.syncPlayerVariables(entity);
							}
							{
								KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
								_vars.armor = 0;
								_vars.syncPlayerVariables(entity);
							}
							KamenRiderZzzMod.queueServerWork(10, () -> {
								TransformFinalManager.liftTargets(entity);
								KamenRiderZzzMod.queueServerWork(10, () -> TransformFinalManager.slamTargets(entity));
							});
						});
					});
				});
			} else {
				// The remaining time is finalcooling / 20, truncated to an integer. For example,
				// 300 shows 15 and 299 shows 14.
				if (entity instanceof Player _player && !_player.level().isClientSide())
					_player.displayClientMessage(ZzzText.literal("Cooldown remaining: %s seconds",
							(int) (((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).finalcooling) / 20)), false);
			}
		}
	}
}
