/*
 * Cuts incoming damage to players by a percentage when they wear a complete managed armor set, and
 * adds each set's base percentage to the tooltips of its pieces. The percentage is
 * "<form>.armor.reduction" plus stars times "<form>.armor.reduction_star", plus a rainbow bonus
 * for the exdream set, clamped to 0–100. The set check works like the health manager's: the helmet
 * picks the root, chestplate and boots must match, and leggings count only when the set registers
 * them.
 */
package net.mcreator.kamenriderzzz.client.armorhealth;

import java.text.DecimalFormat;

import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamrainbow.ExdreamRainbowManager;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.AddAttributeTooltipsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz")
@SuppressWarnings("unused")
public final class ArmorSetDamageReductionManager {
    /**
     * Upper bound for every percentage; at 100 a hit is reduced to zero.
     */
    public static final double MAX_REDUCTION_PERCENT = 100.0;
    private static final DecimalFormat PERCENT_FORMAT = new DecimalFormat("0.##");

    private ArmorSetDamageReductionManager() { }

    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // GENERIC_KILL damage is left untouched so it still kills at full strength.
        if (!(event.getEntity() instanceof Player player) || event.getSource().is(DamageTypes.GENERIC_KILL)) {
            return;
        }
        double reduction = getCurrentReductionPercent(player) / 100.0;
        if (reduction > 0.0) {
            // Example: 20% base, 5% per star and 2 stars give 30%, so a 10-point hit becomes 10 ×
            // 0.7 = 7.
            event.setAmount((float)(event.getAmount() * (1.0 - reduction)));
        }
    }

    @SubscribeEvent
    public static void onAddAttributeTooltips(AddAttributeTooltipsEvent event) {
        String root = getManagedArmorRoot(event.getStack());
        if (root == null) {
            return;
        }
        // The tooltip shows only the configured base percentage; stars and the exdream bonus are
        // left out.
        double configured = clampPercent(ZzzSettingsConfig.get(form(root) + ".armor.reduction"));
        event.addTooltipLines(ZzzText.literal("Full-set Damage Reduction %s%%", PERCENT_FORMAT.format(configured)).withStyle(ChatFormatting.GOLD));
    }

    /**
     * Returns 0 when no complete managed set is worn.
     */
    public static double getCurrentReductionPercent(Player player) {
        String root = getCompleteArmorSet(player);
        if (root == null) return 0.0;
        double stars = Math.max(0.0, ((KamenRiderZzzModVariables.PlayerVariables)player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars);
        double reduction = ZzzSettingsConfig.get(form(root) + ".armor.reduction")
                + stars * ZzzSettingsConfig.get(form(root) + ".armor.reduction_star");
        // Only the set whose root is exactly "exdreamarmor" gets the bonus. It is added before
        // clamping, so the total still stays within 0–100.
        if ("exdreamarmor".equals(root)) {
            reduction += ExdreamRainbowManager.getExdreamArmorReductionBonusPercent(player);
        }
        return clampPercent(reduction);
    }

    public static boolean isManagedArmorPiece(ItemStack stack) { return getManagedArmorRoot(stack) != null; }

    /**
     * The helmet root must pass managed(), which supplies the "armor" ending check that armorRoot
     * here skips.
     */
    private static String getCompleteArmorSet(Player player) {
        String root = armorRoot(player.getItemBySlot(EquipmentSlot.HEAD), "helmet");
        if (root == null || !managed(root)
                || !matches(player.getItemBySlot(EquipmentSlot.CHEST), root, "chestplate")
                || !matches(player.getItemBySlot(EquipmentSlot.FEET), root, "boots")) {
            return null;
        }

        // Leggings are only required when the set actually registers a leggings item
        ResourceLocation leggingsId = ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", root + "_leggings");
        Item possibleLeggings = BuiltInRegistries.ITEM.get(leggingsId);
        // An unregistered leggings id does not resolve to a leggings ArmorItem, so such sets pass
        // with any item in the legs slot.
        return possibleLeggings instanceof ArmorItem item && item.getType() == ArmorItem.Type.LEGGINGS && !matches(player.getItemBySlot(EquipmentSlot.LEGS), root, "leggings")
                ? null
                : root;
    }

    /**
     * Checks a single piece, not a full set; e.g. "exdreamarmor_boots" gives "exdreamarmor" if
     * that form is configured. The first matching suffix decides, and an unmanaged root gives
     * null.
     */
    private static String getManagedArmorRoot(ItemStack stack) {
        if (stack.isEmpty() || !(stack.getItem() instanceof ArmorItem)) return null;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (!"kamen_rider_zzz".equals(id.getNamespace())) return null;
        String path = id.getPath();
        String[] suffixes = {"_helmet", "_chestplate", "_leggings", "_boots"};
        for (String suffix : suffixes) {
            if (path.endsWith(suffix)) {
                String root = path.substring(0, path.length() - suffix.length());
                return managed(root) ? root : null;
            }
        }
        return null;
    }

    /**
     * Demands the exact path root + "_" + part in this mod's namespace.
     */
    private static boolean matches(ItemStack stack, String root, String part) {
        if (stack.isEmpty() || !(stack.getItem() instanceof ArmorItem)) return false;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return "kamen_rider_zzz".equals(id.getNamespace()) && id.getPath().equals(root + "_" + part);
    }

    private static String armorRoot(ItemStack stack, String part) {
        if (stack.isEmpty() || !(stack.getItem() instanceof ArmorItem)) return null;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        String suffix = "_" + part;
        if (!"kamen_rider_zzz".equals(id.getNamespace()) || !id.getPath().endsWith(suffix)) return null;
        return id.getPath().substring(0, id.getPath().length() - suffix.length());
    }

    /**
     * Null, NaN or infinite settings count as 0, so a bad entry removes the reduction rather than
     * corrupting the damage value.
     */
    private static double clampPercent(Double value) {
        return value == null || !Double.isFinite(value) ? 0.0 : Math.max(0.0, Math.min(MAX_REDUCTION_PERCENT, value));
    }

    /**
     * The root must end with "armor"; e.g. "exdreamarmor" becomes "exdream".
     */
    private static String form(String armor) { return armor.substring(0, armor.length() - "armor".length()); }
    private static boolean managed(String armor) { return armor.endsWith("armor") && ZzzSettingsConfig.FORMS.stream().anyMatch(f -> f.id().equals(form(armor))); }
}
