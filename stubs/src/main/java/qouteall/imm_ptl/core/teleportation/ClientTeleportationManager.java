// Stand-in for Immersive Portals' ClientTeleportationManager: not its code.
package qouteall.imm_ptl.core.teleportation;

import net.minecraft.world.phys.Vec3;

public class ClientTeleportationManager {
	public static int teleportDisabledTicks;
	public static Vec3 lastPlayerEyePos;

	public static void disableTeleportFor(int ticks) {
		teleportDisabledTicks = ticks;
	}
}
