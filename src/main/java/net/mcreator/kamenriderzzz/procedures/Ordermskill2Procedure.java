/*
 * Runs the second ORDERM skill, which has two stages sharing one key press. If an
 * OrdermBlockManager area is already active on the server, the press replays the animation and,
 * after a delay of 15, plays the sound and launches the pillars, without checking or resetting
 * cooling2. Otherwise a ready press sets cooling2 to 700 and after the same delay plays the sound
 * and spawns a new area unless triggerPillarsIfActive fires first. It then tells the player to
 * press G again, sets boards to 2 and catalight on, broadcasts a scan, and after a further 70 sets
 * catalight off and boards to 3. A press while cooling2 is not 0 only sends "On cooldown" on the
 * server side.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.scan.ScanWavePacket;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamothers.ExdreamOthersManager;
import net.mcreator.kamenriderzzz.skills.orderm.ordermblock.OrdermBlockManager;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.neoforge.network.PacketDistributor;

public class Ordermskill2Procedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		// _activeLevel is bound only when world is a Level, and the active-area test runs only on
		// the server, so a client-side call always falls through to the second block.
		if ((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).skills == 2 && ((((entity instanceof LivingEntity _activeArmor ? _activeArmor.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.ORDERMARMOR_HELMET.get())
				|| ExdreamOthersManager.isExecuting(entity, ExdreamOthersManager.Armor.ORDERM)) && world instanceof Level _activeLevel)
				&& (!_activeLevel.isClientSide() && OrdermBlockManager.hasActiveArea(_activeLevel, entity))) {
			// An area is already active: pressing again launches its pillars
			if (entity instanceof Player) {
				// There is no local animation call here because this branch runs only on the
				// server; that also means entity.level() can be cast to ServerLevel.
				PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(), new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage(ExdreamOthersManager.borrowedAnimation(entity, "ordermskill1"), entity.getId(), true));
			}
			// Launching an active area neither checks nor resets cooling2, so the second press
			// works even while the cooldown set by the first is running.
			KamenRiderZzzMod.queueServerWork(15, () -> {
				_activeLevel.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:ordermskill")), SoundSource.PLAYERS, (float) 5, 1);
				OrdermBlockManager.triggerPillarsIfActive(_activeLevel, entity);
			});
			// Returning here keeps the press from also reaching the cooldown block below and
			// starting a second area.
			return;
		}
		// The same helmet-or-Exdream and skill-2 test as above, now without the server or
		// active-area conditions.
		if (((entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.ORDERMARMOR_HELMET.get()
				|| ExdreamOthersManager.isExecuting(entity, ExdreamOthersManager.Armor.ORDERM))
				&& (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).skills == 2) {
			if ((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).cooling2 == 0) {
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					// The cooldown is stored and synced before the delay, so a press during the
					// delay either launches an already active area or gets the cooldown message.
					_vars.cooling2 = 700;
					_vars.syncPlayerVariables(entity);
				}
				if (world.isClientSide()) {
					// Both this file's branches use the borrowed "ordermskill1" animation name,
					// not one of their own.
					SetupAnimationsProcedure.setAnimationClientside((Player) entity, ExdreamOthersManager.borrowedAnimation(entity, "ordermskill1"), true);
				}
				if (!world.isClientSide() && entity instanceof Player) {
					PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(), new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage(ExdreamOthersManager.borrowedAnimation(entity, "ordermskill1"), entity.getId(), true));
				}
				KamenRiderZzzMod.queueServerWork(15, () -> {
					{
						Level _level = world instanceof Level _l ? _l : null;
						if (_level != null) {
							if (!_level.isClientSide()) {
								_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()), net.minecraft.core.registries.BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:ordermskill")), SoundSource.PLAYERS, (float) 5, 1);
							} else {
								_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(), net.minecraft.core.registries.BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:ordermskill")), SoundSource.PLAYERS, (float) 5, 1, false);
							}
						}
					}
					// triggerPillarsIfActive is tried again after the delay; when it returns true,
					// pillars were launched and no new area is spawned; only a false result spawns
					// one.
					if (world instanceof Level _level && !_level.isClientSide() && !OrdermBlockManager.triggerPillarsIfActive(_level, entity)) {
						// The area is placed at the entity's block position at this moment, with
						// the arguments 10 and 300, and the entity is passed along with them.
						OrdermBlockManager.spawn(_level, entity.blockPosition(), 10, 300, entity);
						if (entity instanceof Player _player && !_player.level().isClientSide()) {
							// Passing true to displayClientMessage shows the hint above the hotbar
							// rather than in chat; like the spawn, it is shown only on the server.
							_player.displayClientMessage(ZzzText.literal("Press G again to launch targets"), true);
						}
					}
					{
						// boards and catalight are set even when pillars were launched instead of
						// an area spawned, because this code is outside the if above.
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.boards = 2;
						_vars.syncPlayerVariables(entity);
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.catalight = true;
						_vars.syncPlayerVariables(entity);
					}
					// Only a ServerPlayer can broadcast the scan; the variable changes run for any
					// entity.
					if (entity instanceof ServerPlayer serverPlayer) {
						ScanWavePacket.broadcastScan(serverPlayer);
					}
					// The reset comes 70 after the effects, that is 85 after the press, and
					// restores catalight to false and boards to 3.
					KamenRiderZzzMod.queueServerWork(70, () -> {
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							_vars.catalight = false;
							_vars.syncPlayerVariables(entity);
						}
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							_vars.boards = 3;
							_vars.syncPlayerVariables(entity);
						}
					});
				});
			} else {
				// The cooldown message is sent only from the server side.
				if (entity instanceof Player _player && !_player.level().isClientSide())
					_player.displayClientMessage(ZzzText.literal("On cooldown"), false);
			}
		}
	}
}
