/*
 * Runs the third helmet skill, a hover started and stopped through ExdreamFlyManager, when the
 * entity wears EXDREAMARMOR_HELMET with skills set to 3. On the server a press first tries
 * stopHover; if that reports true, it may apply the EXDREAM flight cancel cooldown and returns.
 * Otherwise a zero cooling3 starts the cast: cooling3 becomes 200 and the exdreamskills3 animation
 * plays. After a delay of 15 the sound plays and boards becomes 2, with startHover 15 later and
 * boards 3 set 70 later.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamfly.ExdreamFlyManager;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.mcreator.kamenriderzzz.world.nightmareworld.battle.BattleFlightLimitManager;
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

public class Exdreamskill3Procedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		if ((((entity instanceof LivingEntity _livingEntity0 ? _livingEntity0.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY)).getItem() == KamenRiderZzzModItems.EXDREAMARMOR_HELMET.get())
				&& (((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).skills) == 3)) {
			// Stopping comes before the cooldown check, so a running hover can be ended while
			// cooling3 is non-zero. The client never calls stopHover because the world check
			// short-circuits first.
			if (!world.isClientSide() && ExdreamFlyManager.stopHover(entity)) {
				// The cancel cooldown is applied only when no flight remains active after the
				// stop.
				if (!ExdreamFlyManager.isActive(entity)) {
					BattleFlightLimitManager.applyCancelCooldown(entity, BattleFlightLimitManager.FlightSkill.EXDREAM);
				}
				return;
			}
			if (((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).cooling3) == 0) {
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					// cooling3 is set before the queued start, so repeat presses during the delays
					// reach the cooldown branch.
					_vars.cooling3 = 200;
					_vars.syncPlayerVariables(entity);
				}
				if (world.isClientSide())
					SetupAnimationsProcedure.setAnimationClientside((Player) entity, "exdreamskills3", true);
				if (!world.isClientSide() && entity instanceof Player)
					net.neoforged.neoforge.network.PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(),
							new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("exdreamskills3", entity.getId(), true));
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
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.boards = 2;
						_vars.syncPlayerVariables(entity);
					}
					// The nested delays add up: startHover runs 30 after the press, and boards
					// becomes 3 at 85.
					KamenRiderZzzMod.queueServerWork(15, () -> ExdreamFlyManager.startHover(entity));
					KamenRiderZzzMod.queueServerWork(70, () -> {
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							_vars.boards = 3;
							_vars.syncPlayerVariables(entity);
						}
					});
				});
			} else {
				// The message is sent only on the server, so a press handled on both sides shows
				// it once.
				if ((entity instanceof Player _player && !_player.level().isClientSide()))
					_player.displayClientMessage(ZzzText.literal("On cooldown"), false);
			}
		}
	}
}
