// Stand-in for Minecraft's CreativeModeTab: not its code. Its contents are built from its generator when asked.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
	private final Component displayName;
	private final Supplier<ItemStack> icon;
	private final DisplayItemsGenerator generator;

	private CreativeModeTab(Component displayName, Supplier<ItemStack> icon, DisplayItemsGenerator generator) {
		this.displayName = displayName;
		this.icon = icon;
		this.generator = generator;
	}

	public static Builder builder() {
		return new Builder();
	}

	public Component getDisplayName() {
		return displayName;
	}

	public ItemStack getIconItem() {
		return icon.get();
	}

	/**
	 * Unlike the game, which builds and keeps contents in buildContents, this reruns the generator
	 * on each call and keeps SEARCH_TAB_ONLY stacks too.
	 */
	public List<ItemStack> getDisplayItems() {
		List<ItemStack> items = new ArrayList<>();
		generator.accept(new ItemDisplayParameters(), (stack, visibility) -> items.add(stack));
		return items;
	}

	public record ItemDisplayParameters() {
	}

	public enum TabVisibility {
		PARENT_AND_SEARCH_TABS, PARENT_TAB_ONLY, SEARCH_TAB_ONLY
	}

	public interface Output {
		void accept(ItemStack stack, TabVisibility visibility);

		default void accept(ItemLike item) {
			accept(new ItemStack(item), TabVisibility.PARENT_AND_SEARCH_TABS);
		}

		default void accept(ItemStack stack) {
			accept(stack, TabVisibility.PARENT_AND_SEARCH_TABS);
		}
	}

	@FunctionalInterface
	public interface DisplayItemsGenerator {
		void accept(ItemDisplayParameters parameters, Output output);
	}

	public static class Builder {
		private Component title = Component.empty();
		private Supplier<ItemStack> icon = () -> ItemStack.EMPTY;
		private DisplayItemsGenerator generator = (p, o) -> {
		};

		public Builder title(Component title) {
			this.title = title;
			return this;
		}

		public Builder icon(Supplier<ItemStack> icon) {
			this.icon = icon;
			return this;
		}

		public Builder displayItems(DisplayItemsGenerator generator) {
			this.generator = generator;
			return this;
		}

		public CreativeModeTab build() {
			return new CreativeModeTab(title, icon, generator);
		}
	}
}
