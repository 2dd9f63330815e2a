package net.mcreator.kamenriderzzz.damage;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * Damage of the Realize finisher combo. The type ships as data/kamen_rider_zzz/damage_type/realize_final_true_damage.json.
 */
public final class RealizeFinalTrueDamage {
	/**
	 * The path must match the damage_type JSON; if that file is absent, getHolderOrThrow in source
	 * throws.
	 */
	public static final ResourceKey<DamageType> TYPE = ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "realize_final_true_damage"));

	private RealizeFinalTrueDamage() {
	}

	/**
	 * The attacker is both the direct and the causing entity, so kill credit goes to the player.
	 */
	public static DamageSource source(Level level, Entity attacker) {
		// The holder is looked up on every call, so this needs a level whose registries include
		// the type.
		return new DamageSource(level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(TYPE), attacker);
	}
}
