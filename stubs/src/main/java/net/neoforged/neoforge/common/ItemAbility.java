// Stand-in for NeoForge's ItemAbility: not its code.
package net.neoforged.neoforge.common;

public record ItemAbility(String name) {
	/**
	 * A new record per call; NeoForge reuses one instance per name.
	 */
	public static ItemAbility get(String name) {
		return new ItemAbility(name);
	}
}
