// Stand-in for Immersive Portals' PortalAPI: not its code.
package qouteall.imm_ptl.core.api;

import qouteall.imm_ptl.core.portal.Portal;

public class PortalAPI {
	/** The same opening seen from its back: the normal is turned round. */
	public static Portal createFlippedPortal(Portal portal) {
		Portal flipped = copy(portal);
		flipped.setPos(portal.position());
		flipped.destination = portal.destination;
		flipped.axisW = portal.axisW.scale(-1);
		return flipped;
	}

	/** The way back: from the destination to the origin. */
	public static Portal createReversePortal(Portal portal) {
		Portal reverse = copy(portal);
		reverse.setPos(portal.destination);
		reverse.destination = portal.position();
		reverse.dimensionTo = portal.level().dimension();
		reverse.axisW = portal.axisW.scale(-1);
		return reverse;
	}

	public static void spawnServerEntity(Portal portal) {
		portal.level().addFreshEntity(portal);
	}

	private static Portal copy(Portal portal) {
		Portal copy = Portal.ENTITY_TYPE.create(portal.level());
		copy.setOrientationAndSize(portal.axisW, portal.axisH, portal.width, portal.height);
		copy.shape = portal.shape;
		copy.dimensionTo = portal.dimensionTo;
		copy.portalTag = portal.portalTag;
		return copy;
	}
}
