/*
 * Handles use of an exdream ball when the user is not wearing the exdream helmet. It plays the
 * activation animation and sound, puts the item on a cooldown scaled by its stars, and arms
 * ExdreamBallManager. playActivation is public and separate, so the animation and sound can run
 * without the cooldown or arming. The animation is written as custom data keys on the stack, with
 * GeoItem.getId identifying the stack. Each write increases a geckoAnimRequest counter, so the
 * stored data changes even when the animation name repeats.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.item.ExdreamballItem;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamball.ExdreamBallManager;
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

public class ExdreamballsettingsProcedure {
	public static void execute(LevelAccessor world, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		// Note the negation: the body runs only when the head slot does not hold the exdream
		// helmet.
		if (!((entity instanceof LivingEntity _livingEntity9 ? _livingEntity9.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.EXDREAMARMOR_HELMET.get())) {
			playActivation(world, entity, itemstack);
			if (entity instanceof Player _player) {
				ItemStack _stktoTest = itemstack;
				// stars comes from the stack's custom data, and getDouble yields 0 for a missing
				// key. The cooldown is 600 - stars*100 ticks: stars 0 gives 600 (30 s) and stars 3
				// gives 300.
				double stars = ((_stktoTest.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getDouble("stars"));
				_player.getCooldowns().addCooldown(_stktoTest.getItem(), (int) (600 - stars * 100));
				// The manager receives stars + 1, so a ball with stars 0 arms with 1.
				ExdreamBallManager.arm(_player, stars + 1D);
			}
		}
	}

	public static void playActivation(LevelAccessor world, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		// Only ExdreamballItem stacks get the animation data; other stacks still get the sound.
		if (itemstack.getItem() instanceof ExdreamballItem) {
			ItemStack _SetStack = itemstack;
			CustomData.update(DataComponents.CUSTOM_DATA, _SetStack, data -> {
				data.putString("geckoAnim", "circle");
				data.putLong("geckoAnimInstance", GeoItem.getId(_SetStack));
				data.putLong("geckoAnimRequest", data.getLong("geckoAnimRequest") + 1);
			});
		}
		// On the server, the sound is broadcast at the entity's block position with no player
		// excluded. On the client, it plays only locally. Volume is 3 and pitch is 1.
		if (world instanceof Level _level) {
			if (!_level.isClientSide()) {
				_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:exdreamskills")), SoundSource.PLAYERS, 3, 1);
			} else {
				_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:exdreamskills")), SoundSource.PLAYERS, 3, 1, false);
			}
		}
		// After 20 ticks the animation is set back to empty on the same stack reference captured
		// by the lambda.
		KamenRiderZzzMod.queueServerWork(20, () -> {
			if (itemstack.getItem() instanceof ExdreamballItem) {
				ItemStack _SetStack = itemstack;
				CustomData.update(DataComponents.CUSTOM_DATA, _SetStack, data -> {
					data.putString("geckoAnim", "empty");
					data.putLong("geckoAnimInstance", GeoItem.getId(_SetStack));
					data.putLong("geckoAnimRequest", data.getLong("geckoAnimRequest") + 1);
				});
			}
		});
	}
}
