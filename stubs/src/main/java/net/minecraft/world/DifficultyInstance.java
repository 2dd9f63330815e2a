// Stand-in for Minecraft's DifficultyInstance: not its code.
package net.minecraft.world;

public class DifficultyInstance {
	public float getEffectiveDifficulty() {
		// Fixed here; Minecraft's varies with difficulty and playtime.
		return 1.0F;
	}
}
