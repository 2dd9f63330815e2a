/*
 * Routes the buffer source used for first-person arms and held items through
 * MidnightTelePlayerFade.wrap for the local player. The renderArmWithItem argument is replaced
 * before the method body reads it.
 */
package net.mcreator.kamenriderzzz.mixin.Midnight;

import net.mcreator.kamenriderzzz.skills.midnight.midnighttele.MidnightTelePlayerFade;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(ItemInHandRenderer.class)
public abstract class MidnightInvisibleHandMixin {
    @ModifyVariable(method = "renderArmWithItem", at = @At("HEAD"), argsOnly = true)
    private MultiBufferSource midnightInvisible$hands(MultiBufferSource source) {
        // renderArmWithItem is called once per hand, so both hands pass through here.
        // MidnightTelePlayerFade decides what wrap returns.
        return MidnightTelePlayerFade.wrap(Minecraft.getInstance().player, source);
    }
}
