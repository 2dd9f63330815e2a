/*
 * Builds a GeckoLib-animated armor item whose material is registered during the mod-bus
 * RegisterEvent and kept in a static holder. The constructor passes that holder to ArmorItem, so
 * the item must be constructed after the event has run. Two animation controllers work on each
 * stack, identified by its GeoItem instance ID. procedurePredicate reads an animation request from
 * the stack's custom data (geckoAnim, geckoAnimInstance, geckoAnimRequest) and plays it once.
 * predicate loops "idle" whenever no one-shot is recorded for that ID. Armor rendering goes
 * through one lazily created renderer per provider.
 */
package net.mcreator.kamenriderzzz.item;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.mcreator.kamenriderzzz.client.renderer.OrdermarmorArmorRenderer;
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
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.util.GeckoLibUtil;

@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD)
public class OrdermarmorItem extends ArmorItem implements GeoItem {

	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

	/**
	 * Last request ID handled for each stack instance ID. A request whose ID equals the stored one
	 * counts as done, so the same request does not start again while its ID stays stored.
	 */
	private final Map<Long, Long> animationRequests = new java.util.concurrent.ConcurrentHashMap<>();

	/**
	 * Instance IDs with a one-shot animation in progress. predicate stops looping idle while an ID
	 * is here. An ID leaves when its animation reaches STOPPED or when an "empty" request with a
	 * new ID cancels it.
	 */
	private final Set<Long> playingAnimations = java.util.concurrent.ConcurrentHashMap.newKeySet();

	/**
	 * Null until registerArmorMaterial runs. The constructor reads it at construction time, so an
	 * item built before the event would hand ArmorItem null.
	 */
	public static Holder<ArmorMaterial> ARMOR_MATERIAL = null;

	@SubscribeEvent
	public static void registerArmorMaterial(RegisterEvent event) {
		event.register(Registries.ARMOR_MATERIAL, registerHelper -> {
			// Defense per slot is 20, except leggings at 15. The remaining arguments are
			// enchantability 9, no equip sound, and an empty repair ingredient that matches no
			// item. After those come one texture layer, toughness 4 and knockback resistance 0.1.
			ArmorMaterial armorMaterial = new ArmorMaterial(Util.make(new EnumMap<>(ArmorItem.Type.class), map -> {
				map.put(ArmorItem.Type.BOOTS, 20);
				map.put(ArmorItem.Type.LEGGINGS, 15);
				map.put(ArmorItem.Type.CHESTPLATE, 20);
				map.put(ArmorItem.Type.HELMET, 20);
				map.put(ArmorItem.Type.BODY, 20);
			}), 9, BuiltInRegistries.SOUND_EVENT.wrapAsHolder(SoundEvents.EMPTY), () -> Ingredient.of(),
					List.of(new ArmorMaterial.Layer(ResourceLocation.parse("kamen_rider_zzz:zzzorderm.png"))), 4f, 0.1f);

			registerHelper.register(ResourceLocation.parse("kamen_rider_zzz:ordermarmor"), armorMaterial);
			// Stored as a holder so constructors run afterwards can pass it straight to ArmorItem.
			ARMOR_MATERIAL = BuiltInRegistries.ARMOR_MATERIAL.wrapAsHolder(armorMaterial);
		});
	}

	public OrdermarmorItem(ArmorItem.Type type, Item.Properties properties) {
		super(ARMOR_MATERIAL, type, properties);
	}

