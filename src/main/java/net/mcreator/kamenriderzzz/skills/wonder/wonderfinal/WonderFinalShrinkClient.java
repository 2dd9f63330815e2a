/*
 * Client-side mirror of the shrink effect, keyed by network entity id because that is all
 * WonderFinalShrinkPacket carries. receive adds or removes the id and asks the entity to recompute
 * its size. While an id is in the set, onSize shrinks its client hitbox, and both vanilla and
 * GeckoLib renders are scaled to an eighth. Each pre-render push is paired with a post-render pop.
 * Ids are dropped when the entity leaves the level, and the whole set is cleared on logout.
 */
package net.mcreator.kamenriderzzz.skills.wonder.wonderfinal;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.event.entity.EntityEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

import software.bernie.geckolib.event.GeoRenderEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class WonderFinalShrinkClient {
    private static final float SCALE = 0.125F;
    /**
     * Holds network entity ids, not UUIDs; those ids only mean something for the current
     * connection, which is why logout clears the set.
     */
    private static final Set<Integer> ACTIVE = new HashSet<>();

    private WonderFinalShrinkClient() {
    }

    static void receive(WonderFinalShrinkPacket packet) {
        if (packet.active()) {
            ACTIVE.add(packet.entityId());
        } else {
            ACTIVE.remove(packet.entityId());
        }
        Minecraft minecraft = Minecraft.getInstance();
        // The entity may not be loaded yet; when it is, its dimensions are recomputed at once so
        // the client hitbox matches the server.
        if (minecraft.level != null && minecraft.level.getEntity(packet.entityId()) != null) {
            minecraft.level.getEntity(packet.entityId()).refreshDimensions();
        }
    }

    @SubscribeEvent
    public static void onSize(EntityEvent.Size event) {
        if (event.getEntity().level().isClientSide() && ACTIVE.contains(event.getEntity().getId())) {
            event.setNewSize(event.getNewSize().scale(SCALE));
        }
    }

    @SubscribeEvent
    public static void onRenderPre(RenderLivingEvent.Pre<?, ?> event) {
        // Pushes a pose before scaling so the matching pop in onRenderPost, which checks the same
        // set, undoes only this scale.
        if (ACTIVE.contains(event.getEntity().getId())) {
            event.getPoseStack().pushPose();
            event.getPoseStack().scale(SCALE, SCALE, SCALE);
        }
    }

    @SubscribeEvent
    public static void onRenderPost(RenderLivingEvent.Post<?, ?> event) {
        if (ACTIVE.contains(event.getEntity().getId())) {
            event.getPoseStack().popPose();
        }
    }

    @SubscribeEvent
    public static void onGeoRenderPre(GeoRenderEvent.Entity.Pre event) {
        // GeckoLib entities fire their own render events, so the same push, scale and pop pairing
        // is repeated for them.
        if (ACTIVE.contains(event.getEntity().getId())) {
            event.getPoseStack().pushPose();
            event.getPoseStack().scale(SCALE, SCALE, SCALE);
        }
    }

    @SubscribeEvent
    public static void onGeoRenderPost(GeoRenderEvent.Entity.Post event) {
        if (ACTIVE.contains(event.getEntity().getId())) {
            event.getPoseStack().popPose();
        }
    }

    @SubscribeEvent
    public static void onEntityLeave(EntityLeaveLevelEvent event) {
        // Dropping the id when the entity leaves stops a later entity that reuses that id from
        // showing up shrunk.
        ACTIVE.remove(event.getEntity().getId());
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        ACTIVE.clear();
    }
}
