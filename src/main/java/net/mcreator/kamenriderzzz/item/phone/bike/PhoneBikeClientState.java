/*
 * Holds the last bike mode the server sent, which client code reads through mode().
 */
package net.mcreator.kamenriderzzz.item.phone.bike;

public final class PhoneBikeClientState {

	public static final int UNBOUND = 0;
	public static final int SUMMON = 1;
	public static final int RECYCLE = 2;
	private static int mode;

	private PhoneBikeClientState() {
	}

	public static int mode() {
		return mode;
	}

	static void apply(PhoneBikeStatePacket packet) {
		// Out-of-range values are clamped, so 7 becomes RECYCLE.
		mode = Math.max(UNBOUND, Math.min(RECYCLE, packet.mode()));
	}
}
