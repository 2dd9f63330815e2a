// Stand-in for Minecraft's SheepModel: not its code.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public class SheepModel<T extends net.minecraft.world.entity.animal.Sheep> extends EntityModel<T> {
	/**
	 * The root is ignored here; Minecraft's takes the model's parts from it.
	 */
	public SheepModel(ModelPart root) {
	}
}
