/*
 * Handles the fourth Orderm skill press, on the server only. It acts for a ServerPlayer who wears
 * the Orderm helmet or is running Orderm through Exdream, with skill slot 4 selected.
 * OrdermFullControlManager first decides whether the press is a control switch, then whether a
 * scan may be cast. Only after both does the press set cooling4 and broadcast the animation.
 * Fifteen ticks later the sound, the scan wave and the taming run together.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.scan.ScanWavePacket;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamothers.ExdreamOthersManager;
import net.mcreator.kamenriderzzz.skills.orderm.ordermfullcontrol.OrdermFullControlManager;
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
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Fourth Orderm skill: a scan that tames the creatures around for a while; pressed again while
 * tames are alive, it enters or leaves direct control (OrdermFullControlManager).
 */
public class Ordermskill4Procedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		// Returning on the client means every effect below is driven by the server and reaches
		// clients through sync and packets.
		if (world.isClientSide())
			return;
		if (((entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.ORDERMARMOR_HELMET.get()
				|| ExdreamOthersManager.isExecuting(entity, ExdreamOthersManager.Armor.ORDERM))
				&& entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).skills == 4 && entity instanceof ServerPlayer serverPlayer) {
			// Live tames: the press switches control and costs nothing.
			if (OrdermFullControlManager.handleSkillTrigger(serverPlayer))
				return;
			// The manager, not cooling4 here, decides whether the scan is allowed. A refused cast
			// leaves every player variable untouched.
			if (!OrdermFullControlManager.authorizeScanCast(serverPlayer)) {
				serverPlayer.displayClientMessage(ZzzText.literal("On cooldown"), false);
				return;
			}
			{
				KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
				// 400 ticks of cooldown, written only once the cast has been authorised.
				_vars.cooling4 = 400;
				_vars.syncPlayerVariables(entity);
			}
			// Only the broadcast is needed because the client has already returned. The message
			// reaches the caster as well as onlookers.
			PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(), new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage(ExdreamOthersManager.borrowedAnimation(entity, "ordermskill1"), entity.getId(), true));
			KamenRiderZzzMod.queueServerWork(15, () -> {
				serverPlayer.level().playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:ordermskill")),
						SoundSource.PLAYERS, 5, 1);
				// The wave is broadcast before scanAndTame runs, so the visual and the taming
				// happen in the same tick.
				ScanWavePacket.broadcastScan(serverPlayer);
				OrdermFullControlManager.scanAndTame(serverPlayer);
			});
		}
	}
}
