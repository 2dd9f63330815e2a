/*
 * Runs the third ORDERM skill on the server, deploying a drone through OrdermDroneManager. It
 * requires the ORDERMARMOR helmet, or ExdreamOthersManager reporting ORDERM executing, and a
 * selected skill of 3. A ServerPlayer with balls at 0 and no deployed drone is told to return the
 * Capsule and stopped, and OrdermDroneManager.handleSkillTrigger may then consume the press before
 * any cooldown check. Otherwise, with cooling3 at 0, the press sets a cooldown of 200 and plays
 * the "ordermskill3" animation. It queues two separate delayed steps from the press: sound and
 * scan after 15, drone summon after 50. A press while cooling3 is not 0 only sends "On cooldown".
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.scan.ScanWavePacket;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamothers.ExdreamOthersManager;
import net.mcreator.kamenriderzzz.skills.orderm.drone.OrdermDroneManager;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.core.BlockPos;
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

/**
 * Starts the skill presentation and drone deployment sequence.
 * Summoning is delegated to OrdermDroneManager.
 */
public class Ordermskill3Procedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		// Everything after this runs only on the server, so the cast of entity.level() to
		// ServerLevel further down is valid.
		if (world.isClientSide())
			return;
		if (((entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.ORDERMARMOR_HELMET.get()
				|| ExdreamOthersManager.isExecuting(entity, ExdreamOthersManager.Armor.ORDERM))
				&& ((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).skills == 3)) {
			// With balls at 0, a deployed drone lets the press continue to handleSkillTrigger;
			// only the case with no drone is blocked.
			if (entity instanceof ServerPlayer serverPlayer
					&& (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).balls == 0) {
				if (!OrdermDroneManager.hasDeployedDrone(serverPlayer)) {
					serverPlayer.displayClientMessage(ZzzText.literal("Return the Capsule to the Driver first"), true);
					return;
				}
			}
			// This check comes before the cooldown test, so a press that handleSkillTrigger
			// handles works whatever cooling3 is and leaves it unchanged.
			if (entity instanceof ServerPlayer serverPlayer && OrdermDroneManager.handleSkillTrigger(serverPlayer)) {
				return;
			}
			if ((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).cooling3 == 0) {
				// Balls are preserved only while ExdreamOthersManager runs ORDERM, and this
				// happens before the cooldown is set and before the queued summon.
				if (entity instanceof ServerPlayer serverPlayer
						&& ExdreamOthersManager.isExecuting(entity, ExdreamOthersManager.Armor.ORDERM)) {
					OrdermDroneManager.preserveBallsForNextSummon(serverPlayer);
				}
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					// The cooldown of 200 is stored and synced before anything is queued, so a
					// repeat press before the summon gets the cooldown message unless
					// handleSkillTrigger takes it.
					_vars.cooling3 = 200;
					_vars.syncPlayerVariables(entity);
				}
				if (world.isClientSide()) {
					SetupAnimationsProcedure.setAnimationClientside((Player) entity, "ordermskill3", true);
				}
				if (!world.isClientSide() && entity instanceof Player) {
					// The animation name is sent as written, not through borrowedAnimation as
					// skills 1 and 2 do.
					PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(), new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("ordermskill3", entity.getId(), true));
				}
				// This delay and the one below are both counted from the press and are not nested,
				// so the summon comes 35 after the sound and scan.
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
					if (entity instanceof ServerPlayer serverPlayer) {
						ScanWavePacket.broadcastScan(serverPlayer);
					}
				});
				// Summon the drone once the skill animation has played
				KamenRiderZzzMod.queueServerWork(50, () -> {
					// The ServerPlayer test is repeated inside the lambda because the pattern
					// variables from the earlier ifs are out of scope here.
					if (entity instanceof ServerPlayer serverPlayer) {
						OrdermDroneManager.summonDrone(serverPlayer);
					}
				});
			} else {
				// The cooldown message is sent only from the server; here the side check always
				// passes, since client calls returned earlier.
				if (entity instanceof Player _player && !_player.level().isClientSide())
					_player.displayClientMessage(ZzzText.literal("On cooldown"), false);
			}
		}
	}
}
