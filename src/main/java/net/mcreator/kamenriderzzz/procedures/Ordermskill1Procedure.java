/*
 * Runs the first ORDERM skill when the entity wears the ORDERMARMOR helmet, or
 * ExdreamOthersManager reports ORDERM executing, and its selected skill is 1. A ready press sets
 * cooling1 to 400, plays the borrowed "ordermskill1" animation, and queues delayed work: a sound,
 * OrdermControlManager.arm, boards set to 2 with catalight on, and a scan broadcast. A second
 * queued step, nested inside the first, turns catalight off and sets boards to 3. A press while
 * cooling1 is not 0 only sends "On cooldown" on the server side.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.scan.ScanWavePacket;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamothers.ExdreamOthersManager;
import net.mcreator.kamenriderzzz.skills.orderm.OrdermControlManager;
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

public class Ordermskill1Procedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		// An entity that is not living is tested with ItemStack.EMPTY's item, so it can only pass
		// through the ExdreamOthersManager check; either way the selected skill must be exactly 1.
		if ((((entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.ORDERMARMOR_HELMET.get())
				|| ExdreamOthersManager.isExecuting(entity, ExdreamOthersManager.Armor.ORDERM))
				&& ((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).skills == 1)) {
			// Only a cooldown of exactly 0 starts the skill; any other value goes to the cooldown
			// message in the else branch.
			if ((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).cooling1 == 0) {
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					// The cooldown is stored and synced before any work is queued, so a repeat
					// press during the delays already sees 400 and takes the else branch.
					_vars.cooling1 = 400;
					_vars.syncPlayerVariables(entity);
				}
				// The client plays the animation locally, while the server sends the message to
				// every player in the entity's dimension; the name goes through
				// ExdreamOthersManager.borrowedAnimation rather than being used directly.
				if (world.isClientSide()) {
					SetupAnimationsProcedure.setAnimationClientside((Player) entity, ExdreamOthersManager.borrowedAnimation(entity, "ordermskill1"), true);
				}
				if (!world.isClientSide() && entity instanceof Player) {
					PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(), new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage(ExdreamOthersManager.borrowedAnimation(entity, "ordermskill1"), entity.getId(), true));
				}
				// This delay of 15 wraps all the effects, and the reset below is queued from
				// inside it with a further 70, so the reset lands 85 after the press.
				KamenRiderZzzMod.queueServerWork(15, () -> {
					{
						// If world is not a Level, the sound is skipped but arming, the variable
						// changes and the scan still run.
						Level _level = world instanceof Level _l ? _l : null;
						if (_level != null) {
							if (!_level.isClientSide()) {
								_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()), net.minecraft.core.registries.BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:ordermskill")), SoundSource.PLAYERS, (float) 5, 1);
							} else {
								_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(), net.minecraft.core.registries.BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:ordermskill")), SoundSource.PLAYERS, (float) 5, 1, false);
							}
						}
					}
					// Arming happens before boards and catalight change, so both take effect in
					// the same queued step.
					OrdermControlManager.arm(entity);
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.boards = 2;
						_vars.syncPlayerVariables(entity);
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.catalight = true;
						_vars.syncPlayerVariables(entity);
					}
					// Only a ServerPlayer can broadcast the scan; other entities still get the
					// variable changes.
					if (entity instanceof ServerPlayer serverPlayer) {
						ScanWavePacket.broadcastScan(serverPlayer);
					}
					// boards stays at 2 and catalight stays true for this window of 70, then they
					// become false and 3; each change is synced separately.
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
				// The message is sent only from the server, so a client-side call during cooldown
				// does nothing.
				if (entity instanceof Player _player && !_player.level().isClientSide())
					_player.displayClientMessage(ZzzText.literal("On cooldown"), false);
			}
		}
	}
}
