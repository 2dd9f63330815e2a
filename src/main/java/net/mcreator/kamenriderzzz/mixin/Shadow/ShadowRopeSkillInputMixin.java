/*
 * Applies one shared hook to the pressAction of four message classes, cancelling each press
 * outright while the player is bound by a shadow rope. Unlike the skills message hook, nothing
 * runs in place of the blocked action. The client checks its local lock and the server checks the
 * per-player manager.
 */
package net.mcreator.kamenriderzzz.mixin.Shadow;

import net.mcreator.kamenriderzzz.network.CamerakeyMessage;
import net.mcreator.kamenriderzzz.network.ZzzfinalMessage;
import net.mcreator.kamenriderzzz.network.ZzzhenshinMessage;
import net.mcreator.kamenriderzzz.network.ZzzouthenshinMessage;
import net.mcreator.kamenriderzzz.skills.shadow.shadowrope.ShadowRopeClient;
import net.mcreator.kamenriderzzz.skills.shadow.shadowrope.ShadowRopeManager;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = {ZzzhenshinMessage.class, ZzzouthenshinMessage.class, ZzzfinalMessage.class, CamerakeyMessage.class}, remap = false)
public abstract class ShadowRopeSkillInputMixin {
	@Inject(method = "pressAction", at = @At("HEAD"), cancellable = true, remap = false)
	private static void shadowrope$block(Player player, int type, int data, CallbackInfo ci) {
		// A null player cannot be checked, so the original handling runs.
		if (player == null) return;
		boolean bound = player.level().isClientSide() ? ShadowRopeClient.locked() : ShadowRopeManager.locked(player);
		// Only the bound state decides; type and data are ignored.
		if (bound) ci.cancel();
	}
}
