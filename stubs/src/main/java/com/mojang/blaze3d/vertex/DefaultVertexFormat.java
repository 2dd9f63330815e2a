// Stand-in for Minecraft's DefaultVertexFormat: not its code.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
	/**
	 * These formats carry only a name, with no vertex elements.
	 */
	public static final VertexFormat BLOCK = new VertexFormat("block");
	public static final VertexFormat NEW_ENTITY = new VertexFormat("new_entity");
	public static final VertexFormat POSITION_COLOR = new VertexFormat("position_color");
	public static final VertexFormat POSITION_TEX = new VertexFormat("position_tex");
	public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat("position_tex_color");
}
