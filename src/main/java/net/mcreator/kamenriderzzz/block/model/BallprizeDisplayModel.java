/*
 * Gives GeckoLib the same ballprize animation, geometry and texture files as the block model. The
 * display item is drawn with all five output bones hidden, as no output value is read for it.
 */
package net.mcreator.kamenriderzzz.block.model;

import net.mcreator.kamenriderzzz.block.display.BallprizeDisplayItem;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class BallprizeDisplayModel extends GeoModel<BallprizeDisplayItem> {
	@Override
	public void setCustomAnimations(BallprizeDisplayItem animatable, long instanceId,
			AnimationState<BallprizeDisplayItem> animationState) {
		// The parent's custom animations run first. The hidden state of the five bones is then
		// forced to true each time GeckoLib calls this method, whatever it was before.
		super.setCustomAnimations(animatable, instanceId, animationState);

		// All of out1 to out5 are hidden here, like the block model, which handles five bones.
		for (int output = 1; output <= 5; output++) {
			this.getBone("out" + output).ifPresent(bone -> {
				bone.setHidden(true);
			});
		}
	}

	@Override
	public ResourceLocation getAnimationResource(BallprizeDisplayItem animatable) {
		return ResourceLocation.parse("kamen_rider_zzz:animations/ballprize.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(BallprizeDisplayItem animatable) {
		return ResourceLocation.parse("kamen_rider_zzz:geo/ballprize.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(BallprizeDisplayItem entity) {
		return ResourceLocation.parse("kamen_rider_zzz:textures/block/ballprize.png");
	}
}
