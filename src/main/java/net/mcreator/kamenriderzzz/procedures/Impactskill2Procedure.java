/*
 * Handles the second Impact skill key for an entity with skill 2 selected that wears the Impact
 * helmet or has the Impact armor running through ExdreamOthersManager. When cooling2 is zero it
 * sets a 300-tick cooldown and starts the animation. Fifteen ticks later it adds red particles and
 * sound, sets boards to 2 and starts a 200-tick kick boost in ImpactKickController, then restores
 * boards after another 40 ticks. A press while the boost runs has no special path and gets the
 * cooldown message.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamothers.ExdreamOthersManager;
import net.mcreator.kamenriderzzz.skills.impact.ImpactKickController;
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

/**
 * Second Impact skill: for 200 ticks melee hits become the kick of ImpactKickController.
 */
public class Impactskill2Procedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		// The parentheses group the two armor tests, so skill 2 must be selected in either case.
		if (((entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.IMPACTARMOR_HELMET.get()
				|| ExdreamOthersManager.isExecuting(entity, ExdreamOthersManager.Armor.IMPACT))
				&& entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).skills == 2) {
			if (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).cooling2 == 0) {
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					// The 300-tick cooldown is written at the press, while the 200-tick boost only
					// starts 15 ticks later.
					_vars.cooling2 = 300;
					_vars.syncPlayerVariables(entity);
				}
				if (world.isClientSide())
					SetupAnimationsProcedure.setAnimationClientside((Player) entity, ExdreamOthersManager.borrowedAnimation(entity, "impactskill2"), true);
				// A server call broadcasts the animation name from borrowedAnimation to the
				// dimension, while a client call applies it directly above.
				if (!world.isClientSide() && entity instanceof Player)
					PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(), new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage(ExdreamOthersManager.borrowedAnimation(entity, "impactskill2"), entity.getId(), true));
				KamenRiderZzzMod.queueServerWork(15, () -> {
					if (world instanceof ServerLevel _level)
						_level.sendParticles(KamenRiderZzzModParticleTypes.REDPARTICLE.get(), entity.getX(), (entity.getY() + 1.2), entity.getZ(), 600, 0.2, 0.4, 0.2, 1);
					if (world instanceof Level _level) {
						// With a null player the server sends the sound to everyone nearby, the
						// user included.
						if (!_level.isClientSide()) {
							_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:impactskill")), SoundSource.PLAYERS, 5, 1);
						} else {
							_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:impactskill")), SoundSource.PLAYERS, 5, 1, false);
						}
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.boards = 2;
						_vars.syncPlayerVariables(entity);
					}
					// The boost length is passed as 200 and runs from this task, 15 ticks after
					// the press.
					ImpactKickController.startBoost(entity, 200);
					KamenRiderZzzMod.queueServerWork(40, () -> {
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						// Boards take the value finalBoards gives for base 1, unlike the Gravity
						// skills, which use base 8.
						_vars.boards = ExdreamOthersManager.finalBoards(entity, 1);
						_vars.syncPlayerVariables(entity);
					});
				});
			} else {
				if (entity instanceof Player _player && !_player.level().isClientSide())
					_player.displayClientMessage(ZzzText.literal("On cooldown"), false);
			}
		}
	}
}
