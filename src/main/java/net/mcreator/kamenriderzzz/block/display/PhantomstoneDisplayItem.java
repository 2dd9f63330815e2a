/*
 * Item form of the Phantomstone statue. GeoDisplayItem places the block, and this subclass names
 * PhantomstoneDisplayItemRenderer, which is built the first time the item is drawn.
 */
package net.mcreator.kamenriderzzz.block.display;

import net.mcreator.kamenriderzzz.block.renderer.PhantomstoneDisplayItemRenderer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class PhantomstoneDisplayItem extends GeoDisplayItem {
	public PhantomstoneDisplayItem(Block block, Item.Properties properties) {
		super(block, properties);
	}

	@Override
	protected BlockEntityWithoutLevelRenderer createRenderer() {
		return new PhantomstoneDisplayItemRenderer();
	}
}
