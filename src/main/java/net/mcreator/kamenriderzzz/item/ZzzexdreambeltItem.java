/*
 * Registers a custom armor material during the mod-bus registry event and defines a belt armor
 * item drawn by GeckoLib with two animation controllers. registerArmorMaterial fills the static
 * ARMOR_MATERIAL holder that the constructor reads, so the item can only be built after that event
 * has run. One controller loops "idle"; the other plays one-shot animations requested through the
 * stack's custom data keys geckoAnim, geckoAnimInstance and geckoAnimRequest. The two coordinate
 * through playingAnimations, keyed by GeckoLib stack id, while animationRequests remembers the
 * last request handled per id so each request starts at most once.
 */
package net.mcreator.kamenriderzzz.item;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.mcreator.kamenriderzzz.client.renderer.ZzzexdreambeltArmorRenderer;
import net.minecraft.Util;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.RegisterEvent;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.util.GeckoLibUtil;

@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD)
public class ZzzexdreambeltItem extends ArmorItem implements GeoItem {
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Maps each stack's GeckoLib id to the last geckoAnimRequest value seen; a request equal to
	 * the stored one counts as already handled.
	 */
	private final Map<Long, Long> animationRequests = new ConcurrentHashMap<>();
	/**
	 * Ids whose one-shot is in progress; while an id is here, predicate stops the idle loop so the
	 * two controllers do not compete.
	 */
	private final Set<Long> playingAnimations = ConcurrentHashMap.newKeySet();
	/**
	 * Null until registerArmorMaterial runs; the constructor hands it straight to ArmorItem, so
	 * constructing the item must follow the registry event.
	 */
	public static Holder<ArmorMaterial> ARMOR_MATERIAL = null;

	@SubscribeEvent
	public static void registerArmorMaterial(RegisterEvent event) {
		// The lambda runs while the armor material registry is filled: it builds the material,
		// registers it under kamen_rider_zzz:zzzexdreambelt and keeps a holder for the
		// constructor.
		event.register(Registries.ARMOR_MATERIAL, registerHelper -> {
			// Arguments in order: defense per armor type, enchantability 9, equip sound from the
			// mod's zzzdriver sound event, an empty repair ingredient, one texture layer,
			// toughness 2 and knockback resistance 0.
			ArmorMaterial armorMaterial = new ArmorMaterial(
					Util.make(new EnumMap<>(ArmorItem.Type.class), map -> {
						map.put(ArmorItem.Type.BOOTS, 2);
						map.put(ArmorItem.Type.LEGGINGS, 30);
						map.put(ArmorItem.Type.CHESTPLATE, 6);
						map.put(ArmorItem.Type.HELMET, 2);
						map.put(ArmorItem.Type.BODY, 6);
					}),
					9, DeferredHolder.create(Registries.SOUND_EVENT, ResourceLocation.parse("kamen_rider_zzz:zzzdriver")),
					() -> Ingredient.of(), List.of(new ArmorMaterial.Layer(ResourceLocation.parse("kamen_rider_zzz:zzzexdreambelt.png"))),
					2f, 0f);
			registerHelper.register(ResourceLocation.parse("kamen_rider_zzz:zzzexdreambelt"), armorMaterial);
			// Runs after the register call, so the holder wraps the material just registered.
			ARMOR_MATERIAL = BuiltInRegistries.ARMOR_MATERIAL.wrapAsHolder(armorMaterial);
		});
	}

	public ZzzexdreambeltItem(ArmorItem.Type slot, Item.Properties properties) {
		super(ARMOR_MATERIAL, slot, properties);
	}

