// Stand-in for Minecraft's FogRenderer: not its code. There is no fog to set.
package net.minecraft.client.renderer;

public class FogRenderer {
	public static void setupNoFog() {
	}
}
