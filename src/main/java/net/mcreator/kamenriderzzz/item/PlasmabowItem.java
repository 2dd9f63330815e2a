/*
 * A bow item with GeckoLib animations that fires a plasma arrow whose speed, damage and cooldown
 * depend on how long right-click was held. use starts the hold and onUseTick holds the user still
 * once charging begins. releaseUsing then turns the elapsed ticks into a charge level and looks up
 * the arrow's stats for that level. Two animation controllers share state keyed by each stack's
 * GeckoLib instance id: one plays one-shot animations requested through the stack's custom data,
 * and the other loops "idle" only while no one-shot is playing.
 */
package net.mcreator.kamenriderzzz.item;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.mcreator.kamenriderzzz.entity.PlasmaarrowEntity;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModSounds;
import net.mcreator.kamenriderzzz.item.renderer.PlasmabowItemRenderer;
import net.mcreator.kamenriderzzz.item.weaponsettings.PlasmabowInventoryManager;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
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

public class PlasmabowItem extends Item implements GeoItem {

    /**
     * Thresholds measured in ticks since use began; getChargeLevel compares elapsed ticks against
     * CHARGE_START_TICKS, LEVEL_TWO_TICKS and LEVEL_THREE_TICKS.
     */
    public static final int CHARGE_START_TICKS = 6;
    public static final int LEVEL_DURATION_TICKS = 32;
    public static final int LEVEL_TWO_TICKS = 38;
    public static final int LEVEL_THREE_TICKS = 70;

    /**
     * Cooldowns in ticks at 20 ticks per second: 3, 10, 20 and 30 seconds for tap and levels one
     * to three.
     */
    private static final int TAP_COOLDOWN_TICKS = 60;
    private static final int LEVEL_ONE_COOLDOWN_TICKS = 200;
    private static final int LEVEL_TWO_COOLDOWN_TICKS = 400;
    private static final int LEVEL_THREE_COOLDOWN_TICKS = 600;
    /**
     * A very long duration so holding never ends on its own; elapsed ticks are this value minus
     * the remaining duration.
     */
    private static final int USE_DURATION_TICKS = 72000;

    /**
     * Speed and damage per level are passed straight to PlasmaarrowEntity.shootFromBow.
     */
    private static final float TAP_SPEED = 1.5F;
    private static final float LEVEL_ONE_SPEED = 2.0F;
    private static final float LEVEL_TWO_SPEED = 2.5F;
    private static final float LEVEL_THREE_SPEED = 3.0F;

    private static final double TAP_DAMAGE = 13.0;
    private static final double LEVEL_ONE_DAMAGE = 22.0;
    private static final double LEVEL_TWO_DAMAGE = 44.0;
    private static final double LEVEL_THREE_DAMAGE = 88.0;

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Last request number seen per instance id, so one request plays its animation at most once.
     */
    private final Map<Long, Long> animationRequests = new ConcurrentHashMap<>();
    /**
     * Instance ids whose one-shot animation is running; idlePredicate yields while an id is here.
     */
    private final Set<Long> playingAnimations = ConcurrentHashMap.newKeySet();

