// Stand-in for Minecraft's Axis: not its code.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
	Axis XP = degrees -> new Quaternionf().rotationX(degrees);
	Axis YP = degrees -> new Quaternionf().rotationY(degrees);
	Axis ZP = degrees -> new Quaternionf().rotationZ(degrees);
	Axis XN = degrees -> new Quaternionf().rotationX(-degrees);
	Axis YN = degrees -> new Quaternionf().rotationY(-degrees);
	Axis ZN = degrees -> new Quaternionf().rotationZ(-degrees);

	Quaternionf rotation(float radians);

	default Quaternionf rotationDegrees(float degrees) {
		return rotation((float) Math.toRadians(degrees));
	}
}
