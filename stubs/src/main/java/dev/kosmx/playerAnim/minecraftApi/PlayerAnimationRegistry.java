// Stand-in for playerAnimator's PlayerAnimationRegistry: not its code. The animations loaded from the mods' player_animation files.
package dev.kosmx.playerAnim.minecraftApi;

import java.util.HashMap;
import java.util.Map;

import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import net.minecraft.resources.ResourceLocation;

public final class PlayerAnimationRegistry {
	public static final Map<ResourceLocation, KeyframeAnimation> ANIMATIONS = new HashMap<>();

	private PlayerAnimationRegistry() {
	}

	public static KeyframeAnimation getAnimation(ResourceLocation id) {
		return ANIMATIONS.get(id);
	}
}
