// Stand-in for Minecraft's WeighedSoundEvents: not its code.
package net.minecraft.client.sounds;

import net.minecraft.resources.ResourceLocation;

public class WeighedSoundEvents {
	private final ResourceLocation location;
	private final String subtitle;

	public WeighedSoundEvents(ResourceLocation location, String subtitle) {
		this.location = location;
		this.subtitle = subtitle;
	}

	public ResourceLocation getLocation() {
		return location;
	}
}