	@Override
	public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
		consumer.accept(new GeoRenderProvider() {
			private OrdermarmorArmorRenderer renderer;

			@Override
			public <T extends LivingEntity> HumanoidModel<?> getGeoArmorRenderer(T livingEntity, ItemStack itemStack, EquipmentSlot equipmentSlot, HumanoidModel<T> original) {
				// Creates the renderer on the first call and returns that same instance for every
				// later entity and slot served by this provider.
				if (this.renderer == null)
					this.renderer = new OrdermarmorArmorRenderer();

				return this.renderer;
			}
		});
	}

	@Override
	@OnlyIn(Dist.CLIENT)
	public void appendHoverText(ItemStack itemstack, Item.TooltipContext context, List<Component> list, TooltipFlag flag) {
		// Adds no lines of its own, so the tooltip is the default one.
		super.appendHoverText(itemstack, context, list, flag);
	}

	/**
	 * Keeps the main controller looping "idle" unless procedurePredicate has put this stack's ID
	 * in playingAnimations. In that case it returns STOP so the one-shot is not overridden. A null
	 * stack uses Long.MAX_VALUE as its key.
	 */
	private PlayState predicate(software.bernie.geckolib.animation.AnimationState event) {
		ItemStack itemstack = (ItemStack) event.getData(DataTickets.ITEMSTACK);
		long instanceId = itemstack == null ? Long.MAX_VALUE : GeoItem.getId(itemstack);
		if (!playingAnimations.contains(instanceId)) {
			event.getController().setAnimation(RawAnimation.begin().thenLoop("idle"));
			Entity entity = (Entity) event.getData(DataTickets.ENTITY);
			// Both branches return CONTINUE, so armor stands idle the same way as worn armor.
			if (entity instanceof ArmorStand)
				return PlayState.CONTINUE;
			return PlayState.CONTINUE;
		}
		return PlayState.STOP;
	}

	/**
	 * Checks run in order: an "empty" request with a new ID cancels. Otherwise a running one-shot
	 * continues until STOPPED. Otherwise a named request aimed at this instance starts. Example:
	 * stored request 6, tag holds "attack", this instance and request 7. Request 7 is stored, the
	 * ID joins playingAnimations, "attack" plays once and the name is cleared.
	 */
	private PlayState procedurePredicate(software.bernie.geckolib.animation.AnimationState event) {
		var stack = (ItemStack) event.getData(DataTickets.ITEMSTACK);
		if (stack == null)
			return PlayState.STOP;

		long instanceId = GeoItem.getId(stack);
		CustomData data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
		// Absent keys read as "" and 0, so a stack without custom data reaches the final branch.
		CompoundTag tag = data.copyTag();

		String anim = tag.getString("geckoAnim");
		long targetInstance = tag.getLong("geckoAnimInstance");
		long requestId = tag.getLong("geckoAnimRequest");

		Long lastSeenRequest = animationRequests.get(instanceId);

		// Comparing the boxed Long with the long requestId unboxes it, so IDs compare by value.
		// Requiring a changed ID keeps one cancel request from resetting the controller every
		// frame.
		if (anim.equals("empty") && (lastSeenRequest == null || lastSeenRequest != requestId)) {
			animationRequests.put(instanceId, requestId);
			playingAnimations.remove(instanceId);
			event.getController().forceAnimationReset();
			return PlayState.STOP;
		}

		if (playingAnimations.contains(instanceId)) {
			// STOPPED means the play-once animation has ended. Removing the ID lets predicate
			// resume the idle loop.
			if (event.getController().getAnimationState() == software.bernie.geckolib.animation.AnimationController.State.STOPPED) {
				playingAnimations.remove(instanceId);
				event.getController().forceAnimationReset();
				return PlayState.STOP;
			}
			return PlayState.CONTINUE;
		}

		if (!anim.isEmpty() && !anim.equals("empty") && targetInstance == instanceId) {
			// This request ID was already handled, so the name is not replayed even while it is
			// still on the tag.
			if (lastSeenRequest != null && lastSeenRequest == requestId)
				return PlayState.STOP;

			animationRequests.put(instanceId, requestId);
			playingAnimations.add(instanceId);
			// Resetting first makes the controller start from the first frame even when the same
			// animation name played last time.
			event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(anim));
			// Clears only the name so later frames read "" and do not retrigger. The request ID
			// stays and is recorded by the last branch.
			CustomData.update(DataComponents.CUSTOM_DATA, stack, t -> t.putString("geckoAnim", ""));
			return PlayState.CONTINUE;
		}

		// With no request for this stack, the current ID is recorded anyway. A name that later
		// appears under this same ID is then treated as handled.
		animationRequests.put(instanceId, requestId);
		return PlayState.STOP;
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// The third argument is the transition length in ticks, so 0 switches animations
		// instantly. predicate reads only playingAnimations, which procedurePredicate maintains.
		data.add(new software.bernie.geckolib.animation.AnimationController<>(this, "controller", 0, this::predicate));
		data.add(new software.bernie.geckolib.animation.AnimationController<>(this, "procedureController", 0, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}

}
