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
}
