/*
 * Plays a capsule activation when the entity is not wearing the transform armor helmet. It starts
 * a "circle" animation on the Transformball item and a player animation state, then queues two
 * delayed steps to reset both. For a player, it puts the item on a cooldown, lengthened by the
 * capsule's stars, and hands that same duration to TransformBallToolManager.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.item.TransformballItem;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.transform.transformball.TransformBallToolManager;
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

import software.bernie.geckolib.animatable.GeoItem;

public class TransformballsettingsProcedure {
	/**
	 * Both the entity's synced PlayerVariables and the item stack's custom data are changed here.
	 * The delayed lambdas keep references to the same entity and stack.
	 */
	public static void execute(LevelAccessor world, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		// The whole effect runs only while the head slot does not hold TRANSFORMARMOR_HELMET. A
		// non-living entity is checked against an empty stack, so it always passes.
		if ((!((entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY)
				.getItem() == new ItemStack(KamenRiderZzzModItems.TRANSFORMARMOR_HELMET.get()).getItem()))) {
			{
				KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
				// Sets ani to 3 for the length of the effect. The step queued with 32 restores it
				// to 0.
				_vars.ani = 3;
				_vars.syncPlayerVariables(entity);
			}
			if (itemstack.getItem() instanceof TransformballItem) {
				ItemStack geckoStack = (itemstack);
				// The request counter is read back and incremented, so each call writes a new
				// value even when the animation name is the same as last time.
				CustomData.update(DataComponents.CUSTOM_DATA, geckoStack, nbt -> {
					nbt.putString("geckoAnim", "circle");
					nbt.putLong("geckoAnimInstance", GeoItem.getId(geckoStack));
					nbt.putLong("geckoAnimRequest", nbt.getLong("geckoAnimRequest") + 1);
				});
			}
			if (world instanceof Level _level) {
				// The server plays the sound with a null player, so every nearby client hears it.
				// The client branch only plays it locally.
				if (!_level.isClientSide()) {
					_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
							BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:transformskills")), SoundSource.PLAYERS, 3,
							1);
				} else {
					_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
							BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:transformskills")), SoundSource.PLAYERS, 3,
							1, false);
				}
			}
			// Queued with delay 20, this switches the item back to the "empty" animation. The step
			// queued with 32 then clears the player's ani state.
			KamenRiderZzzMod.queueServerWork(20, () -> {
				if (itemstack.getItem() instanceof TransformballItem) {
					ItemStack geckoStack = (itemstack);
					CustomData.update(DataComponents.CUSTOM_DATA, geckoStack, nbt -> {
						nbt.putString("geckoAnim", "empty");
						nbt.putLong("geckoAnimInstance", GeoItem.getId(geckoStack));
						nbt.putLong("geckoAnimRequest", nbt.getLong("geckoAnimRequest") + 1);
					});
				}
			});
			KamenRiderZzzMod.queueServerWork(32, () -> {
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.ani = 0;
					_vars.syncPlayerVariables(entity);
				}
			});
			if (entity instanceof Player _player) {
				// Each star on the capsule lengthens the cooldown (and the tool effect) by 50 ticks
				double stars = Math.max(0.0, itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getDouble("stars"));
				// For example, 2 stars give 200 + 2 × 50 = 300 ticks. The fraction is truncated,
				// so 1.5 stars give 275.
				int cooldownTicks = (int) (200.0 + stars * 50.0);
				_player.getCooldowns().addCooldown(itemstack.getItem(), cooldownTicks);
				// The tool effect gets the same tick count as the item cooldown, so both last
				// equally long.
				TransformBallToolManager.activate(_player, cooldownTicks, stars);
				// The message is sent only from the server, as an action-bar overlay, because the
				// final argument is true.
				if (!_player.level().isClientSide())
					_player.displayClientMessage(ZzzText.literal("While the Capsule is on cooldown, your empty hand can function as any tool")
							.withStyle(ChatFormatting.GOLD), true);
			}
		}
	}
}
