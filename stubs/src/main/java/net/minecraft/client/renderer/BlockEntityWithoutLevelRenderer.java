// Stand-in for Minecraft's BlockEntityWithoutLevelRenderer: not its code. Draws nothing.
package net.minecraft.client.renderer;

public class BlockEntityWithoutLevelRenderer {
}
