/*
 * A single-stack epic item that renders through GeckoLib, loops an "idle" clip and plays one-shot
 * clips requested through the keys geckoAnim, geckoAnimInstance and geckoAnimRequest in the
 * stack's custom data. Using it on a block runs a settings procedure at that position. Two
 * controllers share per-instance state: procedurePredicate marks the instances running a requested
 * clip in playingAnimations, and idlePredicate loops "idle" only for unmarked instances.
 * animationRequests keeps the last request number seen for each instance, so a request is acted on
 * once.
 */
package net.mcreator.kamenriderzzz.item;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.mcreator.kamenriderzzz.item.renderer.ZerobikeitemItemRenderer;
import net.mcreator.kamenriderzzz.procedures.ZerobikeitemsettingsProcedure;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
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

public class ZerobikeitemItem extends Item implements GeoItem {
	public ZerobikeitemItem() {
		super(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC));
	}

	@Override
	public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
		// procedurePredicate rewrites the stack's custom data when it starts a clip, and returning
		// false keeps such changes from replaying the held-item equip motion.
		return false;
	}

	@Override
	public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
		consumer.accept(new GeoRenderProvider() {
			private ZerobikeitemItemRenderer renderer;

			@Override
			public BlockEntityWithoutLevelRenderer getGeoItemRenderer() {
				// The renderer is built on first request and then reused by this provider.
				if (this.renderer == null)
					this.renderer = new ZerobikeitemItemRenderer();
				return this.renderer;
			}
		});
	}

	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Maps a stack's GeckoLib instance id to the last geckoAnimRequest value handled for it.
	 */
	private final Map<Long, Long> animationRequests = new ConcurrentHashMap<>();
	private final java.util.Set<Long> playingAnimations = java.util.concurrent.ConcurrentHashMap.newKeySet();

	private PlayState idlePredicate(AnimationState event) {
		ItemStack stack = (ItemStack) event.getData(DataTickets.ITEMSTACK);
		// Without a stack in the render data, Long.MAX_VALUE is the key, which procedurePredicate
		// does not mark for a missing stack, so idle keeps looping.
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
		// A copy of the tag is read, and a missing component reads as empty, so the keys give ""
		// and 0.
		CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();

		String animation = tag.getString("geckoAnim");
		long targetInstanceId = tag.getLong("geckoAnimInstance");
		long request = tag.getLong("geckoAnimRequest");
		Long previousRequest = animationRequests.get(instanceId);

		// "empty" cancels a clip: with a new request number it unmarks the instance and resets the
		// controller, so idle resumes; the same number again falls through to the checks below.
		if (animation.equals("empty") && (previousRequest == null || previousRequest != request)) {
			animationRequests.put(instanceId, request);
			playingAnimations.remove(instanceId);
			event.getController().forceAnimationReset();
			return PlayState.STOP;
		}

		if (playingAnimations.contains(instanceId)) {
			// A running play-once clip continues until the controller reports STOPPED, then the
			// mark is dropped so idle takes over.
			if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
				playingAnimations.remove(instanceId);
				event.getController().forceAnimationReset();
				return PlayState.STOP;
			}
			return PlayState.CONTINUE;
		}

		// Example: geckoAnim "open", geckoAnimInstance 5 and request 7 on stack 5, with nothing
		// stored, starts "open" and stores 7; a later pass still carrying request 7 returns STOP
		// at the duplicate check.
		if (!animation.isEmpty() && !animation.equals("empty") && targetInstanceId == instanceId) {
			if (previousRequest != null && previousRequest == request)
				return PlayState.STOP;

			animationRequests.put(instanceId, request);
			playingAnimations.add(instanceId);
			event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(animation));
			// Blanking geckoAnim leaves no name for later passes, so the clip does not restart
			// after it ends.
			CustomData.update(DataComponents.CUSTOM_DATA, stack, data -> data.putString("geckoAnim", ""));
			return PlayState.CONTINUE;
		}

		// The request is stored even when nothing plays, so a clip named later under the same
		// number is skipped; each new clip needs a new geckoAnimRequest value.
		animationRequests.put(instanceId, request);
		return PlayState.STOP;
	}

	@Override
	public void registerControllers(final AnimatableManager.ControllerRegistrar data) {
		final AnimationController<?> procedureController = new AnimationController<>(this, "procedureController", 0, this::procedurePredicate);
		data.add(procedureController);
		// procedureController runs before idleController, so an instance marked on this pass
		// already stops the idle loop.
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
		list.add(ZzzText.literal("Place it to summon a new motorcycle; remember to sneak-right-click with the phone to bind it"));
	}

	@Override
	public InteractionResult useOn(UseOnContext context) {
		// The parent result is ignored; the procedure gets the clicked block's coordinates and
		// SUCCESS is returned whatever it does.
		super.useOn(context);
		ZerobikeitemsettingsProcedure.execute(context.getLevel(), context.getClickedPos().getX(), context.getClickedPos().getY(), context.getClickedPos().getZ());
		return InteractionResult.SUCCESS;
	}
}
