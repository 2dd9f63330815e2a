/*
 * Handles use of the whole ball through a `part` counter kept in its custom data. While `part` is
 * below 4, each use plays the circle sound, requests the "circle" animation, puts the item on a
 * 10-tick cooldown and adds 1 to `part`; 10 ticks later it requests the "empty" animation. Once
 * `part` reaches 4, the next use fills the main hand with the first half and the off hand with the
 * second, both carrying the whole ball's `stars`, and plays the apart sound. Starting from no key,
 * uses one to four step `part` from 0 to 4, and the fifth use splits the ball.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.item.MidnightballItem;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoItem;

public class MidnightballapartProcedure {
	public static void execute(LevelAccessor world, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		ItemStack item1 = ItemStack.EMPTY;
		ItemStack item2 = ItemStack.EMPTY;
		// A missing `part` key reads 0, so a new ball needs four spins before it can split.
		if ((itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getDouble("part")) < 4) {
			{
				final Vec3 _center = new Vec3(entity.getX(), entity.getY(), entity.getZ());
				if (world instanceof Level _level) {
					if (!_level.isClientSide()) {
						// The server broadcasts the circle sound to nearby players; a client plays
						// it only for itself. Both use volume 3.
						_level.playSound(null, BlockPos.containing(_center.x, _center.y, _center.z),
								BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:midnightballcircle")), SoundSource.PLAYERS, 3, 1);
					} else {
						_level.playLocalSound(_center.x, _center.y, _center.z, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:midnightballcircle")),
								SoundSource.PLAYERS, 3, 1, false);
					}
				}
			}
			// request the "circle" animation through the stack's custom data
			if (itemstack.getItem() instanceof MidnightballItem) {
				// Each request writes the animation name, this stack's GeckoLib id and an
				// incremented `geckoAnimRequest` counter. Because the counter changes, repeating
				// the same name still counts as a new request.
				CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> {
					tag.putString("geckoAnim", "circle");
					tag.putLong("geckoAnimInstance", GeoItem.getId(itemstack));
					tag.putLong("geckoAnimRequest", tag.getLong("geckoAnimRequest") + 1);
				});
			}
			// The 10-tick item cooldown matches the delay before the reset to "empty", so a new
			// spin cannot start while the current one is still playing.
			if (entity instanceof Player _player)
				_player.getCooldowns().addCooldown(itemstack.getItem(), 10);
			// `part` is read again from the stack after the animation update, and the new value is
			// stored under the same key.
			final double _part = itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getDouble("part") + 1;
			CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> tag.putDouble("part", _part));
			KamenRiderZzzMod.queueServerWork(10, () -> {
				// The delayed task captured this exact stack object, so the reset is applied to it
				// wherever it is held by then.
				if (itemstack.getItem() instanceof MidnightballItem) {
					CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> {
						tag.putString("geckoAnim", "empty");
						tag.putLong("geckoAnimInstance", GeoItem.getId(itemstack));
						tag.putLong("geckoAnimRequest", tag.getLong("geckoAnimRequest") + 1);
					});
				}
			});
		} else {
			// Fresh half stacks; they get their `stars` copied from the whole ball, and `part` is
			// not carried over.
			item1 = new ItemStack((KamenRiderZzzModItems.MIDNIGHTBALL_1.get())).copy();
			item2 = new ItemStack((KamenRiderZzzModItems.MIDNIGHTBALL_2.get())).copy();
			final double _stars = itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getDouble("stars");
			CustomData.update(DataComponents.CUSTOM_DATA, item1, tag -> tag.putDouble("stars", _stars));
			CustomData.update(DataComponents.CUSTOM_DATA, item2, tag -> tag.putDouble("stars", _stars));
			if (entity instanceof LivingEntity _entity) {
				// Each hand receives a single item, whatever the stack count.
				ItemStack _setstack = item1.copy();
				_setstack.setCount(1);
				// Both hands are overwritten. A player's other held item is put back into the
				// inventory.
				ItemStack _prev = _entity.getItemInHand(InteractionHand.MAIN_HAND);
				_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
				// The identity check skips returning the ball being used, so it is consumed by
				// being overwritten. Any other held item goes back to a player's inventory.
				if (_prev != itemstack && !_prev.isEmpty() && _entity instanceof Player _owner)
					_owner.getInventory().placeItemBackInInventory(_prev);
				if (_entity instanceof Player _player)
					_player.getInventory().setChanged();
			}
			if (entity instanceof LivingEntity _entity) {
				ItemStack _setstack = item2.copy();
				_setstack.setCount(1);
				// The same replacement is made for the off hand, so the ball is overwritten in
				// whichever hand held it.
				ItemStack _prev = _entity.getItemInHand(InteractionHand.OFF_HAND);
				_entity.setItemInHand(InteractionHand.OFF_HAND, _setstack);
				if (_prev != itemstack && !_prev.isEmpty() && _entity instanceof Player _owner)
					_owner.getInventory().placeItemBackInInventory(_prev);
				if (_entity instanceof Player _player)
					_player.getInventory().setChanged();
			}
			{
				final Vec3 _center = new Vec3(entity.getX(), entity.getY(), entity.getZ());
				if (world instanceof Level _level) {
					// The apart sound follows the same server-broadcast/client-local split, also
					// at volume 3.
					if (!_level.isClientSide()) {
						_level.playSound(null, BlockPos.containing(_center.x, _center.y, _center.z),
								BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:midnightballapart")), SoundSource.PLAYERS, 3, 1);
					} else {
						_level.playLocalSound(_center.x, _center.y, _center.z, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:midnightballapart")),
								SoundSource.PLAYERS, 3, 1, false);
					}
				}
			}
		}
	}
}
