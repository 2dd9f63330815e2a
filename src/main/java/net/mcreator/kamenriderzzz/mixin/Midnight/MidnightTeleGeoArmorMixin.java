/*
 * Passes the buffer source of each GeckoLib armor draw through MidnightTelePlayerFade.wrap,
 * together with the entity currently being rendered. This mirrors the hand mixin for worn armor.
 */
package net.mcreator.kamenriderzzz.mixin.Midnight;

import net.mcreator.kamenriderzzz.skills.midnight.midnighttele.MidnightTelePlayerFade;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import software.bernie.geckolib.renderer.GeoArmorRenderer;

@Mixin(value = GeoArmorRenderer.class, remap = false)
public abstract class MidnightTeleGeoArmorMixin {
    @Shadow protected Entity currentEntity;

    /**
     * STORE with ordinal 0 targets the first MultiBufferSource local written in renderToBuffer, so
     * the replacement is in place before later uses of that local.
     */
    @ModifyVariable(method = "renderToBuffer", at = @At("STORE"), ordinal = 0)
    private MultiBufferSource midnightTele$fadeArmor(MultiBufferSource source) {
        return MidnightTelePlayerFade.wrap(currentEntity, source);
    }
}
