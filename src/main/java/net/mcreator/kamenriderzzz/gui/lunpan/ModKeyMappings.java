/*
 * Defines the radial menu key, which defaults to Left Alt and uses translation keys for its name
 * and category. register adds it during key mapping registration, and ClientRadialHandler polls it
 * each tick.
 */
package net.mcreator.kamenriderzzz.gui.lunpan;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

import org.lwjgl.glfw.GLFW;

public class ModKeyMappings {

    public static final KeyMapping RADIAL_MENU =
            new KeyMapping(
                    "key.kamenriderzzz.radial_menu",
                    InputConstants.Type.KEYSYM,
                    GLFW.GLFW_KEY_LEFT_ALT,
                    "key.categories.kamenriderzzz"
            );

    public static void register(RegisterKeyMappingsEvent event) {
        event.register(RADIAL_MENU);
    }
}
