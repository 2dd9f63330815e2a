/*
 * Binds a renderer factory to each of the mod's entity types when the client builds its entity
 * renderers. As a client-only subscriber on the mod bus, the class is never loaded on a dedicated
 * server, which keeps client rendering classes out of server code. Each entity type comes from
 * KamenRiderZzzModEntities through get(), so that register must already be filled when the event
 * fires, and an entity type left out here has no renderer on the client. Five projectile types
 * reuse the vanilla ThrownItemRenderer instead of a custom class.
 */
package net.mcreator.kamenriderzzz.init;

import net.mcreator.kamenriderzzz.client.renderer.BombnightmareRenderer;
import net.mcreator.kamenriderzzz.client.renderer.CatadroneRenderer;
import net.mcreator.kamenriderzzz.client.renderer.CatanightmareRenderer;
import net.mcreator.kamenriderzzz.client.renderer.CatazzzfinalspecialeffectsRenderer;
import net.mcreator.kamenriderzzz.client.renderer.CatnightmareRenderer;
import net.mcreator.kamenriderzzz.client.renderer.ExdreamdoorRenderer;
import net.mcreator.kamenriderzzz.client.renderer.ExdreamzzzfinalspecialeffectsRenderer;
import net.mcreator.kamenriderzzz.client.renderer.ForgetnightmareRenderer;
import net.mcreator.kamenriderzzz.client.renderer.GunnightmareRenderer;
import net.mcreator.kamenriderzzz.client.renderer.ImpactzzzfinalspecialeffectsRenderer;
import net.mcreator.kamenriderzzz.client.renderer.KingnightmareRenderer;
import net.mcreator.kamenriderzzz.client.renderer.MachineryclawRenderer;
import net.mcreator.kamenriderzzz.client.renderer.MachineryfinalspecialeffectsRenderer;
import net.mcreator.kamenriderzzz.client.renderer.OrdermzzzfinalspecialeffectsRenderer;
import net.mcreator.kamenriderzzz.client.renderer.PhantomfenshenRenderer;
import net.mcreator.kamenriderzzz.client.renderer.PhantomnightmareRenderer;
import net.mcreator.kamenriderzzz.client.renderer.PlasmazzzfinalspecialeffectsRenderer;
import net.mcreator.kamenriderzzz.client.renderer.Realizezzzfinalspecialeffects1Renderer;
import net.mcreator.kamenriderzzz.client.renderer.Realizezzzfinalspecialeffects2Renderer;
import net.mcreator.kamenriderzzz.client.renderer.RealizezzzfinalspecialeffectsRenderer;
import net.mcreator.kamenriderzzz.client.renderer.RecoveryzzzfinalspecialeffectsRenderer;
import net.mcreator.kamenriderzzz.client.renderer.ShadownightmareRenderer;
import net.mcreator.kamenriderzzz.client.renderer.StreamzzzfinalspecialeffectsRenderer;
import net.mcreator.kamenriderzzz.client.renderer.WonderzzzfinalspecialeffectsRenderer;
import net.mcreator.kamenriderzzz.client.renderer.ZerobikeRenderer;
import net.mcreator.kamenriderzzz.client.renderer.ZzzcatafenshenRenderer;
import net.mcreator.kamenriderzzz.client.renderer.ZzzordermspecialeffectsRenderer;
import net.mcreator.kamenriderzzz.client.renderer.ZzzprojectionfenshenRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * Bus MOD is needed because RegisterRenderers is a mod-bus lifecycle event, so on the game bus
 * this handler would never be called; Dist.CLIENT makes the loader subscribe this class only on
 * the physical client.
 */
