// Stand-in for Blaze3D's RenderSystem: not its code. Nothing is drawn; only the shader, projection and textures a caller reads back are kept.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
	private RenderSystem() {
	}

	public static void disableDepthTest() {
	}

	public static void enableDepthTest() {
	}

	private static java.util.function.Supplier<net.minecraft.client.renderer.ShaderInstance> shader = () -> null;
	private static org.joml.Matrix4f projection = new org.joml.Matrix4f();
	private static org.joml.Matrix4f savedProjection = new org.joml.Matrix4f();

	public static void enableBlend() {
	}

	public static void disableBlend() {
	}

	public static void defaultBlendFunc() {
	}

	public static void blendFuncSeparate(com.mojang.blaze3d.platform.GlStateManager.SourceFactor srcColor, com.mojang.blaze3d.platform.GlStateManager.DestFactor dstColor,
			com.mojang.blaze3d.platform.GlStateManager.SourceFactor srcAlpha, com.mojang.blaze3d.platform.GlStateManager.DestFactor dstAlpha) {
	}

	public static void enableCull() {
	}

	public static void disableCull() {
	}

	public static void depthMask(boolean flag) {
	}

	public static void colorMask(boolean red, boolean green, boolean blue, boolean alpha) {
	}

	public static void setShaderColor(float red, float green, float blue, float alpha) {
	}

	/** The textures shaders were given, for a caller to read back what was drawn with. */
	public static final java.util.Set<net.minecraft.resources.ResourceLocation> TEXTURES_USED = java.util.concurrent.ConcurrentHashMap.newKeySet();

	public static void setShaderTexture(int unit, net.minecraft.resources.ResourceLocation texture) {
		TEXTURES_USED.add(texture);
	}

	/**
	 * Keeps the supplier and calls it on every getShader, where Blaze3D calls it once, here.
	 */
	public static void setShader(java.util.function.Supplier<net.minecraft.client.renderer.ShaderInstance> supplier) {
		shader = supplier;
	}

	public static net.minecraft.client.renderer.ShaderInstance getShader() {
		return shader.get();
	}

	/**
	 * The vertex sorting is ignored; only a copy of the matrix is kept.
	 */
	public static void setProjectionMatrix(org.joml.Matrix4f matrix, com.mojang.blaze3d.vertex.VertexSorting sorting) {
		projection = new org.joml.Matrix4f(matrix);
	}

	public static void backupProjectionMatrix() {
		savedProjection = projection;
	}

	public static void restoreProjectionMatrix() {
		projection = savedProjection;
	}

	public static void clearColor(float red, float green, float blue, float alpha) {
	}

	public static void clear(int mask, boolean checkError) {
	}

	/**
	 * Nothing is checked, where Blaze3D throws off the render thread.
	 */
	public static void assertOnRenderThread() {
	}
}
