// Stand-in for playerAnimator's AbstractFadeModifier: not its code.
package dev.kosmx.playerAnim.api.layered.modifier;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.layered.IAnimation;

/**
 * This stub never fades: it inherits get3DTransform, unlike playerAnimator's, which blends
 * beginAnimation and the animation by getAlpha.
 */
public abstract class AbstractFadeModifier extends AbstractModifier {
	protected final int length;
	protected int time;
	protected IAnimation beginAnimation;

	protected AbstractFadeModifier(int length) {
		this.length = length;
	}

	@Override
	public void tick() {
		super.tick();
		time++;
	}

	protected float calculateProgress(float tickDelta) {
		return length <= 0 ? 2 : (time + tickDelta) / length;
	}

	protected abstract float getAlpha(String modelName, TransformType type, float progress);

	public interface Easing {
		float apply(String modelName, TransformType type, float value);
	}

	public static AbstractFadeModifier functionalFadeIn(int length, Easing easing) {
		return new AbstractFadeModifier(length) {
			@Override
			protected float getAlpha(String modelName, TransformType type, float progress) {
				return easing.apply(modelName, type, progress);
			}
		};
	}
}
