/*
 * Registers NoxBulletRenderer as the client renderer for the Nox bullet entity type during mod-bus
 * renderer registration.
 */
package net.mcreator.kamenriderzzz.item.weaponsettings.noxweapon;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModEntities;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class NoxWeaponRenderRegistration {
	private NoxWeaponRenderRegistration() {}

	/**
	 * LOWEST priority makes this listener run after the other listeners for the renderer
	 * registration event.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void register(EntityRenderersEvent.RegisterRenderers event) {
		event.registerEntityRenderer(KamenRiderZzzModEntities.NOXBULLET.get(), NoxBulletRenderer::new);
	}
}
