// Stand-in for Minecraft's EntityRendererProvider: not its code.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
	EntityRenderer<T> create(Context context);

	class Context {
		/**
		 * Own ItemRenderer per context; Minecraft shares the game's.
		 */
		private final ItemRenderer itemRenderer = new ItemRenderer();

		public ItemRenderer getItemRenderer() {
			return itemRenderer;
		}
	}
}
