// Stand-in for Minecraft's PlayerModel: not its code.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

// head and hat come from HumanoidModel
public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
	/**
	 * Fresh, unconnected parts here; Minecraft takes each one from the baked model root.
	 */
	public final ModelPart body = new ModelPart();
	public final ModelPart jacket = new ModelPart();
	public final ModelPart rightArm = new ModelPart();
	public final ModelPart leftArm = new ModelPart();
	public final ModelPart rightSleeve = new ModelPart();
	public final ModelPart leftSleeve = new ModelPart();
	public final ModelPart rightLeg = new ModelPart();
	public final ModelPart leftLeg = new ModelPart();
	public final ModelPart rightPants = new ModelPart();
	public final ModelPart leftPants = new ModelPart();
}
