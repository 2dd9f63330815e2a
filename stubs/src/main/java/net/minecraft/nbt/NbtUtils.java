// Stand-in for Minecraft's NbtUtils: not its code. A state is written as its block id and property values.
package net.minecraft.nbt;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class NbtUtils {
	public static CompoundTag writeBlockState(BlockState state) {
		CompoundTag tag = new CompoundTag();
		tag.putString("Name", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
		CompoundTag properties = new CompoundTag();
		for (Property<?> p : state.getBlock().getStateDefinition().getProperties())
			properties.putString(p.getName(), String.valueOf(state.getValue(p)));
		// Written even when empty; Minecraft omits Properties then.
		tag.put("Properties", properties);
		return tag;
	}

	/**
	 * The blocks getter is ignored here; Minecraft resolves the name through it.
	 */
	public static BlockState readBlockState(HolderGetter<Block> blocks, CompoundTag tag) {
		Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.tryParse(tag.getString("Name")));
		if (block == null)
			return Blocks.AIR.defaultBlockState();
		BlockState state = block.defaultBlockState();
		CompoundTag properties = tag.getCompound("Properties");
		for (Property<?> p : block.getStateDefinition().getProperties())
			state = withValue(state, p, properties.getString(p.getName()));
		return state;
	}

	private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String value) {
		for (T v : property.getPossibleValues())
			if (String.valueOf(v).equals(value))
				return state.setValue(property, v);
		return state;
	}
}
