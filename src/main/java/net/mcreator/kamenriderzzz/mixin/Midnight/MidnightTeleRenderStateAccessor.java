/*
 * Exposes the private texture state shard of a RenderType.CompositeState under the accessor name
 * midnightTele$getTexture.
 */
package net.mcreator.kamenriderzzz.mixin.Midnight;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(RenderType.CompositeState.class)
public interface MidnightTeleRenderStateAccessor {
    @Accessor("textureState")
    RenderStateShard.EmptyTextureStateShard midnightTele$getTexture();
}
