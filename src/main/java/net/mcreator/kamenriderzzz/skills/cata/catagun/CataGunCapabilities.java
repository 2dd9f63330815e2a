/*
 * Registers, on the mod event bus, an item-handler capability for the CATA GUN item, backed by
 * CataGunInventory over the queried stack.
 */
package net.mcreator.kamenriderzzz.skills.cata.catagun;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
public final class CataGunCapabilities {

    private CataGunCapabilities() {
    }

    @SubscribeEvent
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // A new CataGunInventory bound to the stack is built on each lookup, and the context
        // argument is ignored.
        event.registerItem(
                Capabilities.ItemHandler.ITEM,
                (stack, ctx) -> new CataGunInventory(stack),
                KamenRiderZzzModItems.CATAGUN.get()
        );
    }
}