@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class KamenRiderZzzModEntityRenderers {
	/**
	 * Static because the annotation registers the class itself, not an instance; the event calls
	 * this once while renderers are set up, and each factory given here runs later with a renderer
	 * context, not at registration.
	 */
	@SubscribeEvent
	public static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
		// Each line pairs one entity type with a constructor reference that takes the renderer
		// context; the order of lines has no effect, but registering the same type twice keeps
		// only the later factory.
		event.registerEntityRenderer(KamenRiderZzzModEntities.ZZZORDERMSPECIALEFFECTS.get(), ZzzordermspecialeffectsRenderer::new);
		event.registerEntityRenderer(KamenRiderZzzModEntities.IMPACTZZZFINALSPECIALEFFECTS.get(), ImpactzzzfinalspecialeffectsRenderer::new);
		// ThrownItemRenderer draws the item the entity supplies as a flat camera-facing sprite, so
		// the plasma arrow, drone bullet, wing arrow, gun bullet and nox bullet entities have to
		// implement ItemSupplier for these lines to compile.
		event.registerEntityRenderer(KamenRiderZzzModEntities.PLASMAARROW.get(), ThrownItemRenderer::new);
		event.registerEntityRenderer(KamenRiderZzzModEntities.PLASMAZZZFINALSPECIALEFFECTS.get(), PlasmazzzfinalspecialeffectsRenderer::new);
		event.registerEntityRenderer(KamenRiderZzzModEntities.CATADRONE.get(), CatadroneRenderer::new);
		event.registerEntityRenderer(KamenRiderZzzModEntities.DRONEBULLET.get(), ThrownItemRenderer::new);
		event.registerEntityRenderer(KamenRiderZzzModEntities.ORDERMZZZFINALSPECIALEFFECTS.get(), OrdermzzzfinalspecialeffectsRenderer::new);
		event.registerEntityRenderer(KamenRiderZzzModEntities.ZZZCATAFENSHEN.get(), ZzzcatafenshenRenderer::new);
		event.registerEntityRenderer(KamenRiderZzzModEntities.CATAZZZFINALSPECIALEFFECTS.get(), CatazzzfinalspecialeffectsRenderer::new);
		event.registerEntityRenderer(KamenRiderZzzModEntities.EXDREAMDOOR.get(), ExdreamdoorRenderer::new);
		event.registerEntityRenderer(KamenRiderZzzModEntities.EXDREAMZZZFINALSPECIALEFFECTS.get(), ExdreamzzzfinalspecialeffectsRenderer::new);
		event.registerEntityRenderer(KamenRiderZzzModEntities.WINGARROW.get(), ThrownItemRenderer::new);
		event.registerEntityRenderer(KamenRiderZzzModEntities.STREAMZZZFINALSPECIALEFFECTS.get(), StreamzzzfinalspecialeffectsRenderer::new);
		event.registerEntityRenderer(KamenRiderZzzModEntities.MACHINERYCLAW.get(), MachineryclawRenderer::new);
		event.registerEntityRenderer(KamenRiderZzzModEntities.MACHINERYFINALSPECIALEFFECTS.get(), MachineryfinalspecialeffectsRenderer::new);
		event.registerEntityRenderer(KamenRiderZzzModEntities.ZZZPROJECTIONFENSHEN.get(), ZzzprojectionfenshenRenderer::new);
		event.registerEntityRenderer(KamenRiderZzzModEntities.RECOVERYZZZFINALSPECIALEFFECTS.get(), RecoveryzzzfinalspecialeffectsRenderer::new);
		event.registerEntityRenderer(KamenRiderZzzModEntities.WONDERZZZFINALSPECIALEFFECTS.get(), WonderzzzfinalspecialeffectsRenderer::new);
		event.registerEntityRenderer(KamenRiderZzzModEntities.ZZZGUNBULLET.get(), ThrownItemRenderer::new);
		event.registerEntityRenderer(KamenRiderZzzModEntities.ZEROBIKE.get(), ZerobikeRenderer::new);
        event.registerEntityRenderer(KamenRiderZzzModEntities.CATANIGHTMARE.get(), CatanightmareRenderer::new);
        event.registerEntityRenderer(KamenRiderZzzModEntities.PHANTOMNIGHTMARE.get(), PhantomnightmareRenderer::new);
        event.registerEntityRenderer(KamenRiderZzzModEntities.PHANTOMFENSHEN.get(), PhantomfenshenRenderer::new);
        event.registerEntityRenderer(KamenRiderZzzModEntities.FORGETNIGHTMARE.get(), ForgetnightmareRenderer::new);
        event.registerEntityRenderer(KamenRiderZzzModEntities.GUNNIGHTMARE.get(), GunnightmareRenderer::new);
        event.registerEntityRenderer(KamenRiderZzzModEntities.SHADOWNIGHTMARE.get(), ShadownightmareRenderer::new);
        event.registerEntityRenderer(KamenRiderZzzModEntities.CATNIGHTMARE.get(), CatnightmareRenderer::new);
        event.registerEntityRenderer(KamenRiderZzzModEntities.KINGNIGHTMARE.get(), KingnightmareRenderer::new);
        event.registerEntityRenderer(KamenRiderZzzModEntities.BOMBNIGHTMARE.get(), BombnightmareRenderer::new);
        // The three realize effect entities are separate types, each with its own renderer class,
        // so adding another variant needs its own line here as well.
        event.registerEntityRenderer(KamenRiderZzzModEntities.REALIZEZZZFINALSPECIALEFFECTS.get(), RealizezzzfinalspecialeffectsRenderer::new);
        event.registerEntityRenderer(KamenRiderZzzModEntities.REALIZEZZZFINALSPECIALEFFECTS_1.get(), Realizezzzfinalspecialeffects1Renderer::new);
        event.registerEntityRenderer(KamenRiderZzzModEntities.REALIZEZZZFINALSPECIALEFFECTS_2.get(), Realizezzzfinalspecialeffects2Renderer::new);
        // Like the other four bullets and arrows, this projectile is drawn from its supplied item,
        // so changing its look means changing that item rather than a renderer class.
        event.registerEntityRenderer(KamenRiderZzzModEntities.NOXBULLET.get(), ThrownItemRenderer::new);
	}
}
