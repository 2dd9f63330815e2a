package net.mcreator.kamenriderzzz.client;

import net.mcreator.kamenriderzzz.client.renderer.FractureBlockRenderer;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModBlockEntities;
import net.mcreator.kamenriderzzz.skills.orderm.ordermblock.OrdermBlockRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Registration runs on the mod bus during client setup.
 */
@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD)
public class ClientSetup {
    @SubscribeEvent
    public static void init(FMLClientSetupEvent event) {
        // Deferred with enqueueWork so the renderer registry is written on the main thread, not a
        // parallel loading thread.
        event.enqueueWork(() -> {
            BlockEntityRenderers.register(KamenRiderZzzModBlockEntities.FRACTURE_BLOCK_ENTITY.get(), FractureBlockRenderer::new);
            BlockEntityRenderers.register(KamenRiderZzzModBlockEntities.ORDERM_BLOCK_ENTITY.get(), OrdermBlockRenderer::new);
        });
    }
}
