/*
 * Defines a single-stack, epic-rarity item that GeckoLib renders and animates. A lazily built item
 * renderer draws it. Two controllers share one map and one set keyed by stack instance id.
 * procedureController plays a one-shot animation named in the stack's custom data, and
 * idleController loops "idle" whenever no one-shot is running for that stack.
 */
package net.mcreator.kamenriderzzz.item;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.mcreator.kamenriderzzz.item.renderer.WingarrowitemItemRenderer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.CustomData;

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

public class WingarrowitemItem extends Item implements GeoItem {
	public WingarrowitemItem() {
		super(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC));
	}

	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

	@Override
	public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
		return false;
	}

	@Override
	public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
		// The renderer is built on the first request and reused for every later call on this
		// provider.
		consumer.accept(new GeoRenderProvider() {
			private WingarrowitemItemRenderer renderer;

			@Override
			public BlockEntityWithoutLevelRenderer getGeoItemRenderer() {
				if (this.renderer == null)
					this.renderer = new WingarrowitemItemRenderer();
				return this.renderer;
			}
		});
	}

	/**
	 * animationRequests holds the last geckoAnimRequest value handled per instance id, and
	 * playingAnimations holds the ids whose one-shot is running.
	 */
	private final Map<Long, Long> animationRequests = new ConcurrentHashMap<>();
	private final Set<Long> playingAnimations = ConcurrentHashMap.newKeySet();

	private PlayState idlePredicate(AnimationState event) {
		ItemStack stack = (ItemStack) event.getData(DataTickets.ITEMSTACK);
		// Stacks that are null share the Long.MAX_VALUE key; the loop stops while a one-shot for
		// this id is running.
		long instanceId = stack == null ? Long.MAX_VALUE : GeoItem.getId(stack);
		if (playingAnimations.contains(instanceId))
			return PlayState.STOP;
		event.getController().setAnimation(RawAnimation.begin().thenLoop("idle"));
		return PlayState.CONTINUE;
	}

	/**
	 * A one-shot starts only when geckoAnim is a name other than "empty", geckoAnimInstance equals
	 * this stack's id, and geckoAnimRequest differs from the last value stored. Example: id 5, tag
	 * {geckoAnim:"draw", geckoAnimInstance:5, geckoAnimRequest:3} with 2 stored plays "draw" once
	 * and stores 3.
	 */
	private PlayState procedurePredicate(AnimationState event) {
		ItemStack stack = (ItemStack) event.getData(DataTickets.ITEMSTACK);
		if (stack == null)
			return PlayState.STOP;
		long instanceId = GeoItem.getId(stack);
		CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
		String animation = tag.getString("geckoAnim");
		long targetInstanceId = tag.getLong("geckoAnimInstance");
		long request = tag.getLong("geckoAnimRequest");
		Long previousRequest = animationRequests.get(instanceId);
		// "empty" with an unseen request number cancels the running one-shot and frees the id for
		// the idle loop.
		if (animation.equals("empty") && (previousRequest == null || previousRequest != request)) {
			animationRequests.put(instanceId, request);
			playingAnimations.remove(instanceId);
			event.getController().forceAnimationReset();
			return PlayState.STOP;
		}
		if (playingAnimations.contains(instanceId)) {
			// With no entity check here, the one-shot runs until the controller reports STOPPED.
			if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
				playingAnimations.remove(instanceId);
				event.getController().forceAnimationReset();
				return PlayState.STOP;
			}
			return PlayState.CONTINUE;
		}
		// Requests aimed at another instance, or naming no animation, are still recorded so they
		// cannot trigger later.
		if (animation.isEmpty() || animation.equals("empty") || targetInstanceId != instanceId) {
			animationRequests.put(instanceId, request);
		} else if (!(previousRequest != null && previousRequest == request)) {
			animationRequests.put(instanceId, request);
			playingAnimations.add(instanceId);
			event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(animation));
			// Blanking geckoAnim after the start keeps the same tag from starting the animation
			// again.
			CustomData.update(DataComponents.CUSTOM_DATA, stack, data -> data.putString("geckoAnim", ""));
			return PlayState.CONTINUE;
		}
		return PlayState.STOP;
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		data.add(new AnimationController(this, "procedureController", 0, this::procedurePredicate));
		data.add(new AnimationController(this, "idleController", 0, this::idlePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
