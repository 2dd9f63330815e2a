/*
 * Combines the two halves back into a whole ball. The main hand must hold the first half and the
 * off hand the second, both with equal `stars`, and the entity must be sneaking. A player then
 * receives a new whole ball with that `stars` value, and one of each half is removed from the
 * inventory. The new ball has no `part` key, so its separation counter starts again at 0.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public class MidnightballresetProcedure {
	public static void execute(Entity entity) {
		if (entity == null)
			return;
		ItemStack item1 = ItemStack.EMPTY;
		// The stars are compared with `==` on doubles; two halves with no `stars` key both read 0
		// and still match.
		if ((((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.MIDNIGHTBALL_1.get())
				&& ((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.MIDNIGHTBALL_2.get()))
				&& ((((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY)
						.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getDouble("stars")) == (((entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY)
				.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getDouble("stars")))) {
			if (entity.isShiftKeyDown()) {
				item1 = new ItemStack((KamenRiderZzzModItems.MIDNIGHTBALL.get())).copy();
				final double _stars = ((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY))
						.copyTag().getDouble("stars");
				// Stars are taken from the main-hand half; the check above makes this equal to the
				// off hand's value.
				CustomData.update(DataComponents.CUSTOM_DATA, item1, tag -> tag.putDouble("stars", _stars));
				if (entity instanceof Player _player) {
					ItemStack _setstack = item1.copy();
					_setstack.setCount(1);
					// The whole ball is given before the halves are removed. `giveItemToPlayer`
					// adds it to the inventory or drops it if there is no room.
					ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
				}
				// Removes one matching first half from anywhere the search covers, including the
				// crafting grid slots, which is not necessarily the held one.
				if (entity instanceof Player _setstack)
					_setstack.getInventory().clearOrCountMatchingItems(p -> new ItemStack(KamenRiderZzzModItems.MIDNIGHTBALL_1.get()).getItem() == p.getItem(), 1,
							_setstack.inventoryMenu.getCraftSlots());
				// The second half is removed the same way, one item only.
				if (entity instanceof Player _setstack)
					_setstack.getInventory().clearOrCountMatchingItems(p -> new ItemStack(KamenRiderZzzModItems.MIDNIGHTBALL_2.get()).getItem() == p.getItem(), 1,
							_setstack.inventoryMenu.getCraftSlots());
			}
		}
	}
}
