package net.mcreator.kamenriderzzz.gui.lunpan;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

/**
 * Key mappings must be registered on the mod bus during client setup.
 */
// The mod id was written "kamenriderzzz", which names no loaded mod, so the radial menu key was
// never registered; it is the mod's own id now.
@EventBusSubscriber(
        modid = "kamen_rider_zzz",
        bus = EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT
)
public class LunpanClientInit {

    @SubscribeEvent
    public static void registerKeys(RegisterKeyMappingsEvent event) {
        ModKeyMappings.register(event);
    }
}
