// Stand-in for Minecraft's HumanoidModel: not its code. Nothing is drawn.
package net.minecraft.client.model;

import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
	public final net.minecraft.client.model.geom.ModelPart head = new net.minecraft.client.model.geom.ModelPart();
	public final net.minecraft.client.model.geom.ModelPart hat = new net.minecraft.client.model.geom.ModelPart();
}
