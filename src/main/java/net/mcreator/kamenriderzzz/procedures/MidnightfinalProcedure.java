/*
 * Runs a delayed "midnightfinal" sequence for a server player who wears the Midnight armor helmet,
 * with MidnightFinalManager gating each stage. The sequence plays a full-body animation, then
 * plays a sound and sets a belt animation 10 ticks later. After 25 more ticks it clears the belt
 * animation and calls start. The manager's finish and prepare calls decide whether the sequence
 * runs at all.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.item.NoxbeltItem;
import net.mcreator.kamenriderzzz.skills.midnight.midnightfinal.MidnightFinalManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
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
import net.neoforged.neoforge.network.PacketDistributor;

public class MidnightfinalProcedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		// Only ServerPlayer entities go on; for any other entity the method does nothing.
		if (entity instanceof ServerPlayer player) {
			// When finish returns true, the call ends here, so neither prepare nor the animation
			// sequence runs.
			if (MidnightFinalManager.finish(player)) {
				return;
			}
			if (((entity instanceof LivingEntity _livingEntity ? _livingEntity.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.MIDNIGHTARMOR_HELMET.get())) {
				// A false result from prepare stops the sequence before any animation, sound or
				// queued work is set up.
				if (!MidnightFinalManager.prepare(player)) {
					return;
				}
				if (world.isClientSide()) {
					SetupAnimationsProcedure.setAnimationClientside((Player) entity, "midnightfinal1", true);
				}
				// The server sends the animation message to every player in the entity's
				// dimension, not only to this player.
				if (!world.isClientSide() && entity instanceof Player) {
					PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(), new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("midnightfinal1", entity.getId(), true));
				}
				// The lambdas capture world, entity and player from this call, so the queued steps
				// act on the same player even if its gear changes.
				KamenRiderZzzMod.queueServerWork(10, () -> {
					if (world instanceof Level _level) {
						if (!_level.isClientSide()) {
							_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()), (SoundEvent) BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse(("kamen_rider_zzz:midnightfinal1"))), SoundSource.PLAYERS, 3, 1);
						} else {
							_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(), (SoundEvent) BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse(("kamen_rider_zzz:midnightfinal1"))), SoundSource.PLAYERS, 3, 1, false);
						}
					}
					ItemStack beltForAnimation = (entity instanceof LivingEntity _livingEntity ? _livingEntity.getItemBySlot(EquipmentSlot.LEGS) : ItemStack.EMPTY);
					// Both type checks must pass; if the leg slot holds anything else, the belt
					// data is left alone but the sound still plays.
					if (beltForAnimation.getItem() instanceof NoxbeltItem && beltForAnimation.getItem() instanceof software.bernie.geckolib.animatable.GeoItem) {
						ItemStack beltStack = (entity instanceof LivingEntity _livingEntity ? _livingEntity.getItemBySlot(EquipmentSlot.LEGS) : ItemStack.EMPTY);
						CustomData.update(DataComponents.CUSTOM_DATA, beltStack, tag -> {
							tag.putString("geckoAnim", "circle4");
							tag.putLong("geckoAnimInstance", software.bernie.geckolib.animatable.GeoItem.getId(beltStack));
							// Adding one to the request counter gives each write a new value, even
							// when the same animation name is set again.
							tag.putLong("geckoAnimRequest", tag.getLong("geckoAnimRequest") + 1L);
						});
					}
					// This step is queued from inside the first one, so it runs 35 ticks after
					// execute.
					KamenRiderZzzMod.queueServerWork(25, () -> {
						ItemStack clearForAnimation = (entity instanceof LivingEntity _livingEntity ? _livingEntity.getItemBySlot(EquipmentSlot.LEGS) : ItemStack.EMPTY);
						if (clearForAnimation.getItem() instanceof NoxbeltItem && clearForAnimation.getItem() instanceof software.bernie.geckolib.animatable.GeoItem) {
							ItemStack clearStack = (entity instanceof LivingEntity _livingEntity ? _livingEntity.getItemBySlot(EquipmentSlot.LEGS) : ItemStack.EMPTY);
							CustomData.update(DataComponents.CUSTOM_DATA, clearStack, tag -> {
								tag.putString("geckoAnim", "empty");
								tag.putLong("geckoAnimInstance", software.bernie.geckolib.animatable.GeoItem.getId(clearStack));
								tag.putLong("geckoAnimRequest", tag.getLong("geckoAnimRequest") + 1L);
							});
						}
						// start is called even when the belt check fails and no belt data is
						// cleared.
						MidnightFinalManager.start(player);
					});
				});
			}
		}
	}
}
