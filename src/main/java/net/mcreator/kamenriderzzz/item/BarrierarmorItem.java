/*
 * Defines a wearable armor piece with its own armor material and a GeckoLib model that loops an
 * idle animation and can play one-shot animations requested through the stack's custom data. The
 * material is built and registered during the mod-bus RegisterEvent and stored in a static holder
 * that the constructor reads, so items of this class must be created after that event. Two
 * controllers share the per-stack maps: the procedure controller starts, tracks and clears
 * one-shot animations keyed by each stack's GeckoLib id, and the idle controller loops "idle" only
 * while no one-shot is marked as playing for that id.
 */
package net.mcreator.kamenriderzzz.item;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.mcreator.kamenriderzzz.client.renderer.BarrierarmorArmorRenderer;
import net.minecraft.Util;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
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
public class BarrierarmorItem extends ArmorItem implements GeoItem {
	/**
	 * Per-item GeckoLib animation cache returned by getAnimatableInstanceCache.
	 */
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Last request counter handled per stack id; a geckoAnimRequest value equal to this entry is
	 * treated as already handled.
	 */
	private final Map<Long, Long> animationRequests = new ConcurrentHashMap<>();
	/**
	 * Stack ids with a one-shot animation running; the idle controller stays stopped for any id in
	 * this set.
	 */
	private final Set<Long> playingAnimations = ConcurrentHashMap.newKeySet();

	/**
	 * Stays null until registerArmorMaterial runs, then holds the registered material for the
	 * constructor.
	 */
	public static Holder<ArmorMaterial> ARMOR_MATERIAL = null;

	@SubscribeEvent
	public static void registerArmorMaterial(RegisterEvent event) {
		// Runs only when the event is for the armor-material registry; other RegisterEvent firings
		// skip this callback.
		event.register(Registries.ARMOR_MATERIAL, registerHelper -> {
			// Every slot, BODY included, gets 38 defense; the remaining arguments give
			// enchantability 9, a silent equip sound, no repair ingredient, one texture layer,
			// toughness 10 and 0.1 knockback resistance.
			ArmorMaterial armorMaterial = new ArmorMaterial(Util.make(new EnumMap<>(ArmorItem.Type.class), map -> {
				map.put(ArmorItem.Type.BOOTS, 38);
				map.put(ArmorItem.Type.LEGGINGS, 38);
				map.put(ArmorItem.Type.CHESTPLATE, 38);
				map.put(ArmorItem.Type.HELMET, 38);
				map.put(ArmorItem.Type.BODY, 38);
			}), 9, BuiltInRegistries.SOUND_EVENT.wrapAsHolder(SoundEvents.EMPTY), () -> Ingredient.of(),
					List.of(new ArmorMaterial.Layer(ResourceLocation.parse("kamen_rider_zzz:zzzbarrier.png"))), 10f, 0.1f);
			registerHelper.register(ResourceLocation.parse("kamen_rider_zzz:barrierarmor"), armorMaterial);
			// The holder wraps the same instance just registered, so ARMOR_MATERIAL points at the
			// object the registry stores.
			ARMOR_MATERIAL = BuiltInRegistries.ARMOR_MATERIAL.wrapAsHolder(armorMaterial);
		});
	}

	/**
	 * Passes the static holder straight to ArmorItem, so constructing before the material is
	 * registered would hand it null.
	 */
	public BarrierarmorItem(ArmorItem.Type type, Item.Properties properties) {
		super(ARMOR_MATERIAL, type, properties);
	}

