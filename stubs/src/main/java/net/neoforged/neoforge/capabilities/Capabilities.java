// Stand-in for NeoForge's Capabilities: not its code.
package net.neoforged.neoforge.capabilities;

import net.neoforged.neoforge.items.IItemHandler;

public final class Capabilities {
	public static final class ItemHandler {
		public static final ItemCapability<IItemHandler, Void> ITEM = new ItemCapability<>();
	}
}
