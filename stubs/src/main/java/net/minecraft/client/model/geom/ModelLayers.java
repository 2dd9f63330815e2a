// Stand-in for Minecraft's ModelLayers: not its code.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

/**
 * Only two of Minecraft's layers are here.
 */
public class ModelLayers {
	public static final ModelLayerLocation SHEEP_FUR = new ModelLayerLocation(ResourceLocation.withDefaultNamespace("sheep"), "fur");
	public static final ModelLayerLocation SLIME_OUTER = new ModelLayerLocation(ResourceLocation.withDefaultNamespace("slime"), "outer");
}
