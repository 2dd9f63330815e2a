// Stand-in for Immersive Portals' IPMcHelper: not its code.
package qouteall.imm_ptl.core;

import java.util.stream.Stream;

import net.minecraft.world.entity.Entity;

import qouteall.imm_ptl.core.portal.Portal;

public class IPMcHelper {
	public static Stream<Portal> getNearbyPortals(Entity center, double range) {
		return center.level().getEntitiesOfClass(Portal.class, center.getBoundingBox().inflate(range), p -> true).stream();
	}
}
