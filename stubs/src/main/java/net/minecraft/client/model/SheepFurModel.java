// Stand-in for Minecraft's SheepFurModel: not its code.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public class SheepFurModel<T extends net.minecraft.world.entity.animal.Sheep> extends EntityModel<T> {
	/**
	 * The root is ignored here; Minecraft's takes the model's parts from it.
	 */
	public SheepFurModel(ModelPart root) {
	}
}
