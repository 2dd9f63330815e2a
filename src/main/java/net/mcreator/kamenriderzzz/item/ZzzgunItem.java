/*
 * Defines a single-stack, damageable gun whose main-hand use fires through ZzzWeaponManager on the
 * server and whose enchanting rules come from ZzzWeaponSettings. It draws through a lazily built
 * GeckoLib item renderer with two controllers: an idle loop and a one-shot player driven by the
 * stack's geckoAnim, geckoAnimInstance and geckoAnimRequest custom data. The controllers share
 * playingAnimations, keyed by GeckoLib stack id, and animationRequests keeps the last handled
 * request per id so each request starts at most once.
 */
package net.mcreator.kamenriderzzz.item;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.mcreator.kamenriderzzz.item.renderer.ZzzgunItemRenderer;
import net.mcreator.kamenriderzzz.item.weaponsettings.zzzweapon.ZzzWeaponManager;
import net.mcreator.kamenriderzzz.item.weaponsettings.zzzweapon.ZzzWeaponSettings;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.Enchantment;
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

public class ZzzgunItem extends Item implements GeoItem {
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Last geckoAnimRequest value handled for each stack id.
	 */
	private final Map<Long, Long> animationRequests = new ConcurrentHashMap<>();
	/**
	 * Ids with a one-shot in progress; idlePredicate stops the idle loop for these.
	 */
	private final Set<Long> playingAnimations = ConcurrentHashMap.newKeySet();

	public ZzzgunItem() {
		super(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC).durability(ZzzWeaponSettings.MAX_DAMAGE));
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.getItemInHand(hand);
		// Off-hand use passes, so only a gun held in the main hand fires.
		if (hand != InteractionHand.MAIN_HAND) {
			return InteractionResultHolder.pass(stack);
		}
		// Firing runs only for a server player; the client returns the same consume result without
		// firing, so both sides treat the use as handled.
		if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
			ZzzWeaponManager.fireGun(serverPlayer, stack);
		}
		return InteractionResultHolder.consume(stack);
	}

	@Override
	public int getEnchantmentValue() {
		return ZzzWeaponSettings.TIER.getEnchantmentValue();
	}

	@Override
	public boolean supportsEnchantment(ItemStack stack, Holder<Enchantment> enchantment) {
		return ZzzWeaponSettings.supportsEnchantment(enchantment);
	}

	@Override
	public boolean isPrimaryItemFor(ItemStack stack, Holder<Enchantment> enchantment) {
		return ZzzWeaponSettings.isPrimaryItemFor(enchantment);
	}

	@Override
	public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
		return false;
	}

	@Override
	public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
		consumer.accept(new GeoRenderProvider() {
			private ZzzgunItemRenderer renderer;

			@Override
			public BlockEntityWithoutLevelRenderer getGeoItemRenderer() {
				// Built on first request and reused afterwards.
				if (this.renderer == null) {
					this.renderer = new ZzzgunItemRenderer();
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

		// A request naming "empty" that is not yet recorded cancels any running one-shot and
		// stores the request, so the cancel does not repeat on later ticks.
		if (animName.equals("empty") && (lastRequestID == null || lastRequestID != requestID)) {
			animationRequests.put(animMappedID, requestID);
			playingAnimations.remove(animMappedID);
			event.getController().forceAnimationReset();
			return PlayState.STOP;
		}

		// A running one-shot continues until its controller reports STOPPED, after which the id is
		// released and idlePredicate resumes the loop.
		if (playingAnimations.contains(animMappedID)) {
			if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
				playingAnimations.remove(animMappedID);
				event.getController().forceAnimationReset();
				return PlayState.STOP;
			}
			return PlayState.CONTINUE;
		}

		// Example: stored request 3 for id 10, and data naming "shoot" for instance 10 with
		// request 4: 3 differs from 4, so 4 is stored, 10 is marked playing and "shoot" plays
		// once; with request 3 it would stop at the next check.
		if (!animName.isEmpty() && !animName.equals("empty") && targetInstanceID == animMappedID) {
			if (lastRequestID != null && lastRequestID == requestID) {
				return PlayState.STOP;
			}
			animationRequests.put(animMappedID, requestID);
			playingAnimations.add(animMappedID);
			event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(animName));
			// Blanking geckoAnim in the stack keeps the finished one-shot from restarting.
			CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> tag.putString("geckoAnim", ""));
			return PlayState.CONTINUE;
		}

		// Storing the request means one seen while nothing could start is never later treated as
		// new.
		animationRequests.put(animMappedID, requestID);
		return PlayState.STOP;
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// Zero transition ticks make switches between the idle loop and a one-shot immediate.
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
		tooltipList.add(ZzzText.literal("Right-click to shoot; sneak and scroll to switch weapon forms"));
	}

}
