/*
 * A GeckoLib-animated armor item whose armor material is built and registered from this class
 * during the mod-bus RegisterEvent and then read back through ARMOR_MATERIAL. The constructor
 * passes that static holder to ArmorItem, so the event must have run before any instance is
 * created. A lazily built armor renderer replaces the humanoid model. Two controllers share the
 * per-instance sets: "controller" loops "idle", and "procedureController" plays one-shot clips
 * named in the stack's custom data, marking the instance as playing so the idle loop yields.
 */
package net.mcreator.kamenriderzzz.item;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.mcreator.kamenriderzzz.client.renderer.ZzzbeltArmorRenderer;
import net.minecraft.Util;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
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
public class ZzzbeltItem extends ArmorItem implements GeoItem {
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Last geckoAnimRequest value processed for each GeckoLib instance id.
	 */
	private final Map<Long, Long> animationRequests = new ConcurrentHashMap<>();
	/**
	 * Instance ids running a requested clip; predicate returns STOP for these.
	 */
	private final java.util.Set<Long> playingAnimations = java.util.concurrent.ConcurrentHashMap.newKeySet();

	@SubscribeEvent
	public static void registerArmorMaterial(RegisterEvent event) {
		// The lambda runs only when the event is for the armor material registry, so the material
		// and holder exist from then on.
		event.register(Registries.ARMOR_MATERIAL, registerHelper -> {
			// Defense per armor slot: boots and leggings 30, chestplate and body 6, helmet 2.
			ArmorMaterial armorMaterial = new ArmorMaterial(Util.make(new EnumMap<ArmorItem.Type, Integer>(ArmorItem.Type.class), map -> {
				map.put(ArmorItem.Type.BOOTS, 30);
				map.put(ArmorItem.Type.LEGGINGS, 30);
				map.put(ArmorItem.Type.CHESTPLATE, 6);
				map.put(ArmorItem.Type.HELMET, 2);
				map.put(ArmorItem.Type.BODY, 6);
			}), 9, DeferredHolder.create(Registries.SOUND_EVENT, ResourceLocation.parse("kamen_rider_zzz:zzzdriver")), () -> Ingredient.of(),
					List.of(new ArmorMaterial.Layer(ResourceLocation.parse("kamen_rider_zzz:zzzbelt.png"))), 2, 0);
			registerHelper.register(ResourceLocation.parse("kamen_rider_zzz:zzzbelt"), armorMaterial);
			// The holder is wrapped from the built-in registry right after registering, and the
			// constructor hands it to ArmorItem.
			ARMOR_MATERIAL = BuiltInRegistries.ARMOR_MATERIAL.wrapAsHolder(armorMaterial);
		});
	}

	/**
	 * Stays null until registerArmorMaterial runs, and an item built before that receives null as
	 * its material.
	 */
	public static Holder<ArmorMaterial> ARMOR_MATERIAL = null;

	public ZzzbeltItem(ArmorItem.Type type, Item.Properties properties) {
		super(ARMOR_MATERIAL, type, properties);
	}

	@Override
	public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
		consumer.accept(new GeoRenderProvider() {
			private ZzzbeltArmorRenderer renderer;

			@Override
			public <T extends LivingEntity> HumanoidModel<?> getGeoArmorRenderer(T livingEntity, ItemStack itemStack, EquipmentSlot equipmentSlot, HumanoidModel<T> original) {
				if (this.renderer == null)
					this.renderer = new ZzzbeltArmorRenderer();
				// One renderer serves every entity and slot this provider is asked for.
				return this.renderer;
			}
		});
	}

	@Override
	@OnlyIn(Dist.CLIENT)
	public void appendHoverText(ItemStack itemstack, TooltipContext context, List<Component> list, TooltipFlag flag) {
		// Adds no lines beyond the parent's tooltip.
		super.appendHoverText(itemstack, context, list, flag);
	}

	private PlayState predicate(AnimationState event) {
		ItemStack stack = (ItemStack) event.getData(DataTickets.ITEMSTACK);
		// A missing stack falls back to the key Long.MAX_VALUE, which procedurePredicate never
		// marks for a null stack, so idle keeps playing.
		long instanceId = stack == null ? Long.MAX_VALUE : GeoItem.getId(stack);

		if (!playingAnimations.contains(instanceId)) {
			event.getController().setAnimation(RawAnimation.begin().thenLoop("idle"));
			Entity entity = (Entity) event.getData(DataTickets.ENTITY);
			if (entity instanceof ArmorStand)
				return PlayState.CONTINUE;
			// CONTINUE is returned for armor stands and every other wearer alike.
			return PlayState.CONTINUE;
		}
		return PlayState.STOP;
	}

	private PlayState procedurePredicate(AnimationState event) {
		ItemStack stack = (ItemStack) event.getData(DataTickets.ITEMSTACK);
		if (stack == null)
			return PlayState.STOP;

		long instanceId = GeoItem.getId(stack);
		// The tag is a copy; no stored data gives an empty tag, so the keys read as "" and 0.
		CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();

		String animation = tag.getString("geckoAnim");
		long targetInstanceId = tag.getLong("geckoAnimInstance");
		long request = tag.getLong("geckoAnimRequest");
		Long previousRequest = animationRequests.get(instanceId);

		// "empty" under a request number not yet seen unmarks the instance and resets the
		// controller; repeated, it falls through to the checks below.
		if (animation.equals("empty") && (previousRequest == null || previousRequest != request)) {
			animationRequests.put(instanceId, request);
			playingAnimations.remove(instanceId);
			event.getController().forceAnimationReset();
			return PlayState.STOP;
		}

		if (playingAnimations.contains(instanceId)) {
			// The mark lasts until the play-once clip ends and the controller reports STOPPED.
			if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
				playingAnimations.remove(instanceId);
				event.getController().forceAnimationReset();
				return PlayState.STOP;
			}
			return PlayState.CONTINUE;
		}

		// For example geckoAnim "open", geckoAnimInstance 5 and request 7 on stack 5 with no
		// stored number starts "open" and stores 7, while the same 7 again returns STOP.
		if (!animation.isEmpty() && !animation.equals("empty") && targetInstanceId == instanceId) {
			if (previousRequest != null && previousRequest == request)
				return PlayState.STOP;

			animationRequests.put(instanceId, request);
			playingAnimations.add(instanceId);
			event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(animation));
			// Blanking the name stops the clip from restarting once it has finished.
			CustomData.update(DataComponents.CUSTOM_DATA, stack, data -> data.putString("geckoAnim", ""));
			return PlayState.CONTINUE;
		}

		// Recording the number here means a clip later named under that same number is skipped, so
		// each request needs a fresh value.
		animationRequests.put(instanceId, request);
		return PlayState.STOP;
	}

	@Override
	public void registerControllers(final AnimatableManager.ControllerRegistrar data) {
		// Unlike the other items, the idle controller is added before the procedure controller, so
		// on the pass that starts a clip idle has already been evaluated.
		data.add(new AnimationController<>(this, "controller", 0, this::predicate));
		data.add(new AnimationController<>(this, "procedureController", 0, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
