/*
 * Toggles the wing shoot skill for skill slot 2, and does all of its work on the server. The gate
 * is the same as for slot 1: the wing helmet or the Exdream WING state, with skills equal to 2. If
 * WingShootManager.stop reports a running shoot, that call is the cancel. Otherwise, with cooling2
 * at 0, it sets cooling2 to 200 and broadcasts an animation chosen by borrowedAnimation from
 * "impactskill2". After 15 ticks it starts shooting, spawns particles, plays a sound and sets
 * boards to 2; 40 ticks later boards gets finalBoards(entity, 5). A nonzero cooling2 shows "On
 * cooldown".
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.wing.wingshoot.WingShootManager;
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

public class Wingskill2Procedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		if (((entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.WINGARMOR_HELMET.get()
				|| net.mcreator.kamenriderzzz.skills.exdream.exdreamothers.ExdreamOthersManager.isExecuting(entity, net.mcreator.kamenriderzzz.skills.exdream.exdreamothers.ExdreamOthersManager.Armor.WING))
				&& ((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).skills == 2)) {
			// The client returns here, so the animation reaches clients only through the server
			// broadcast below, with no local call.
			if (world.isClientSide())
				return;
			// Every call first tries to stop an active shoot; a true result ends it there, and
			// neither the cooldown nor a restart is touched.
			if (WingShootManager.stop(entity))
				return;
			// cooling2 must be exactly 0; setting it to 200 blocks repeat starts until it counts
			// back to 0.
			if ((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).cooling2 == 0) {
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.cooling2 = 200;
					_vars.syncPlayerVariables(entity);
				}
				if (!world.isClientSide() && entity instanceof Player) {
					// borrowedAnimation gets "impactskill2" as input and its result is the
					// animation name sent to every player in the dimension.
					PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(),
							new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage(
									net.mcreator.kamenriderzzz.skills.exdream.exdreamothers.ExdreamOthersManager.borrowedAnimation(entity, "impactskill2"),
									entity.getId(), true));
				}
				KamenRiderZzzMod.queueServerWork(15, () -> {
					// Shooting starts 15 ticks after the animation is sent, along with 600
					// particles 1.2 blocks above the feet and a sound at volume 5.
					WingShootManager.start(entity);
					if (world instanceof ServerLevel _level)
						_level.sendParticles(KamenRiderZzzModParticleTypes.REDPARTICLE.get(), entity.getX(), (entity.getY() + 1.2), entity.getZ(), 600, 0.2, 0.4, 0.2, 1);
					if (world instanceof Level _level) {
						if (!_level.isClientSide()) {
							_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:wingskills")),
									SoundSource.PLAYERS, 5, 1);
						} else {
							_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:wingskills")), SoundSource.PLAYERS, 5,
									1, false);
						}
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.boards = 2.0;
						_vars.syncPlayerVariables(entity);
					}
					KamenRiderZzzMod.queueServerWork(40, () -> {
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							// 55 ticks after the start, boards is set to the value finalBoards
							// returns for the entity with 5 as its argument.
							_vars.boards = net.mcreator.kamenriderzzz.skills.exdream.exdreamothers.ExdreamOthersManager.finalBoards(entity, 5);
							_vars.syncPlayerVariables(entity);
						}
					});
				});
			} else {
				// The message is shown in chat (false flag), not the action bar.
				if (entity instanceof Player _player && !_player.level().isClientSide())
					_player.displayClientMessage(ZzzText.literal("On cooldown"), false);
			}
		}
	}
}
