// Stand-in for playerAnimator's Pair: not its code.
package dev.kosmx.playerAnim.core.util;

public record Pair<L, R>(L left, R right) {
	public L getLeft() {
		return left;
	}

	public R getRight() {
		return right;
	}
}
