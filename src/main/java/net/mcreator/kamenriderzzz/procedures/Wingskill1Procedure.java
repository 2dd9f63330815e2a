/*
 * Toggles the wing hover skill for skill slot 1. It is usable with the wing helmet on, or while
 * ExdreamOthersManager reports the WING armor executing. On the server, a call made while hovering
 * stops the hover and returns, and applies the battle flight cancel cooldown if flight is then
 * inactive. Otherwise, when cooling1 is 0, it sets cooling1 to 200 and plays the "wingskill1"
 * animation. After 15 ticks it starts hover, spawns particles, plays a sound and sets boards to 2;
 * 40 ticks later, boards takes the value of finalBoards(entity, 5). A nonzero cooling1 instead
 * shows "On cooldown".
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.wing.wingfly.WingFlyManager;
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

public class Wingskill1Procedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		// Either the helmet or the Exdream WING state is enough, but skills must be exactly 1 in
		// both cases.
		if (((entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.WINGARMOR_HELMET.get()
				|| net.mcreator.kamenriderzzz.skills.exdream.exdreamothers.ExdreamOthersManager.isExecuting(entity, net.mcreator.kamenriderzzz.skills.exdream.exdreamothers.ExdreamOthersManager.Armor.WING))
				&& ((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).skills == 1)) {
			if (!world.isClientSide()) {
				// When stopHover returns true, the call is treated as a cancel and nothing else
				// runs. The client skips this branch and goes straight to the cooldown check.
				if (WingFlyManager.stopHover(entity)) {
					// The cancel cooldown is applied only if WingFlyManager no longer reports the
					// entity as active after the stop.
					if (!WingFlyManager.isActive(entity)) {
						net.mcreator.kamenriderzzz.world.nightmareworld.battle.BattleFlightLimitManager.applyCancelCooldown(entity,
								net.mcreator.kamenriderzzz.world.nightmareworld.battle.BattleFlightLimitManager.FlightSkill.WING);
					}
					return;
				}
			}
			// Starting requires cooling1 to be exactly 0. It is then set to 200, so any repeat
			// call before it reaches 0 gets the message below.
			if ((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).cooling1 == 0) {
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.cooling1 = 200;
					_vars.syncPlayerVariables(entity);
				}
				if (world.isClientSide()) {
					// The client plays the animation locally; the server branch below sends it to
					// every player in the dimension.
					SetupAnimationsProcedure.setAnimationClientside((Player) entity, "wingskill1", true);
				}
				if (!world.isClientSide() && entity instanceof Player) {
					PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(),
							new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("wingskill1", entity.getId(), true));
				}
				KamenRiderZzzMod.queueServerWork(15, () -> {
					// Hover starts 15 ticks after the animation, together with 600 particles at
					// 1.2 blocks above the feet and a sound at volume 5.
					WingFlyManager.startHover(entity);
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
							// After 40 more ticks (55 in total), boards is set to whatever
							// finalBoards returns for the entity with 5 as its argument.
							_vars.boards = net.mcreator.kamenriderzzz.skills.exdream.exdreamothers.ExdreamOthersManager.finalBoards(entity, 5);
							_vars.syncPlayerVariables(entity);
						}
					});
				});
			} else {
				// Only the server sends the message, so it appears once.
				if (entity instanceof Player _player && !_player.level().isClientSide())
					_player.displayClientMessage(ZzzText.literal("On cooldown"), false);
			}
		}
	}
}
