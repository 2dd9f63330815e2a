// Stand-in for playerAnimator's KeyframeAnimationPlayer: not its code. Plays a keyframe animation for its length in ticks.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import dev.kosmx.playerAnim.core.util.Vec3f;

public class KeyframeAnimationPlayer implements IActualAnimation<KeyframeAnimationPlayer> {
	private final KeyframeAnimation data;
	private FirstPersonMode firstPersonMode = FirstPersonMode.NONE;
	private int tick;

	public KeyframeAnimationPlayer(KeyframeAnimation data) {
		this.data = data;
	}

	@Override
	public void tick() {
		tick++;
	}

	/**
	 * Stops at endTick even for a looping animation, which playerAnimator keeps playing.
	 */
	@Override
	public boolean isActive() {
		return tick < data.endTick;
	}

	/**
	 * Returns the given value unchanged, where playerAnimator interpolates the keyframes.
	 */
	@Override
	public Vec3f get3DTransform(String modelName, TransformType type, float tickDelta, Vec3f value0) {
		return value0;
	}

	@Override
	public void setupAnim(float tickDelta) {
	}

	@Override
	public FirstPersonMode getFirstPersonMode(float tickDelta) {
		return firstPersonMode;
	}

	@Override
	public KeyframeAnimationPlayer setFirstPersonMode(FirstPersonMode mode) {
		this.firstPersonMode = mode;
		return this;
	}
}
