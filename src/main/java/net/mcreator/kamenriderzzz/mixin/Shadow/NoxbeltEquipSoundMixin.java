/*
 * Hooks the start of LivingEntity.onEquipItem and cancels the whole call when a Noxbelt in the
 * legs slot is replaced by the same item whose stack differs only in its three animation keys. The
 * helper builds stripped copies of both stacks for the comparison, so the real stacks keep their
 * animation data. Any other change, such as a different custom data key or component, lets the
 * equip handling run as usual.
 */
package net.mcreator.kamenriderzzz.mixin.Shadow;

import net.mcreator.kamenriderzzz.item.NoxbeltItem;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips onEquipItem for a Noxbelt in the legs slot when the old and new stacks
 * differ only in their Geckolib animation data.
 */
@Mixin(LivingEntity.class)
public abstract class NoxbeltEquipSoundMixin {
	@Inject(method = "onEquipItem", at = @At("HEAD"), cancellable = true)
	private void noxbelt$ignoreAnimationUpdate(EquipmentSlot slot, ItemStack oldItem,
			ItemStack newItem, CallbackInfo callbackInfo) {
		// Other slots and empty stacks on either side always go through the normal equip path.
		if (slot != EquipmentSlot.LEGS || oldItem.isEmpty() || newItem.isEmpty())
			return;

		if (!(oldItem.getItem() instanceof NoxbeltItem) || oldItem.getItem() != newItem.getItem())
			return;

		if (ItemStack.isSameItemSameComponents(noxbelt$withoutAnimation(oldItem), noxbelt$withoutAnimation(newItem)))
			callbackInfo.cancel();
	}

	private static ItemStack noxbelt$withoutAnimation(ItemStack stack) {
		ItemStack copy = stack.copy();
		// copyTag yields a separate tag, so removing keys here does not touch the copied stack's
		// stored data.
		CompoundTag customData = copy.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
		customData.remove("geckoAnim");
		customData.remove("geckoAnimInstance");
		customData.remove("geckoAnimRequest");
		// Dropping the component when nothing remains makes a stack that held only animation keys
		// equal to one with no custom data at all, e.g. old {geckoAnim} versus new with no custom
		// data both end up without the component.
		if (customData.isEmpty())
			copy.remove(DataComponents.CUSTOM_DATA);
		else
			copy.set(DataComponents.CUSTOM_DATA, CustomData.of(customData));
		return copy;
	}
}
