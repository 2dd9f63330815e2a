/*
 * Registers the four machinery menu types in the menu registry during the mod-bus RegisterEvent
 * and keeps each created instance in a static field. Each menu passes its type to its super
 * constructor through the matching accessor. Each field is assigned only when the registry runs
 * its supplier, so the accessors throw IllegalStateException if a menu is built before
 * registration. IMenuTypeExtension.create wraps each menu's constructor that takes a buffer, so
 * the client side can also build the menu when it is opened.
 */
package net.mcreator.kamenriderzzz.skills.machinery.machinerycraft;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.RegisterEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
public final class MachineryCraftRegistry {
   /**
    * Each name keys one entry in the menu registry, so the four must stay distinct or the
    * registrations would collide.
    */
   private static final ResourceLocation MENU_ID = ResourceLocation.parse("kamen_rider_zzz:machinery_bidirectional_crafting");
   private static final ResourceLocation FURNACE_ID = ResourceLocation.parse("kamen_rider_zzz:machinery_blue_furnace");
   private static final ResourceLocation SMITHING_ID = ResourceLocation.parse("kamen_rider_zzz:machinery_blue_smithing");
   private static final ResourceLocation ENCHANTMENT_ID = ResourceLocation.parse("kamen_rider_zzz:machinery_blue_enchantment");
   /**
    * Null until the register event runs the matching supplier; read only through the checked
    * accessors below.
    */
   private static MenuType<MachineryCraftMenu> menuType;
   private static MenuType<MachineryFurnaceMenu> furnaceMenuType;
   private static MenuType<MachinerySmithingMenu> smithingMenuType;
   private static MenuType<MachineryEnchantmentMenu> enchantmentMenuType;

   private MachineryCraftRegistry() {
   }

   @SubscribeEvent
   public static void registerMenu(RegisterEvent event) {
      // The field is assigned inside the supplier, so it holds exactly the instance the registry
      // stores rather than a second copy.
      event.register(Registries.MENU, MENU_ID, () -> {
         menuType = IMenuTypeExtension.create(MachineryCraftMenu::new);
         return menuType;
      });
      event.register(Registries.MENU, FURNACE_ID, () -> {
         furnaceMenuType = IMenuTypeExtension.create(MachineryFurnaceMenu::new);
         return furnaceMenuType;
      });
      event.register(Registries.MENU, SMITHING_ID, () -> {
         smithingMenuType = IMenuTypeExtension.create(MachinerySmithingMenu::new);
         return smithingMenuType;
      });
      event.register(Registries.MENU, ENCHANTMENT_ID, () -> {
         enchantmentMenuType = IMenuTypeExtension.create(MachineryEnchantmentMenu::new);
         return enchantmentMenuType;
      });
   }

   /**
    * Fails loudly instead of returning null, so a menu constructed too early throws here and not
    * later inside the menu super constructor.
    */
   public static MenuType<MachineryCraftMenu> menuType() {
      if (menuType == null) {
         throw new IllegalStateException("Machinery crafting menu has not been registered yet");
      }
      return menuType;
   }

   public static MenuType<MachineryFurnaceMenu> furnaceMenuType() {
      if (furnaceMenuType == null) {
         throw new IllegalStateException("Machinery furnace menu is not registered");
      }
      return furnaceMenuType;
   }

   public static MenuType<MachinerySmithingMenu> smithingMenuType() {
      if (smithingMenuType == null) {
         throw new IllegalStateException("Machinery smithing menu is not registered");
      }
      return smithingMenuType;
   }

   public static MenuType<MachineryEnchantmentMenu> enchantmentMenuType() {
      if (enchantmentMenuType == null) {
         throw new IllegalStateException("Machinery enchantment menu is not registered");
      }
      return enchantmentMenuType;
   }
}
