// Stand-in for Immersive Portals' ServerTeleportationManager: not its code. Records the portal crossings clients report.
package qouteall.imm_ptl.core.teleportation;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ServerTeleportationManager {
	public static final ServerTeleportationManager INSTANCE = new ServerTeleportationManager();
	public final List<UUID> handledPortals = new ArrayList<>();

	public void onPlayerTeleportedInClient(ServerPlayer player, ResourceKey<Level> dimensionBefore, Vec3 eyePosBeforeTeleportation, UUID portalId) {
		// Only records the portal id; the player is not checked or moved, unlike Immersive
		// Portals, which validates and teleports.
		handledPortals.add(portalId);
	}
}
