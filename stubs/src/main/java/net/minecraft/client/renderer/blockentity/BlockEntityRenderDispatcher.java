// Stand-in for Minecraft's BlockEntityRenderDispatcher: not its code.
package net.minecraft.client.renderer.blockentity;

public class BlockEntityRenderDispatcher {
}
