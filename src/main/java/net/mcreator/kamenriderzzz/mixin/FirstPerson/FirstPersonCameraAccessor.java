/*
 * Exposes write access to the camera's private detached flag so other code can change it.
 */
package net.mcreator.kamenriderzzz.mixin.FirstPerson;

import net.minecraft.client.Camera;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Camera.class)
public interface FirstPersonCameraAccessor {
    @Accessor("detached")
    void setDetached(boolean detached);
}
