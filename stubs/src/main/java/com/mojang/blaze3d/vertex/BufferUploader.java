// Stand-in for Blaze3D's BufferUploader: not its code. Nothing is drawn.
package com.mojang.blaze3d.vertex;

public class BufferUploader {
	public static void drawWithShader(MeshData mesh) {
		mesh.close();
	}
}
