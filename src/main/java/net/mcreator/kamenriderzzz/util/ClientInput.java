package net.mcreator.kamenriderzzz.util;

/**
 * Values that a client sends in an input packet, read on the server.
 */
public final class ClientInput {
	private ClientInput() {
	}

	/**
	 * A value that is not a finite number is replaced by the fallback, since clamping lets
	 * not-a-number through.
	 */
	public static float finiteOr(float value, float fallback) {
		// Both infinities are replaced as well, not only not-a-number.
		return Float.isFinite(value) ? value : fallback;
	}
}
