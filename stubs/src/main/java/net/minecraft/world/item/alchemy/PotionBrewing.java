// Stand-in for Minecraft's PotionBrewing: not its code. The potion mixes: a potion and an ingredient give a potion.
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class PotionBrewing {
	private final List<Mix> potionMixes;

	private PotionBrewing(List<Mix> potionMixes) {
		this.potionMixes = List.copyOf(potionMixes);
	}

	/**
	 * Counts only potion mixes; the game also counts container mixes, such as gunpowder.
	 */
	public boolean isIngredient(ItemStack stack) {
		return potionMixes.stream().anyMatch(m -> stack.is(m.ingredient()));
	}

	/** What brewing the ingredient into the potion gives; with no mix for them the potion stays as it is. */
	public Holder<Potion> mix(ItemStack ingredient, Holder<Potion> potion) {
		for (Mix m : potionMixes)
			if (m.from().value() == potion.value() && ingredient.is(m.ingredient()))
				return m.to();
		return potion;
	}

	public record Mix(Holder<Potion> from, Item ingredient, Holder<Potion> to) {
	}

	public static class Builder {
		private final List<Mix> mixes = new ArrayList<>();

		public void addMix(Holder<Potion> input, Item ingredient, Holder<Potion> output) {
			mixes.add(new Mix(input, ingredient, output));
		}

		public PotionBrewing build() {
			return new PotionBrewing(mixes);
		}
	}
}
