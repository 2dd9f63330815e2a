/*
 * Matches one item only when its custom data holds a "stars" double exactly equal to the
 * configured value. The codec reads the "item" and "stars" fields from a recipe. The ingredient
 * type built from that codec is registered under the name "stars" through the deferred register,
 * and getType returns it. test decides each match, while getItems offers one example stack that
 * carries the same tag, for display.
 */
package net.mcreator.kamenriderzzz.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.stream.Stream;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.common.crafting.ICustomIngredient;
import net.neoforged.neoforge.common.crafting.IngredientType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.jetbrains.annotations.Nullable;

public record StarsIngredient(ResourceLocation item, double stars) implements ICustomIngredient {

    public static final MapCodec<StarsIngredient> CODEC = RecordCodecBuilder.mapCodec(inst -> inst.group(
            ResourceLocation.CODEC.fieldOf("item").forGetter(StarsIngredient::item),
            Codec.DOUBLE.fieldOf("stars").forGetter(StarsIngredient::stars)
    ).apply(inst, StarsIngredient::new));

    public static final DeferredRegister<IngredientType<?>> REGISTRY = DeferredRegister.create(
            NeoForgeRegistries.Keys.INGREDIENT_TYPES, "kamen_rider_zzz"
    );

    public static final DeferredHolder<IngredientType<?>, IngredientType<StarsIngredient>> TYPE =
            REGISTRY.register("stars", () -> new IngredientType<>(CODEC));

    @Override
    public boolean test(@Nullable ItemStack stack) {
        // Null and empty stacks never match.
        if (stack == null || stack.isEmpty()) return false;

        Item targetItem = BuiltInRegistries.ITEM.get(this.item);
        if (!stack.is(targetItem)) return false;

        CustomData data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        // A stack without the "stars" key fails even when the target value is 0, because missing
        // data is not read as zero.
        if (!data.contains("stars")) return false;

        double stackStars = data.copyTag().getDouble("stars");

        // The comparison is exact: 2.5 matches only 2.5, not 2.5000001. Double.compare also treats
        // 0.0 and -0.0 as different.
        return Double.compare(stackStars, stars) == 0;
    }

    @Override
    public Stream<ItemStack> getItems() {
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(this.item));
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putDouble("stars", this.stars));
        return Stream.of(stack);
    }

    @Override
    public boolean isSimple() {
        // Not simple, because a match depends on the stack's custom data and not on the item
        // alone.
        return false;
    }

    @Override
    public IngredientType<?> getType() {
        return TYPE.get();
    }
}
