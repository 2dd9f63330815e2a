/*
 * When client render layers are added, visits every registered entity type and gives each GeckoLib
 * entity renderer one OrdermGeoEntityGridLayer. A type without a renderer fails the instanceof
 * test and is skipped.
 */
package net.mcreator.kamenriderzzz.skills.orderm;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class OrdermGeoEntityGridRegistrar {
	private OrdermGeoEntityGridRegistrar() {
	}

	@SubscribeEvent
	public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
		for (EntityType<?> entityType : BuiltInRegistries.ENTITY_TYPE) {
			EntityRenderer<?> renderer = event.getRenderer(entityType);
			if (renderer instanceof GeoEntityRenderer<?> geoRenderer)
				addLayer((GeoEntityRenderer) geoRenderer);
		}
	}

	private static void addLayer(GeoEntityRenderer renderer) {
		// Adding only when no layer of this class is present keeps the grid from being drawn twice
		// if the renderer is visited again.
		boolean alreadyAdded = renderer.getRenderLayers().stream().anyMatch(OrdermGeoEntityGridLayer.class::isInstance);
		if (!alreadyAdded)
			renderer.addRenderLayer(new OrdermGeoEntityGridLayer<>(renderer));
	}
}
