/*
 * Before Minecraft adds its initial screens, switches off Immersive Portals' notices in its shared
 * config. It marks the first-run screen as already shown and turns off its warnings, shader-pack
 * warning, internet mod-info check and update notification. It then calls onConfigChanged and
 * writes the config file.
 */
package net.mcreator.kamenriderzzz.mixin.teleboard;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import qouteall.imm_ptl.core.platform_specific.IPConfig;

@Mixin(value = Minecraft.class, priority = 2000)
public abstract class TeleboardImmersivePortalConfigMixin {
    /**
     * Static, so it is shared by every Minecraft instance in this process and starts false.
     */
    @Unique
    private static boolean kamenRiderZzz$immersivePortalNoticesDisabled;

    @Inject(method = "addInitialScreens", at = @At("HEAD"))
    private void kamenRiderZzz$disableImmersivePortalNotices(List<Function<Runnable, Screen>> screens, CallbackInfo callback) {
        // Setting the flag before the config work means the change and file save run once per game
        // run, even if addInitialScreens is called again.
        if (kamenRiderZzz$immersivePortalNoticesDisabled) {
            return;
        }
        kamenRiderZzz$immersivePortalNoticesDisabled = true;
        IPConfig config = IPConfig.getConfig();
        config.initialScreenShown = true;
        config.enableWarning = false;
        config.shaderpackWarning = false;
        config.checkModInfoFromInternet = false;
        config.enableUpdateNotification = false;
        config.onConfigChanged();
        config.saveConfigFile();
    }
}
