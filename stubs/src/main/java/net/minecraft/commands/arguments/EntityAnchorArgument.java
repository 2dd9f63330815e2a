// Stand-in for Minecraft's EntityAnchorArgument: not its code.
package net.minecraft.commands.arguments;

public class EntityAnchorArgument {
	public enum Anchor {
		FEET,
		EYES
	}
}
