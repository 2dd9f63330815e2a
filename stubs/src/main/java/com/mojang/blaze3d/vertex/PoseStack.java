// Stand-in for Minecraft's PoseStack: not its code.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** A stack of pose matrices; rendering reads nothing back, but the matrices are kept for real. */
public class PoseStack {
	private final Deque<Pose> stack = new ArrayDeque<>();

	public PoseStack() {
		stack.add(new Pose(new Matrix4f(), new Matrix3f()));
	}

	public void pushPose() {
		Pose top = stack.getLast();
		stack.addLast(new Pose(new Matrix4f(top.pose()), new Matrix3f(top.normal())));
	}

	public void popPose() {
		stack.removeLast();
	}

	public Pose last() {
		return stack.getLast();
	}

	public void translate(double x, double y, double z) {
		stack.getLast().pose().translate((float) x, (float) y, (float) z);
	}

	public void translate(float x, float y, float z) {
		stack.getLast().pose().translate(x, y, z);
	}

	/**
	 * Scales the position matrix only; Minecraft also rescales the normal matrix.
	 */
	public void scale(float x, float y, float z) {
		stack.getLast().pose().scale(x, y, z);
	}

	public void mulPose(Quaternionf rotation) {
		stack.getLast().pose().rotate(rotation);
		stack.getLast().normal().rotate(rotation);
	}

	public record Pose(Matrix4f pose, Matrix3f normal) {
	}

	/**
	 * The normal matrix is left as it was, unlike Minecraft.
	 */
	public void mulPose(Matrix4f matrix) {
		stack.getLast().pose().mul(matrix);
	}
}
