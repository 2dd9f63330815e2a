/*
 * For managed armor pieces, takes over both of the stack's forEachModifier overloads. It replays
 * the stack's own attribute modifiers and its enchantment modifiers for the requested slot or slot
 * group, routes each one through a shared filter, then cancels the original method. Every other
 * stack takes the vanilla path unchanged. The filter drops armor and armor toughness entries and
 * passes every other attribute on, so a managed piece still grants its other stats. Whether a
 * stack is managed is decided entirely by ArmorSetDamageReductionManager.isManagedArmorPiece.
 */
package net.mcreator.kamenriderzzz.mixin;

import java.util.function.BiConsumer;

import net.mcreator.kamenriderzzz.client.armorhealth.ArmorSetDamageReductionManager;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Managed armor pieces don't expose vanilla armor or armor toughness modifiers.
@Mixin(ItemStack.class)
public abstract class ModArmorAttributeMixin {
    /**
     * Slot-group overload. The rebuilt iteration has to cover both sources the vanilla body would
     * visit, the stack's modifiers and then its enchantment modifiers, or enchantment bonuses
     * would vanish from managed pieces.
     */
    @Inject(
            method = "forEachModifier(Lnet/minecraft/world/entity/EquipmentSlotGroup;Ljava/util/function/BiConsumer;)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private void kamenRiderZzz$filterArmorForGroup(EquipmentSlotGroup slot, BiConsumer<Holder<Attribute>, AttributeModifier> consumer, CallbackInfo ci) {
        ItemStack stack = (ItemStack)(Object)this;
        // Returning here lets the original forEachModifier run untouched for unmanaged stacks.
        if (!ArmorSetDamageReductionManager.isManagedArmorPiece(stack)) return;
        stack.getAttributeModifiers().forEach(slot, (attribute, modifier) -> {
            kamenRiderZzz$acceptNonArmor(attribute, modifier, consumer);
        });
        EnchantmentHelper.forEachModifier(stack, slot, (attribute, modifier) -> {
            kamenRiderZzz$acceptNonArmor(attribute, modifier, consumer);
        });
        // Cancelling at HEAD skips the vanilla body, so no modifier reaches the consumer twice and
        // no armor value slips through.
        ci.cancel();
    }

    /**
     * Same logic for the single EquipmentSlot overload, since callers may use either form.
     */
    @Inject(
            method = "forEachModifier(Lnet/minecraft/world/entity/EquipmentSlot;Ljava/util/function/BiConsumer;)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private void kamenRiderZzz$filterArmorForSlot(EquipmentSlot slot, BiConsumer<Holder<Attribute>, AttributeModifier> consumer, CallbackInfo ci) {
        ItemStack stack = (ItemStack)(Object)this;
        if (!ArmorSetDamageReductionManager.isManagedArmorPiece(stack)) return;
        stack.getAttributeModifiers().forEach(slot, (attribute, modifier) -> {
            kamenRiderZzz$acceptNonArmor(attribute, modifier, consumer);
        });
        EnchantmentHelper.forEachModifier(stack, slot, (attribute, modifier) -> {
            kamenRiderZzz$acceptNonArmor(attribute, modifier, consumer);
        });
        ci.cancel();
    }



    /**
     * The shared filter for both overloads; it is static because it needs nothing from the stack.
     */
    @Unique
    private static void kamenRiderZzz$acceptNonArmor(
            Holder<Attribute> attribute,
            AttributeModifier modifier,
            BiConsumer<Holder<Attribute>, AttributeModifier> consumer
    ) {
        // A matching attribute is simply not forwarded; the modifier itself is never altered.
        if (attribute.is(Attributes.ARMOR) || attribute.is(Attributes.ARMOR_TOUGHNESS)) return;
        consumer.accept(attribute, modifier);
    }
}
