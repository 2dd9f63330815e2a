/*
 * Registers one brewing mix: an awkward potion brewed with the blue rose item becomes the memory
 * potion. The item and potion are read from the mod's holders when the brewing-recipe event fires.
 */
package net.mcreator.kamenriderzzz.recipe.brewing;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModPotions;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.alchemy.Potions;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.brewing.RegisterBrewingRecipesEvent;

@EventBusSubscriber
public class MemorypoisionBrewingRecipe {
	@SubscribeEvent
	public static void init(RegisterBrewingRecipesEvent event) {
		PotionBrewing.Builder builder = event.getBuilder();
		builder.addMix(Potions.AWKWARD, KamenRiderZzzModItems.BLUEROSE.get(),
				KamenRiderZzzModPotions.MEMORY);
	}
}
