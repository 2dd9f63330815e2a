/*
 * Holds the shared durability constant and the test for either Nox weapon, which both the client
 * scroll hook and the server switch logic use.
 */
package net.mcreator.kamenriderzzz.item.weaponsettings.noxweapon;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.item.weaponsettings.zzzweapon.ZzzWeaponSettings;
import net.minecraft.world.item.ItemStack;

public final class NoxWeaponSettings {
	/**
	 * Mirrors the Zzz weapons' value, so both weapon sets share one damage cap.
	 */
	public static final int MAX_DAMAGE = ZzzWeaponSettings.MAX_DAMAGE;

	public static boolean isWeapon(ItemStack stack) {
		return stack.is(KamenRiderZzzModItems.NOXSWORD.get())
				|| stack.is(KamenRiderZzzModItems.NOXGUN.get());
	}

	private NoxWeaponSettings() {}
}
