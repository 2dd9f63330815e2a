// Stand-in for Minecraft's SoundEvents: not its code.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
	public static final SoundEvent EMPTY = sound("intentionally_empty");
	public static final SoundEvent ARROW_HIT = sound("entity.arrow.hit");
	public static final SoundEvent ARROW_SHOOT = sound("entity.arrow.shoot");
	public static final SoundEvent BELL_BLOCK = sound("block.bell.use");
	public static final SoundEvent ENCHANTMENT_TABLE_USE = sound("block.enchantment_table.use");
	public static final SoundEvent ENDERMAN_TELEPORT = sound("entity.enderman.teleport");
	public static final SoundEvent FIREWORK_ROCKET_BLAST = sound("entity.firework_rocket.blast");
	public static final Holder<SoundEvent> GENERIC_EXPLODE = Holder.direct(sound("entity.generic.explode"));
	public static final SoundEvent GLASS_BREAK = sound("block.glass.break");
	public static final SoundEvent LIGHTNING_BOLT_IMPACT = sound("entity.lightning_bolt.impact");
	public static final SoundEvent LIGHTNING_BOLT_THUNDER = sound("entity.lightning_bolt.thunder");
	public static final SoundEvent PLAYER_ATTACK_STRONG = sound("entity.player.attack.strong");
	public static final SoundEvent PLAYER_SPLASH_HIGH_SPEED = sound("entity.player.splash.high_speed");
	public static final SoundEvent SHIELD_BLOCK = sound("item.shield.block");

	/**
	 * These events are not added to the sound registry here, unlike Minecraft's, which registers
	 * each one.
	 */
	private static SoundEvent sound(String path) {
		return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(path));
	}
}
