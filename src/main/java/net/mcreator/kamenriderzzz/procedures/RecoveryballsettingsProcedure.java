/*
 * When the wearer's head slot does not hold the recovery helmet, runs the recovery ball skill: it
 * sets the synced player variable ani to 8, asks the ball's GeckoLib animation to play "circle",
 * plays the skill sound, and gives the ball an item cooldown based on its stars. It passes that
 * cooldown to RecoveryBallManager. Two delayed tasks then undo the visual state: the animation
 * switches to "empty" at 20 and ani goes back to 0 at 40.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.item.RecoveryballItem;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.recovery.recoveryball.RecoveryBallManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

import software.bernie.geckolib.animatable.GeoItem;

public class RecoveryballsettingsProcedure {
	public static void execute(LevelAccessor world, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		// A non-living entity yields an empty stack, so it passes this check and the skill runs
		// for it; only wearing the recovery helmet skips everything.
		if ((entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY)
				.getItem() != KamenRiderZzzModItems.RECOVERYARMOR_HELMET.get()) {
			{
				KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
				_vars.ani = 8.0;
				_vars.syncPlayerVariables(entity);
			}
			if (itemstack.getItem() instanceof RecoveryballItem) {
				ItemStack _ist = itemstack;
				// GeoItem.getId ties the request to this stack, and geckoAnimRequest rises by one
				// each time, so every request carries a new counter value.
				CustomData.update(DataComponents.CUSTOM_DATA, _ist, tag -> {
					tag.putString("geckoAnim", "circle");
					tag.putLong("geckoAnimInstance", GeoItem.getId(_ist));
					tag.putLong("geckoAnimRequest", tag.getLong("geckoAnimRequest") + 1L);
				});
			}
			if (world instanceof Level _level) {
				// The server plays the sound for nearby players with no one excluded (null
				// player), while the client branch plays it only locally.
				if (!_level.isClientSide()) {
					_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
							BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:recoveryskills")), SoundSource.PLAYERS, (float) 3,
							(float) 1);
				} else {
					_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
							BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:recoveryskills")), SoundSource.PLAYERS, (float) 3,
							(float) 1, false);
				}
			}
			// The lambda keeps the same ItemStack reference, so the stack animated above is the
			// one switched to "empty".
			KamenRiderZzzMod.queueServerWork(20, () -> {
				if (itemstack.getItem() instanceof RecoveryballItem) {
					ItemStack _ist = itemstack;
					CustomData.update(DataComponents.CUSTOM_DATA, _ist, tag -> {
						tag.putString("geckoAnim", "empty");
						tag.putLong("geckoAnimInstance", GeoItem.getId(_ist));
						tag.putLong("geckoAnimRequest", tag.getLong("geckoAnimRequest") + 1L);
					});
				}
			});
			KamenRiderZzzMod.queueServerWork(40, () -> {
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.ani = 0.0;
					_vars.syncPlayerVariables(entity);
				}
			});
			if (entity instanceof Player _player) {
				// A missing stars tag reads as 0, giving the full 400-tick cooldown. Each star
				// removes 50 ticks, so 2 stars gives 300, and the int cast truncates, so 1.5 stars
				// gives 325.
				double stars = itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getDouble("stars");
				int cooldownTicks = (int) (400d - stars * 50d);
				_player.getCooldowns().addCooldown(itemstack.getItem(), cooldownTicks);
				// RecoveryBallManager receives the same tick count the player's cooldown was
				// given.
				RecoveryBallManager.trigger(_player, cooldownTicks);
			}
		}
	}
}
