// Stand-in for Minecraft's BlockTags: not its code.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
	public static final TagKey<Block> MINEABLE_WITH_PICKAXE = TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace("mineable/pickaxe"));

	public static final TagKey<Block> LEAVES = TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace("leaves"));

	private BlockTags() {
	}
}
