// Stand-in for Blaze3D's VertexSorting: not its code.
package com.mojang.blaze3d.vertex;

public interface VertexSorting {
	VertexSorting DISTANCE_TO_ORIGIN = new VertexSorting() {
	};
	VertexSorting ORTHOGRAPHIC_Z = new VertexSorting() {
	};
}
