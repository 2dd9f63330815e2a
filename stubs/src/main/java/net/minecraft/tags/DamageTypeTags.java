// Stand-in for Minecraft's DamageTypeTags: not its code.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;

public interface DamageTypeTags {
	TagKey<DamageType> IS_EXPLOSION = TagKey.create(DamageTypes.REGISTRY, ResourceLocation.withDefaultNamespace("is_explosion")).with(DamageTypes.EXPLOSION, DamageTypes.PLAYER_EXPLOSION);
	TagKey<DamageType> IS_PROJECTILE = TagKey.create(DamageTypes.REGISTRY, ResourceLocation.withDefaultNamespace("is_projectile")).with(DamageTypes.ARROW, DamageTypes.THROWN, DamageTypes.MOB_PROJECTILE);
}
