/*
 * Returns a blank ball to the dream belt when the player holds it in the main hand, wears the
 * Exdream belt and the Impact helmet, and has balls at 0. It copies the ball's stored stars value
 * back into the player variables and empties the main hand. It then sets balls to 15 and plays the
 * putballs sound.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;

/**
 * Puts the blank ball back into the dream belt. A spent Realize suit falls back to the Impact set
 * with code 15, and taking the ball out there hands back a blank ball; this is the way back in,
 * with no new transformation.
 */
public class PutonblankballProcedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		// All four conditions must hold. Because balls must be 0 and this method sets it to 15, a
		// repeated press does nothing until something else resets the counter.
		if ((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.BLANKBALL.get()
				&& (entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.LEGS) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.ZZZEXDREAMBELT_LEGGINGS.get()
				&& (entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.IMPACTARMOR_HELMET.get()
				&& entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).balls == 0) {
			{
				KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
				// The stars tag the ball got when it was taken out comes back with it.
				_vars.stars = (entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getDouble("stars");
				_vars.syncPlayerVariables(entity);
			}
			if (entity instanceof LivingEntity _entity) {
				// An AIR stack is empty whatever its count, so this removes the ball from the hand
				// rather than leaving one behind. setChanged marks the player's inventory as
				// changed.
				ItemStack _setstack = (new ItemStack(Blocks.AIR)).copy();
				_setstack.setCount(1);
				_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
				if (_entity instanceof Player _player)
					_player.getInventory().setChanged();
			}
			{
				KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
				// The belt is marked as holding the ball only after the stars value and the hand
				// have both been updated.
				_vars.balls = 15;
				_vars.syncPlayerVariables(entity);
			}
			// The server plays the sound to everyone nearby; the client branch plays it only
			// locally.
			if (world instanceof Level _level) {
				if (!_level.isClientSide()) {
					_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:putballs")),
							SoundSource.PLAYERS, 3, 1);
				} else {
					_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:putballs")), SoundSource.PLAYERS, 3, 1,
							false);
				}
			}
		}
	}
}
