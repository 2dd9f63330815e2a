/*
 * Registers, on the mod event bus, the decoy entity type, its attribute set and the invisibility
 * packet. The entity type is built inside the registry event and stored in a static field that the
 * attribute handler and the manager read later.
 */
package net.mcreator.kamenriderzzz.skills.midnight.midnightinvible;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
public final class MidnightInvisibleRegistration {
    /**
     * Null until register runs; code that creates decoys depends on it being set.
     */
    public static EntityType<MidnightDecoyEntity> DECOY;
    private MidnightInvisibleRegistration() {}
    @SubscribeEvent public static void register(RegisterEvent e) {
        e.register(Registries.ENTITY_TYPE, h -> {
            // A player-sized 0.6 by 1.8 box, tracked by clients within 64 blocks and updated every
            // tick. noSave keeps decoys out of saved chunks, consistent with the manager's maps
            // being wiped on stop.
            DECOY = EntityType.Builder.of(MidnightDecoyEntity::new, MobCategory.MISC).sized(0.6F, 1.8F).clientTrackingRange(64).updateInterval(1).noSave().build("kamen_rider_zzz:midnight_decoy");
            h.register(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "midnight_decoy"), DECOY);
        });
    }
    /**
     * Needs DECOY to have been assigned by register already.
     */
    @SubscribeEvent public static void attributes(EntityAttributeCreationEvent e) { e.put(DECOY, MidnightDecoyEntity.attributes().build()); }
    @SubscribeEvent public static void setup(FMLCommonSetupEvent e) {
        // Links the packet type to its codec and client handler.
        KamenRiderZzzMod.addNetworkMessage(MidnightInvisiblePacket.TYPE, MidnightInvisiblePacket.CODEC, MidnightInvisiblePacket::handle);
    }
}
