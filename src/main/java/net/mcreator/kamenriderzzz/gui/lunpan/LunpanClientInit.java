package net.mcreator.kamenriderzzz.gui.lunpan;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

/**
 * Key mappings must be registered on the mod bus during client setup.
 */
@EventBusSubscriber(
        modid = "kamenriderzzz",
        bus = EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT
)
public class LunpanClientInit {

    @SubscribeEvent
    public static void registerKeys(RegisterKeyMappingsEvent event) {
        ModKeyMappings.register(event);
    }
}
