/*
 * Keeps a player who wears a full Cata, Orderm or Exdream set (helmet, chestplate and boots;
 * leggings are not checked) holding exactly one Cata gun, and strips every gun once no set is
 * worn. The server-side tick handler either clears all guns or trims them to one, handing a new
 * gun out at once the first time and again 100 ticks after it goes missing. Two per-player maps
 * record whether a gun was handed out and how long it has been missing; logout and armor removal
 * clear both. Any gun taken away has the items in its container returned to the player first.
 */
package net.mcreator.kamenriderzzz.item.weaponsettings;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.item.ItemTossEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class CataGunInventoryManager {
	private CataGunInventoryManager() {
	}

	/**
	 * 100 ticks is about five seconds at the normal 20 ticks per second.
	 */
	private static final int INSERT_DELAY_TICKS = 100;
	/**
	 * Counts consecutive ticks without a gun, per player; only the server tick thread writes it,
	 * but the concurrent map keeps access from other threads from failing.
	 */
	private static final Map<UUID, Integer> MISSING_GUN_TICKS = new ConcurrentHashMap<>();
	/**
	 * Presence of a key, not its value, marks that a gun has already been handed out; only true is
	 * ever stored.
	 */
	private static final Map<UUID, Boolean> HAS_BOUND_GUN = new ConcurrentHashMap<>();

	@SubscribeEvent
	public static void onPlayerTick(PlayerTickEvent.Post event) {
		Player player = event.getEntity();
		// All inventory edits happen on the server; the client sees them through syncInventory.
		if (player.level().isClientSide())
			return;
		if (!isWearingCataArmor(player) && !isWearingOrdermArmor(player) && !isWearingExdreamArmor(player)) {
			removeAllGuns(player);
			return;
		}

		keepExactlyOneGun(player);
	}

	@SubscribeEvent
	public static void onItemToss(ItemTossEvent event) {
		// The gun is refunded and discarded instead of thrown, so a dropped gun never lies in the
		// world; the tick handler later puts it back after the delay.
		if (!isCataGun(event.getEntity().getItem()))
			return;

		refundBalls(event.getPlayer(), event.getEntity().getItem());
		event.setCanceled(true);
		event.getEntity().discard();
	}

	@SubscribeEvent
	public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		clearTracking(event.getEntity());
	}

	/**
	 * A gun on the cursor in an open menu counts as the one gun: every gun in the inventory lists
	 * is then removed, so picking one up and clicking another cannot make a second.
	 */
	private static void keepExactlyOneGun(Player player) {
		ItemStack carried = player.containerMenu == null ? ItemStack.EMPTY : player.containerMenu.getCarried();
		if (isCataGun(carried)) {
			HAS_BOUND_GUN.put(player.getUUID(), true);
			MISSING_GUN_TICKS.remove(player.getUUID());
			boolean changed = false;
			if (carried.getCount() != 1) {
				carried.setCount(1);
				changed = true;
			}
			// The removal call is placed before the || so it runs even when the count was already
			// changed.
			changed = removeAllGunsFromLists(player) || changed;
			if (changed)
				syncInventory(player);
			return;
		}

		boolean found = false;
		boolean changed = false;

		// Main slots are scanned before the offhand and found is passed on, so the gun in the
		// lowest main slot is kept and an offhand gun counts as a duplicate.
		InventoryResult mainResult = keepAtMostOneInList(player, player.getInventory().items, found);
		found = mainResult.found();
		changed |= mainResult.changed();

		InventoryResult offhandResult = keepAtMostOneInList(player, player.getInventory().offhand, found);
		found = offhandResult.found();
		changed |= offhandResult.changed();

		if (found) {
			HAS_BOUND_GUN.put(player.getUUID(), true);
			MISSING_GUN_TICKS.remove(player.getUUID());
		} else if (!HAS_BOUND_GUN.containsKey(player.getUUID())) {
			// first time: hand out the gun immediately
			changed = insertGun(player) || changed;
			// Marked bound even if insertGun found no free slot, so later attempts go through the
			// delayed path.
			HAS_BOUND_GUN.put(player.getUUID(), true);
		} else {
			// gun went missing: give it back only after the delay has passed
			int missingTicks = MISSING_GUN_TICKS.merge(player.getUUID(), 1, Integer::sum);
			// The counter is dropped after each attempt, even a failed one: with a full inventory
			// the next try comes 100 ticks later, on the 200th missing tick.
			if (missingTicks >= INSERT_DELAY_TICKS) {
				changed = insertGun(player) || changed;
				MISSING_GUN_TICKS.remove(player.getUUID());
			}
		}

		if (changed)
			syncInventory(player);
	}

	/**
	 * Keeps the first gun met (unless alreadyFound) with its count forced to 1; each later gun is
	 * cleared and has its contents refunded.
	 */
	private static InventoryResult keepAtMostOneInList(Player player, List<ItemStack> stacks, boolean alreadyFound) {
		boolean found = alreadyFound;
		boolean changed = false;
		for (int i = 0; i < stacks.size(); i++) {
			ItemStack stack = stacks.get(i);
			if (!isCataGun(stack))
				continue;
			if (found) {
				stacks.set(i, ItemStack.EMPTY);
				refundBalls(player, stack);
				changed = true;
			} else {
				found = true;
				if (stack.getCount() != 1) {
					stack.setCount(1);
					changed = true;
				}
			}
		}
		return new InventoryResult(found, changed);
	}

	/**
	 * Uses the first empty main slot, then the offhand; returns false if every slot is full.
	 */
	private static boolean insertGun(Player player) {
		for (int i = 0; i < player.getInventory().items.size(); i++) {
			if (player.getInventory().items.get(i).isEmpty()) {
				player.getInventory().items.set(i, new ItemStack(KamenRiderZzzModItems.CATAGUN.get()));
				return true;
			}
		}
		for (int i = 0; i < player.getInventory().offhand.size(); i++) {
			if (player.getInventory().offhand.get(i).isEmpty()) {
				player.getInventory().offhand.set(i, new ItemStack(KamenRiderZzzModItems.CATAGUN.get()));
				return true;
			}
		}
		return false;
	}

	private static void removeAllGuns(Player player) {
		// Clearing tracking means that putting a set back on hands out a gun at once instead of
		// after the delay.
		clearTracking(player);
		boolean changed = false;
		if (player.containerMenu != null && isCataGun(player.containerMenu.getCarried())) {
			ItemStack gun = player.containerMenu.getCarried();
			player.containerMenu.setCarried(ItemStack.EMPTY);
			refundBalls(player, gun);
			changed = true;
		}
		changed = removeAllGunsFromLists(player) || changed;
		if (changed)
			syncInventory(player);
	}

	private static boolean removeAllGunsFromLists(Player player) {
		boolean changed = false;
		changed = removeAllFromList(player, player.getInventory().items) || changed;
		changed = removeAllFromList(player, player.getInventory().offhand) || changed;
		return changed;
	}

	private static boolean removeAllFromList(Player player, List<ItemStack> stacks) {
		boolean changed = false;
		for (int i = 0; i < stacks.size(); i++) {
			ItemStack gun = stacks.get(i);
			if (!isCataGun(gun))
				continue;
			stacks.set(i, ItemStack.EMPTY);
			refundBalls(player, gun);
			changed = true;
		}
		return changed;
	}

	// Returns the items stored in the gun's container to the player, dropping what does not fit
	private static void refundBalls(Player player, ItemStack gun) {
		// Runs only on the server and only for gun stacks, so tick-time calls from other paths
		// stay harmless.
		if (player == null || player.level().isClientSide() || !isCataGun(gun))
			return;

		ItemContainerContents contents = gun.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY);
		if (contents.getSlots() <= 0)
			return;

		// Copies the stacks before the container component is removed, so the returned items no
		// longer live on the gun.
		ItemStack[] returned = new ItemStack[contents.getSlots()];
		for (int slot = 0; slot < returned.length; slot++)
			returned[slot] = contents.getStackInSlot(slot).copy();

		gun.remove(DataComponents.CONTAINER);
		for (ItemStack stack : returned) {
			if (stack.isEmpty())
				continue;
			// Anything the inventory cannot take is dropped at the player.
			if (!player.addItem(stack))
				player.drop(stack, false);
		}
	}

	private static boolean isWearingCataArmor(Player player) {
		return player.getItemBySlot(EquipmentSlot.HEAD).is(KamenRiderZzzModItems.CATAARMOR_HELMET.get())
				&& player.getItemBySlot(EquipmentSlot.CHEST).is(KamenRiderZzzModItems.CATAARMOR_CHESTPLATE.get())
				&& player.getItemBySlot(EquipmentSlot.FEET).is(KamenRiderZzzModItems.CATAARMOR_BOOTS.get());
	}

	private static boolean isWearingOrdermArmor(Player player) {
		return player.getItemBySlot(EquipmentSlot.HEAD).is(KamenRiderZzzModItems.ORDERMARMOR_HELMET.get())
				&& player.getItemBySlot(EquipmentSlot.CHEST).is(KamenRiderZzzModItems.ORDERMARMOR_CHESTPLATE.get())
				&& player.getItemBySlot(EquipmentSlot.FEET).is(KamenRiderZzzModItems.ORDERMARMOR_BOOTS.get());
	}

	private static boolean isWearingExdreamArmor(Player player) {
		return player.getItemBySlot(EquipmentSlot.HEAD).is(KamenRiderZzzModItems.EXDREAMARMOR_HELMET.get())
				&& player.getItemBySlot(EquipmentSlot.CHEST).is(KamenRiderZzzModItems.EXDREAMARMOR_CHESTPLATE.get())
				&& player.getItemBySlot(EquipmentSlot.FEET).is(KamenRiderZzzModItems.EXDREAMARMOR_BOOTS.get());
	}

	private static boolean isCataGun(ItemStack stack) {
		return !stack.isEmpty() && stack.is(KamenRiderZzzModItems.CATAGUN.get());
	}

	private static void clearTracking(Player player) {
		MISSING_GUN_TICKS.remove(player.getUUID());
		HAS_BOUND_GUN.remove(player.getUUID());
	}

	/**
	 * The lists are edited directly, so both the open menu and the inventory menu must broadcast
	 * for the client to see it.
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
