/*
 * Runs the stream ball's dash when its user is not wearing the stream armor helmet. It reads a
 * stars value from the used stack's custom data, triggers StreamDash with it, sets the player's
 * ani variable to 5, plays a sound and requests the stack's "circle" animation. Queued work sets
 * the stack's animation to "empty" after a delay of 20 and resets ani to 0 after a delay of 40. A
 * player also gets a 40-tick cooldown on the item.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.item.StreamballItem;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.stream.streamdash.StreamDash;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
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

public class StreamballsettingsProcedure {
	public static void execute(LevelAccessor world, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		if ((((entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY)).getItem() != KamenRiderZzzModItems.STREAMARMOR_HELMET.get())) {
			// A stack without custom data or without a "stars" key yields 0.0, so the dash still
			// triggers with zero stars.
			double dashStars = itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getDouble("stars");
			StreamDash.trigger(entity, dashStars);
			{
				KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
				_vars.ani = 5;
				_vars.syncPlayerVariables(entity);
			}
			if (itemstack.getItem() instanceof StreamballItem) {
				final ItemStack geckoStack = itemstack;
				CustomData.update(DataComponents.CUSTOM_DATA, geckoStack, tag -> {
					tag.putString("geckoAnim", "circle");
					tag.putLong("geckoAnimInstance", GeoItem.getId(geckoStack));
					// Raising the request counter makes each write differ from the last even when
					// the animation name repeats, so a repeated "circle" request can be told apart
					// from the previous one.
					tag.putLong("geckoAnimRequest", tag.getLong("geckoAnimRequest") + 1L);
				});
			}
			if (world instanceof Level _level) {
				if (!_level.isClientSide()) {
					_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
							(SoundEvent) BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:streamskills")), SoundSource.PLAYERS, 3, 1);
				} else {
					_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
							(SoundEvent) BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:streamskills")), SoundSource.PLAYERS, 3, 1, false);
				}
			}
			// The lambda keeps a reference to the same stack, so the "empty" request lands on that
			// stack object once the delay has passed.
			KamenRiderZzzMod.queueServerWork(20, () -> {
				if (itemstack.getItem() instanceof StreamballItem) {
					final ItemStack geckoStack = itemstack;
					CustomData.update(DataComponents.CUSTOM_DATA, geckoStack, tag -> {
						tag.putString("geckoAnim", "empty");
						tag.putLong("geckoAnimInstance", GeoItem.getId(geckoStack));
						tag.putLong("geckoAnimRequest", tag.getLong("geckoAnimRequest") + 1L);
					});
				}
			});
			{
				KamenRiderZzzMod.queueServerWork(40, () -> {
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.ani = 0;
					_vars.syncPlayerVariables(entity);
				});
			}
			// The item cooldown is 40 ticks, the same number passed for the ani reset.
			if (entity instanceof Player _player)
				_player.getCooldowns().addCooldown((itemstack).getItem(), (int) (40));
		}
	}
}
