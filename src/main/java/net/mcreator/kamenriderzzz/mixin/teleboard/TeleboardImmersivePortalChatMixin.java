/*
 * Cancels IPOuterClientMisc.informWithURL at its head, so every call to it returns at once and the
 * link and text passed in are never shown.
 */
package net.mcreator.kamenriderzzz.mixin.teleboard;

import net.minecraft.network.chat.MutableComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import qouteall.imm_ptl.peripheral.IPOuterClientMisc;

@Mixin(value = IPOuterClientMisc.class, remap = false)
public abstract class TeleboardImmersivePortalChatMixin {
    @Inject(method = "informWithURL", at = @At("HEAD"), cancellable = true, remap = false)
    private static void kamenRiderZzz$hideImmersivePortalChatNotice(String link, MutableComponent text, CallbackInfo callback) {
        // Cancelling at HEAD skips the whole original method body, for every caller and every
        // argument.
        callback.cancel();
    }
}
