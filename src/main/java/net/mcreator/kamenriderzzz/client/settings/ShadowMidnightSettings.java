/*
 * Wraps ZzzSettingsConfig lookups with star scaling, where key plus "_star" holds the per-star
 * increment, and converts the results to ticks or damage.
 */
package net.mcreator.kamenriderzzz.client.settings;

public final class ShadowMidnightSettings {
	public static double value(String key) {
		return ZzzSettingsConfig.get(key);
	}

	public static boolean enabled(String key) {
		return ZzzSettingsConfig.enabled(key);
	}

	public static double scaled(String key, double stars) {
		// NaN, infinite or negative star counts count as zero.
		double safeStars = Double.isFinite(stars) ? Math.max(0.0D, stars) : 0.0D;
		return value(key) + value(key + "_star") * safeStars;
	}

	public static int ticks(String key) {
		return toTicks(value(key));
	}

	public static int ticks(String key, double stars) {
		return toTicks(scaled(key, stars));
	}

	private static int toTicks(double seconds) {
		// Seconds become ticks at 20 per second, rounded up: 2.5 becomes 50 and 0.01 becomes 1;
		// negatives become 0.
		return (int) Math.min(Integer.MAX_VALUE, Math.ceil(Math.max(0.0D, seconds) * 20.0D));
	}

	public static double damage(String key, double stars, double maximumHealth) {
		// Flat part plus a percentage of maximum health: flat 4, 10 percent and 30 health give 7.
		return scaled(key + ".flat", stars) + maximumHealth * scaled(key + ".percent", stars) / 100.0D;
	}

	private ShadowMidnightSettings() {
	}
}
