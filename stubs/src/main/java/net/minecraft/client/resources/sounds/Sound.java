// Stand-in for Minecraft's Sound: not its code.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.valueproviders.ConstantFloat;

public record Sound(ResourceLocation location, ConstantFloat volume, ConstantFloat pitch, int weight, Type type, boolean stream, boolean preload, int attenuationDistance) {
	public enum Type {
		FILE, SOUND_EVENT
	}
}
