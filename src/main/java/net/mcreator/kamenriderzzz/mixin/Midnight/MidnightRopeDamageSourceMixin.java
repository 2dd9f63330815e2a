/*
 * Changes how a DamageSource reports itself when its direct entity is a shot marked by
 * MidnightRopeManager.isPortalShot. Such a source stops matching the projectile damage tag and
 * reports the shooter as its direct entity. The real projectile stays reachable through the
 * MidnightRopeDamageAccess interface the mixin adds.
 */
package net.mcreator.kamenriderzzz.mixin.Midnight;

import net.mcreator.kamenriderzzz.skills.midnight.midnightrope.MidnightRopeDamageAccess;
import net.mcreator.kamenriderzzz.skills.midnight.midnightrope.MidnightRopeManager;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(DamageSource.class)
public abstract class MidnightRopeDamageSourceMixin implements MidnightRopeDamageAccess {
    /**
     * The stored direct entity is read straight from the field, so the overridden getDirectEntity
     * does not hide the projectile from these checks.
     */
    @Shadow @Final private Entity directEntity;

    /**
     * Returns the field itself, so callers that cast a DamageSource to MidnightRopeDamageAccess
     * still get the projectile after getDirectEntity starts returning the owner.
     */
    @Override public Entity midnightRope$originalProjectile() { return directEntity; }

    @Inject(method = "is(Lnet/minecraft/tags/TagKey;)Z", at = @At("HEAD"), cancellable = true)
    private void midnightRope$bypassProjectileTag(TagKey<DamageType> tag, CallbackInfoReturnable<Boolean> cir) {
        // Only the projectile tag query is answered false. Every other tag, and sources from
        // unmarked shots, fall through to the vanilla check.
        if (DamageTypeTags.IS_PROJECTILE.equals(tag) && MidnightRopeManager.isPortalShot(directEntity))
            cir.setReturnValue(false);
    }

    @Inject(method = "getDirectEntity", at = @At("HEAD"), cancellable = true)
    private void midnightRope$bypassProjectileEntity(CallbackInfoReturnable<Entity> cir) {
        // This check also requires a Projectile so getOwner is available. If the projectile has no
        // owner, the source reports no direct entity.
        if (directEntity instanceof Projectile projectile && MidnightRopeManager.isPortalShot(projectile))
            cir.setReturnValue(projectile.getOwner());
    }
}
