// Stand-in for Minecraft's LightTexture: not its code.
package net.minecraft.client.renderer;

public class LightTexture {
	public static final int FULL_BRIGHT = 0xF000F0;
	public static final int FULL_SKY = 0xF00000;
	public static final int FULL_BLOCK = 0xF0;
}
