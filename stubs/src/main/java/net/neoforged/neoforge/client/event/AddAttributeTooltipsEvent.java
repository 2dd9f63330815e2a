// Stand-in for NeoForge's AddAttributeTooltipsEvent: not its code. Collects the lines added to an item's attribute tooltip.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

public class AddAttributeTooltipsEvent extends Event {
	private final ItemStack stack;
	public final List<Component> lines = new ArrayList<>();

	public AddAttributeTooltipsEvent(ItemStack stack) {
		this.stack = stack;
	}

	public ItemStack getStack() {
		return stack;
	}

	public void addTooltipLines(Component... components) {
		lines.addAll(List.of(components));
	}
}
