// Stand-in for Minecraft's MenuType (with NeoForge's extra-data create): not its code.
package net.minecraft.world.inventory;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> {
	public static final MenuType<ChestMenu> GENERIC_9x1 = new MenuType<>((id, inventory) -> new ChestMenu(null, id, inventory, null, 1));
	private final MenuSupplier<T> constructor;

	public MenuType(MenuSupplier<T> constructor) {
		this.constructor = constructor;
	}

	/** The client's copy: built from the extra data the server wrote when it opened the menu. */
	public T create(int id, Inventory inventory, RegistryFriendlyByteBuf extraData) {
		return constructor instanceof IContainerFactory<T> factory ? factory.create(id, inventory, extraData) : constructor.create(id, inventory);
	}

	public interface MenuSupplier<T extends AbstractContainerMenu> {
		T create(int id, Inventory inventory);
	}
}
