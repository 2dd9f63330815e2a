// Stand-in for playerAnimator's TransformType: not its code.
package dev.kosmx.playerAnim.api;

public enum TransformType {
	POSITION, ROTATION, SCALE, BEND
}
