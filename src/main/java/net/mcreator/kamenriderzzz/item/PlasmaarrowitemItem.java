/*
 * Defines a single-stack, epic-rarity GeckoLib item with a lazily created item renderer and two
 * animation controllers. procedurePredicate plays a one-shot animation requested through the
 * stack's custom data (geckoAnim, geckoAnimInstance, geckoAnimRequest). It tracks progress per
 * GeoItem instance ID in animationRequests and playingAnimations. idlePredicate loops "idle" only
 * while that instance has no one-shot recorded as playing.
 */
package net.mcreator.kamenriderzzz.item;

import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.mcreator.kamenriderzzz.item.renderer.PlasmaarrowitemItemRenderer;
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

public class PlasmaarrowitemItem extends Item implements GeoItem {

	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

	/**
	 * Last request ID processed per stack instance ID. A matching ID means the request was already
	 * handled.
	 */
	private final Map<Long, Long> animationRequests = new java.util.concurrent.ConcurrentHashMap<>();

	/**
	 * Instance IDs with a one-shot in progress. idlePredicate checks this set to stay out of the
	 * way.
	 */
	private final Set<Long> playingAnimations = java.util.concurrent.ConcurrentHashMap.newKeySet();

	public PlasmaarrowitemItem() {
		super(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC));
	}

	@Override
	public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
		return false;
	}

	@Override
	public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
		consumer.accept(new GeoRenderProvider() {
			private PlasmaarrowitemItemRenderer renderer;

			@Override
			public BlockEntityWithoutLevelRenderer getGeoItemRenderer() {
				// Builds the item renderer once on demand and reuses it for every later call on
				// this provider.
				if (this.renderer == null)
					this.renderer = new PlasmaarrowitemItemRenderer();

				return this.renderer;
			}
		});
	}

	/**
	 * Loops "idle" unless procedurePredicate has marked this stack as playing a one-shot. A null
	 * stack is keyed as Long.MAX_VALUE.
	 */
	private PlayState idlePredicate(AnimationState event) {
		ItemStack itemstack = (ItemStack) event.getData(DataTickets.ITEMSTACK);
		long instanceId = (itemstack == null) ? Long.MAX_VALUE : GeoItem.getId(itemstack);

		if (!playingAnimations.contains(instanceId)) {
			event.getController().setAnimation(RawAnimation.begin().thenLoop("idle"));
			return PlayState.CONTINUE;
		}
		return PlayState.STOP;
	}

	/**
	 * Example: stored request 2, tag holds "fire", this instance and request 3. Request 3 is
	 * stored, "fire" plays once and the name is blanked. Frames return CONTINUE until STOPPED,
	 * then idle resumes.
	 */
	private PlayState procedurePredicate(AnimationState event) {
		var stack = (ItemStack) event.getData(DataTickets.ITEMSTACK);
		if (stack == null)
			return PlayState.STOP;

		long instance = GeoItem.getId(stack);
		CustomData data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
		// Missing keys read as "" and 0, so a stack without custom data ends in the final branch.
		CompoundTag tag = data.copyTag();

		String animname = tag.getString("geckoAnim");
		long targetInstance = tag.getLong("geckoAnimInstance");
		long requestId = tag.getLong("geckoAnimRequest");

		// Null means this instance has not been seen yet. The comparisons below unbox it against
		// requestId, so IDs compare by value.
		Long lastSeenRequest = animationRequests.get(instance);

		// 1. RESET LOGIC (Priority): Only trigger if the request ID has actually changed
		if (animname.equals("empty") && (lastSeenRequest == null || lastSeenRequest != requestId)) {
			animationRequests.put(instance, requestId);
			playingAnimations.remove(instance);
			event.getController().forceAnimationReset();
			return PlayState.STOP;
		}

		// 2. IS PLAYING: Check if finished
		if (playingAnimations.contains(instance)) {
			if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
				playingAnimations.remove(instance);
				event.getController().forceAnimationReset();
				return PlayState.STOP;
			}
			return PlayState.CONTINUE;
		}

		// 3. TRIGGER NEW: Check for new request
		if (!animname.isEmpty() && !animname.equals("empty") && targetInstance == instance) {
			// Check if this specific request ID was already handled
			if (lastSeenRequest != null && lastSeenRequest == requestId) {
				return PlayState.STOP; // Already processed this request
			}

			animationRequests.put(instance, requestId);
			playingAnimations.add(instance);
			// The reset restarts the controller from the first frame even when the same name
			// played last.
			event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(animname));
			// Blanking the name stops later frames from retriggering. The request ID is left for
			// the final branch to record.
			CustomData.update(DataComponents.CUSTOM_DATA, stack, t -> t.putString("geckoAnim", ""));
			return PlayState.CONTINUE;
		}

		// 4. NOTHING ACTIVE: Stay idle but mark current request as seen
		animationRequests.put(instance, requestId);
		return PlayState.STOP;
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// The third argument is the transition length in ticks, so 0 switches animations
		// immediately.
		AnimationController procedureController = new AnimationController(this, "procedureController", 0, this::procedurePredicate);
		data.add(procedureController);
		AnimationController idleController = new AnimationController(this, "idleController", 0, this::idlePredicate);
		data.add(idleController);
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}

}
