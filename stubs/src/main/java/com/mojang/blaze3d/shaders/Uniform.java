// Stand-in for Minecraft's Uniform: not its code. Keeps the last floats set.
package com.mojang.blaze3d.shaders;

public class Uniform {
	private final String name;
	private float[] values = new float[0];

	public Uniform(String name) {
		this.name = name;
	}

	/**
	 * Only a copy of the values is kept; unlike Blaze3D, nothing reaches a shader program.
	 */
	public void set(float... values) {
		this.values = values.clone();
	}

	public void set(int value) {
		this.values = new float[] { value };
	}

	public void set(org.joml.Matrix4f matrix) {
		this.values = matrix.get(new float[16]);
	}

	public void set(org.joml.Vector3f vector) {
		this.values = new float[] { vector.x(), vector.y(), vector.z() };
	}

	public String getName() {
		return name;
	}

	public float[] getValues() {
		return values;
	}
}
