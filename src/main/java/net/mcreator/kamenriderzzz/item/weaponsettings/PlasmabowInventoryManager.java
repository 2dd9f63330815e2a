/*
 * Keeps a player who wears a full Plasma or Exdream set holding exactly one plasma weapon, either
 * the bow or the sword, and clears both once neither set is worn. The server tick handler trims
 * the weapons to one and remembers its form; a missing weapon comes back in the last form after
 * 100 ticks, or as a bow at once the first time. switchHeldWeapon swaps the held weapon between
 * bow and sword and removes every other copy. Two per-player maps hold the selected form and the
 * missing-tick count; logout and armor removal clear both.
 */
package net.mcreator.kamenriderzzz.item.weaponsettings;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.item.ItemTossEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class PlasmabowInventoryManager {
    private static final int INSERT_DELAY_TICKS = 100;
    private static final Map<UUID, Integer> MISSING_WEAPON_TICKS = new ConcurrentHashMap<>();
    /**
     * A missing key means no weapon has been handed out yet; the tick handler then gives a bow at
     * once.
     */
    private static final Map<UUID, WeaponMode> SELECTED_WEAPON = new ConcurrentHashMap<>();

    private enum WeaponMode {
        BOW,
        SWORD
    }

    private PlasmabowInventoryManager() {
    }

    /**
     * Returns true on both sides for an eligible held weapon, but only the server changes the
     * inventory. Example: a bow in main-hand slot 3 becomes a sword in slot 3, and any bow or
     * sword in other slots, the offhand or on the cursor is cleared.
     */
    public static boolean switchHeldWeapon(Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        if (!isPlasmaWeapon(held) || !canBindPlasmaWeapon(player))
            return false;

        WeaponMode nextMode = modeOf(held) == WeaponMode.SWORD ? WeaponMode.BOW : WeaponMode.SWORD;
        // Recording the new form and dropping the counter keeps the tick handler from treating the
        // swap as a missing weapon.
        SELECTED_WEAPON.put(player.getUUID(), nextMode);
        MISSING_WEAPON_TICKS.remove(player.getUUID());

        if (!player.level().isClientSide()) {
            // A fresh stack replaces the held one, so nothing stored on the old stack carries over
            // to the new form.
            player.setItemInHand(hand, new ItemStack(itemFor(nextMode)));
            clearCarriedWeapon(player);
            removeAllWeaponsExceptHeld(player, hand);
            syncInventory(player);
        }
        return true;
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide())
            return;
        if (!canBindPlasmaWeapon(player)) {
            removeAllWeapons(player);
            return;
        }

        keepExactlyOneWeapon(player);
    }

    @SubscribeEvent
    public static void onItemToss(ItemTossEvent event) {
        if (!isPlasmaWeapon(event.getEntity().getItem()))
            return;
        // Unlike the Cata gun, nothing is refunded: the toss is cancelled and the entity
        // discarded, and the tick handler brings the weapon back after the delay.
        event.setCanceled(true);
        event.getEntity().discard();
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        clearTracking(event.getEntity());
    }

    private static void keepExactlyOneWeapon(Player player) {
        ItemStack carried = player.containerMenu == null ? ItemStack.EMPTY : player.containerMenu.getCarried();
        // The cursor stack wins over the inventory and its form becomes the selected one, so
        // dropping it back into a slot keeps that form.
        if (isPlasmaWeapon(carried)) {
            WeaponMode mode = modeOf(carried);
            SELECTED_WEAPON.put(player.getUUID(), mode);
            MISSING_WEAPON_TICKS.remove(player.getUUID());
            boolean changed = false;
            if (carried.getCount() != 1) {
                carried.setCount(1);
                changed = true;
            }
            changed = removeAllWeaponsFromLists(player) || changed;
            if (changed)
                syncInventory(player);
            return;
        }

        boolean found = false;
        boolean changed = false;

        // Main slots are scanned before the offhand, so the lowest-index main weapon is kept and
        // its form recorded.
        InventoryResult mainResult = keepAtMostOneInList(player, player.getInventory().items, found);
        found = mainResult.found();
        changed |= mainResult.changed();

        InventoryResult offhandResult = keepAtMostOneInList(player, player.getInventory().offhand, found);
        found = offhandResult.found();
        changed |= offhandResult.changed();

        if (found) {
            MISSING_WEAPON_TICKS.remove(player.getUUID());
        } else {
            // Here selected is null only before the first hand-out or after tracking was cleared
            // by logout or armor removal.
            WeaponMode selected = SELECTED_WEAPON.get(player.getUUID());
            if (selected == null) {
                // first time: hand out the bow immediately
                selected = WeaponMode.BOW;
                SELECTED_WEAPON.put(player.getUUID(), selected);
                changed = insertWeapon(player, selected) || changed;
            } else {
                // weapon went missing: give the last selected one back only after the delay
                int missingTicks = MISSING_WEAPON_TICKS.merge(player.getUUID(), 1, Integer::sum);
                // As with the gun, the counter is reset after each attempt, so a full inventory
                // delays the next try by another 100 ticks.
                if (missingTicks >= INSERT_DELAY_TICKS) {
                    changed = insertWeapon(player, selected) || changed;
                    MISSING_WEAPON_TICKS.remove(player.getUUID());
                }
            }
        }

        if (changed)
            syncInventory(player);
    }

    /**
     * Besides trimming duplicates, records the kept weapon's form, so a later reinsertion restores
     * the form the player last had.
     */
    private static InventoryResult keepAtMostOneInList(Player player, List<ItemStack> stacks, boolean alreadyFound) {
        boolean found = alreadyFound;
        boolean changed = false;
        for (int i = 0; i < stacks.size(); i++) {
            ItemStack stack = stacks.get(i);
            if (!isPlasmaWeapon(stack))
                continue;
            if (found) {
                stacks.set(i, ItemStack.EMPTY);
                changed = true;
            } else {
                found = true;
                SELECTED_WEAPON.put(player.getUUID(), modeOf(stack));
                if (stack.getCount() != 1) {
                    stack.setCount(1);
                    changed = true;
                }
            }
        }
        return new InventoryResult(found, changed);
    }

    /**
     * Fills the first empty main slot, then the offhand; returns false when none is free.
     */
    private static boolean insertWeapon(Player player, WeaponMode mode) {
        for (int i = 0; i < player.getInventory().items.size(); i++) {
            if (player.getInventory().items.get(i).isEmpty()) {
                player.getInventory().items.set(i, new ItemStack(itemFor(mode)));
                return true;
            }
        }
        for (int i = 0; i < player.getInventory().offhand.size(); i++) {
            if (player.getInventory().offhand.get(i).isEmpty()) {
                player.getInventory().offhand.set(i, new ItemStack(itemFor(mode)));
                return true;
            }
        }
        return false;
    }

    private static void removeAllWeapons(Player player) {
        // Clearing the selected form means the next full set starts again with an immediate bow.
        clearTracking(player);
        boolean changed = false;
        if (clearCarriedWeapon(player))
            changed = true;
        changed = removeAllWeaponsFromLists(player) || changed;
        if (changed)
            syncInventory(player);
    }

    private static boolean removeAllWeaponsFromLists(Player player) {
        boolean changed = false;
        changed = removeAllFromList(player.getInventory().items) || changed;
        changed = removeAllFromList(player.getInventory().offhand) || changed;
        return changed;
    }

    private static boolean removeAllFromList(List<ItemStack> stacks) {
        boolean changed = false;
        for (int i = 0; i < stacks.size(); i++) {
            if (!isPlasmaWeapon(stacks.get(i)))
                continue;
            stacks.set(i, ItemStack.EMPTY);
            changed = true;
        }
        return changed;
    }

    /**
     * The held stack sits at index selected of the main list for the main hand, and at index 0 of
     * the offhand list for the offhand; only that one slot is spared.
     */
    private static void removeAllWeaponsExceptHeld(Player player, InteractionHand hand) {
        int selectedSlot = player.getInventory().selected;
        for (int i = 0; i < player.getInventory().items.size(); i++) {
            if (hand == InteractionHand.MAIN_HAND && i == selectedSlot)
                continue;
            if (isPlasmaWeapon(player.getInventory().items.get(i)))
                player.getInventory().items.set(i, ItemStack.EMPTY);
        }
        for (int i = 0; i < player.getInventory().offhand.size(); i++) {
            if (hand == InteractionHand.OFF_HAND && i == 0)
                continue;
            if (isPlasmaWeapon(player.getInventory().offhand.get(i)))
                player.getInventory().offhand.set(i, ItemStack.EMPTY);
        }
    }

    /**
     * Returns whether the cursor held a weapon, so the caller knows a sync is needed.
     */
    private static boolean clearCarriedWeapon(Player player) {
        if (player.containerMenu != null && isPlasmaWeapon(player.containerMenu.getCarried())) {
            player.containerMenu.setCarried(ItemStack.EMPTY);
            return true;
        }
        return false;
    }

    private static void clearTracking(Player player) {
        MISSING_WEAPON_TICKS.remove(player.getUUID());
        SELECTED_WEAPON.remove(player.getUUID());
    }

    private static boolean isWearingPlasmaArmor(Player player) {
        return player.getItemBySlot(EquipmentSlot.HEAD).is(KamenRiderZzzModItems.PLASMAARMOR_HELMET.get())
                && player.getItemBySlot(EquipmentSlot.CHEST).is(KamenRiderZzzModItems.PLASMAARMOR_CHESTPLATE.get())
                && player.getItemBySlot(EquipmentSlot.FEET).is(KamenRiderZzzModItems.PLASMAARMOR_BOOTS.get());
    }

    private static boolean isWearingExdreamArmor(Player player) {
        return player.getItemBySlot(EquipmentSlot.HEAD).is(KamenRiderZzzModItems.EXDREAMARMOR_HELMET.get())
                && player.getItemBySlot(EquipmentSlot.CHEST).is(KamenRiderZzzModItems.EXDREAMARMOR_CHESTPLATE.get())
                && player.getItemBySlot(EquipmentSlot.FEET).is(KamenRiderZzzModItems.EXDREAMARMOR_BOOTS.get());
    }

    private static boolean canBindPlasmaWeapon(Player player) {
        return isWearingPlasmaArmor(player) || isWearingExdreamArmor(player);
    }

    /**
     * Both forms count as the same weapon, so a bow and a sword together are duplicates.
     */
    private static boolean isPlasmaWeapon(ItemStack stack) {
        return !stack.isEmpty()
                && (stack.is(KamenRiderZzzModItems.PLASMABOW.get()) || stack.is(KamenRiderZzzModItems.PLASMASWORD.get()));
    }

    /**
     * Any non-sword stack maps to BOW; callers pass only plasma weapons.
     */
    private static WeaponMode modeOf(ItemStack stack) {
        return stack.is(KamenRiderZzzModItems.PLASMASWORD.get()) ? WeaponMode.SWORD : WeaponMode.BOW;
    }

    private static Item itemFor(WeaponMode mode) {
        return mode == WeaponMode.SWORD ? KamenRiderZzzModItems.PLASMASWORD.get() : KamenRiderZzzModItems.PLASMABOW.get();
    }

    /**
     * Broadcasting both menus makes the client see edits made straight to the inventory lists.
     */
    private static void syncInventory(Player player) {
        player.getInventory().setChanged();
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.containerMenu.broadcastChanges();
            serverPlayer.inventoryMenu.broadcastChanges();
        }
    }

    private record InventoryResult(boolean found, boolean changed) {
    }
}
