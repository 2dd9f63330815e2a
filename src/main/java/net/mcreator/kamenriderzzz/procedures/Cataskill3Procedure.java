/*
 * Starts the Cata shield. It runs either as the Cata armour's own third skill or, when the Exdream
 * barrier is executing, on skill 1. The barrier state is read once per press and decides the
 * cooldown slot and the sound. With the chosen slot at zero, that slot is set to 500 and the
 * animation from borrowedAnimation is played locally and broadcast. After 15 the sound plays and
 * the shield starts. Then boards and catalight go to 2 and true, and back to 3 and false 70 later.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.cata.catatech.CataTechShieldManager;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamothers.ExdreamOthersManager;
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
import net.neoforged.neoforge.network.PacketDistributor;

public class Cataskill3Procedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		// The Exdream barrier borrows this skill on skill slot 1.
		boolean heldShield = ExdreamOthersManager.isExecuting(entity, ExdreamOthersManager.Armor.BARRIER);
		// Either the helmet with skills 3, or an executing barrier with skills 1. The barrier path
		// does not check the helmet at all.
		if (((entity instanceof LivingEntity livingEntity ? livingEntity.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.CATAARMOR_HELMET.get()
				&& ((KamenRiderZzzModVariables.PlayerVariables) entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).skills == 3)
				|| (heldShield
						&& ((KamenRiderZzzModVariables.PlayerVariables) entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).skills == 1)) {
			// The barrier uses the cooling1 slot, the armour's own skill uses cooling3.
			double coolSlot = heldShield
					? ((KamenRiderZzzModVariables.PlayerVariables) entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).cooling1
					: ((KamenRiderZzzModVariables.PlayerVariables) entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).cooling3;
			if (coolSlot == 0) {
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = ((KamenRiderZzzModVariables.PlayerVariables) entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES));
					if (heldShield) {
						// Example: a barrier press with cooling1 at 0 sets cooling1 to 500 and
						// leaves cooling3 unchanged. A plain skill-3 press does the reverse.
						_vars.cooling1 = 500;
					} else {
						_vars.cooling3 = 500;
					}
					_vars.syncPlayerVariables(entity);
				}
				if (world.isClientSide()) {
					// borrowedAnimation is called with the same arguments on both paths, so the
					// local and broadcast animations get the same name.
					SetupAnimationsProcedure.setAnimationClientside((Player) entity, ExdreamOthersManager.borrowedAnimation(entity, "ordermskill1"), true);
				}
				if (!world.isClientSide() && entity instanceof Player) {
					PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(), new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage(
							ExdreamOthersManager.borrowedAnimation(entity, "ordermskill1"), entity.getId(), true));
				}
				// The sound and shield start wait 15. The inner task adds 70, so the board and
				// light hold from 15 to 85 after the press.
				KamenRiderZzzMod.queueServerWork(15, () -> {
					if (world instanceof Level _level) {
						if (!_level.isClientSide()) {
							// The barrier press plays barrierskills and a plain skill-3 press
							// plays cataskill. Both play at volume 5 and pitch 1.
							_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()), (SoundEvent) BuiltInRegistries.SOUND_EVENT
									.get(ResourceLocation.parse(heldShield ? "kamen_rider_zzz:barrierskills" : "kamen_rider_zzz:cataskill")), SoundSource.PLAYERS, 5, 1);
						} else {
							_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(), (SoundEvent) BuiltInRegistries.SOUND_EVENT
									.get(ResourceLocation.parse(heldShield ? "kamen_rider_zzz:barrierskills" : "kamen_rider_zzz:cataskill")), SoundSource.PLAYERS, 5, 1,
									false);
						}
					}
					// The shield starts the same way on both paths, and only the sound and the
					// cooldown slot differ between them.
					CataTechShieldManager.start(entity);
					{
						KamenRiderZzzModVariables.PlayerVariables _vars2 = ((KamenRiderZzzModVariables.PlayerVariables) entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES));
						_vars2.boards = 2;
						_vars2.syncPlayerVariables(entity);
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = ((KamenRiderZzzModVariables.PlayerVariables) entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES));
						_vars.catalight = true;
						_vars.syncPlayerVariables(entity);
					}
					KamenRiderZzzMod.queueServerWork(70, () -> {
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = ((KamenRiderZzzModVariables.PlayerVariables) entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES));
							_vars.catalight = false;
							_vars.syncPlayerVariables(entity);
						}
						{
							KamenRiderZzzModVariables.PlayerVariables _vars2 = ((KamenRiderZzzModVariables.PlayerVariables) entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES));
							_vars2.boards = 3;
							_vars2.syncPlayerVariables(entity);
						}
					});
				});
			} else {
				// The message comes only from the server, so it is not shown twice.
				if (entity instanceof Player _player && !_player.level().isClientSide())
					_player.displayClientMessage(ZzzText.literal("On cooldown"), false);
			}
		}
	}
}
