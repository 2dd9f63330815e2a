// Stand-in for GeckoLib's GeoRenderProvider: not its code.
package software.bernie.geckolib.animatable.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public interface GeoRenderProvider {
	GeoRenderProvider DEFAULT = new GeoRenderProvider() {
	};

	/** The provider a GeoItem hands out for its stack; other stacks get the default, which has no renderers. */
	static GeoRenderProvider of(ItemStack stack) {
		GeoRenderProvider[] provider = {DEFAULT};
		if (stack.getItem() instanceof software.bernie.geckolib.animatable.GeoItem item)
			item.createGeoRenderer(p -> provider[0] = p);
		return provider[0];
	}

	default BlockEntityWithoutLevelRenderer getGeoItemRenderer() {
		return null;
	}

	default <T extends LivingEntity> HumanoidModel<?> getGeoArmorRenderer(T livingEntity, ItemStack itemStack, EquipmentSlot equipmentSlot, HumanoidModel<T> original) {
		return null;
	}
}
