/*
 * Hooks the client renderer registration event on the mod bus and binds each of six block entity
 * types to its own tile renderer. The subscriber is limited to the client distribution, so these
 * renderer classes are not loaded on a dedicated server.
 */
package net.mcreator.kamenriderzzz.block.listener;

import net.mcreator.kamenriderzzz.block.renderer.BallboxTileRenderer;
import net.mcreator.kamenriderzzz.block.renderer.BallprizeTileRenderer;
import net.mcreator.kamenriderzzz.block.renderer.CatastoneTileRenderer;
import net.mcreator.kamenriderzzz.block.renderer.ForgetstoneTileRenderer;
import net.mcreator.kamenriderzzz.block.renderer.PhantomstoneTileRenderer;
import net.mcreator.kamenriderzzz.block.renderer.TeleboardTileRenderer;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModBlockEntities;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

// Kamen Rider Zzz Client BlockEntity registration listener
@EventBusSubscriber(modid = "kamen_rider_zzz", value = {Dist.CLIENT}, bus = EventBusSubscriber.Bus.MOD)
public class ClientListener {

	// Runs while the client registers entity and block entity renderers. Each get() reads a block
	// entity type from its registry holder, so those types must already be registered when this
	// event fires. Every factory ignores the supplied context and builds a new renderer with no
	// arguments.
	@OnlyIn(Dist.CLIENT)
	@SubscribeEvent
	public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
		event.registerBlockEntityRenderer(KamenRiderZzzModBlockEntities.BALLBOX.get(), context -> new BallboxTileRenderer());
		event.registerBlockEntityRenderer(KamenRiderZzzModBlockEntities.BALLPRIZE.get(), context -> new BallprizeTileRenderer());
		event.registerBlockEntityRenderer(KamenRiderZzzModBlockEntities.TELEBOARD.get(), context -> new TeleboardTileRenderer());
		event.registerBlockEntityRenderer(KamenRiderZzzModBlockEntities.CATASTONE.get(), context -> new CatastoneTileRenderer());
		event.registerBlockEntityRenderer(KamenRiderZzzModBlockEntities.PHANTOMSTONE.get(), context -> new PhantomstoneTileRenderer());
		event.registerBlockEntityRenderer(KamenRiderZzzModBlockEntities.FORGETSTONE.get(), context -> new ForgetstoneTileRenderer());
	}
}
