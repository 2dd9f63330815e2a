package net.mcreator.kamenriderzzz.skills.recovery.recoverysfix;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * Render types of the repair glow pass: the item's own texture drawn translucent and emissive, so
 * the green tint lies over the model and ignores world light.
 */
public final class RecoveryFixItemGlow {
	/**
	 * One render type per texture, built on first use, so each frame does not make a new one.
	 */
	private static final Map<ResourceLocation, RenderType> GEO_TYPES = new HashMap<>();

	private RecoveryFixItemGlow() {
	}

	public static RenderType geoRenderType(ResourceLocation texture) {
		// The map is never cleared, so it keeps one entry for every texture ever passed in.
		return GEO_TYPES.computeIfAbsent(texture, RenderType::entityTranslucentEmissive);
	}
}
