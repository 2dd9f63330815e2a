// Stand-in for Minecraft's Explosion: not its code.
package net.minecraft.world.level;

public class Explosion {
}
