/*
 * Item form of the teleport board. GeoDisplayItem places the block, and this subclass names
 * TeleboardDisplayItemRenderer, which is built the first time the item is drawn.
 */
package net.mcreator.kamenriderzzz.block.display;

import net.mcreator.kamenriderzzz.block.renderer.TeleboardDisplayItemRenderer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class TeleboardDisplayItem extends GeoDisplayItem {
	public TeleboardDisplayItem(Block block, Item.Properties properties) {
		super(block, properties);
	}

	@Override
	protected BlockEntityWithoutLevelRenderer createRenderer() {
		return new TeleboardDisplayItemRenderer();
	}
}
