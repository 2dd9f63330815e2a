/*
 * An axe weapon with a single-stack epic rarity that renders through GeckoLib. Its tier and
 * enchantment rules come from ZzzWeaponSettings. Like the other animated items, it runs two
 * controllers that share per-instance sets: procedurePredicate starts a one-shot clip when the
 * stack's custom data names one for this instance under an unseen request number. idlePredicate
 * loops "idle" whenever that instance is not marked as playing, and the tooltip adds one fixed
 * hint line.
 */
package net.mcreator.kamenriderzzz.item;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.mcreator.kamenriderzzz.item.renderer.ZzzaxeItemRenderer;
import net.mcreator.kamenriderzzz.item.weaponsettings.zzzweapon.ZzzWeaponSettings;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.Enchantment;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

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

public class ZzzaxeItem extends AxeItem implements GeoItem {
	public ZzzaxeItem() {
		// AxeItem.createAttributes adds 10 plus the tier's damage bonus to attack damage and -3 to
		// attack speed, giving a base speed of 4 minus 3, that is 1 swing per second.
		super(ZzzWeaponSettings.TIER, new Item.Properties().stacksTo(1).rarity(Rarity.EPIC).attributes(AxeItem.createAttributes(ZzzWeaponSettings.TIER, 10f, -3f)));
	}

	@Override
	public boolean supportsEnchantment(ItemStack itemstack, Holder<Enchantment> enchantment) {
		// Both enchantment checks ignore the stack and defer only to the shared settings, so every
		// stack of this item answers alike.
		return ZzzWeaponSettings.supportsEnchantment(enchantment);
	}

	@Override
	public boolean isPrimaryItemFor(ItemStack itemstack, Holder<Enchantment> enchantment) {
		return ZzzWeaponSettings.isPrimaryItemFor(enchantment);
	}

	@Override
	public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
		// Custom-data edits made when a clip starts would otherwise count as a new stack and
		// replay the equip motion.
		return false;
	}

	@Override
	public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
		consumer.accept(new GeoRenderProvider() {
			private ZzzaxeItemRenderer renderer;

			@Override
			public BlockEntityWithoutLevelRenderer getGeoItemRenderer() {
				if (this.renderer == null)
					this.renderer = new ZzzaxeItemRenderer();
				// One renderer is created lazily per provider and reused afterwards.
				return this.renderer;
			}
		});
	}

	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Last request number processed for each instance id, used to drop repeated requests.
	 */
	private final Map<Long, Long> animationRequests = new ConcurrentHashMap<>();
	/**
	 * Instance ids that are mid-clip; the idle predicate backs off while an id is here.
	 */
	private final java.util.Set<Long> playingAnimations = java.util.concurrent.ConcurrentHashMap.newKeySet();

	private PlayState idlePredicate(AnimationState event) {
		ItemStack stack = (ItemStack) event.getData(DataTickets.ITEMSTACK);
		// A null stack maps to Long.MAX_VALUE, so rendering without stack data still loops idle.
		long instanceId = stack == null ? Long.MAX_VALUE : GeoItem.getId(stack);

		if (!playingAnimations.contains(instanceId)) {
			event.getController().setAnimation(RawAnimation.begin().thenLoop("idle"));
			return PlayState.CONTINUE;
		}
		return PlayState.STOP;
	}

	private PlayState procedurePredicate(AnimationState event) {
		ItemStack stack = (ItemStack) event.getData(DataTickets.ITEMSTACK);
		if (stack == null)
			return PlayState.STOP;

		long instanceId = GeoItem.getId(stack);
		// Absent custom data is read as an empty tag, so the string key yields "" and the number
		// keys 0.
		CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();

		String animation = tag.getString("geckoAnim");
		long targetInstanceId = tag.getLong("geckoAnimInstance");
		long request = tag.getLong("geckoAnimRequest");
		Long previousRequest = animationRequests.get(instanceId);

		// A fresh "empty" request aborts any running clip for this instance and resets the
		// controller; a repeated one is not treated as a cancel.
		if (animation.equals("empty") && (previousRequest == null || previousRequest != request)) {
			animationRequests.put(instanceId, request);
			playingAnimations.remove(instanceId);
			event.getController().forceAnimationReset();
			return PlayState.STOP;
		}

		if (playingAnimations.contains(instanceId)) {
			// Once the play-once clip has finished the controller reports STOPPED, and only then
			// is the instance unmarked.
			if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
				playingAnimations.remove(instanceId);
				event.getController().forceAnimationReset();
				return PlayState.STOP;
			}
			return PlayState.CONTINUE;
		}

		// Both a clip name and a matching geckoAnimInstance are required, so a request aimed at
		// another stack's id is recorded and ignored here.
		if (!animation.isEmpty() && !animation.equals("empty") && targetInstanceId == instanceId) {
			// Same number as last time means this request was already served.
			if (previousRequest != null && previousRequest == request)
				return PlayState.STOP;

			animationRequests.put(instanceId, request);
			playingAnimations.add(instanceId);
			event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(animation));
			// The name is blanked in the stack so the finished clip is not started again.
			CustomData.update(DataComponents.CUSTOM_DATA, stack, data -> data.putString("geckoAnim", ""));
			return PlayState.CONTINUE;
		}

		// Storing the number here as well means a clip must arrive with a number not yet seen to
		// play.
		animationRequests.put(instanceId, request);
		return PlayState.STOP;
	}

	@Override
	public void registerControllers(final AnimatableManager.ControllerRegistrar data) {
		// The procedure controller is registered first so its mark is visible to the idle
		// controller on the same pass.
		final AnimationController<?> procedureController = new AnimationController<>(this, "procedureController", 0, this::procedurePredicate);
		data.add(procedureController);
		final AnimationController<?> idleController = new AnimationController<>(this, "idleController", 0, this::idlePredicate);
		data.add(idleController);
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}

	@Override
	@OnlyIn(Dist.CLIENT)
	public void appendHoverText(ItemStack itemstack, TooltipContext context, List<Component> list, TooltipFlag flag) {
		super.appendHoverText(itemstack, context, list, flag);
		list.add(ZzzText.literal("Sneak and scroll to switch weapon forms"));
	}
}
