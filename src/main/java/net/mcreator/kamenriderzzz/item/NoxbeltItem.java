package net.mcreator.kamenriderzzz.item;

import net.mcreator.kamenriderzzz.client.renderer.NoxbeltArmorRenderer;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * The Nox driver, worn in the leggings slot like the Zzz belt and with the same defense; its equip
 * sound is the mod's "noxbelt" sound (NoxbeltEquipSoundMixin keeps animation updates silent).
 */
@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD)
public class NoxbeltItem extends FormArmorItem {
	/**
	 * Null until the mod-bus RegisterEvent runs. A belt constructed earlier passes null to the
	 * super constructor.
	 */
	public static Holder<ArmorMaterial> ARMOR_MATERIAL = null;

	@SubscribeEvent
	public static void registerArmorMaterial(RegisterEvent event) {
		// The sound is a holder looked up by its id when used, so it need not be registered before
		// this material.
		event.register(Registries.ARMOR_MATERIAL, helper -> ARMOR_MATERIAL = material(helper, "noxbelt", "noxbelt", 2, 6, 30, 30,
				DeferredHolder.create(Registries.SOUND_EVENT, ResourceLocation.parse("kamen_rider_zzz:noxbelt")), 2f, 0f));
	}

	public NoxbeltItem(ArmorItem.Type type, Item.Properties properties) {
		// The static is read at construction, so the belt must be created after material
		// registration.
		super(ARMOR_MATERIAL, type, properties);
	}

	@Override
	protected HumanoidModel<?> createArmorRenderer() {
		return new NoxbeltArmorRenderer();
	}
}
