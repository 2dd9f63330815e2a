/*
 * Declares a single accessor that returns an entity, the original projectile.
 */
package net.mcreator.kamenriderzzz.skills.midnight.midnightrope;

import net.minecraft.world.entity.Entity;

public interface MidnightRopeDamageAccess {
    Entity midnightRope$originalProjectile();
}
