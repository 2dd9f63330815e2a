/*
 * Starts the barrier ball skill for a wearer without the barrier armor helmet. It sets the shared
 * player variable ani, triggers a "circle" item animation and plays a sound, then queues delayed
 * work that switches the animation to "empty" after 20 ticks and resets ani after 40. For players
 * it also starts an item cooldown and creates a half-ball barrier, both sized from the stack's
 * stars value.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.item.BarrierballItem;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.barrier.barrierhalfball.BarrierHalfBallManager;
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

public class BarrierballsettingsProcedure {
	public static void execute(LevelAccessor world, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		// A non-living entity is checked against an empty stack, which never matches the helmet,
		// so the skill still runs for it.
		if ((entity instanceof LivingEntity livingEntity ? livingEntity.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() != KamenRiderZzzModItems.BARRIERARMOR_HELMET.get()) {
			{
				KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
				_vars.ani = 9;
				_vars.syncPlayerVariables(entity);
			}
			if (itemstack.getItem() instanceof BarrierballItem)
				CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> {
					tag.putString("geckoAnim", "circle");
					tag.putLong("geckoAnimInstance", GeoItem.getId(itemstack));
					tag.putLong("geckoAnimRequest", tag.getLong("geckoAnimRequest") + 1L);
				});
			if (world instanceof Level _level) {
				// The server broadcasts the sound to nearby players, while the client plays it
				// only locally, so whichever side calls this produces one audible sound.
				if (!_level.isClientSide()) {
					_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:barrierskills")), SoundSource.PLAYERS, 3,
							1);
				} else {
					_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:barrierskills")), SoundSource.PLAYERS, 3, 1, false);
				}
			}
			// The two delays are counted from this call: 20 ticks to clear the item animation and
			// 40 ticks to reset ani to 0.
			KamenRiderZzzMod.queueServerWork(20, () -> {
				if (itemstack.getItem() instanceof BarrierballItem)
					CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> {
						tag.putString("geckoAnim", "empty");
						tag.putLong("geckoAnimInstance", GeoItem.getId(itemstack));
						tag.putLong("geckoAnimRequest", tag.getLong("geckoAnimRequest") + 1L);
					});
			});
			KamenRiderZzzMod.queueServerWork(40, () -> {
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.ani = 0;
					_vars.syncPlayerVariables(entity);
				}
			});
			if (entity instanceof Player _player) {
				// A missing stars key reads as 0. For example, stars 2 gives 200 + 50 × 2 = 300
				// ticks, and the fraction is truncated by the int cast.
				double stars = itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getDouble("stars");
				int cooldownTicks = (int) (200 + 50 * stars);
				_player.getCooldowns().addCooldown(itemstack.getItem(), cooldownTicks);
				// The barrier uses the same tick count as the cooldown, so it lasts as long as the
				// item is locked.
				BarrierHalfBallManager.create(entity, cooldownTicks, stars);
			}
		}
	}
}
