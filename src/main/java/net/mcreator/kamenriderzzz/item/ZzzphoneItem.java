/*
 * Defines a single-stack phone item: right-clicking opens PhoneScreen on the client, and sneaking
 * on a ZerobikeEntity binds that bike through PhoneBikeManager on the server. It draws through a
 * lazily built GeckoLib item renderer with an idle controller and a procedure controller. The
 * procedure controller plays the one-shot named in the stack's geckoAnim custom data when
 * geckoAnimInstance matches the stack's GeckoLib id and geckoAnimRequest differs from the request
 * stored in animationRequests. playingAnimations holds ids with a one-shot running, and
 * idlePredicate stops for those.
 */
package net.mcreator.kamenriderzzz.item;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.mcreator.kamenriderzzz.entity.ZerobikeEntity;
import net.mcreator.kamenriderzzz.item.phone.PhoneScreen;
import net.mcreator.kamenriderzzz.item.phone.bike.PhoneBikeManager;
import net.mcreator.kamenriderzzz.item.renderer.ZzzphoneItemRenderer;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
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

public class ZzzphoneItem extends Item implements GeoItem {
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Last geckoAnimRequest value handled for each stack id.
	 */
	private final Map<Long, Long> animationRequests = new ConcurrentHashMap<>();
	/**
	 * Ids whose one-shot is still running.
	 */
	private final Set<Long> playingAnimations = ConcurrentHashMap.newKeySet();

	public ZzzphoneItem() {
		super(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC));
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.getItemInHand(hand);
		// The screen opens on the client only; sidedSuccess reports success on the client and
		// consume on the server.
		if (level.isClientSide()) {
			PhoneScreen.open();
		}
		return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
	}

	@Override
	public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
		// Binding needs sneaking and a bike target; any other entity passes so normal interaction
		// continues.
		if (player.isShiftKeyDown() && target instanceof ZerobikeEntity bike) {
			// Only the server player binds, and its result is returned; the client answers SUCCESS
			// without binding.
			if (player instanceof ServerPlayer serverPlayer) {
				return PhoneBikeManager.bind(serverPlayer, bike);
			}
			return InteractionResult.SUCCESS;
		}
		return InteractionResult.PASS;
	}

	@Override
	public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
		return false;
	}

	@Override
	public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
		consumer.accept(new GeoRenderProvider() {
			private ZzzphoneItemRenderer renderer;

			@Override
			public BlockEntityWithoutLevelRenderer getGeoItemRenderer() {
				// Built on first request and reused afterwards.
				if (this.renderer == null) {
					this.renderer = new ZzzphoneItemRenderer();
				}
				return this.renderer;
			}
		});
	}

	private PlayState idlePredicate(AnimationState<?> event) {
		ItemStack itemstack = event.getData(DataTickets.ITEMSTACK);
		// A missing stack uses the key Long.MAX_VALUE; otherwise the key is the stack's GeckoLib
		// id, shared with procedurePredicate.
		long animMappedID = itemstack == null ? Long.MAX_VALUE : GeoItem.getId(itemstack);
		if (!playingAnimations.contains(animMappedID)) {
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
		// copyTag gives a separate tag; absent keys read as an empty string or 0.
		CompoundTag customData = itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
		String animName = customData.getString("geckoAnim");
		long targetInstanceID = customData.getLong("geckoAnimInstance");
		long requestID = customData.getLong("geckoAnimRequest");
		Long lastRequestID = animationRequests.get(animMappedID);

		// A not-yet-recorded request naming "empty" cancels any running one-shot and stores the
		// request so the cancel happens once.
		if (animName.equals("empty") && (lastRequestID == null || lastRequestID != requestID)) {
			animationRequests.put(animMappedID, requestID);
			playingAnimations.remove(animMappedID);
			event.getController().forceAnimationReset();
			return PlayState.STOP;
		}

		// A one-shot keeps playing until its controller reports STOPPED; then the id is removed
		// and the idle loop can resume.
		if (playingAnimations.contains(animMappedID)) {
			if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
				playingAnimations.remove(animMappedID);
				event.getController().forceAnimationReset();
				return PlayState.STOP;
			}
			return PlayState.CONTINUE;
		}

		// Example: stored request 2 for id 7, and data naming "ring" for instance 7 with request
		// 3: 2 differs from 3, so 3 is stored, 7 is marked playing and "ring" plays once.
		if (!animName.isEmpty() && !animName.equals("empty") && targetInstanceID == animMappedID) {
			if (lastRequestID != null && lastRequestID == requestID) {
				return PlayState.STOP;
			}
			animationRequests.put(animMappedID, requestID);
			playingAnimations.add(animMappedID);
			event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(animName));
			// Clearing geckoAnim in the stack stops the finished one-shot from starting again.
			CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> tag.putString("geckoAnim", ""));
			return PlayState.CONTINUE;
		}

		// Storing the request means one seen while nothing could start is not treated as new
		// later.
		animationRequests.put(animMappedID, requestID);
		return PlayState.STOP;
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// Zero transition ticks switch between the idle loop and a one-shot at once.
		AnimationController procedureController = new AnimationController(this, "procedureController", 0, this::procedurePredicate);
		data.add(procedureController);
		AnimationController idleController = new AnimationController(this, "idleController", 0, this::idlePredicate);
		data.add(idleController);
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return cache;
	}

	@OnlyIn(Dist.CLIENT)
	@Override
	public void appendHoverText(ItemStack itemstack, Item.TooltipContext context, List<Component> tooltipList, TooltipFlag flag) {
		super.appendHoverText(itemstack, context, tooltipList, flag);
		tooltipList.add(ZzzText.literal("Right-click to view missions and information"));
	}

}
