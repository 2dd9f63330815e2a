// Stand-in for Minecraft's FeatureFlagSet: not its code. Every feature is on.
package net.minecraft.world.flag;

public final class FeatureFlagSet {
	public static final FeatureFlagSet ALL = new FeatureFlagSet();
}
