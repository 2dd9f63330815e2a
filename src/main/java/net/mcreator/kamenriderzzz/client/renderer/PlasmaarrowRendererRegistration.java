/*
 * Registers the plasma arrow entity's renderer on the client while the mod-bus renderer
 * registration event runs.
 */
package net.mcreator.kamenriderzzz.client.renderer;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModEntities;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class PlasmaarrowRendererRegistration {
	/**
	 * Never instantiated: the class holds only a static event listener.
	 */
	private PlasmaarrowRendererRegistration() {
	}

	/**
	 * LOWEST priority makes this run after this event's listeners of higher priority. The entity
	 * type is resolved with get() inside the listener at event time, not when the class loads.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void register(EntityRenderersEvent.RegisterRenderers event) {
		event.registerEntityRenderer(KamenRiderZzzModEntities.PLASMAARROW.get(), PlasmaarrowRenderer::new);
	}
}
