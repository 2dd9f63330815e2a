// Stand-in for Immersive Portals' SpecialFlatPortalShape: not its code.
package qouteall.imm_ptl.core.portal.shape;

import qouteall.q_misc_util.my_util.Mesh2D;

public class SpecialFlatPortalShape {
	public final Mesh2D mesh;

	public SpecialFlatPortalShape(Mesh2D mesh) {
		this.mesh = mesh;
	}
}
