/*
 * Checks two recipe pieces against the host's running server. The first is the potion brewing
 * table, where a blue rose turns an awkward potion into the memory potion and other items leave it
 * unchanged. The second is StarsIngredient, which matches an item only when its custom data holds
 * exactly the given stars value.
 */
package net.mcreator.kamenriderzzz.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModPotions;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.fml.host.StandInHost;

/** The memory potion's brewing mix and the stars ingredient. */
class RecipeTest {
	private final StandInHost host = StandInHost.boot();

	@Test
	void aBlueRoseBrewsTheAwkwardPotionIntoTheMemoryPotion() {
		// The brewing table belongs to the running server, so it is fetched on the server thread.
		PotionBrewing brewing = host.onServer(() -> host.server().potionBrewing());
		ItemStack rose = new ItemStack(StandInHost.item("kamen_rider_zzz:bluerose"));
		assertTrue(brewing.isIngredient(rose));
		// mix gives a potion holder; value() unwraps it for an identity check against the
		// registered memory potion.
		assertSame(KamenRiderZzzModPotions.MEMORY.get(), brewing.mix(rose, Potions.AWKWARD).value());
		// any other ingredient leaves the potion as it is
		assertSame(Potions.AWKWARD, brewing.mix(new ItemStack(StandInHost.item("kamen_rider_zzz:impactball")), Potions.AWKWARD));
	}

	@Test
	void theStarsIngredientMatchesOnlyTheExactStarValue() {
		StarsIngredient threeStars = new StarsIngredient(ResourceLocation.parse("kamen_rider_zzz:impactball"), 3.0);
		ItemStack ball = new ItemStack(StandInHost.item("kamen_rider_zzz:impactball"));
		// a ball with no "stars" key does not count as 0 stars
		assertFalse(new StarsIngredient(ResourceLocation.parse("kamen_rider_zzz:impactball"), 0.0).test(ball));
		CustomData.update(DataComponents.CUSTOM_DATA, ball, tag -> tag.putDouble("stars", 3.0));
		// 3.0 matches and 2.0 does not, so the value must be equal, not merely at least the
		// required number.
		assertTrue(threeStars.test(ball));
		CustomData.update(DataComponents.CUSTOM_DATA, ball, tag -> tag.putDouble("stars", 2.0));
		assertFalse(threeStars.test(ball));
		// The first stack the ingredient lists carries the required value, 3.0, in its custom
		// data.
		assertEquals(3.0, threeStars.getItems().findFirst().orElseThrow().get(DataComponents.CUSTOM_DATA).copyTag().getDouble("stars"));
	}
}