	@Override
	public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
		// The renderer is created on first request and then reused for every entity and slot this
		// provider serves.
		consumer.accept(new GeoRenderProvider() {
			private BarrierarmorArmorRenderer renderer;

			@Override
			public <T extends LivingEntity> HumanoidModel<?> getGeoArmorRenderer(T livingEntity, ItemStack itemStack, EquipmentSlot equipmentSlot, HumanoidModel<T> original) {
				if (this.renderer == null)
					this.renderer = new BarrierarmorArmorRenderer();
				return this.renderer;
			}
		});
	}

	@Override
	@OnlyIn(Dist.CLIENT)
	public void appendHoverText(ItemStack itemstack, Item.TooltipContext context, List<Component> list, TooltipFlag flag) {
		super.appendHoverText(itemstack, context, list, flag);
	}

	private boolean canAnimate(AnimationState event) {
		Entity entity = (Entity) event.getData(DataTickets.ENTITY);
		if (entity instanceof ArmorStand) {
			return true;
		}
		return true;
	}

	/**
	 * Loops "idle" unless a one-shot is active for this stack. A missing stack maps to
	 * Long.MAX_VALUE, a key procedurePredicate never marks as playing because it returns early on
	 * a null stack.
	 */
	private PlayState predicate(AnimationState event) {
		ItemStack stack = (ItemStack) event.getData(DataTickets.ITEMSTACK);
		long instanceId = stack == null ? Long.MAX_VALUE : GeoItem.getId(stack);
		if (!playingAnimations.contains(instanceId) && canAnimate(event)) {
			event.getController().setAnimation(RawAnimation.begin().thenLoop("idle"));
			return PlayState.CONTINUE;
		}
		return PlayState.STOP;
	}

	/**
	 * Reads the animation name, target stack id and request counter from custom data, then checks
	 * in this order: a stop command, a running one-shot, a new request, and otherwise just records
	 * the counter.
	 */
	private PlayState procedurePredicate(AnimationState event) {
		ItemStack stack = (ItemStack) event.getData(DataTickets.ITEMSTACK);
		if (stack == null) {
			return PlayState.STOP;
		}

		long instanceId = GeoItem.getId(stack);
		CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
		String animation = tag.getString("geckoAnim");
		long targetInstanceId = tag.getLong("geckoAnimInstance");
		long request = tag.getLong("geckoAnimRequest");
		Long previousRequest = animationRequests.get(instanceId);

		// "empty" works as a stop command and is obeyed once per new counter value, so a leftover
		// "empty" tag does not reset the controller every tick.
		if (animation.equals("empty") && (previousRequest == null || previousRequest != request)) {
			animationRequests.put(instanceId, request);
			playingAnimations.remove(instanceId);
			event.getController().forceAnimationReset();
			return PlayState.STOP;
		}

		// A running one-shot keeps playing until the controller reports STOPPED; then the id is
		// freed so the idle loop can resume.
		if (playingAnimations.contains(instanceId)) {
			if (canAnimate(event) && event.getController().getAnimationState() != AnimationController.State.STOPPED) {
				return PlayState.CONTINUE;
			}
			playingAnimations.remove(instanceId);
			event.getController().forceAnimationReset();
			return PlayState.STOP;
		}

		// A named request starts only when it targets this exact stack id and carries a counter
		// not yet seen. Example: counter 4 already recorded and the tag still says 4, nothing
		// happens; the tag says 5, the animation starts and 5 is recorded.
		if (!animation.isEmpty() && !animation.equals("empty") && targetInstanceId == instanceId) {
			if (previousRequest != null && previousRequest == request) {
				return PlayState.STOP;
			}
			if (!canAnimate(event)) {
				return PlayState.STOP;
			}
			animationRequests.put(instanceId, request);
			playingAnimations.add(instanceId);
			event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(animation));
			// Clear the request so the one-shot animation is not started again
			CustomData.update(DataComponents.CUSTOM_DATA, stack, data -> data.putString("geckoAnim", ""));
			return PlayState.CONTINUE;
		}

		// Requests that target another id or carry no name still record their counter, so the same
		// counter is not acted on later.
		animationRequests.put(instanceId, request);
		return PlayState.STOP;
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// Both controllers blend over 5 ticks when switching animations.
		data.add(new AnimationController<>(this, "procedureController", 5, this::procedurePredicate));
		data.add(new AnimationController<>(this, "controller", 5, this::predicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return cache;
	}
}
