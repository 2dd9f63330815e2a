/*
 * Runs the fourth helmet skill, which acts through ExdreamDoorManager when the entity wears
 * EXDREAMARMOR_HELMET with skills set to 4. A zero cooling4 starts the cast: cooling4 becomes 200
 * and the exdreamskills1 animation plays. After a delay of 15 the sound plays, a player either
 * gets a door from the last target or the door screen, and boards moves to 2, then to 3 after a
 * further 70. A non-zero cooling4 only sends the On cooldown message.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamdoor.ExdreamDoorManager;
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

public class Exdreamskill4Procedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		if ((((entity instanceof LivingEntity _livingEntity0 ? _livingEntity0.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY)).getItem() == KamenRiderZzzModItems.EXDREAMARMOR_HELMET.get())
				&& (((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).skills) == 4)) {
			if (((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).cooling4) == 0) {
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					// Any non-zero value sends the next press to the On cooldown branch.
					_vars.cooling4 = 200;
					_vars.syncPlayerVariables(entity);
				}
				if (world.isClientSide())
					SetupAnimationsProcedure.setAnimationClientside((Player) entity, "exdreamskills1", true);
				if (!world.isClientSide() && entity instanceof Player)
					net.neoforged.neoforge.network.PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(),
							new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("exdreamskills1", entity.getId(), true));
				KamenRiderZzzMod.queueServerWork(15, () -> {
					if (world instanceof Level _level) {
						if (!_level.isClientSide()) {
							// The sound position is taken when the queued work runs, not at the
							// press.
							_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
									(SoundEvent) BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:exdreamskills")), SoundSource.PLAYERS, 5, 1);
						} else {
							_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
									(SoundEvent) BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:exdreamskills")), SoundSource.PLAYERS, 5, 1, false);
						}
					}
					// Sneaking is read when the queued work runs, 15 after the press, not at the
					// press itself. A non-player entity gets neither door action but still has
					// boards updated.
					if (entity instanceof Player player) {
						if (player.isShiftKeyDown()) {
							ExdreamDoorManager.createDoorFromLastTarget(player);
						} else {
							ExdreamDoorManager.openScreen(player);
						}
					}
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