	@Override
	public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
		consumer.accept(new GeoRenderProvider() {
			private ZzzexdreambeltArmorRenderer renderer;
			@Override
			public <T extends LivingEntity> HumanoidModel<?> getGeoArmorRenderer(T livingEntity, ItemStack itemStack, EquipmentSlot equipmentSlot, HumanoidModel<T> original) {
				// Built on first request, then reused for every entity, stack and slot this
				// provider serves.
				if (renderer == null) {
					renderer = new ZzzexdreambeltArmorRenderer();
				}
				return this.renderer;
			}
		});
	}

	@OnlyIn(Dist.CLIENT)
	@Override
	public void appendHoverText(ItemStack itemstack, Item.TooltipContext context, List<Component> list, TooltipFlag flag) {
		super.appendHoverText(itemstack, context, list, flag);
	}

	private boolean canAnimate(AnimationState<?> event) {
		if (event.getData(DataTickets.ENTITY) instanceof ArmorStand) {
			return true;
		} else {
			return true;
		}
	}

	private PlayState predicate(AnimationState<?> event) {
		ItemStack itemstack = event.getData(DataTickets.ITEMSTACK);
		// A missing stack uses the key Long.MAX_VALUE; otherwise the key is the GeckoLib id on the
		// stack, the same key procedurePredicate uses.
		long animMappedID = itemstack == null ? Long.MAX_VALUE : GeoItem.getId(itemstack);
		// Don't animate if procedure animation is playing
		if (!playingAnimations.contains(animMappedID) && canAnimate(event)) {
			event.getController().setAnimation(RawAnimation.begin().thenLoop("idle"));
			return PlayState.CONTINUE;
		}
		return PlayState.STOP;
	}

	private PlayState procedurePredicate(AnimationState<?> event) {
		ItemStack itemstack = event.getData(DataTickets.ITEMSTACK);
		if (itemstack == null) {
			return PlayState.STOP;
		}
		long animMappedID = GeoItem.getId(itemstack);
		// copyTag returns a separate tag, so reading it leaves the stack untouched; absent keys
		// read as an empty string or 0.
		CompoundTag customData = itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
		String animName = customData.getString("geckoAnim");
		long targetInstanceID = customData.getLong("geckoAnimInstance");
		long requestID = customData.getLong("geckoAnimRequest");
		Long lastRequestID = animationRequests.get(animMappedID);

		// Handle "empty" value - stop current animation
		if (animName.equals("empty") && (lastRequestID == null || lastRequestID != requestID)) {
			animationRequests.put(animMappedID, requestID);
			playingAnimations.remove(animMappedID);
			event.getController().forceAnimationReset();
			return PlayState.STOP;
		}

		// Keep playing the procedure animation until it has stopped
		if (playingAnimations.contains(animMappedID)) {
			// The one-shot ends once its controller reports STOPPED or canAnimate refuses;
			// removing the id lets the idle controller take over.
			if (canAnimate(event) && event.getController().getAnimationState() != AnimationController.State.STOPPED) {
				return PlayState.CONTINUE;
			}
			playingAnimations.remove(animMappedID);
			event.getController().forceAnimationReset();
			return PlayState.STOP;
		}

		// Start animation if valid request
		if (!animName.isEmpty() && !animName.equals("empty") && targetInstanceID == animMappedID) {
			// Parsed as (same request already handled) or (canAnimate refuses); either case stops
			// without starting anything.
			if (lastRequestID != null && lastRequestID == requestID || !canAnimate(event)) {
				return PlayState.STOP;
			}
			animationRequests.put(animMappedID, requestID);
			playingAnimations.add(animMappedID);
			event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(animName));
			// Clear animation name after starting
			CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> tag.putString("geckoAnim", ""));
			return PlayState.CONTINUE;
		}

		// No new request for this instance; remember the request and stop
		animationRequests.put(animMappedID, requestID);
		return PlayState.STOP;
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// Animation controller that handles procedure-triggered animations
		data.add(new AnimationController(this, "procedureController", 5, this::procedurePredicate));
		// Controller that handles idle animation
		data.add(new AnimationController(this, "controller", 5, this::predicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return cache;
	}
}
