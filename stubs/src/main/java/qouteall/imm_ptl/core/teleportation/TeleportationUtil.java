// Stand-in for Immersive Portals' TeleportationUtil: not its code.
package qouteall.imm_ptl.core.teleportation;

import net.minecraft.world.phys.Vec3;

import qouteall.imm_ptl.core.portal.Portal;

public class TeleportationUtil {
	public record Teleportation(Portal portal, Vec3 worldCollisionPoint) {
	}

	/** A teleportation when the eye moved from the front of the opening to its back this frame, else null. */
	public static Teleportation checkStaticTeleportation(Portal portal, Vec3 lastFrameEyePos, Vec3 currentFrameEyePos, Vec3 lastTickEyePos, Vec3 thisTickEyePos) {
		double before = portal.getDistanceToPlane(lastFrameEyePos);
		double after = portal.getDistanceToPlane(currentFrameEyePos);
		if (before <= 0 || after > 0)
			return null;
		Vec3 hit = lastFrameEyePos.add(currentFrameEyePos.subtract(lastFrameEyePos).scale(before / (before - after)));
		Vec3 local = portal.transformFromWorldToPortalLocal(hit);
		if (Math.abs(local.x) > portal.getWidth() / 2 || Math.abs(local.y) > portal.getHeight() / 2)
			return null;
		return new Teleportation(portal, hit);
	}
}
