/*
 * Derives the gun's firing setup from its three ball slots. fromGun reads the slots, decides
 * whether a special ball sits alone in the middle slot, and otherwise sums the effects of each
 * ordinary ball, with several values scaled by ZzzSettingsConfig and by each ball's "stars" custom
 * data. The result drives the charge rules in canCharge and maxChargeLevel, while the static
 * canPlace holds the placement rule the inventory enforces: a special ball only in slot 1 with
 * slots 0 and 2 empty, and no ordinary ball while slot 1 holds a special one.
 */
package net.mcreator.kamenriderzzz.skills.cata.catagun;

import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public record CataGunLoadout(ItemStack slot0, ItemStack slot1, ItemStack slot2,
                             SpecialBall specialBall, double specialStars,
                             double impactDamageBonus, double streamSpeedBonus,
                             boolean stream, boolean projection, double recoveryHeal,
                             boolean wonder, double wonderLevelFourBonus,
                             boolean gravity, double gravityMultiplier,
                             boolean plasma, double plasmaDamage, int electricedTicks,
                             boolean barrier) {
    /**
     * NONE also covers a special ball that is not alone, since fromGun reports the type only when
     * the outer slots are empty.
     */
    public enum SpecialBall { NONE, CATA, ORDERM, EXDREAM }

    public static CataGunLoadout fromGun(ItemStack gunStack) {
        ItemStack slot0 = CataGunInventory.getBall(gunStack, 0);
        ItemStack slot1 = CataGunInventory.getBall(gunStack, 1);
        ItemStack slot2 = CataGunInventory.getBall(gunStack, 2);
        SpecialBall special = specialType(slot1);
        // With anything beside it, a special ball in slot 1 matches no branch of the loop below,
        // so it adds nothing and the other slots are summed as ordinary balls.
        boolean only = special != SpecialBall.NONE && slot0.isEmpty() && slot2.isEmpty();
        double impact = 0.0, speed = 0.0, recovery = 0.0, wonder = 0.0, gravity = 0.0, plasma = 0.0;
        boolean stream = false, projection = false, wf = false, gf = false, pf = false, bf = false;
        long ticks = 0;
        // In special-only mode the loop is skipped, so every bonus stays zero and every flag
        // false.
        if (!only) for (ItemStack stack : new ItemStack[]{slot0, slot1, slot2}) {
            String path = itemPath(stack);
            double value = stars(stack);
            // Duplicate balls stack. Two streamballs with 1 and 3 stars give speed (1+1)*0.5 +
            // (3+1)*0.5 = 3.0; a 0-star recoveryball heals 5.0 and a 2-star one 15.0; a 0-star
            // gravityball adds 1.0; a 2-star plasmaball adds round((20 + 10) * 20) = 600 ticks.
            if ("impactball".equals(path)) impact += ZzzSettingsConfig.get("cata.catagun.energy.impactball_base") + value * ZzzSettingsConfig.get("cata.catagun.energy.impactball_star");
            else if ("streamball".equals(path)) { stream = true; speed += (value + 1.0) * 0.5; }
            else if ("projectionball".equals(path)) projection = true;
            else if ("recoveryball".equals(path)) recovery += (value + 1.0) * 5.0;
            else if ("wonderball".equals(path)) { wf = true; wonder += ZzzSettingsConfig.get("cata.catagun.energy.wonderball_level4_base") + value * ZzzSettingsConfig.get("cata.catagun.energy.wonderball_level4_star"); }
            else if ("gravityball".equals(path)) { gf = true; gravity += value + 1.0; }
            else if ("plasmaball".equals(path)) { pf = true; plasma += ZzzSettingsConfig.get("cata.catagun.energy.plasmaball_base") + value * ZzzSettingsConfig.get("cata.catagun.energy.plasmaball_star"); ticks += Math.round((20.0 + value * 5.0) * 20.0); }
            else if ("barrierball".equals(path)) bf = true;
        }
        // Stars come from slot 1 only in special mode; ticks are summed as a long and clamped to
        // Integer.MAX_VALUE before the int cast, so a large star count cannot wrap to a negative
        // value.
        return new CataGunLoadout(slot0, slot1, slot2, only ? special : SpecialBall.NONE, only ? stars(slot1) : 0.0,
                impact, speed, stream, projection, recovery, wf, wonder, gf, gravity, pf, plasma, (int) Math.min(Integer.MAX_VALUE, ticks), bf);
    }

    public boolean canCharge() {
        // A lone special ball can always charge; otherwise all three slots must hold ordinary
        // balls, so any empty slot blocks charging.
        if (specialBall != SpecialBall.NONE) return true;
        return isOrdinaryBall(slot0) && isOrdinaryBall(slot1) && isOrdinaryBall(slot2);
    }

    public int maxChargeLevel() {
        // Stars are floored and negatives count as zero: a CATA ball with 2.7 stars gives 8 + 2 =
        // 10, an EXDREAM ball with 1 star gives 11, and without a special ball a wonderball raises
        // the cap from 3 to 4.
        int stars = (int) Math.floor(Math.max(0.0, specialStars));
        return switch (specialBall) {
            case CATA, ORDERM -> 8 + stars;
            case EXDREAM -> 10 + stars;
            default -> wonder ? 4 : 3;
        };
    }

    public boolean rainbow() { return specialBall == SpecialBall.EXDREAM; }

    public static boolean canPlace(ItemStack gunStack, int slot, ItemStack candidate) {
        // Non-ball items and slots outside 0 to 2 are rejected first.
        if (!CataGunInventory.isModBall(candidate) || slot < 0 || slot >= CataGunInventory.SLOT_COUNT) return false;
        // The check reads the gun's current stored contents, so a special ball is accepted only
        // once slots 0 and 2 are already empty.
        if (isSpecialBall(candidate)) return slot == 1 && CataGunInventory.getBall(gunStack, 0).isEmpty() && CataGunInventory.getBall(gunStack, 2).isEmpty();
        // An ordinary ball fits any slot, including 1, as long as the stored slot 1 holds no
        // special ball.
        return specialType(CataGunInventory.getBall(gunStack, 1)) == SpecialBall.NONE;
    }

    public static boolean isSpecialBall(ItemStack stack) { return specialType(stack) != SpecialBall.NONE; }
    public static boolean isOrdinaryBall(ItemStack stack) { return CataGunInventory.isModBall(stack) && !isSpecialBall(stack); }
    public static double stars(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return 0.0;
        double value = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getDouble("stars");
        // A missing tag reads as 0.0, and NaN, infinities and negative values also become 0.0.
        return Double.isFinite(value) ? Math.max(0.0, value) : 0.0;
    }

    private static SpecialBall specialType(ItemStack stack) {
        return switch (itemPath(stack)) { case "cataball" -> SpecialBall.CATA; case "ordermball" -> SpecialBall.ORDERM;
            case "exdreamball" -> SpecialBall.EXDREAM; default -> SpecialBall.NONE; };
    }

    private static String itemPath(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return "";
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // Items from other namespaces give "", which matches no ball name, so they count as
        // neither a special nor any ordinary kind.
        return "kamen_rider_zzz".equals(id.getNamespace()) ? id.getPath() : "";
    }
}
