/*
 * Handles Catafall, the gravity hold, on the server only, for a living entity wearing the Cata
 * helmet. While a hold is active, a press with skills 4 calls releaseWithCooldown, and any other
 * press does nothing. With no hold active, skills 4 and cooling4 at zero, the ordermskill1
 * animation is broadcast. After a delay of 15 the cataskill sound plays and start is tried. Only a
 * hold that started sets boards to 2 and catalight on, which go back to 3 and off 70 later.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.cata.catagravity.CataGravityController;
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

// Catafall: a press starts the gravity hold; pressing again while holding releases it.
public class Cataskill4Procedure {
	public static void execute(LevelAccessor world, Entity entity) {
		// Client calls stop here, so no local animation is started. The server broadcast below
		// reaches the presser as well.
		if (entity == null || world.isClientSide())
			return;
		if ((entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY)
				.getItem() != KamenRiderZzzModItems.CATAARMOR_HELMET.get())
			return;

		// The release check comes before the skills-4 gate. While holding, a press with another
		// skill selected returns here and never reaches the cooldown or start path.
		if (CataGravityController.isHolding(entity)) {
			if (((KamenRiderZzzModVariables.PlayerVariables) entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).skills == 4) {
				CataGravityController.releaseWithCooldown(entity);
			}
			return;
		}

		// Only skill 4 starts the gravity hold.
		if (((KamenRiderZzzModVariables.PlayerVariables) entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).skills != 4)
			return;

		// cooling4 must be exactly 0 for a new hold to begin.
		if (((KamenRiderZzzModVariables.PlayerVariables) entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).cooling4 == 0) {
			if (entity instanceof Player) {
				// Only players get the animation broadcast. A non-player wearer skips it but still
				// reaches the delayed start.
				PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(),
						new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("ordermskill1", entity.getId(), true));
			}
			KamenRiderZzzMod.queueServerWork(15, () -> {
				if (world instanceof Level _level) {
					// The sound plays before start is tried, so it is heard even when the hold
					// does not start.
					_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
							(SoundEvent) BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:cataskill")), SoundSource.PLAYERS, 5, 1);
				}
				if (!CataGravityController.start(entity))
					return; // the hold did not start; no board, no light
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
						// Reset 70 after a hold has started, whether or not the hold has been
						// released by then.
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
			// Reached only on the server, since client calls returned at the top.
			if (entity instanceof Player _player && !_player.level().isClientSide())
				_player.displayClientMessage(ZzzText.literal("On cooldown"), false);
		}
	}
}
