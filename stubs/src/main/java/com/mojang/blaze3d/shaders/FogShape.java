// Stand-in for Blaze3D's FogShape: not its code.
package com.mojang.blaze3d.shaders;

public enum FogShape {
	SPHERE, CYLINDER
}
