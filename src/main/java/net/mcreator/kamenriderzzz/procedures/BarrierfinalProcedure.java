/*
 * Runs the barrier final attack for a wearer of the barrier armor helmet, gated by the shared
 * finalcooling variable. A ready call sets finalcooling to 300, starts the "barrierfinal"
 * animation and queues a chain of nested delayed steps. These steps play a sound, change the
 * synced boards and armor values, spawn particles and call BarrierFinalManager capture and then
 * shrink. A call made while finalcooling is non-zero only reports the remaining time.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.barrier.barrierfinal.BarrierFinalManager;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.core.BlockPos;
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

public class BarrierfinalProcedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		if ((entity instanceof LivingEntity livingEntity ? livingEntity.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.BARRIERARMOR_HELMET.get()) {
			// Only an exact 0 is ready, and this code only ever sets the value to 300, so some
			// other code must count it down for the attack to fire again.
			if (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).finalcooling == 0) {
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.finalcooling = 300;
					_vars.syncPlayerVariables(entity);
				}
				// The client starts the animation locally, and the server sends it to every player
				// in the entity's dimension, so the attack is seen on either side.
				if (world.isClientSide())
					SetupAnimationsProcedure.setAnimationClientside((Player) entity, "barrierfinal", true);
				if (!world.isClientSide() && entity instanceof Player)
					PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(), new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("barrierfinal", entity.getId(), true));
				// Each nested delay counts from when its enclosing step runs, so the steps fall at
				// ticks 10 (sound, boards 7.5), 60 (particles, boards 2, armor 2), 80 (capture)
				// and 110 (shrink, boards 7, armor 0) after the call.
				KamenRiderZzzMod.queueServerWork(10, () -> {
					if (world instanceof Level _level) {
						if (!_level.isClientSide()) {
							_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:barrierfinal")), SoundSource.PLAYERS, 3,
									1);
						} else {
							_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:barrierfinal")), SoundSource.PLAYERS, 3, 1, false);
						}
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.boards = 7.5;
						_vars.syncPlayerVariables(entity);
					}
					KamenRiderZzzMod.queueServerWork(50, () -> {
						// The 500 particles only spawn on a server level, centred 1.5 blocks above
						// the entity's feet.
						if (world instanceof ServerLevel _level)
							_level.sendParticles(KamenRiderZzzModParticleTypes.GREENPARTICLE.get(), (entity.getX()), (entity.getY() + 1.5), (entity.getZ()), 500, 0.2, 0.4, 0.2, 1);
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
							BarrierFinalManager.capture(entity);
							KamenRiderZzzMod.queueServerWork(30, () -> {
								// Shrink runs 30 ticks after capture, and the same step sets
								// boards to 7 and armor to 0.
								BarrierFinalManager.shrink(entity);
								{
									KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
									_vars.boards = 7;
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
				});
			} else {
				// The message is sent only on the server side, so the player sees it once. The
				// tick count is divided by 20 and truncated, so for example 150 remaining ticks
				// shows as 7 seconds.
				if (entity instanceof Player _player && !_player.level().isClientSide())
					_player.displayClientMessage(ZzzText.literal("Cooldown remaining: %s seconds", (int) (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).finalcooling / 20)), false);
			}
		}
	}
}
