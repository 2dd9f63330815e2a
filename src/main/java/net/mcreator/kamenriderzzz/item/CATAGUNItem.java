/*
 * Defines a single-stack GeckoLib gun item: holding right-click charges a shot, sneak-right-click
 * opens a loadout menu, and animations are driven by request fields in the stack's custom data.
 * use checks cooldown and loadout, hands the player to CataGunController and starts item use;
 * onUseTick and releaseUsing turn elapsed use ticks into charge progress and a release, and both
 * bail out while left-click use is active. playAnimation writes the requests that
 * procedurePredicate consumes, with "fire" kept looping and other names cleared once started,
 * while idlePredicate loops "idle" whenever nothing requested is playing for that stack id.
 */
package net.mcreator.kamenriderzzz.item;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.mcreator.kamenriderzzz.item.renderer.CATAGUNItemRenderer;
import net.mcreator.kamenriderzzz.skills.cata.catagun.CataGunController;
import net.mcreator.kamenriderzzz.skills.cata.catagun.CataGunLoadout;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.mcreator.kamenriderzzz.world.inventory.CatagunguiMenu;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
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

public class CATAGUNItem extends Item implements GeoItem {
	/**
	 * Ticks of holding right-click before charging counts and the "fire" animation is requested.
	 */
	public static final int RIGHT_WAIT_TICKS = 10;
	public static final int LEVEL_DURATION_TICKS = 32;
	/**
	 * Each further level takes 32 ticks, so level two is reached at 10 + 32 = 42 ticks held and
	 * level three at 42 + 32 = 74.
	 */
	public static final int LEVEL_TWO_TICKS = RIGHT_WAIT_TICKS + LEVEL_DURATION_TICKS;
	public static final int LEVEL_THREE_TICKS = LEVEL_TWO_TICKS + LEVEL_DURATION_TICKS;
	/**
	 * Use length large enough that holding does not end on its own; elapsed ticks are this value
	 * minus the remaining duration.
	 */
	private static final int USE_DURATION_TICKS = 72000;
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Last handled request counter per stack id, and the ids with a requested animation running;
	 * both predicates read them.
	 */
	private final Map<Long, Long> animationRequests = new ConcurrentHashMap<>();
	private final Set<Long> playingAnimations = ConcurrentHashMap.newKeySet();

