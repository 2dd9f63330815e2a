/*
 * Swallows two client screens while a dream transition wants them hidden: the receiving-level
 * screen and any screen whose simple class name is InBedChatScreen. Each one is suppressed only
 * while its own DreamTransitionClient flag reports it.
 */
package net.mcreator.kamenriderzzz.mixin.Dream;

import net.mcreator.kamenriderzzz.world.Indream.DreamTransitionClient;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Minecraft.class)
public abstract class DreamMinecraftMixin {
    @Inject(method = "setScreen", at = @At("HEAD"), cancellable = true)
    private void kamenriderzzz$hideDreamReceivingLevelScreen(Screen screen, CallbackInfo ci) {
        if (screen instanceof ReceivingLevelScreen && DreamTransitionClient.shouldSuppressReceivingLevelScreen()) {
            ci.cancel();
            return;
        }
        // The match is on the simple class name string, so a differently named screen class is not
        // caught. The null check covers setScreen(null), which closes the current screen.
        if (screen != null && "InBedChatScreen".equals(screen.getClass().getSimpleName()) && DreamTransitionClient.shouldSuppressInBedChatScreen()) {
            ci.cancel();
        }
    }
}
