/*
 * Runs the exdream final attack while the exdream helmet is worn. ExdreamFinalManager first gets
 * the chance to treat the call as a release, and an active sequence blocks a restart. If
 * finalcooling is zero, the first trigger starts and the exdreamfinal1 animation plays. A chain of
 * delayed steps then plays sounds, sets the boards and armor player variables, and starts the rise
 * and then the waiting hold. While the cooldown is running, the player is shown the remaining
 * seconds instead. All delays are server ticks via queueServerWork, so the step order follows from
 * those tick counts.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamfinal.ExdreamFinalManager;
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

public class ExdreamfinalProcedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		if (((entity instanceof LivingEntity _livingEntity1 ? _livingEntity1.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.EXDREAMARMOR_HELMET.get())) {
			// tryRelease is asked first; only if it declines can isActive block a new trigger.
			if (ExdreamFinalManager.tryRelease(entity))
				return;
			if (ExdreamFinalManager.isActive(entity))
				return;
			// Requires exactly zero; CoolingdeleteProcedure lowers finalcooling by one per tick.
			if ((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).finalcooling == 0) {
				ExdreamFinalManager.beginFirstTrigger(entity);
				// The client starts the animation locally at once and expects the entity to be a
				// Player; the server broadcasts it to every player in the dimension.
				if (world.isClientSide())
					SetupAnimationsProcedure.setAnimationClientside((Player) entity, "exdreamfinal1", true);
				if (!world.isClientSide() && entity instanceof Player) {
					PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(), new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("exdreamfinal1", entity.getId(), true));
				}
				// Timeline from the trigger: at tick 15 the sound plays, boards becomes 3.5 and
				// armor 6. Armor rises to 7 at tick 25 and to 8 at tick 35. Boards drops to 2 at
				// tick 51, startRise runs at 52, and startWaitingHold runs at 66.
				KamenRiderZzzMod.queueServerWork(15, () -> {
					if (world instanceof Level _level) {
						if (!_level.isClientSide()) {
							_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:exdreamfinal1")), SoundSource.PLAYERS, 3, 1);
						} else {
							_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:exdreamfinal1")), SoundSource.PLAYERS, 3, 1, false);
						}
					}
					ExdreamFinalManager.scheduleWaitLoopSound(entity);
					{
						// Each variable change is synced on its own, so clients see every
						// intermediate value.
						KamenRiderZzzModVariables.PlayerVariables _vars = (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES));
						_vars.boards = 3.5;
						_vars.syncPlayerVariables(entity);
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES));
						_vars.armor = 6;
						_vars.syncPlayerVariables(entity);
					}
					KamenRiderZzzMod.queueServerWork(10, () -> {
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES));
							_vars.armor = 7;
							_vars.syncPlayerVariables(entity);
						}
						KamenRiderZzzMod.queueServerWork(10, () -> {
							{
								KamenRiderZzzModVariables.PlayerVariables _vars = (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES));
								_vars.armor = 8;
								_vars.syncPlayerVariables(entity);
							}
						});
					});
					// This 36-tick timer is queued alongside the armor chain, not after it, so
					// both count from the 15-tick mark.
					KamenRiderZzzMod.queueServerWork(36, () -> {
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES));
							_vars.boards = 2;
							_vars.syncPlayerVariables(entity);
						}
						KamenRiderZzzMod.queueServerWork(1, () -> {
							ExdreamFinalManager.startRise(entity);
							KamenRiderZzzMod.queueServerWork(14, () -> ExdreamFinalManager.startWaitingHold(entity));
						});
					});
				});
			} else {
				// Only the server sends the message. Dividing by 20 and casting truncates ticks to
				// whole seconds, so 59 ticks shows 2.
				if (entity instanceof Player _player && !_player.level().isClientSide())
					_player.displayClientMessage(ZzzText.literal("Cooldown remaining: %s seconds", (int) ((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).finalcooling / 20)), false);
			}
		}
	}
}
