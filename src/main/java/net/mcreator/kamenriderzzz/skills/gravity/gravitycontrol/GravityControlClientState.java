/*
 * Client-side record of which entities are under gravity control and whether the local player is
 * the one holding. apply takes each GravityControlStatePacket, adding or removing the id for
 * non-negative ids. When the packet names the local player's UUID, it also sets the held id and
 * distance and shows or hides the hint. The scroll handler and ring renderer read this state
 * through the query methods.
 */
package net.mcreator.kamenriderzzz.skills.gravity.gravitycontrol;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class GravityControlClientState {

    /**
     * The map is keyed by entity id, so a repeat active packet for the same id replaces the stored
     * player UUID.
     */
    private static final Map<Integer, UUID> ACTIVE_ENTITIES = new HashMap<>();
    /**
     * -1 means nothing is held, which is why isLocalHolding tests for a value of zero or more.
     */
    private static int localEntityId = -1;
    private static double distance;

    private GravityControlClientState() {
    }

    public static void apply(GravityControlStatePacket packet) {
        // A negative id changes no map entry but still reaches the local-player check below.
        if (packet.active() && packet.entityId() >= 0) {
            ACTIVE_ENTITIES.put(packet.entityId(), packet.playerUuid());
        } else if (packet.entityId() >= 0) {
            ACTIVE_ENTITIES.remove(packet.entityId());
        }

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player != null && minecraft.player.getUUID().equals(packet.playerUuid())) {
            // An inactive packet resets the id to -1, and the distance is copied either way.
            localEntityId = packet.active() ? packet.entityId() : -1;
            distance = packet.distance();
            if (packet.active()) {
                GravityControlClientEvents.showControlHint();
            } else {
                GravityControlClientEvents.hideControlHint();
            }
        }
    }

    public static boolean isLocalHolding() {
        return localEntityId >= 0;
    }

    public static boolean hasActiveEntities() {
        return !ACTIVE_ENTITIES.isEmpty();
    }

    public static Collection<Integer> entityIds() {
        // HashMap.keySet returns a live view, so later apply calls show through it.
        return ACTIVE_ENTITIES.keySet();
    }

    public static double distance() {
        return distance;
    }
}
