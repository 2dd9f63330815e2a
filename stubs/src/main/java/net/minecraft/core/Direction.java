// Stand-in for Minecraft's Direction: not its code.
package net.minecraft.core;

public enum Direction {
	DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

	private final int x, y, z;

	Direction(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public int getStepX() {
		return x;
	}

	public int getStepY() {
		return y;
	}

	public int getStepZ() {
		return z;
	}

	/** The next horizontal direction clockwise seen from above (north, east, south, west). */
	public Direction getClockWise() {
		return switch (this) {
			case NORTH -> EAST;
			case EAST -> SOUTH;
			case SOUTH -> WEST;
			case WEST -> NORTH;
			default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
		};
	}

	public Direction getCounterClockWise() {
		return getClockWise().getOpposite();
	}

	public Direction getOpposite() {
		return values()[ordinal() ^ 1];
	}

	/** The horizontal direction an entity with this yaw faces (0 = south, 90 = west). */
	public static Direction fromYRot(double yRot) {
		int i = Math.floorMod((int) Math.floor(yRot / 90.0 + 0.5), 4);
		return new Direction[] {SOUTH, WEST, NORTH, EAST}[i];
	}

	/** The yaw that faces this horizontal direction (south 0, west 90, north 180, east 270). */
	public float toYRot() {
		return switch (this) {
			case SOUTH -> 0F;
			case WEST -> 90F;
			case NORTH -> 180F;
			case EAST -> 270F;
			default -> 0F;
		};
	}

	public Axis getAxis() {
		return x != 0 ? Axis.X : y != 0 ? Axis.Y : Axis.Z;
	}

	public Vec3i getNormal() {
		return new Vec3i(x, y, z);
	}

	/** Index in DOWN, UP, NORTH, SOUTH, WEST, EAST order. */
	public int get3DDataValue() {
		return ordinal();
	}

	public String getName() {
		return name().toLowerCase();
	}

	public enum Axis {
		X, Y, Z;

		public boolean isVertical() {
			return this == Y;
		}

		public boolean isHorizontal() {
			return this != Y;
		}
	}

	public enum Plane implements Iterable<Direction> {
		HORIZONTAL(NORTH, EAST, SOUTH, WEST),
		VERTICAL(UP, DOWN);

		private final Direction[] faces;

		Plane(Direction... faces) {
			this.faces = faces;
		}

		@Override
		public java.util.Iterator<Direction> iterator() {
			return java.util.Arrays.asList(faces).iterator();
		}
	}

	/** The direction closest to the vector (the one its largest component points along). */
	public static Direction getNearest(double x, double y, double z) {
		Direction best = NORTH;
		double bestDot = Double.NEGATIVE_INFINITY;
		for (Direction d : values()) {
			double dot = x * d.getStepX() + y * d.getStepY() + z * d.getStepZ();
			if (dot > bestDot) {
				bestDot = dot;
				best = d;
			}
		}
		return best;
	}
}
