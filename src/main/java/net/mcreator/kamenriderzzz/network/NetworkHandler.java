/*
 * Registers the two fracture payloads, TriggerGroundFracturePacket and SyncFracturePacket, at
 * common setup on this mod's event bus. Each is registered with its type id, codec and handler
 * through addNetworkMessage.
 */
package net.mcreator.kamenriderzzz.network;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
public class NetworkHandler {

    @SubscribeEvent
    public static void registerPackets(FMLCommonSetupEvent event) {
        KamenRiderZzzMod.addNetworkMessage(
                TriggerGroundFracturePacket.TYPE,
                TriggerGroundFracturePacket.STREAM_CODEC,
                TriggerGroundFracturePacket::handle
        );
        KamenRiderZzzMod.addNetworkMessage(
                SyncFracturePacket.TYPE,
                SyncFracturePacket.STREAM_CODEC,
                SyncFracturePacket::handle
        );
    }
}
