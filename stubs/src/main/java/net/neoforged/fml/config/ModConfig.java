// Stand-in for FML's ModConfig: not its code. Only the config types the mod registers.
package net.neoforged.fml.config;

public class ModConfig {
	public enum Type {
		COMMON
	}
}
