// Stand-in for Minecraft's VertexConsumer: not its code.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
	/** Swallows every vertex. */
	VertexConsumer NONE = (VertexConsumer) java.lang.reflect.Proxy.newProxyInstance(VertexConsumer.class.getClassLoader(), new Class<?>[] { VertexConsumer.class },
			(proxy, method, args) -> method.getReturnType() == VertexConsumer.class ? proxy : null);

	VertexConsumer addVertex(float x, float y, float z);

	VertexConsumer setColor(int red, int green, int blue, int alpha);

	VertexConsumer setUv(float u, float v);

	VertexConsumer setUv1(int u, int v);

	VertexConsumer setUv2(int u, int v);

	VertexConsumer setNormal(float x, float y, float z);

	default VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
		return addVertex(pose.pose(), x, y, z);
	}

	default VertexConsumer addVertex(org.joml.Matrix4f pose, float x, float y, float z) {
		org.joml.Vector3f v = pose.transformPosition(x, y, z, new org.joml.Vector3f());
		return addVertex(v.x(), v.y(), v.z());
	}

	default VertexConsumer setColor(float red, float green, float blue, float alpha) {
		return setColor((int) (red * 255.0F), (int) (green * 255.0F), (int) (blue * 255.0F), (int) (alpha * 255.0F));
	}

	default VertexConsumer setColor(int argb) {
		return setColor(argb >> 16 & 255, argb >> 8 & 255, argb & 255, argb >>> 24);
	}

	default VertexConsumer setLight(int packedLight) {
		return setUv2(packedLight & 65535, packedLight >> 16 & 65535);
	}

	default VertexConsumer setOverlay(int packedOverlay) {
		return setUv1(packedOverlay & 65535, packedOverlay >> 16 & 65535);
	}

	/**
	 * The normal is not renormalized, where Minecraft renormalizes it after a scale.
	 */
	default VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
		org.joml.Vector3f v = pose.normal().transform(new org.joml.Vector3f(x, y, z));
		return setNormal(v.x(), v.y(), v.z());
	}
}
