// Stand-in for playerAnimator's AnimationApplier: not its code. Reads bends from the animation it applies.
package dev.kosmx.playerAnim.impl.animation;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.core.util.Pair;
import dev.kosmx.playerAnim.core.util.Vec3f;

public class AnimationApplier {
	private final IAnimation animation;

	public AnimationApplier(IAnimation animation) {
		this.animation = animation;
	}

	public boolean isActive() {
		return animation.isActive();
	}

	public Pair<Float, Float> getBend(String modelName) {
		Vec3f bend = animation.get3DTransform(modelName, TransformType.BEND, 0, Vec3f.ZERO);
		return new Pair<>(bend.getX(), bend.getY());
	}
}
