/*
 * On the client, drops every keyboard event while ShadowRopeClient reports a lock, unless the key
 * matches the ZZZSKILLS mapping, so that mapping stays the only usable keyboard input.
 */
package net.mcreator.kamenriderzzz.mixin.Shadow;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModKeyMappings;
import net.mcreator.kamenriderzzz.skills.shadow.shadowrope.ShadowRopeClient;
import net.minecraft.client.KeyboardHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(KeyboardHandler.class)
public abstract class ShadowRopeKeyboardMixin {
	@Inject(method = "keyPress", at = @At("HEAD"), cancellable = true)
	private void shadowrope$lock(long window, int key, int scanCode, int action, int modifiers, CallbackInfo ci) {
		// The action argument is not checked, so presses, repeats and releases of other keys are
		// all discarded.
		if (ShadowRopeClient.locked() && !KamenRiderZzzModKeyMappings.ZZZSKILLS.matches(key, scanCode))
			ci.cancel();
	}
}
