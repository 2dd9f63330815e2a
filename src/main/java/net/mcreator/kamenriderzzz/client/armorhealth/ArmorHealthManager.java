/*
 * Gives a player wearing a complete managed armor set a configured maximum health on the server,
 * and returns it to the vanilla 20 otherwise. Each player tick resolves the set from the helmet
 * and computes "<form>.armor.health" plus stars times "<form>.armor.health_star". It keeps one
 * transient max-health modifier equal to the gap from 20, and carries the current health fraction
 * over whenever the maximum changes.
 */
package net.mcreator.kamenriderzzz.client.armorhealth;

import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz")
@SuppressWarnings("unused")
public final class ArmorHealthManager {
    /**
     * A fixed id lets the single modifier this class owns be found, replaced and removed without
     * stacking.
     */
    private static final ResourceLocation MAX_HEALTH_MODIFIER_ID = ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "full_armor_max_health");
    private static final double VANILLA_PLAYER_MAX_HEALTH = 20.0;

    private ArmorHealthManager() {
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // Only the logical server edits attributes and health here.
        if (player.level().isClientSide()) {
            return;
        }

        AttributeInstance maxHealth = player.getAttribute(Attributes.MAX_HEALTH);
        if (maxHealth == null) {
            return;
        }

        String armor = completeArmorSet(player);
        double stars = Math.max(0.0, ((KamenRiderZzzModVariables.PlayerVariables)player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars);

        // Example: health 30, health_star 2 and 3 stars give max(1, 36) = 36, so the amount is 16.
        // Without a full set the amount is 0. Negative stars count as zero.
        double configuredMaximum = armor == null
                ? VANILLA_PLAYER_MAX_HEALTH
                : Math.max(1.0, ZzzSettingsConfig.get(form(armor) + ".armor.health") + stars * ZzzSettingsConfig.get(form(armor) + ".armor.health_star"));
        double desiredAmount = configuredMaximum - VANILLA_PLAYER_MAX_HEALTH;

        AttributeModifier current = maxHealth.getModifier(MAX_HEALTH_MODIFIER_ID);
        double currentAmount = current == null ? 0.0 : current.amount();
        // Skips rescaling health on ticks where the modifier already holds the wanted amount; the
        // tolerance absorbs rounding.
        if (Math.abs(currentAmount - desiredAmount) < 0.000001) {
            return;
        }

        // Keep the same fraction of health when the maximum changes
        float previousMaximum = Math.max(1.0F, player.getMaxHealth());
        // Example: 10 of 20 health is a ratio of 0.5, which becomes 18 of 36 once the set raises
        // the maximum. The floor of 1 keeps the division off zero.
        float healthRatio = Mth.clamp(player.getHealth() / previousMaximum, 0.0F, 1.0F);

        maxHealth.removeModifier(MAX_HEALTH_MODIFIER_ID);
        // A zero amount adds no modifier, so taking off the set leaves the attribute clean.
        if (Math.abs(desiredAmount) >= 0.000001) {
            maxHealth.addTransientModifier(new AttributeModifier(MAX_HEALTH_MODIFIER_ID, desiredAmount, AttributeModifier.Operation.ADD_VALUE));
        }

        // Read after the swap, so it reflects the new maximum.
        float newMaximum = Math.max(1.0F, player.getMaxHealth());
        player.setHealth(Mth.clamp(newMaximum * healthRatio, 0.0F, newMaximum));
    }

    /**
     * Returns the armor root, such as "exdreamarmor", only when helmet, chestplate and boots share
     * it and its form is configured; otherwise null.
     */
    private static String completeArmorSet(Player player) {
        String armor = armorRoot(player.getItemBySlot(EquipmentSlot.HEAD), "helmet");
        if (armor == null || !managed(armor)
                || !matches(player.getItemBySlot(EquipmentSlot.CHEST), armor, "chestplate")
                || !matches(player.getItemBySlot(EquipmentSlot.FEET), armor, "boots")) {
            return null;
        }
        // Leggings are only required when the set actually registers a leggings item
        ResourceLocation leggingsId = ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", armor + "_leggings");
        Item possibleLeggings = BuiltInRegistries.ITEM.get(leggingsId);
        // An unregistered leggings id does not resolve to a leggings ArmorItem, so sets without
        // leggings pass with the legs slot ignored.
        return possibleLeggings instanceof ArmorItem item && item.getType() == ArmorItem.Type.LEGGINGS && !matches(player.getItemBySlot(EquipmentSlot.LEGS), armor, "leggings") ? null : armor;
    }

    /**
     * Strips the trailing "armor", e.g. "exdreamarmor" becomes "exdream"; the root must end with
     * "armor".
     */
    private static String form(String armor) { return armor.substring(0, armor.length() - "armor".length()); }
    private static boolean managed(String armor) { return armor.endsWith("armor") && ZzzSettingsConfig.FORMS.stream().anyMatch(f -> f.id().equals(form(armor))); }
    private static boolean matches(ItemStack stack, String armor, String part) { ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem()); return !stack.isEmpty() && "kamen_rider_zzz".equals(id.getNamespace()) && id.getPath().equals(armor+"_"+part) && stack.getItem() instanceof ArmorItem; }
    /**
     * Drops "_" + part from the item path and keeps the rest only if it ends with "armor"; items
     * outside this namespace or not armor give null.
     */
    private static String armorRoot(ItemStack stack, String part) { if (stack.isEmpty() || !(stack.getItem() instanceof ArmorItem)) return null; ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem()); String suffix = "_" + part; if (!"kamen_rider_zzz".equals(id.getNamespace()) || !id.getPath().endsWith(suffix)) return null; String root = id.getPath().substring(0, id.getPath().length() - suffix.length()); return root.endsWith("armor") ? root : null; }
}
