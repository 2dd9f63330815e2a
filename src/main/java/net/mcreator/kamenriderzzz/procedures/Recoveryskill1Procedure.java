/*
 * Handles skill slot 1 of the Recovery armor. It applies when the entity wears the Recovery helmet
 * or Ex-Dream is executing the Recovery armor. On the server, a press either stops a running
 * Recovery Heal or, when cooling1 is zero, broadcasts an animation and queues two delayed stages:
 * the heal start with its sound at 15 ticks, then the final board value 40 ticks after that.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamothers.ExdreamOthersManager;
import net.mcreator.kamenriderzzz.skills.recovery.recoveryheal.RecoveryHealManager;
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

public class Recoveryskill1Procedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		// Both ways of qualifying still need skills == 1, so a press with another skill slot
		// selected does nothing here.
		if ((((entity instanceof LivingEntity _ent ? _ent.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.RECOVERYARMOR_HELMET.get())
				|| ExdreamOthersManager.isExecuting(entity, ExdreamOthersManager.Armor.RECOVERY)) && (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).skills == 1) {
			// Heal-All: the animation is sent 15 ticks before the Recovery Heal skill starts.
			if (world.isClientSide())
				return;
			// Pressing again while active stops the skill instead of starting it.
			if (RecoveryHealManager.stopIfActive(entity))
				return;
			// Skill 1 has its own cooldown (cooling1).
			if ((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).cooling1 > 0) {
				// A non-player entity that is on cooldown returns without any message.
				if (entity instanceof Player _player)
					_player.displayClientMessage(ZzzText.literal("On cooldown"), false);
				return;
			}

			// Play the Ex-Dream-aware animation now for everyone in the dimension; Heal starts 15 ticks later.
			if (entity instanceof Player) {
				// The cast to ServerLevel holds because client-side calls returned earlier. The
				// animation key is whatever borrowedAnimation gives back for "impactskill2".
				PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(), new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage(ExdreamOthersManager.borrowedAnimation(entity, "impactskill2"), entity.getId(), true));
			}
			// The lambda keeps the original entity and world and does not recheck the helmet or
			// skill slot, so the heal starts 15 ticks later whatever changed in between.
			KamenRiderZzzMod.queueServerWork(15, () -> {
				RecoveryHealManager.start(entity);
				if (world instanceof Level _level) {
					if (!_level.isClientSide()) {
						// Passing null as the player means no nearby player is left out of hearing
						// the sound, and a volume of 5.0 widens how far it carries.
						_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
								BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:recoveryskills")), SoundSource.PLAYERS, 5.0f, 1.0f);
					} else {
						_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
								BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:recoveryskills")), SoundSource.PLAYERS, 5.0f, 1.0f, false);
					}
				}
				// Show board 2 now, then the final board 40 ticks later.
				{
					// Syncing right after the write sends boards = 2 to the client in the same
					// tick, before the second stage overwrites it.
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.boards = 2;
					_vars.syncPlayerVariables(entity);
				}
				KamenRiderZzzMod.queueServerWork(40, () -> {
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						// This runs 55 ticks after the press (15 + 40), with 7 passed to
						// finalBoards.
						_vars.boards = ExdreamOthersManager.finalBoards(entity, 7);
						_vars.syncPlayerVariables(entity);
					}
				});
			});
		}
	}
}
