// Stand-in for Minecraft's DimensionSpecialEffects (with NeoForge's renderSky): not its code. Keeps the effects registered by dimension type.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public abstract class DimensionSpecialEffects {
	/** The effects by the id a dimension type's "effects" names; the overworld's draws the game's own sky. */
	public static final Map<ResourceLocation, DimensionSpecialEffects> EFFECTS = new HashMap<>();
	private static final DimensionSpecialEffects OVERWORLD = new DimensionSpecialEffects(192.0F, true, SkyType.NORMAL, false, false) {
	};

	/**
	 * The arguments are ignored here; Minecraft keeps them for its getters.
	 */
	public DimensionSpecialEffects(float cloudLevel, boolean hasGround, SkyType skyType, boolean forceBrightLightmap, boolean constantAmbientLight) {
	}

	public static DimensionSpecialEffects forType(ResourceLocation effects) {
		return EFFECTS.getOrDefault(effects, OVERWORLD);
	}

	/** The fog is not drawn, so its colour and where it lies are the subclass's own to say. */
	public Vec3 getBrightnessDependentFogColor(Vec3 fogColor, float brightness) {
		return fogColor;
	}

	public boolean isFoggyAt(int x, int y) {
		return false;
	}

	/** True when these effects drew the sky themselves; false leaves it to the game's sky. */
	public boolean renderSky(ClientLevel level, int ticks, float partialTick, Matrix4f modelViewMatrix, Camera camera, Matrix4f projectionMatrix, boolean isFoggy, Runnable setupFog) {
		return false;
	}

	public enum SkyType {
		NONE, NORMAL, END
	}
}
