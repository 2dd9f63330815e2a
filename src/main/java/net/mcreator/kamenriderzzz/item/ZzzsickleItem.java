/*
 * Defines a single-stack epic digger that mines pickaxe blocks, also answers to sword actions,
 * loses durability on each hit and is drawn through GeckoLib. Two animation controllers share
 * per-instance state. procedurePredicate reads an animation request from the stack's custom data,
 * plays it once and records the instance in playingAnimations. idlePredicate loops "idle" only
 * while that set lacks the instance. animationRequests keeps the last request number seen for each
 * instance, so a request is acted on once; enchantment rules come from ZzzWeaponSettings, which
 * the sword form also uses.
 */
package net.mcreator.kamenriderzzz.item;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.mcreator.kamenriderzzz.item.renderer.ZzzsickleItemRenderer;
import net.mcreator.kamenriderzzz.item.weaponsettings.zzzweapon.ZzzWeaponSettings;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.Enchantment;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;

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

public class ZzzsickleItem extends DiggerItem implements GeoItem {

    public ZzzsickleItem() {
        // The tier and pickaxe-mineable tag decide which blocks mine fast; createAttributes adds
        // 5.0 attack damage on top of the tier and a -2.4 attack-speed modifier.
        super(ZzzWeaponSettings.TIER, BlockTags.MINEABLE_WITH_PICKAXE,

                new Item.Properties()
                        .stacksTo(1)
                        .rarity(Rarity.EPIC)
                        .attributes(DiggerItem.createAttributes(ZzzWeaponSettings.TIER, 5.0f, -2.4f))
        );
    }

    @Override
    public void postHurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Costs one durability per successful hit; the stack breaks in the attacker's main hand
        // when durability runs out.
        stack.hurtAndBreak(1, attacker, EquipmentSlot.MAINHAND);
    }

    @Override
    public boolean canPerformAction(ItemStack stack, ItemAbility ability) {
        // Any pickaxe or sword ability is accepted, which includes the sword's sweep, so one item
        // serves as both tool and blade.
        return ItemAbilities.DEFAULT_PICKAXE_ACTIONS.contains(ability) || ItemAbilities.DEFAULT_SWORD_ACTIONS.contains(ability);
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
        // Returning false keeps the hand from replaying its equip motion whenever the stack
        // changes, including when procedurePredicate rewrites the stack's custom data.
        return false;
    }


    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        consumer.accept(new GeoRenderProvider() {
            private ZzzsickleItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getGeoItemRenderer() {
                // The renderer is built on first request and then reused for every later frame.
                if (this.renderer == null)
                    this.renderer = new ZzzsickleItemRenderer();

                return this.renderer;
            }
        });
    }

    private PlayState idlePredicate(AnimationState event) {
        final ItemStack stack = (ItemStack) event.getData(DataTickets.ITEMSTACK);
        // A missing stack falls back to Long.MAX_VALUE, which is never added to playingAnimations,
        // so the idle loop still plays.
        long instanceId = stack == null ? Long.MAX_VALUE : GeoItem.getId(stack);
        if (!playingAnimations.contains(instanceId)) {
            event.getController().setAnimation(RawAnimation.begin().thenLoop("idle"));
            return PlayState.CONTINUE;
        }
        return PlayState.STOP;
    }

    /**
     * Maps instance id to the last geckoAnimRequest value handled; a request equal to the stored
     * one is ignored.
     */
    private final Map<Long, Long> animationRequests = new ConcurrentHashMap<>();
    /**
     * Instance ids whose one-shot animation is running; while an id is here the idle controller
     * stops.
     */
    private final Set<Long> playingAnimations = ConcurrentHashMap.newKeySet();

    private PlayState procedurePredicate(AnimationState event) {
        final ItemStack stack = (ItemStack) event.getData(DataTickets.ITEMSTACK);

        if (stack == null)
            return PlayState.STOP;

        final long instanceId = GeoItem.getId(stack);

        CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag tag = customData.copyTag();
        // Missing keys read as "" and 0, so a stack without custom data falls through to the last
        // branch and simply records request 0.
        String animation = tag.getString("geckoAnim");
        long targetInstanceId = tag.getLong("geckoAnimInstance");
        long request = tag.getLong("geckoAnimRequest");
        Long previousRequest = animationRequests.get(instanceId);

        // "empty" cancels a running animation, but only once per request number; if it stays in
        // the tag with the same number, it is skipped on later ticks.
        if (animation.equals("empty") && (previousRequest == null || previousRequest != request)) {
            animationRequests.put(instanceId, request);
            playingAnimations.remove(instanceId);
            event.getController().forceAnimationReset();
            return PlayState.STOP;
        }

        if (playingAnimations.contains(instanceId)) {
            // The one-shot ends when its controller reports STOPPED; removing the id lets idle
            // resume on the next frame.
            if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
                playingAnimations.remove(instanceId);
                event.getController().forceAnimationReset();
                return PlayState.STOP;
            }
            return PlayState.CONTINUE;
        }

        // Only the instance named in geckoAnimInstance starts the animation. Example: tag "swing",
        // instance 42, request 3, no stored entry: map[42]=3, 42 joins the set, "swing" plays.
        if (!animation.isEmpty() && !animation.equals("empty") && targetInstanceId == instanceId) {
            if (previousRequest != null && previousRequest == request) {
                return PlayState.STOP;
            }
            animationRequests.put(instanceId, request);
            playingAnimations.add(instanceId);
            event.getController().forceAnimationReset();
            event.getController().setAnimation(RawAnimation.begin().thenPlay(animation));
            // Clearing geckoAnim keeps the same request from starting the animation again after it
            // finishes.
            CustomData.update(DataComponents.CUSTOM_DATA, stack, data -> data.putString("geckoAnim", ""));
            return PlayState.CONTINUE;
        }

        // Recording the request here means a later tag change with the same number is treated as
        // already handled.
        animationRequests.put(instanceId, request);
        return PlayState.STOP;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar data) {
        // Both controllers have zero transition ticks, so switching between the one-shot and idle
        // is immediate.
        AnimationController procedureController = new AnimationController(this, "procedureController", 0, this::procedurePredicate);
        data.add(procedureController);
        AnimationController idleController = new AnimationController(this, "idleController", 0, this::idlePredicate);
        data.add(idleController);
    }

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void appendHoverText(ItemStack itemstack, TooltipContext context, List<Component> list, TooltipFlag flag) {
        super.appendHoverText(itemstack, context, list, flag);
        // The tooltip line is added after the vanilla lines, so it appears below them.
        list.add(ZzzText.literal("Basic attacks sweep; sneak and scroll to switch weapon forms"));
    }
}
