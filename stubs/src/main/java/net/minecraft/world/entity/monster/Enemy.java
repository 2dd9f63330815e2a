// Stand-in for Minecraft's Enemy: not its code.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
