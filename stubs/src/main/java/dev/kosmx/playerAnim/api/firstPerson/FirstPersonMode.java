// Stand-in for playerAnimator's FirstPersonMode: not its code.
package dev.kosmx.playerAnim.api.firstPerson;

public enum FirstPersonMode {
	NONE, VANILLA, THIRD_PERSON_MODEL, DISABLED
}
