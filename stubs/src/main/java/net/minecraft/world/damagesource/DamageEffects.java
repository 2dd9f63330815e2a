// Stand-in for Minecraft's DamageEffects: not its code.
package net.minecraft.world.damagesource;

public enum DamageEffects {
	HURT, THORNS, DROWNING, BURNING, POKING, FREEZING
}
