// Stand-in for playerAnimator's IActualAnimation: not its code.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;

public interface IActualAnimation<T extends IActualAnimation<T>> extends IAnimation {
	T setFirstPersonMode(FirstPersonMode mode);
}
