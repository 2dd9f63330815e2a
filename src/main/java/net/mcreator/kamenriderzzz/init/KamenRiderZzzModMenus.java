/*
 * Registers two menu types under the kamen_rider_zzz namespace; their client screens are bound in
 * KamenRiderZzzModScreens.
 */
package net.mcreator.kamenriderzzz.init;

import net.mcreator.kamenriderzzz.world.inventory.BallstarupMenu;
import net.mcreator.kamenriderzzz.world.inventory.CatagunguiMenu;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class KamenRiderZzzModMenus {
	public static final DeferredRegister<MenuType<?>> REGISTRY = DeferredRegister.create(Registries.MENU, "kamen_rider_zzz");
	/**
	 * IMenuTypeExtension.create builds a menu type whose factory also receives the extra buffer
	 * the server writes when opening the menu, so each menu constructor takes container id,
	 * inventory and that buffer.
	 */
	public static final DeferredHolder<MenuType<?>, MenuType<BallstarupMenu>> BALLSTARUP = REGISTRY.register("ballstarup",() -> IMenuTypeExtension.create(BallstarupMenu::new));
	public static final DeferredHolder<MenuType<?>, MenuType<CatagunguiMenu>> CATAGUNGUI = REGISTRY.register("catagungui",() -> IMenuTypeExtension.create(CatagunguiMenu::new));
}
