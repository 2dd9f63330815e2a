// Stand-in for Blaze3D's MeshData: not its code. The built vertices are not kept.
package com.mojang.blaze3d.vertex;

public class MeshData implements AutoCloseable {
	@Override
	public void close() {
	}
}
