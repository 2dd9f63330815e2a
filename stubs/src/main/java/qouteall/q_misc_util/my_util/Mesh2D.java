// Stand-in for Immersive Portals' Mesh2D: not its code. Keeps the quads added, in portal-local [-1, 1] units.
package qouteall.q_misc_util.my_util;

import java.util.ArrayList;
import java.util.List;

public class Mesh2D {
	public final List<double[]> quads = new ArrayList<>();

	public void addQuad(double x1, double y1, double x2, double y2) {
		quads.add(new double[] {x1, y1, x2, y2});
	}
}
