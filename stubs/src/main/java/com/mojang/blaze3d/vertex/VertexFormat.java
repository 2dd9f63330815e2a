// Stand-in for Minecraft's VertexFormat: not its code.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
	private final String name;

	public VertexFormat(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}

	public enum Mode {
		LINES,
		LINE_STRIP,
		TRIANGLES,
		TRIANGLE_STRIP,
		TRIANGLE_FAN,
		QUADS
	}
}
