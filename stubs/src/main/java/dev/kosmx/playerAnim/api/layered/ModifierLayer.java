// Stand-in for playerAnimator's ModifierLayer: not its code. Holds the animation playing on a layer.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier;
import dev.kosmx.playerAnim.core.util.Vec3f;

public class ModifierLayer<T extends IAnimation> implements IAnimation {
	private T animation;

	public T getAnimation() {
		return animation;
	}

	public void setAnimation(T animation) {
		this.animation = animation;
	}

	/** The fade itself is not played: the new animation takes over at once. */
	public void replaceAnimationWithFade(AbstractFadeModifier fade, T animation) {
		setAnimation(animation);
	}

	@Override
	public void tick() {
		if (animation != null)
			animation.tick();
	}

	@Override
	public boolean isActive() {
		return animation != null && animation.isActive();
	}

	@Override
	public Vec3f get3DTransform(String modelName, TransformType type, float tickDelta, Vec3f value0) {
		return animation == null ? value0 : animation.get3DTransform(modelName, type, tickDelta, value0);
	}

	@Override
	public void setupAnim(float tickDelta) {
		if (animation != null)
			animation.setupAnim(tickDelta);
	}
}