	public CATAGUNItem() {
		super(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC));
	}

	/**
	 * Returning false stops the held gun from replaying the equip motion when its custom data
	 * changes, which happens on every animation request.
	 */
	@Override
	public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
		return false;
	}

	@Override
	public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
		consumer.accept(new GeoRenderProvider() {
			private CATAGUNItemRenderer renderer;

			@Override
			public BlockEntityWithoutLevelRenderer getGeoItemRenderer() {
				// The renderer is created on first request and reused afterwards.
				if (this.renderer == null) {
					this.renderer = new CATAGUNItemRenderer();
				}
				return this.renderer;
			}
		});
	}

	/**
	 * Loops "idle" only while procedurePredicate has nothing running for this stack; a null stack
	 * uses Long.MAX_VALUE as its key.
	 */
	private PlayState idlePredicate(AnimationState event) {
		ItemStack stack = (ItemStack) event.getData(DataTickets.ITEMSTACK);
		long instanceId = stack == null ? Long.MAX_VALUE : GeoItem.getId(stack);
		if (!playingAnimations.contains(instanceId)) {
			event.getController().setAnimation(RawAnimation.begin().thenLoop("idle"));
			return PlayState.CONTINUE;
		}
		return PlayState.STOP;
	}

	/**
	 * Reads name, target id and counter from custom data; unlike a simple one-shot scheme, a fresh
	 * request can interrupt an animation already running.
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

		if (animation.equals("empty") && (previousRequest == null || previousRequest != request)) {
			animationRequests.put(instanceId, request);
			playingAnimations.remove(instanceId);
			event.getController().forceAnimationReset();
			return PlayState.STOP;
		}
		if (playingAnimations.contains(instanceId)) {
			// A fresh request aimed at this stack replaces the running animation at once; "empty"
			// never gets here because the branch above handles it first.
			if (!animation.isEmpty() && targetInstanceId == instanceId && (previousRequest == null || previousRequest != request)) {
				animationRequests.put(instanceId, request);
				event.getController().forceAnimationReset();
				event.getController().setAnimation(animation.equals("fire") ? RawAnimation.begin().thenLoop(animation) : RawAnimation.begin().thenPlay(animation));
				// "fire" keeps looping until released, other animations are consumed once
				if (!animation.equals("fire")) {
					CustomData.update(DataComponents.CUSTOM_DATA, stack, data -> data.putString("geckoAnim", ""));
				}
				return PlayState.CONTINUE;
			}
			// Without a new request, a running animation holds until the controller stops; a
			// looping "fire" never reaches STOPPED, so it ends only through a later request.
			if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
				playingAnimations.remove(instanceId);
				event.getController().forceAnimationReset();
				return PlayState.STOP;
			}
			return PlayState.CONTINUE;
		}
		// Starts a request only if it targets this stack id and carries an unseen counter.
		if (!animation.isEmpty() && !animation.equals("empty") && targetInstanceId == instanceId) {
			if (previousRequest != null && previousRequest == request) {
				return PlayState.STOP;
			}
			animationRequests.put(instanceId, request);
			playingAnimations.add(instanceId);
			event.getController().forceAnimationReset();
			event.getController().setAnimation(animation.equals("fire") ? RawAnimation.begin().thenLoop(animation) : RawAnimation.begin().thenPlay(animation));
			if (!animation.equals("fire")) {
				CustomData.update(DataComponents.CUSTOM_DATA, stack, data -> data.putString("geckoAnim", ""));
			}
			return PlayState.CONTINUE;
		}

		// Non-matching requests still record their counter so they are not picked up later.
		animationRequests.put(instanceId, request);
		return PlayState.STOP;
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// Zero transition ticks, so switches between fire, empty and idle happen immediately.
		AnimationController<CATAGUNItem> procedureController = new AnimationController<>(this, "procedureController", 0, this::procedurePredicate);
		data.add(procedureController);
		AnimationController<CATAGUNItem> idleController = new AnimationController<>(this, "idleController", 0, this::idlePredicate);
		data.add(idleController);
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return cache;
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.getItemInHand(hand);
		// Sneaking opens the loadout menu on the server only. The player's block position and then
		// the hand byte (0 main hand, 1 off hand) are written both in the menu factory's buffer
		// and in the client extra-data writer, so both sides read the same layout.
		if (player.isShiftKeyDown()) {
			if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
				byte handId = (byte) (hand == InteractionHand.MAIN_HAND ? 0 : 1);
				serverPlayer.openMenu(new SimpleMenuProvider((id, inventory, menuPlayer) -> {
					FriendlyByteBuf data = new FriendlyByteBuf(Unpooled.buffer());
					data.writeBlockPos(menuPlayer.blockPosition());
					data.writeByte(handId);
					return new CatagunguiMenu(id, inventory, data);
				}, Component.translatable("gui.kamen_rider_zzz.catagungui")), buf -> {
					buf.writeBlockPos(serverPlayer.blockPosition());
					buf.writeByte(handId);
				});
			}
			return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
		}
		// While on cooldown the click fails before the loadout is checked.
		if (player.getCooldowns().isOnCooldown(this)) {
			return InteractionResultHolder.fail(stack);
		}
		// A loadout that cannot charge refuses the use; the action-bar message is sent only from
		// the server side.
		if (!CataGunLoadout.fromGun(stack).canCharge()) {
			if (!level.isClientSide()) {
				player.displayClientMessage(
						ZzzText.literal("Sneak-right-click to load either three standard Capsules, one Catastrom Capsule, or one Exdream Capsule before using a charged shot"), true);
			}
			return InteractionResultHolder.fail(stack);
		}
		// The controller is told about the right-hold before use begins; startUsingItem then makes
		// the game call onUseTick each tick and releaseUsing on let-go.
		CataGunController.startRightUse(player);
		player.startUsingItem(hand);
		return InteractionResultHolder.consume(stack);
	}

	@Override
	public int getUseDuration(ItemStack stack, LivingEntity entity) {
		return USE_DURATION_TICKS;
	}

	@Override
	public UseAnim getUseAnimation(ItemStack stack) {
		return UseAnim.BOW;
	}

	@Override
	public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {
		if (!(entity instanceof Player player)) {
			return;
		}
		// Right-hold handling is skipped while the stack carries the left-use flag or the
		// controller reports left firing.
		if (isLeftUse(stack) || CataGunController.isLeftFiring(player)) {
			return;
		}
		// Example: with 71990 ticks remaining, usedTicks is 72000 - 71990 = 10, the one tick that
		// requests the "fire" loop; every tick still forwards the count to the controller.
		int usedTicks = getUseDuration(stack, entity) - remainingUseDuration;
		if (usedTicks == RIGHT_WAIT_TICKS) {
			playAnimation(stack, "fire");
		}
		CataGunController.tickRightUse(player, usedTicks);
	}

	@Override
	public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
		if (!(entity instanceof Player player)) {
			return;
		}
		if (isLeftUse(stack) || CataGunController.isLeftFiring(player)) {
			return;
		}
		int usedTicks = getUseDuration(stack, entity) - timeLeft;
		// "empty" is requested before the controller handles the release, which ends the looping
		// "fire" animation on the next procedure tick.
		playAnimation(stack, "empty");
		CataGunController.releaseRightUse(player, usedTicks);
	}

	public static int getChargeLevel(int usedTicks) {
		// Uses the empty stack, so the cap falls back to 3 whatever the loadout.
		return getChargeLevel(ItemStack.EMPTY, usedTicks);
	}

	/**
	 * Example: 50 ticks held gives 1 + (50 - 10) / 32 = 2; 74 ticks gives 3; 200 ticks gives 1 +
	 * 190 / 32 = 6, which the cap lowers to 3 or to the loadout's maximum.
	 */
	public static int getChargeLevel(ItemStack gunStack, int usedTicks) {
		if (usedTicks < RIGHT_WAIT_TICKS) {
			return 0;
		}
		// One level after the initial wait, then one more per LEVEL_DURATION_TICKS, capped by the loadout
		int uncapped = 1 + (usedTicks - RIGHT_WAIT_TICKS) / LEVEL_DURATION_TICKS;
		int maximum = gunStack.isEmpty() ? 3 : CataGunLoadout.fromGun(gunStack).maxChargeLevel();
		return Math.min(uncapped, maximum);
	}

	/**
	 * Writes the name, this stack's GeckoLib id and an incremented counter; bumping the counter
	 * lets the same name be requested again, since procedurePredicate ignores counters it has
	 * already seen. Empty stacks and other items are left untouched.
	 */
	public static void playAnimation(ItemStack stack, String animation) {
		if (stack.isEmpty() || !(stack.getItem() instanceof CATAGUNItem)) {
			return;
		}
		CustomData.update(DataComponents.CUSTOM_DATA, stack, data -> {
			data.putString("geckoAnim", animation);
			data.putLong("geckoAnimInstance", GeoItem.getId(stack));
			data.putLong("geckoAnimRequest", data.getLong("geckoAnimRequest") + 1L);
		});
	}

	/**
	 * Stores the left-use flag in custom data so onUseTick and releaseUsing can skip right-hold
	 * handling.
	 */
	public static void setLeftUse(ItemStack stack, boolean active) {
		if (stack.isEmpty() || !(stack.getItem() instanceof CATAGUNItem)) {
			return;
		}
		CustomData.update(DataComponents.CUSTOM_DATA, stack, data -> data.putBoolean("catagunLeftUse", active));
	}

	/**
	 * Returns false for empty stacks, other items and stacks without the flag.
	 */
	public static boolean isLeftUse(ItemStack stack) {
		if (stack.isEmpty() || !(stack.getItem() instanceof CATAGUNItem)) {
			return false;
		}
		return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBoolean("catagunLeftUse");
	}

	@Override
	@OnlyIn(Dist.CLIENT)
	public void appendHoverText(ItemStack itemstack, Item.TooltipContext context, List<Component> list, TooltipFlag flag) {
		super.appendHoverText(itemstack, context, list, flag);
		// Adds one fixed usage line after the default tooltip.
		list.add(ZzzText.literal("Hold left-click or right-click to use"));
	}
}
