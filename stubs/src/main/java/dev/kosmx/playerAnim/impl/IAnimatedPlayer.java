// Stand-in for playerAnimator's IAnimatedPlayer: not its code.
package dev.kosmx.playerAnim.impl;

import dev.kosmx.playerAnim.impl.animation.AnimationApplier;

public interface IAnimatedPlayer {
	AnimationApplier playerAnimator_getAnimation();
}
