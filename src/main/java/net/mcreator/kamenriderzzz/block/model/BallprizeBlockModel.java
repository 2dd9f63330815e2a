/*
 * Points GeckoLib at the ballprize animation, geometry and texture files. On each animation pass
 * it shows only the bone from out1 to out5 that matches the block entity's displayed output.
 */
package net.mcreator.kamenriderzzz.block.model;

import net.mcreator.kamenriderzzz.block.entity.BallprizeTileEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class BallprizeBlockModel extends GeoModel<BallprizeTileEntity> {
	@Override
	public void setCustomAnimations(BallprizeTileEntity animatable, long instanceId,
			AnimationState<BallprizeTileEntity> animationState) {
		super.setCustomAnimations(animatable, instanceId, animationState);

		// Example: a displayed output of 3 leaves out3 visible and hides out1, out2, out4 and
		// out5. A value outside 1 to 5, such as 0, hides all five.
		int displayedOutput = animatable.getDisplayedOutput();
		for (int output = 1; output <= 5; output++) {
			// The lambda can only capture an effectively final variable, so the changing loop
			// counter is copied here. A bone missing from the geometry is skipped by ifPresent.
			int currentOutput = output;

			this.getBone("out" + output).ifPresent(bone -> {
				bone.setHidden(displayedOutput != currentOutput);
			});
		}
	}

	@Override
	public ResourceLocation getAnimationResource(BallprizeTileEntity animatable) {
		return ResourceLocation.parse("kamen_rider_zzz:animations/ballprize.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(BallprizeTileEntity animatable) {
		return ResourceLocation.parse("kamen_rider_zzz:geo/ballprize.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(BallprizeTileEntity animatable) {
		return ResourceLocation.parse("kamen_rider_zzz:textures/block/ballprize.png");
	}
}
