/*
 * Supplies translucent energy-swirl render types for armor, using the texture offset as the scroll
 * position. Offsets are wrapped into [0,1) and snapped to one of 64 steps per axis. Each texture
 * and step pair is built once and then reused from a cache, so one texture yields at most 64 × 64
 * render types.
 */
package net.mcreator.kamenriderzzz.client.renderer.colorflame;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public final class ColorFlameRenderTypes
{
    private static final int SCROLL_STEPS = 64;
    /**
     * Grows by one entry for each new texture and step pair, and nothing here ever removes
     * entries.
     */
    private static final Map<ArmorSwirlKey, RenderType> ARMOR_SWIRL_CACHE = new HashMap<>();

    private ColorFlameRenderTypes() { }

    public static RenderType armorEnergySwirl(ResourceLocation texture, float xOffset, float yOffset)
    {
        int xStep = scrollStep(xOffset);
        int yStep = scrollStep(yOffset);
        ArmorSwirlKey key = new ArmorSwirlKey(texture, xStep, yStep);
        // The stored type uses the snapped offset, not the exact value passed in.
        return ARMOR_SWIRL_CACHE.computeIfAbsent(
                key,
                unused -> createArmorEnergySwirl(texture, xStep / (float)SCROLL_STEPS, yStep / (float)SCROLL_STEPS)
        );
    }

    private static RenderType createArmorEnergySwirl(ResourceLocation texture, float xOffset, float yOffset)
    {
        // Depth is tested but not written because of the colour-only mask, and polygon offset
        // layering shifts its depth so it draws over the surface it overlays.
        return RenderType.create(
                "kamenriderzzz_color_flame_armor_energy_swirl",
                DefaultVertexFormat.NEW_ENTITY,
                VertexFormat.Mode.QUADS,
                1536,
                false,
                true,
                RenderType.CompositeState.builder()
                        .setShaderState(RenderStateShard.RENDERTYPE_ENERGY_SWIRL_SHADER)
                        .setTextureState(new RenderStateShard.TextureStateShard(texture, false, false))
                        .setTexturingState(new RenderStateShard.OffsetTexturingStateShard(xOffset, yOffset))
                        .setTransparencyState(RenderStateShard.TRANSLUCENT_TRANSPARENCY)
                        .setCullState(RenderStateShard.CULL)
                        .setLightmapState(RenderStateShard.LIGHTMAP)
                        .setOverlayState(RenderStateShard.OVERLAY)
                        .setLayeringState(RenderStateShard.POLYGON_OFFSET_LAYERING)
                        .setWriteMaskState(RenderStateShard.COLOR_WRITE)
                        .createCompositeState(false)
        );
    }

    /**
     * For example, 1.37 wraps to 0.37 and gives step 23, later used as 23/64 ≈ 0.359. A tiny
     * negative value can wrap to exactly 1.0 in float, giving 64, which floorMod turns into 0.
     */
    private static int scrollStep(float value)
    {
        float wrapped = value - (float)Math.floor(value);
        return Math.floorMod((int)(wrapped * SCROLL_STEPS), SCROLL_STEPS);
    }

    private record ArmorSwirlKey(ResourceLocation texture, int xStep, int yStep) { }
}
