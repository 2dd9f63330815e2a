// Stand-in for Immersive Portals' PortalCollisionHandler: not its code.
package qouteall.imm_ptl.core.collision;

import java.util.ArrayList;
import java.util.List;

import qouteall.imm_ptl.core.portal.Portal;

public class PortalCollisionHandler {
	private final List<Portal> collidingPortals = new ArrayList<>();

	public List<Portal> getCollidingPortals() {
		return collidingPortals;
	}
}
