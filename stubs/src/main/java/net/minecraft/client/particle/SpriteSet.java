// Stand-in for Minecraft's SpriteSet: not its code. Sprites are never loaded here.
package net.minecraft.client.particle;

public interface SpriteSet {
}
