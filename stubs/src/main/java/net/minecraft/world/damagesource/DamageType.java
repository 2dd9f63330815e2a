// Stand-in for Minecraft's DamageType: not its code.
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
	/**
	 * effects is dropped here; Minecraft's record keeps it.
	 */
	public DamageType(String msgId, float exhaustion, DamageEffects effects) {
		this(msgId, exhaustion);
	}
}
