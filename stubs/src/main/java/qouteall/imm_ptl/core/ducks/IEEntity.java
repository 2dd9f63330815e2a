// Stand-in for Immersive Portals' IEEntity: not its code.
package qouteall.imm_ptl.core.ducks;

import qouteall.imm_ptl.core.collision.PortalCollisionHandler;

public interface IEEntity {
	PortalCollisionHandler ip_getPortalCollisionHandler();

	void ip_clearCollidingPortal();
}
