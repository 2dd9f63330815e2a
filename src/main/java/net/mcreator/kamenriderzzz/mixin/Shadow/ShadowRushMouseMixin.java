/*
 * Redirects mouse-driven turning of the local player to ShadowRushClient while it reports control,
 * leaving the player's own rotation untouched for that call.
 */
package net.mcreator.kamenriderzzz.mixin.Shadow;

import net.mcreator.kamenriderzzz.skills.shadow.shadowrush.ShadowRushClient;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Entity.class)
public abstract class ShadowRushMouseMixin {
	@Inject(method = "turn", at = @At("HEAD"), cancellable = true)
	private void shadowrush$turn(double yawDelta, double pitchDelta, CallbackInfo ci) {
		// The identity check limits this to the client's own player; every other entity turns
		// normally.
		if ((Object) this == Minecraft.getInstance().player && ShadowRushClient.controlling()) {
			ShadowRushClient.turn(yawDelta, pitchDelta);
			ci.cancel();
		}
	}
}
