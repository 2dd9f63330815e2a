/*
 * Wraps a gun item stack as a three-slot item handler whose contents live in the stack's container
 * data component. The constructor copies the stored items into the handler, and each change writes
 * all slots back to the same stack, so the stack stays the store of record. Placement is delegated
 * to CataGunLoadout.canPlace, and the static helpers read balls straight from the component
 * without building a handler.
 */
package net.mcreator.kamenriderzzz.skills.cata.catagun;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.neoforged.neoforge.items.ItemStackHandler;

public final class CataGunInventory extends ItemStackHandler {
    public static final int SLOT_COUNT = 3;
    private final ItemStack gunStack;

    public CataGunInventory(ItemStack gunStack) {
        super(SLOT_COUNT);
        this.gunStack = gunStack;
        // A gun with no stored container data starts with three empty slots.
        gunStack.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY).copyInto(this.stacks);
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return CataGunLoadout.canPlace(this.gunStack, slot, stack);
    }

    @Override
    public int getSlotLimit(int slot) {
        // Each slot holds a single ball, whatever the item's own stack size.
        return 1;
    }

    @Override
    protected void onContentsChanged(int slot) {
        // Writes the whole slot list, not just the changed slot, replacing the component on the
        // wrapped stack.
        this.gunStack.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(this.stacks));
    }

    public static boolean isModBall(ItemStack stack) {
        if (stack == null || stack.isEmpty())
            return false;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // An item counts as a ball when it is in this mod's namespace and its registry path ends
        // in "ball", for example "streamball" or "cataball".
        return "kamen_rider_zzz".equals(id.getNamespace()) && id.getPath().endsWith("ball");
    }

    public static ItemStack getBall(ItemStack gunStack, int index) {
        if (gunStack == null || gunStack.isEmpty() || index < 0 || index >= SLOT_COUNT)
            return ItemStack.EMPTY;
        ItemContainerContents contents = gunStack.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY);
        // Stored contents may hold fewer slots than SLOT_COUNT; indexes past their end read as
        // empty.
        return index < contents.getSlots() ? contents.getStackInSlot(index) : ItemStack.EMPTY;
    }
}
