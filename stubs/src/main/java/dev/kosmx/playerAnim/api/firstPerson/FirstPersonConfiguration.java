// Stand-in for playerAnimator's FirstPersonConfiguration: not its code.
package dev.kosmx.playerAnim.api.firstPerson;

public class FirstPersonConfiguration {
}
