/*
 * Base for block items drawn by GeckoLib. Each subclass supplies its renderer through
 * createRenderer. The render provider builds that renderer on the first request and reuses it
 * after that. One controller, with a transition of 0 ticks, is registered for the item.
 */
package net.mcreator.kamenriderzzz.block.display;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * The item form of a GeckoLib block: it places the block and is drawn by the block's display
 * renderer, made lazily on the client.
 */
public abstract class GeoDisplayItem extends BlockItem implements GeoItem {
	/**
	 * The animation cache is created together with this item and returned by
	 * getAnimatableInstanceCache.
	 */
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

	protected GeoDisplayItem(Block block, Item.Properties properties) {
		super(block, properties);
	}

	protected abstract BlockEntityWithoutLevelRenderer createRenderer();

	private PlayState predicate(AnimationState event) {
		// Sets no animation and only keeps the controller running.
		return PlayState.CONTINUE;
	}

	@Override
	public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
		consumer.accept(new GeoRenderProvider() {
			private BlockEntityWithoutLevelRenderer renderer;

			@Override
			public BlockEntityWithoutLevelRenderer getGeoItemRenderer() {
				// The renderer is built only on the first request, so none is constructed until
				// the item is actually drawn.
				if (this.renderer == null)
					this.renderer = createRenderer();
				return this.renderer;
			}
		});
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		data.add(new AnimationController(this, "controller", 0, this::predicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
