// Stand-in for playerAnimator's PlayerAnimationAccess: not its code. Each client player gets his animation stack, filled by the
// registered listeners, and a map of associated data, the first time it is asked for.
package dev.kosmx.playerAnim.minecraftApi;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import dev.kosmx.playerAnim.api.layered.AnimationStack;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.core.impl.event.Event;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

public final class PlayerAnimationAccess {
	public static final Event<AnimationRegister> REGISTER_ANIMATION_EVENT = new Event<>();
	private static final Map<AbstractClientPlayer, PlayerAssociatedAnimationData> DATA = new WeakHashMap<>();

	private PlayerAnimationAccess() {
	}

	public static synchronized PlayerAssociatedAnimationData getPlayerAssociatedData(AbstractClientPlayer player) {
		PlayerAssociatedAnimationData data = DATA.get(player);
		// Listeners run here on a player's first lookup, unlike playerAnimator, which fills each
		// player's stack through its hook when the player is built.
		if (data == null) {
			data = new PlayerAssociatedAnimationData();
			DATA.put(player, data);
			for (AnimationRegister listener : REGISTER_ANIMATION_EVENT.listeners())
				listener.registerAnimation(player, data.stack);
		}
		return data;
	}

	public interface AnimationRegister {
		void registerAnimation(AbstractClientPlayer player, AnimationStack animationStack);
	}

	public static class PlayerAssociatedAnimationData {
		public final AnimationStack stack = new AnimationStack();
		private final Map<ResourceLocation, IAnimation> data = new HashMap<>();

		public IAnimation get(ResourceLocation id) {
			return data.get(id);
		}

		public void set(ResourceLocation id, IAnimation animation) {
			data.put(id, animation);
		}
	}
}
