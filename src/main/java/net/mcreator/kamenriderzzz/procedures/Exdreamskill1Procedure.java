/*
 * Runs the first helmet skill. When the entity wears EXDREAMARMOR_HELMET with skills set to 1,
 * sneaking calls ExdreamBackManager.record; otherwise a zero cooling1 starts the cast. The cast
 * sets cooling1, starts the exdreamskills1 animation and then calls openBackDomain, either at once
 * or through queueServerWork with a delay of 15. openBackDomain plays the sound, opens the domain
 * and sets the shared boards variable to 2, then to 3 after a further delay of 70.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamback.ExdreamBackManager;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamfinal.ExdreamFinalManager;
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

public class Exdreamskill1Procedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		if ((((entity instanceof LivingEntity _livingEntity0 ? _livingEntity0.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY)).getItem() == KamenRiderZzzModItems.EXDREAMARMOR_HELMET.get())
				&& (((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).skills) == 1)) {
			// Sneaking wins over the cooldown: record runs and returns before cooling1 is read or
			// set, so it costs no cooldown and plays no animation.
			if (entity.isShiftKeyDown()) {
				ExdreamBackManager.record(world, entity);
				return;
			}
			if (((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).cooling1) == 0) {
				{
					// Setting cooling1 before the delayed open means a second press during the
					// delay lands in the On cooldown branch.
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.cooling1 = 200;
					_vars.syncPlayerVariables(entity);
				}
				if (world.isClientSide())
					SetupAnimationsProcedure.setAnimationClientside((Player) entity, "exdreamskills1", true);

				// The server sends the animation to the players in the dimension, while the client
				// branch above only animates locally.
				if (!world.isClientSide() && entity instanceof Player)
					net.neoforged.neoforge.network.PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(),
							new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("exdreamskills1", entity.getId(), true));
				// The domain opens at once when the final state is active or armor is at least 6.
				// For example, armor 6 opens now, and armor 5 without the final state waits 15.
				if (isFinalRewindImmediate(entity)) {
					openBackDomain(world, entity);
					return;
				}
				// The queued call does not check the helmet, the skill slot or sneaking again.
				KamenRiderZzzMod.queueServerWork(15, () -> openBackDomain(world, entity));
			} else {
				if ((entity instanceof Player _player && !_player.level().isClientSide()))
					_player.displayClientMessage(ZzzText.literal("On cooldown"), false);
			}
		}
	}

	private static void openBackDomain(LevelAccessor world, Entity entity) {
		if (world instanceof Level _level) {
			if (!_level.isClientSide()) {
				// A null player in playSound sends the sound to nearby players including this
				// entity, while the client branch plays it only locally.
				_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
						(SoundEvent) BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:exdreamskills")), SoundSource.PLAYERS, 5, 1);
			} else {
				_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(), (SoundEvent) BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:exdreamskills")), SoundSource.PLAYERS, 5, 1,
						false);
			}
		}
		ExdreamBackManager.openDomain(world, entity);
		{
			KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
			// boards becomes 2 when the domain opens and 3 after 70, so on the delayed path it
			// reaches 3 at 85 after the press.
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
	}

	private static boolean isFinalRewindImmediate(Entity entity) {
		var vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
		return ExdreamFinalManager.isActive(entity) || vars.armor >= 6;
	}
}
