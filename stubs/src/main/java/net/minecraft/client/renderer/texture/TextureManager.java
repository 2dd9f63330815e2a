// Stand-in for Minecraft's TextureManager: not its code. No texture is loaded.
package net.minecraft.client.renderer.texture;

public class TextureManager {
}
