/*
 * Runs the second helmet skill, which calls ExdreamRainbowManager.activate when the entity wears
 * EXDREAMARMOR_HELMET with skills set to 2. A press passes when cooling2 is zero or the rainbow
 * state is already active, and the server then charges the activation cost, stopping with a
 * stamina message if the charge fails. A passing press sets cooling2 to 35 and starts the
 * exdreamskills1 animation. After a delay of 15 it queues the sound, activate and boards 2,
 * followed 70 later by boards 3.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamrainbow.ExdreamRainbowManager;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

public class Exdreamskill2Procedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		if ((((entity instanceof LivingEntity _livingEntity0 ? _livingEntity0.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY)).getItem() == KamenRiderZzzModItems.EXDREAMARMOR_HELMET.get())
				&& (((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).skills) == 2)) {
			// An active rainbow state bypasses the cooldown, so a press while it is active goes
			// through even when cooling2 is non-zero.
			if (((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).cooling2) == 0 || ExdreamRainbowManager.isActive(entity)) {
				// Only the server charges the cost. On failure it returns before cooling2 is set,
				// so a failed press leaves no cooldown, and the true flag shows the message on the
				// action bar.
				if (!world.isClientSide() && !ExdreamRainbowManager.consumeActivationCost(entity)) {
					if (entity instanceof Player _player)
						_player.displayClientMessage(ZzzText.literal("Not enough stamina"), true);
					return;
				}
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					// This is 35, where the other helmet skills use 200.
					_vars.cooling2 = 35;
					_vars.syncPlayerVariables(entity);
				}
				if (world.isClientSide())
					SetupAnimationsProcedure.setAnimationClientside((Player) entity, "exdreamskills1", true);

				if (!world.isClientSide() && entity instanceof Player)
					net.neoforged.neoforge.network.PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(),
							new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("exdreamskills1", entity.getId(), true));
				// The queued work reads the entity position when it runs, so the sound plays where
				// the entity is 15 later, not where the press happened.
				KamenRiderZzzMod.queueServerWork(15, () -> {
					if (world instanceof Level _level) {
						if (!_level.isClientSide()) {
							_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
									(SoundEvent) BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:exdreamskills")), SoundSource.PLAYERS, 5, 1);
						} else {
							_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
									(SoundEvent) BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:exdreamskills")), SoundSource.PLAYERS, 5, 1, false);
						}
					}
					ExdreamRainbowManager.activate(entity);
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.boards = 2;
						_vars.syncPlayerVariables(entity);
					}
					KamenRiderZzzMod.queueServerWork(70, () -> {
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							_vars.boards = 3;
							_vars.syncPlayerVariables(entity);
						}
					});
				});
			} else {
				if ((entity instanceof Player _player && !_player.level().isClientSide()))
					_player.displayClientMessage(ZzzText.literal("On cooldown"), false);
			}
		}
	}
}
