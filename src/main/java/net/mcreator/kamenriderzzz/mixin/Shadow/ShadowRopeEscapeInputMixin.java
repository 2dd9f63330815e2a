/*
 * Takes over ZzzskillsMessage.pressAction while the player is bound by a shadow rope. During that
 * state every press is cancelled before normal skill handling. A press of type 1 first runs
 * Plasmaskill3Procedure.
 */
package net.mcreator.kamenriderzzz.mixin.Shadow;

import net.mcreator.kamenriderzzz.network.ZzzskillsMessage;
import net.mcreator.kamenriderzzz.procedures.Plasmaskill3Procedure;
import net.mcreator.kamenriderzzz.skills.shadow.shadowrope.ShadowRopeClient;
import net.mcreator.kamenriderzzz.skills.shadow.shadowrope.ShadowRopeManager;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ZzzskillsMessage.class, remap = false)
public abstract class ShadowRopeEscapeInputMixin {
	@Inject(method = "pressAction", at = @At("HEAD"), cancellable = true, remap = false)
	private static void shadowrope$escape(Player player, int type, int data, CallbackInfo ci) {
		if (player == null) return;
		// The client reads its local lock flag while the server asks the manager about this
		// player, so the same check works on both sides.
		boolean bound = player.level().isClientSide() ? ShadowRopeClient.locked() : ShadowRopeManager.locked(player);
		if (!bound) return;
		if (type == 1)
			Plasmaskill3Procedure.execute(player.level(), player);
		// Cancelling for every type, not just 1, keeps all other skill actions from running while
		// bound.
		ci.cancel();
	}
}
