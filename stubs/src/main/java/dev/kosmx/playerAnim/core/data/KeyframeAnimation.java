// Stand-in for playerAnimator's KeyframeAnimation: not its code. Only its length is kept.
package dev.kosmx.playerAnim.core.data;

import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;

public class KeyframeAnimation {
	public final int endTick;

	public KeyframeAnimation(int endTick) {
		this.endTick = endTick;
	}

	public KeyframeAnimationPlayer playAnimation() {
		return new KeyframeAnimationPlayer(this);
	}
}
