// Stand-in for NeoForge's IngredientType: not its code.
package net.neoforged.neoforge.common.crafting;

import com.mojang.serialization.MapCodec;

public record IngredientType<T extends ICustomIngredient>(MapCodec<T> codec) {
}
