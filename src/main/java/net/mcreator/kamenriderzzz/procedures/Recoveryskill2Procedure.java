/*
 * Handles skill slot 2 of the Recovery armor, the repair skill. It applies when the entity wears
 * the Recovery helmet or Ex-Dream is executing the Recovery armor. On the server, when cooling2 is
 * zero and RecoveryFixManager.prepare succeeds, it sets a 200-tick cooldown, broadcasts the
 * "recoveryskill2" animation and queues two independent tasks from the same moment. The task at
 * tick 15 plays the sound, and the task at tick 35 bursts particles and begins the repair. Each
 * task first asks RecoveryFixManager whether to go on, so one stage returning false does not
 * cancel the other.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamothers.ExdreamOthersManager;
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

public class Recoveryskill2Procedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		// The armor check mirrors the slot-1 procedure, but requires skills == 2.
		if ((((entity instanceof LivingEntity _ent ? _ent.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.RECOVERYARMOR_HELMET.get())
				|| ExdreamOthersManager.isExecuting(entity, ExdreamOthersManager.Armor.RECOVERY)) && (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).skills == 2) {
			// Fix-All: the sound plays after 15 ticks, the particles and repair after 35 ticks.
			if (world.isClientSide())
				return;
			// Skill 2 has its own cooldown (cooling2).
			if ((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).cooling2 == 0) {
				// Don't set the cooldown if the repair can't be prepared.
				if (!net.mcreator.kamenriderzzz.skills.recovery.recoverysfix.RecoveryFixManager.prepare(entity))
					return;
				{
					// This is reached only after prepare returned true, so a press that can't set
					// up a repair leaves cooling2 at 0.
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					// 200 ticks is 10 seconds at 20 ticks per second.
					_vars.cooling2 = 200;
					_vars.syncPlayerVariables(entity);
				}
				if (entity instanceof Player) {
					// The ServerLevel cast is valid because the client-side return above already
					// ran.
					PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(), new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("recoveryskill2", entity.getId(), true));
				}
				// Both delays count from this call, not from each other, so the repair stage fires
				// 20 ticks after the sound stage.
				KamenRiderZzzMod.queueServerWork(15, () -> {
					// A false result skips only the sound; the 35-tick task is already queued and
					// makes its own check.
					if (!net.mcreator.kamenriderzzz.skills.recovery.recoverysfix.RecoveryFixManager.startSound(entity))
						return;
					if (world instanceof Level _level)
						_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
								BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:recoveryskills")), SoundSource.PLAYERS, 5.0f, 1.0f);
				});
				KamenRiderZzzMod.queueServerWork(35, () -> {
					if (!net.mcreator.kamenriderzzz.skills.recovery.recoverysfix.RecoveryFixManager.beginRepair(entity))
						return;
					// This spawns 600 particles around a point 1.2 blocks above the feet, spread
					// 0.2, 0.4 and 0.2 on x, y and z, with speed 1.
					if (world instanceof ServerLevel _level)
						_level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.GREENPARTICLE.get()), entity.getX(), (entity.getY() + 1.2), entity.getZ(), 600, 0.2, 0.4, 0.2, 1);
					// Show board 2 now, then the final board 40 ticks later.
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.boards = 2;
						_vars.syncPlayerVariables(entity);
					}
					// The final board is set 75 ticks after the press (35 + 40).
					KamenRiderZzzMod.queueServerWork(40, () -> {
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							_vars.boards = ExdreamOthersManager.finalBoards(entity, 7);
							_vars.syncPlayerVariables(entity);
						}
					});
				});
			} else {
				// This branch covers any nonzero cooling2, including a negative one.
				if (entity instanceof Player && !entity.level().isClientSide())
					((Player) entity).displayClientMessage(ZzzText.literal("On cooldown"), false);
			}
		}
	}
}
