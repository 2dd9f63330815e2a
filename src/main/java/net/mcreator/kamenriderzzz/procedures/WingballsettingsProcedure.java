/*
 * Activates the wing ball item for an entity that is not wearing the wing armor helmet. It sets
 * the shared ani variable to 4, starts a "circle" GeckoLib animation on the stack through its
 * custom data, plays a sound, and, for players, starts an item cooldown and a flight window of the
 * same length. Two queued server tasks undo the visuals: after 20 ticks the stack animation
 * becomes "empty", and after 40 ticks ani goes back to 0. The cooldown grows with a "stars" value
 * read from the stack's custom data.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.item.WingballItem;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.wing.wingball.WingBallFlightManager;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.ChatFormatting;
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

public class WingballsettingsProcedure {
	public static void execute(LevelAccessor world, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		// Runs only when the head slot does not hold the wing helmet; a non-living entity counts
		// as having an empty head slot, so it passes this check.
		if (((entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() != KamenRiderZzzModItems.WINGARMOR_HELMET.get())) {
			{
				KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
				// ani stays at 4.0 for 40 ticks, until the task queued below resets it;
				// syncPlayerVariables pushes the change out after each write.
				_vars.ani = 4.0;
				_vars.syncPlayerVariables(entity);
			}
			if (itemstack.getItem() instanceof WingballItem) {
				ItemStack geckoStack = itemstack;
				// The animation request is written into the stack's custom data as the animation
				// name, the stack's GeckoLib id, and a request counter that goes up by one on
				// every call, so each request leaves a different value from the last.
				net.minecraft.world.item.component.CustomData.update(net.minecraft.core.component.DataComponents.CUSTOM_DATA, geckoStack, tag -> {
					tag.putString("geckoAnim", "circle");
					tag.putLong("geckoAnimInstance", software.bernie.geckolib.animatable.GeoItem.getId(geckoStack));
					tag.putLong("geckoAnimRequest", tag.getLong("geckoAnimRequest") + 1L);
				});
			}
			// On the server the sound is broadcast to nearby players (a null player means nobody
			// is left out); on the client it plays only locally. Volume is 3 and pitch is 1.
			if (world instanceof Level _level) {
				if (!_level.isClientSide()) {
					_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:wingskills")), SoundSource.PLAYERS, 3, 1);
				} else {
					_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:wingskills")), SoundSource.PLAYERS, 3, 1,
							false);
				}
			}
			// Delays are in ticks. The lambda holds the same stack object, so the edit lands on
			// that stack as it is 20 ticks later.
			KamenRiderZzzMod.queueServerWork(20, () -> {
				if (itemstack.getItem() instanceof WingballItem) {
					ItemStack geckoStack = itemstack;
					net.minecraft.world.item.component.CustomData.update(net.minecraft.core.component.DataComponents.CUSTOM_DATA, geckoStack, tag -> {
						tag.putString("geckoAnim", "empty");
						tag.putLong("geckoAnimInstance", software.bernie.geckolib.animatable.GeoItem.getId(geckoStack));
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
				// A missing "stars" key reads as 0.0, and negative values are clamped to 0. For
				// example, stars 2 gives 400 + 200 = 600 ticks (30 s), and stars 0 gives 400
				// ticks.
				double stars = Math.max(0.0, itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getDouble("stars"));
				int cooldownTicks = (int) (400 + stars * 100);
				// The cooldown is keyed on the item type, so every stack of this item is blocked,
				// not just this one.
				_player.getCooldowns().addCooldown(itemstack.getItem(), cooldownTicks);
				// The flight manager gets the same tick count, which matches the message that
				// flight lasts while the cooldown runs.
				WingBallFlightManager.activate(_player, cooldownTicks);
				// Sent only from the server. The true flag shows it in the action bar instead of
				// chat.
				if (!_player.level().isClientSide())
					_player.displayClientMessage(ZzzText.literal("While the Capsule is on cooldown, you can fly as in Creative Mode")
							.withStyle(ChatFormatting.RED), true);
			}
		}
	}
}
