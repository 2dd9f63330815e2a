/*
 * Mirrors on the client which entities the server's gravity holds affect, updated only by apply
 * from CataGravityStatePacket. The renderer reads the set of held entity ids. The flag for whether
 * the local player is holding gates scroll capture and the hint.
 */
package net.mcreator.kamenriderzzz.skills.cata.catagravity;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class CataGravityClientState {
    /**
     * Maps each held entity's network id to the UUID of the player holding it.
     */
    private static final Map<Integer, UUID> ACTIVE_ENTITIES = new HashMap();
    private static int localEntityId = -1;
    private static double distance;

    private CataGravityClientState() {
    }

    public static void apply(CataGravityStatePacket packet) {
        // A negative id leaves the map unchanged, but the local-player fields below are still
        // updated.
        if (packet.active() && packet.entityId() >= 0) {
            ACTIVE_ENTITIES.put(packet.entityId(), packet.playerUuid());
        } else if (packet.entityId() >= 0) {
            ACTIVE_ENTITIES.remove(packet.entityId());
        }

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player != null && minecraft.player.getUUID().equals(packet.playerUuid())) {
            // -1 marks that the local player is not holding anything.
            localEntityId = packet.active() ? packet.entityId() : -1;
            distance = packet.distance();
            if (packet.active()) {
                CataGravityClientEvents.showControlHint();
            } else {
                CataGravityClientEvents.hideControlHint();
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
        return ACTIVE_ENTITIES.keySet();
    }

    public static double distance() {
        return distance;
    }
}
