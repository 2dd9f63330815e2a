/*
 * Lets other code call the cutoutTexture method of an empty texture state shard through a cast to
 * this interface, returning its optional texture location.
 */
package net.mcreator.kamenriderzzz.mixin.Midnight;

import java.util.Optional;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(RenderStateShard.EmptyTextureStateShard.class)
public interface MidnightTeleTextureAccessor {
	@Invoker("cutoutTexture")
	Optional<ResourceLocation> midnightTele$getTextureLocation();
}
