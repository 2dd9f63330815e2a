// Stand-in for Minecraft's EntityModelSet: not its code.
package net.minecraft.client.model.geom;

public class EntityModelSet {
	public ModelPart bakeLayer(ModelLayerLocation layer) {
		// Any layer gives an empty part here; Minecraft throws for a layer it has no model for.
		return new ModelPart();
	}
}