    public PlasmabowItem() {
        super(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC));
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // Returning false means changes to the stack, such as procedurePredicate clearing
        // geckoAnim in its custom data, do not replay the equip animation.
        return false;
    }

    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        consumer.accept(new GeoRenderProvider() {
            private PlasmabowItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getGeoItemRenderer() {
                // The renderer is built on first request and then reused.
                if (this.renderer == null) {
                    this.renderer = new PlasmabowItemRenderer();
                }
                return this.renderer;
            }
        });
    }

    private PlayState idlePredicate(AnimationState event) {
        ItemStack stack = (ItemStack) event.getData(DataTickets.ITEMSTACK);
        // With no stack the id falls back to Long.MAX_VALUE, so idle plays unless that id is
        // marked as playing.
        long instanceId = stack == null ? Long.MAX_VALUE : GeoItem.getId(stack);
        if (!this.playingAnimations.contains(instanceId)) {
            event.getController().setAnimation(RawAnimation.begin().thenLoop("idle"));
            return PlayState.CONTINUE;
        }
        // Stops while a one-shot runs so the idle loop does not override it.
        return PlayState.STOP;
    }

    // Plays a one-shot animation requested through the stack's custom data, once per request id
    private PlayState procedurePredicate(AnimationState event) {
        ItemStack stack = (ItemStack) event.getData(DataTickets.ITEMSTACK);
        if (stack == null) {
            return PlayState.STOP;
        }

        long instanceId = GeoItem.getId(stack);
        // copyTag gives a copy to read, and the write-back happens through CustomData.update
        // below.
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        String animation = tag.getString("geckoAnim");
        long targetInstanceId = tag.getLong("geckoAnimInstance");
        long request = tag.getLong("geckoAnimRequest");
        Long previousRequest = this.animationRequests.get(instanceId);

        // A new request naming "empty" cancels any running one-shot and records the request so the
        // cancel is not repeated.
        if (animation.equals("empty") && (previousRequest == null || previousRequest != request)) {
            this.animationRequests.put(instanceId, request);
            this.playingAnimations.remove(instanceId);
            event.getController().forceAnimationReset();
            return PlayState.STOP;
        }

        if (this.playingAnimations.contains(instanceId)) {
            // The one-shot has finished, so the id is released and idlePredicate can resume the
            // loop on its next call.
            if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
                this.playingAnimations.remove(instanceId);
                event.getController().forceAnimationReset();
                return PlayState.STOP;
            }
            return PlayState.CONTINUE;
        }

        // Only the stack whose stored geckoAnimInstance matches its own id plays; a request number
        // equal to the recorded one means it already played.
        if (!animation.isEmpty() && !animation.equals("empty") && targetInstanceId == instanceId) {
            if (previousRequest != null && previousRequest == request) {
                return PlayState.STOP;
            }

            this.animationRequests.put(instanceId, request);
            this.playingAnimations.add(instanceId);
            event.getController().forceAnimationReset();
            event.getController().setAnimation(RawAnimation.begin().thenPlay(animation));
            // Clearing geckoAnim makes later calls skip this branch. For example, after request 5
            // plays, the next calls return CONTINUE until the animation stops, then fall through
            // to record 5 again.
            CustomData.update(DataComponents.CUSTOM_DATA, stack, data -> data.putString("geckoAnim", ""));
            return PlayState.CONTINUE;
        }

        // Unmatched or blank requests are still recorded, so a later matching tag with the same
        // number will not play.
        this.animationRequests.put(instanceId, request);
        return PlayState.STOP;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar data) {
        // The procedure controller is added before the idle controller; idlePredicate depends on
        // the playingAnimations set that procedurePredicate fills.
        AnimationController procedureController = new AnimationController(this, "procedureController", 0, this::procedurePredicate);
        data.add(procedureController);
        AnimationController idleController = new AnimationController(this, "idleController", 0, this::idlePredicate);
        data.add(idleController);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Sneaking tries a weapon switch first, and only if the switch reports success is charging
        // skipped.
        if (player.isShiftKeyDown() && PlasmabowInventoryManager.switchHeldWeapon(player, hand)) {
            return InteractionResultHolder.consume(stack);
        }
        // While on cooldown the hold cannot start, so releaseUsing cannot fire.
        if (player.getCooldowns().isOnCooldown(this)) {
            return InteractionResultHolder.fail(stack);
        }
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

    // Once charging has started, the user is held in place
    @Override
    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {
        // Example: remaining 71994 gives 6 used ticks, the first tick that freezes the user.
        int usedTicks = this.getUseDuration(stack, entity) - remainingUseDuration;
        if (usedTicks < CHARGE_START_TICKS) {
            return;
        }

        entity.setDeltaMovement(Vec3.ZERO);
        // Marking the entity as hurt forces the zeroed velocity to be sent to the client.
        entity.hurtMarked = true;
        // A 2-tick Slowness at amplifier 10, renewed every tick while charging, is ambient with no
        // particles or icon.
        entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 2, 10, true, false, false));
        entity.setSprinting(false);
    }

    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        // The shot is created on the server and only for players.
        if (!(entity instanceof Player player) || level.isClientSide()) {
            return;
        }

        // Example: release after 40 ticks gives level 2, so speed 2.5, damage 44 and a 400-tick
        // cooldown.
        int usedTicks = this.getUseDuration(stack, entity) - timeLeft;
        int chargeLevel = getChargeLevel(usedTicks);
        boolean charged = chargeLevel > 0;

        // Levels 1 to 3 count as charged, which also selects the strong shot sound.
        PlasmaarrowEntity.shootFromBow(level, player, speedForLevel(chargeLevel), charged, damageForLevel(chargeLevel));
        level.playSound(null, player.blockPosition(),
                charged ? KamenRiderZzzModSounds.PLASMABOWSTRONGSHOOT.get() : KamenRiderZzzModSounds.PLASMABOWSHOOT.get(),
                SoundSource.PLAYERS, 1.0F, 1.0F);

        player.getCooldowns().addCooldown(this, cooldownForLevel(chargeLevel));
    }

    /**
     * Checks run from highest to lowest: 5 gives 0, 6 to 37 give 1, 38 to 69 give 2, and 70 or
     * more give 3; negative input gives 0.
     */
    public static int getChargeLevel(int usedTicks) {
        if (usedTicks >= LEVEL_THREE_TICKS) {
            return 3;
        }
        if (usedTicks >= LEVEL_TWO_TICKS) {
            return 2;
        }
        if (usedTicks >= CHARGE_START_TICKS) {
            return 1;
        }
        return 0;
    }

    /**
     * Level 0 and any value outside 1 to 3 get the tap values; the same holds for damage and
     * cooldown.
     */
    private static float speedForLevel(int chargeLevel) {
        return switch (chargeLevel) {
            case 1 -> LEVEL_ONE_SPEED;
            case 2 -> LEVEL_TWO_SPEED;
            case 3 -> LEVEL_THREE_SPEED;
            default -> TAP_SPEED;
        };
    }

    private static double damageForLevel(int chargeLevel) {
        return switch (chargeLevel) {
            case 1 -> LEVEL_ONE_DAMAGE;
            case 2 -> LEVEL_TWO_DAMAGE;
            case 3 -> LEVEL_THREE_DAMAGE;
            default -> TAP_DAMAGE;
        };
    }

    private static int cooldownForLevel(int chargeLevel) {
        return switch (chargeLevel) {
            case 1 -> LEVEL_ONE_COOLDOWN_TICKS;
            case 2 -> LEVEL_TWO_COOLDOWN_TICKS;
            case 3 -> LEVEL_THREE_COOLDOWN_TICKS;
            default -> TAP_COOLDOWN_TICKS;
        };
    }

    /**
     * Runs on the client only and appends one usage hint after the default tooltip lines.
     */
    @Override
    @OnlyIn(Dist.CLIENT)
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        tooltip.add(ZzzText.literal("Tap or hold right-click to fire different arrows"));
    }
}
