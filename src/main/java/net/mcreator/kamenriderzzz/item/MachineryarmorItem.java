/*
 * Registers the Machinery form's armor material on the mod bus, keeps the holder in a static
 * field, and builds every Machinery armor piece on it with a Machinery renderer.
 */
package net.mcreator.kamenriderzzz.item;

import net.mcreator.kamenriderzzz.client.renderer.MachineryarmorArmorRenderer;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Subscribed on the mod bus so the armor material is registered before any piece reads
 * ARMOR_MATERIAL; the leggings slot is left to the belt.
 */
@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD)
public class MachineryarmorItem extends FormArmorItem {
	/**
	 * Stays null until the registration callback assigns it, and the constructor copies whatever
	 * value it holds at that moment.
	 */
	public static Holder<ArmorMaterial> ARMOR_MATERIAL = null;

	@SubscribeEvent
	public static void registerArmorMaterial(RegisterEvent event) {
		// Differs from Gravity only in passing 25 where Gravity passes 30; the 15, 8 and 0.15 are
		// the same as in Gravity, Impact, Midnight, Realize and Recovery.
		event.register(Registries.ARMOR_MATERIAL, helper -> ARMOR_MATERIAL = material(helper, "machineryarmor", "zzzmachinery", 25, 25, 15, 25, BuiltInRegistries.SOUND_EVENT.wrapAsHolder(SoundEvents.EMPTY), 8f, 0.15f));
	}

	public MachineryarmorItem(ArmorItem.Type type, Item.Properties properties) {
		super(ARMOR_MATERIAL, type, properties);
	}

	@Override
	protected HumanoidModel<?> createArmorRenderer() {
		// Returns a new renderer per call instead of a cached one.
		return new MachineryarmorArmorRenderer();
	}
}
