// Stand-in for Minecraft's DamageTypeTags: not its code.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;

/**
 * Members are fixed in code in this stub; Minecraft loads each tag's members from data pack JSON.
 */
public interface DamageTypeTags {
	TagKey<DamageType> IS_EXPLOSION = TagKey.create(DamageTypes.REGISTRY, ResourceLocation.withDefaultNamespace("is_explosion")).with(DamageTypes.EXPLOSION, DamageTypes.PLAYER_EXPLOSION);
	TagKey<DamageType> IS_PROJECTILE = TagKey.create(DamageTypes.REGISTRY, ResourceLocation.withDefaultNamespace("is_projectile")).with(DamageTypes.ARROW, DamageTypes.THROWN, DamageTypes.MOB_PROJECTILE);
	TagKey<DamageType> BYPASSES_ARMOR = TagKey.create(DamageTypes.REGISTRY, ResourceLocation.withDefaultNamespace("bypasses_armor")).with(DamageTypes.GENERIC_KILL, DamageTypes.FELL_OUT_OF_WORLD, DamageTypes.MAGIC, DamageTypes.INDIRECT_MAGIC, DamageTypes.FALL, DamageTypes.IN_WALL, DamageTypes.FREEZE, DamageTypes.WITHER, DamageTypes.SONIC_BOOM);
}
