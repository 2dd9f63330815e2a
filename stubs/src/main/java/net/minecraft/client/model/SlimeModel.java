// Stand-in for Minecraft's SlimeModel: not its code.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public class SlimeModel<T extends net.minecraft.world.entity.Entity> extends EntityModel<T> {
	/**
	 * The root is ignored here; Minecraft's takes the model's parts from it.
	 */
	public SlimeModel(ModelPart root) {
	}
}
