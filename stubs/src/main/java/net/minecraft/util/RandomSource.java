// Stand-in for Minecraft's RandomSource: not its code.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
	int nextInt();

	int nextInt(int bound);

	long nextLong();

	double nextDouble();

	float nextFloat();

	boolean nextBoolean();

	double nextGaussian();

	/**
	 * An empty range gives origin here; Minecraft throws IllegalArgumentException when origin is
	 * not below bound.
	 */
	default int nextInt(int origin, int bound) {
		return origin >= bound ? origin : origin + nextInt(bound - origin);
	}

	default int nextIntBetweenInclusive(int min, int max) {
		return nextInt(max - min + 1) + min;
	}

	default double triangle(double mean, double spread) {
		return mean + spread * (nextDouble() - nextDouble());
	}

	default void setSeed(long seed) {
	}

	static RandomSource create() {
		return create(new Random().nextLong());
	}

	static RandomSource create(long seed) {
		Random r = new Random(seed);
		return new RandomSource() {
			public void setSeed(long seed) {
				r.setSeed(seed);
			}

			public int nextInt() {
				return r.nextInt();
			}

			public int nextInt(int bound) {
				return r.nextInt(bound);
			}

			public long nextLong() {
				return r.nextLong();
			}

			public double nextDouble() {
				return r.nextDouble();
			}

			public float nextFloat() {
				return r.nextFloat();
			}

			public boolean nextBoolean() {
				return r.nextBoolean();
			}

			public double nextGaussian() {
				return r.nextGaussian();
			}
		};
	}
}
