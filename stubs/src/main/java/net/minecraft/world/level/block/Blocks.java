// Stand-in for Minecraft's Blocks: not its code.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class Blocks {
	public static final Block AIR = register("air", new Block(BlockBehaviour.Properties.of().noCollission()));
	public static final Block STONE = register("stone", new Block(BlockBehaviour.Properties.of().strength(1.5F, 6)));
	/**
	 * A plain block, not the game's dyed stained glass.
	 */
	public static final Block BLUE_STAINED_GLASS = register("blue_stained_glass", new Block(BlockBehaviour.Properties.of().strength(0.3F, 0.3F).noOcclusion()));
	public static final Block PISTON = register("piston", new net.minecraft.world.level.block.piston.PistonBaseBlock(false, BlockBehaviour.Properties.of().strength(1.5F)));
	public static final Block MOVING_PISTON = register("moving_piston", new net.minecraft.world.level.block.piston.MovingPistonBlock(BlockBehaviour.Properties.of().strength(-1.0F).noOcclusion()));
	public static final Block BEDROCK = register("bedrock", new Block(BlockBehaviour.Properties.of().strength(-1, 3600000)));
	public static final Block DIRT = register("dirt", new Block(BlockBehaviour.Properties.of().strength(0.5F, 0.5F)));

	/**
	 * Light is fixed at 15 here, while the game's light block sets it by a level property.
	 */
	public static final Block LIGHT = register("light", new Block(BlockBehaviour.Properties.of().noCollission().lightLevel(s -> 15)));
	public static final Block STRUCTURE_BLOCK = register("structure_block", new Block(BlockBehaviour.Properties.of().strength(-1, 3600000)));

	protected static Block register(String name, Block block) {
		return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block);
	}
}
