/*
 * On the server, binds seventeen three-piece armor sets (helmet, chestplate, boots) to the wearer.
 * On each server tick, an empty head, chest or feet slot is refilled with a piece taken from the
 * cursor, the main inventory or the offhand. After that, any set that is worn only in part is
 * wiped from every place the player holds it. Death, a clone after death and respawn clear every
 * piece of every set, and tossing a piece cancels the toss and discards the dropped entity. The
 * nested client class cancels mouse and key presses in container screens while the hovered slot
 * holds an item the player is wearing.
 */
package net.mcreator.kamenriderzzz.client;

import java.lang.reflect.Field;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.event.entity.item.ItemTossEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public class ZzzArmorLockHandler {
	@SubscribeEvent
	public static void onPlayerTick(PlayerTickEvent.Post event) {
		Player player = event.getEntity();
		// Only the server changes inventories here, and dead players are skipped.
		if (player.level().isClientSide() || !player.isAlive())
			return;
		// Restoring runs before the partial check on purpose. If a piece is lifted onto the
		// cursor, it goes back into its slot first. If the order were reversed, the set would
		// count as 2 of 3 and be wiped.
		restoreProtectedArmorTakenFromSlots(player);
		clearPartialArmorSets(player);
	}

	@SubscribeEvent
	public static void onItemToss(ItemTossEvent event) {
		ItemStack stack = event.getEntity().getItem();
		if (isProtectedArmor(stack)) {
			event.setCanceled(true);
			// Besides cancelling the event, the dropped item entity is discarded so the piece is
			// not left lying in the world.
			event.getEntity().discard();
		}
	}

	@SubscribeEvent
	public static void onPlayerDeath(LivingDeathEvent event) {
		// LivingDeathEvent fires for every living entity, so this narrows it to server-side
		// players.
		if (event.getEntity() instanceof Player player && !player.level().isClientSide())
			clearAllProtectedArmor(player);
	}

	@SubscribeEvent
	public static void onPlayerClone(PlayerEvent.Clone event) {
		// Only clones caused by death are handled. Both the old and the new player entity are
		// cleared so that neither keeps a piece.
		if (event.isWasDeath()) {
			clearAllProtectedArmor(event.getOriginal());
			clearAllProtectedArmor(event.getEntity());
		}
	}

	@SubscribeEvent
	public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
		clearAllProtectedArmor(event.getEntity());
	}

	private static void restoreProtectedArmorTakenFromSlots(Player player) {
		for (ArmorSet armorSet : getArmorSets()) {
			restoreSlotFromInventory(player, EquipmentSlot.HEAD, armorSet.helmet);
			restoreSlotFromInventory(player, EquipmentSlot.CHEST, armorSet.chestplate);
			restoreSlotFromInventory(player, EquipmentSlot.FEET, armorSet.boots);
		}
	}

	/**
	 * Only an empty slot is refilled. Sources are tried in order: the cursor, then the first
	 * matching main-inventory stack from index 0, then the offhand. At most one item is taken and
	 * one item is placed. The placed item is a fresh one-item stack, so any data on the removed
	 * copy is not kept.
	 */
	private static void restoreSlotFromInventory(Player player, EquipmentSlot slot, Item item) {
		if (!player.getItemBySlot(slot).isEmpty())
			return;

		if (clearCarriedIfMatches(player, item)) {
			player.setItemSlot(slot, new ItemStack(item));
			return;
		}

		if (removeOneFromInventory(player, item)) {
			player.setItemSlot(slot, new ItemStack(item));
			return;
		}

		if (removeOneFromOffhand(player, item))
			player.setItemSlot(slot, new ItemStack(item));
	}

	/**
	 * A set is wiped when it has one or two of its three pieces worn. For example, helmet and
	 * chestplate worn with the boots missing gives equipped = 2, so clearArmorSet runs. A count of
	 * 0 or 3 leaves the set alone.
	 */
	private static void clearPartialArmorSets(Player player) {
		for (ArmorSet armorSet : getArmorSets()) {
			int equipped = 0;
			if (player.getItemBySlot(EquipmentSlot.HEAD).is(armorSet.helmet))
				equipped++;
			if (player.getItemBySlot(EquipmentSlot.CHEST).is(armorSet.chestplate))
				equipped++;
			if (player.getItemBySlot(EquipmentSlot.FEET).is(armorSet.boots))
				equipped++;
			if (equipped > 0 && equipped < 3)
				clearArmorSet(player, armorSet);
		}
	}

	/**
	 * The null check covers callers such as the clone handler passing either entity.
	 */
	private static void clearAllProtectedArmor(Player player) {
		if (player == null)
			return;
		for (ArmorSet armorSet : getArmorSets())
			clearArmorSet(player, armorSet);
	}

	/**
	 * Removes this set's items from the head, chest and feet slots, whole stacks from the main
	 * inventory and offhand, and the cursor stack. Leggings slots are never touched.
	 */
	private static void clearArmorSet(Player player, ArmorSet armorSet) {
		if (player.getItemBySlot(EquipmentSlot.HEAD).is(armorSet.helmet))
			player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
		if (player.getItemBySlot(EquipmentSlot.CHEST).is(armorSet.chestplate))
			player.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
		if (player.getItemBySlot(EquipmentSlot.FEET).is(armorSet.boots))
			player.setItemSlot(EquipmentSlot.FEET, ItemStack.EMPTY);
		removeAllFromInventory(player, armorSet.helmet);
		removeAllFromInventory(player, armorSet.chestplate);
		removeAllFromInventory(player, armorSet.boots);
		removeAllFromOffhand(player, armorSet.helmet);
		removeAllFromOffhand(player, armorSet.chestplate);
		removeAllFromOffhand(player, armorSet.boots);
		clearCarriedIfMatches(player, armorSet.helmet);
		clearCarriedIfMatches(player, armorSet.chestplate);
		clearCarriedIfMatches(player, armorSet.boots);
	}

	/**
	 * Takes one item from the first matching stack and reports success. A stack that reaches zero
	 * is replaced with ItemStack.EMPTY, and setChanged marks the inventory as modified.
	 */
	private static boolean removeOneFromInventory(Player player, Item item) {
		for (int i = 0; i < player.getInventory().items.size(); i++) {
			ItemStack stack = player.getInventory().items.get(i);
			if (stack.is(item)) {
				stack.shrink(1);
				if (stack.isEmpty())
					player.getInventory().items.set(i, ItemStack.EMPTY);
				player.getInventory().setChanged();
				return true;
			}
		}
		return false;
	}

	/**
	 * Same as removeOneFromInventory, applied to the offhand list.
	 */
	private static boolean removeOneFromOffhand(Player player, Item item) {
		for (int i = 0; i < player.getInventory().offhand.size(); i++) {
			ItemStack stack = player.getInventory().offhand.get(i);
			if (stack.is(item)) {
				stack.shrink(1);
				if (stack.isEmpty())
					player.getInventory().offhand.set(i, ItemStack.EMPTY);
				player.getInventory().setChanged();
				return true;
			}
		}
		return false;
	}

	/**
	 * Clears every matching stack whatever its count. setChanged runs even when nothing matched.
	 */
	private static void removeAllFromInventory(Player player, Item item) {
		for (int i = 0; i < player.getInventory().items.size(); i++) {
			if (player.getInventory().items.get(i).is(item))
				player.getInventory().items.set(i, ItemStack.EMPTY);
		}
		player.getInventory().setChanged();
	}

	private static void removeAllFromOffhand(Player player, Item item) {
		for (int i = 0; i < player.getInventory().offhand.size(); i++) {
			if (player.getInventory().offhand.get(i).is(item))
				player.getInventory().offhand.set(i, ItemStack.EMPTY);
		}
		player.getInventory().setChanged();
	}

	/**
	 * Returns whether the cursor stack of the open menu matched and was cleared.
	 * restoreSlotFromInventory uses this result to decide whether to place the piece.
	 */
	private static boolean clearCarriedIfMatches(Player player, Item item) {
		if (player.containerMenu != null && player.containerMenu.getCarried().is(item)) {
			player.containerMenu.setCarried(ItemStack.EMPTY);
			return true;
		}
		return false;
	}

	/**
	 * An empty stack returns false at once. Otherwise every set is scanned and the method returns
	 * true on the first item match.
	 */
	public static boolean isProtectedArmor(ItemStack stack) {
		if (stack.isEmpty())
			return false;
		for (ArmorSet armorSet : getArmorSets()) {
			if (stack.is(armorSet.helmet) || stack.is(armorSet.chestplate) || stack.is(armorSet.boots))
				return true;
		}
		return false;
	}

	/**
	 * Builds a fresh array of seventeen sets on every call by resolving the registered items. The
	 * array order decides which set's piece fills an empty slot first during a restore.
	 */
	private static ArmorSet[] getArmorSets() {
		return new ArmorSet[]{
				new ArmorSet(KamenRiderZzzModItems.IMPACTARMOR_HELMET.get(), KamenRiderZzzModItems.IMPACTARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.IMPACTARMOR_BOOTS.get()),
				new ArmorSet(KamenRiderZzzModItems.PLASMAARMOR_HELMET.get(), KamenRiderZzzModItems.PLASMAARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.PLASMAARMOR_BOOTS.get()),
				new ArmorSet(KamenRiderZzzModItems.CATAARMOR_HELMET.get(), KamenRiderZzzModItems.CATAARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.CATAARMOR_BOOTS.get()),
				new ArmorSet(KamenRiderZzzModItems.ORDERMARMOR_HELMET.get(), KamenRiderZzzModItems.ORDERMARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.ORDERMARMOR_BOOTS.get()),
				new ArmorSet(KamenRiderZzzModItems.EXDREAMARMOR_HELMET.get(), KamenRiderZzzModItems.EXDREAMARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.EXDREAMARMOR_BOOTS.get()),
				new ArmorSet(KamenRiderZzzModItems.WINGARMOR_HELMET.get(), KamenRiderZzzModItems.WINGARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.WINGARMOR_BOOTS.get()),
				new ArmorSet(KamenRiderZzzModItems.TRANSFORMARMOR_HELMET.get(), KamenRiderZzzModItems.TRANSFORMARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.TRANSFORMARMOR_BOOTS.get()),
				new ArmorSet(KamenRiderZzzModItems.STREAMARMOR_HELMET.get(), KamenRiderZzzModItems.STREAMARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.STREAMARMOR_BOOTS.get()),
				new ArmorSet(KamenRiderZzzModItems.MACHINERYARMOR_HELMET.get(), KamenRiderZzzModItems.MACHINERYARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.MACHINERYARMOR_BOOTS.get()),
				new ArmorSet(KamenRiderZzzModItems.PROJECTIONARMOR_HELMET.get(), KamenRiderZzzModItems.PROJECTIONARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.PROJECTIONARMOR_BOOTS.get()),
				new ArmorSet(KamenRiderZzzModItems.RECOVERYARMOR_HELMET.get(), KamenRiderZzzModItems.RECOVERYARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.RECOVERYARMOR_BOOTS.get()),
				new ArmorSet(KamenRiderZzzModItems.BARRIERARMOR_HELMET.get(), KamenRiderZzzModItems.BARRIERARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.BARRIERARMOR_BOOTS.get()),
				new ArmorSet(KamenRiderZzzModItems.WONDERARMOR_HELMET.get(), KamenRiderZzzModItems.WONDERARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.WONDERARMOR_BOOTS.get()),
				new ArmorSet(KamenRiderZzzModItems.GRAVITYARMOR_HELMET.get(), KamenRiderZzzModItems.GRAVITYARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.GRAVITYARMOR_BOOTS.get()),
				new ArmorSet(KamenRiderZzzModItems.REALIZEARMOR_HELMET.get(), KamenRiderZzzModItems.REALIZEARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.REALIZEARMOR_BOOTS.get()),
				new ArmorSet(KamenRiderZzzModItems.SHADOWARMOR_HELMET.get(), KamenRiderZzzModItems.SHADOWARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.SHADOWARMOR_BOOTS.get()),
				new ArmorSet(KamenRiderZzzModItems.MIDNIGHTARMOR_HELMET.get(), KamenRiderZzzModItems.MIDNIGHTARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.MIDNIGHTARMOR_BOOTS.get())
		};
	}

	/**
	 * Groups the three tracked pieces of one set. Leggings are not part of a set.
	 */
	private record ArmorSet(Item helmet, Item chestplate, Item boots) {}

	@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
	public static class ClientEvents {
		/**
		 * Holds the cached reflective handle. It stays null until the first successful lookup.
		 */
		private static Field hoveredSlotField;

		@SubscribeEvent
		public static void onMousePressed(ScreenEvent.MouseButtonPressed.Pre event) {
			if (hoveredProtectedArmorSlot(event.getScreen()))
				event.setCanceled(true);
		}

		@SubscribeEvent
		public static void onKeyPressed(ScreenEvent.KeyPressed.Pre event) {
			if (hoveredProtectedArmorSlot(event.getScreen()))
				event.setCanceled(true);
		}

		/**
		 * Returns true only for a container screen with a local player present, where the hovered
		 * slot holds a protected piece of an item the player is currently wearing.
		 */
		private static boolean hoveredProtectedArmorSlot(Screen screen) {
			if (!(screen instanceof AbstractContainerScreen<?> containerScreen))
				return false;
			Minecraft minecraft = Minecraft.getInstance();
			if (minecraft.player == null)
				return false;
			Slot hoveredSlot = getHoveredSlot(containerScreen);
			// Any slot counts, not just the armor slots. For example, while a matching helmet is
			// worn, hovering a spare copy of that helmet in the inventory also blocks the press.
			return hoveredSlot != null && isProtectedArmor(hoveredSlot.getItem()) && isEquippedProtectedArmor(minecraft.player, hoveredSlot.getItem());
		}

		/**
		 * True when the stack is the very object in the head, chest or feet slot, or has the same
		 * item as any of them.
		 */
		private static boolean isEquippedProtectedArmor(Player player, ItemStack stack) {
			return player.getItemBySlot(EquipmentSlot.HEAD) == stack
					|| player.getItemBySlot(EquipmentSlot.CHEST) == stack
					|| player.getItemBySlot(EquipmentSlot.FEET) == stack
					|| player.getItemBySlot(EquipmentSlot.HEAD).is(stack.getItem())
					|| player.getItemBySlot(EquipmentSlot.CHEST).is(stack.getItem())
					|| player.getItemBySlot(EquipmentSlot.FEET).is(stack.getItem());
		}

		// The hovered slot is not publicly exposed, so it is read reflectively and cached.
		private static Slot getHoveredSlot(AbstractContainerScreen<?> screen) {
			// Any failure in finding or reading the field returns null, so the press is allowed
			// through. The field then stays null and the lookup is tried again on the next call.
			try {
				if (hoveredSlotField == null) {
					hoveredSlotField = AbstractContainerScreen.class.getDeclaredField("hoveredSlot");
					hoveredSlotField.setAccessible(true);
				}
				Object value = hoveredSlotField.get(screen);
				// A value that is not a Slot, including null when nothing is hovered, gives null.
				return value instanceof Slot slot ? slot : null;
			} catch (Exception e) {
				return null;
			}
		}
	}
}
