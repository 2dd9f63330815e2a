package net.mcreator.kamenriderzzz.item;

import java.util.EnumMap;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.Util;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.neoforge.registries.RegisterEvent;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * A GeckoLib armor piece (form armor or belt) as the form items beside it build one: its material
 * is registered by the subclass on the mod bus, its renderer is made lazily on the client and
 * reused for every wearer and slot.
 */
public abstract class FormArmorItem extends ArmorItem implements GeoItem {
	/**
	 * GeckoLib's animation state for this item.
	 */
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	private final GeoItemAnimations animations = new GeoItemAnimations();

	protected FormArmorItem(Holder<ArmorMaterial> material, ArmorItem.Type type, Item.Properties properties) {
		super(material, type, properties);
	}

	/**
	 * Registers "kamen_rider_zzz:name" with the given defense for the pieces it covers (BODY as the
	 * chestplate) and returns the holder the subclass keeps for its constructor.
	 */
	protected static Holder<ArmorMaterial> material(RegisterEvent.RegisterHelper<ArmorMaterial> helper, String name, String layer, int helmet, int chestplate, int leggings, int boots, Holder<SoundEvent> sound,
			float toughness, float knockbackResistance) {
		// Defense per armor type. BODY takes the chestplate value.
		ArmorMaterial armorMaterial = new ArmorMaterial(Util.make(new EnumMap<>(ArmorItem.Type.class), map -> {
			map.put(ArmorItem.Type.BOOTS, boots);
			map.put(ArmorItem.Type.LEGGINGS, leggings);
			map.put(ArmorItem.Type.CHESTPLATE, chestplate);
			map.put(ArmorItem.Type.HELMET, helmet);
			map.put(ArmorItem.Type.BODY, chestplate);
		}), 9, sound, () -> Ingredient.of(), List.of(new ArmorMaterial.Layer(ResourceLocation.parse("kamen_rider_zzz:" + layer + ".png"))), toughness, knockbackResistance);
		helper.register(ResourceLocation.parse("kamen_rider_zzz:" + name), armorMaterial);
		// The holder wraps this same material object; the subclass passes it to its constructor.
		return BuiltInRegistries.ARMOR_MATERIAL.wrapAsHolder(armorMaterial);
	}

	/**
	 * Builds the piece's GeoArmorRenderer; called on the client only, on first render.
	 */
	protected abstract HumanoidModel<?> createArmorRenderer();

	@Override
	public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
		consumer.accept(new GeoRenderProvider() {
			private HumanoidModel<?> renderer;

			@Override
			public <T extends LivingEntity> HumanoidModel<?> getGeoArmorRenderer(T livingEntity, ItemStack itemStack, EquipmentSlot equipmentSlot, HumanoidModel<T> original) {
				// Made on first use and shared by every wearer, stack and slot of this item.
				if (this.renderer == null)
					this.renderer = createArmorRenderer();
				return this.renderer;
			}
		});
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		animations.registerControllers(this, data);
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
