package net.mcreator.kamenriderzzz.item;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.constant.DataTickets;

/**
 * The two controllers the capsule, belt, form armor and Nox weapon items share: an "idle" loop and
 * a one-shot played when a procedure writes geckoAnim, geckoAnimInstance and a new geckoAnimRequest
 * number into the stack's custom data (the same handling ZzzswordItem and CataarmorItem hold).
 */
public class GeoItemAnimations {
	/**
	 * Last request number handled per stack id. A request equal to it is ignored, so one write
	 * plays only once.
	 */
	private final Map<Long, Long> animationRequests = new ConcurrentHashMap<>();
	/**
	 * Stack ids whose one-shot is running. While an id is here, the idle controller stops.
	 */
	private final Set<Long> playingAnimations = ConcurrentHashMap.newKeySet();

	public void registerControllers(GeoItem item, AnimatableManager.ControllerRegistrar data) {
		data.add(new AnimationController(item, "procedureController", 0, this::procedurePredicate));
		data.add(new AnimationController(item, "controller", 0, this::idlePredicate));
	}

	private PlayState idlePredicate(AnimationState event) {
		ItemStack stack = (ItemStack) event.getData(DataTickets.ITEMSTACK);
		// With no stack, a fixed fallback id is checked, so idle plays unless that id was marked.
		long instanceId = stack == null ? Long.MAX_VALUE : GeoItem.getId(stack);
		if (playingAnimations.contains(instanceId))
			return PlayState.STOP;
		event.getController().setAnimation(RawAnimation.begin().thenLoop("idle"));
		return PlayState.CONTINUE;
	}

	/**
	 * "empty" stops the one-shot once per request number; a name aimed at this stack's id starts it
	 * once per request number; any other request is only marked as seen.
	 */
	private PlayState procedurePredicate(AnimationState event) {
		ItemStack stack = (ItemStack) event.getData(DataTickets.ITEMSTACK);
		if (stack == null)
			return PlayState.STOP;
		long instanceId = GeoItem.getId(stack);
		// copyTag returns a copy, so reading from it never changes the stack.
		CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
		String animation = tag.getString("geckoAnim");
		long request = tag.getLong("geckoAnimRequest");
		Long previousRequest = animationRequests.get(instanceId);
		// A missing number reads as 0. The first time a stack id is seen it counts as new, even
		// with request 0.
		boolean newRequest = previousRequest == null || previousRequest != request;
		if (animation.equals("empty") && newRequest) {
			animationRequests.put(instanceId, request);
			playingAnimations.remove(instanceId);
			event.getController().forceAnimationReset();
			return PlayState.STOP;
		}
		if (playingAnimations.contains(instanceId)) {
			// Once the one-shot has run out, the mark is cleared so idle resumes and a new request
			// can start.
			if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
				playingAnimations.remove(instanceId);
				event.getController().forceAnimationReset();
				return PlayState.STOP;
			}
			return PlayState.CONTINUE;
		}
		if (!animation.isEmpty() && !animation.equals("empty") && tag.getLong("geckoAnimInstance") == instanceId) {
			if (!newRequest)
				return PlayState.STOP;
			animationRequests.put(instanceId, request);
			playingAnimations.add(instanceId);
			event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(animation));
			// Clears the name once started. The request number already blocks a replay, and after
			// the run the stack falls through to the last branch.
			CustomData.update(DataComponents.CUSTOM_DATA, stack, data -> data.putString("geckoAnim", ""));
			return PlayState.CONTINUE;
		}
		// Recording the number here means a later request must carry a different number to count
		// as new.
		animationRequests.put(instanceId, request);
		return PlayState.STOP;
	}
}
