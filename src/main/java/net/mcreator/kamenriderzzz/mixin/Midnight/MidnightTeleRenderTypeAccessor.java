/*
 * Exposes the composite state of vanilla's private RenderType$CompositeRenderType; paired with the
 * state accessor, it reaches a render type's texture shard.
 */
package net.mcreator.kamenriderzzz.mixin.Midnight;

import net.minecraft.client.renderer.RenderType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(targets = "net.minecraft.client.renderer.RenderType$CompositeRenderType")
public interface MidnightTeleRenderTypeAccessor {
    @Accessor("state")
    RenderType.CompositeState midnightTele$getState();
}
