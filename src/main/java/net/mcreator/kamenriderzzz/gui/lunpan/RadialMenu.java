/*
 * Shared client state: whether the radial menu is open and which slot is selected, with -1 meaning
 * none.
 */
package net.mcreator.kamenriderzzz.gui.lunpan;

import net.minecraft.resources.ResourceLocation;

public class RadialMenu {
    public static boolean OPEN = false;
    public static int selected = -1;

    public static ResourceLocation texture = null;
}
