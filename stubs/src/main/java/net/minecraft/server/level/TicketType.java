// Stand-in for Minecraft's TicketType: not its code.
package net.minecraft.server.level;

import java.util.Comparator;

/**
 * Stores only the name; Minecraft also keeps comparator and lifespan.
 */
public class TicketType<T> {
	public static final TicketType<net.minecraft.core.BlockPos> PORTAL = create("portal", net.minecraft.core.BlockPos::compareTo, 300);

	private final String name;

	private TicketType(String name) {
		this.name = name;
	}

	public static <T> TicketType<T> create(String name, Comparator<T> comparator) {
		return new TicketType<>(name);
	}

	public static <T> TicketType<T> create(String name, Comparator<T> comparator, int lifespan) {
		return new TicketType<>(name);
	}

	@Override
	public String toString() {
		return name;
	}
}
