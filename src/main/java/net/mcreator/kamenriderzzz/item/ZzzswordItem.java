/*
 * Defines a single-stack epic sword with GeckoLib rendering. It uses the same per-instance
 * animation scheme as the sickle form: a request written into the stack's custom data (geckoAnim,
 * geckoAnimInstance, geckoAnimRequest) is played once by the procedure controller. The idle
 * controller loops "idle" whenever no one-shot is running for that instance. Tier and enchantment
 * rules come from ZzzWeaponSettings, shared with the sickle, but this form gets a higher damage
 * bonus and keeps vanilla sword behaviour for hits and actions.
 */
package net.mcreator.kamenriderzzz.item;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.mcreator.kamenriderzzz.item.renderer.ZzzswordItemRenderer;
import net.mcreator.kamenriderzzz.item.weaponsettings.zzzweapon.ZzzWeaponSettings;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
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

public class ZzzswordItem extends SwordItem implements GeoItem {

    public ZzzswordItem() {
        // createAttributes adds 6.0 attack damage over the tier, one more than the sickle, with
        // the same -2.4 attack-speed modifier.
        super(ZzzWeaponSettings.TIER,
                new Item.Properties()
                        .stacksTo(1)
                        .rarity(Rarity.EPIC)
                        .attributes(SwordItem.createAttributes(ZzzWeaponSettings.TIER, 6.0f, -2.4f))
        );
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
        // Suppresses the re-equip motion so custom-data writes made during animation do not make
        // the held sword bob.
        return false;
    }


    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        consumer.accept(new GeoRenderProvider() {
            private ZzzswordItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getGeoItemRenderer() {
                // Created lazily on first use and cached in this provider for later frames.
                if (this.renderer == null)
                    this.renderer = new ZzzswordItemRenderer();

                return this.renderer;
            }
        });
    }

    private PlayState idlePredicate(AnimationState event) {
        final ItemStack stack = (ItemStack) event.getData(DataTickets.ITEMSTACK);
        // Long.MAX_VALUE stands in for a missing stack; it never enters playingAnimations, so idle
        // keeps looping.
        long instanceId = stack == null ? Long.MAX_VALUE : GeoItem.getId(stack);
        if (!playingAnimations.contains(instanceId)) {
            event.getController().setAnimation(RawAnimation.begin().thenLoop("idle"));
            return PlayState.CONTINUE;
        }
        return PlayState.STOP;
    }

    /**
     * Last request number handled per instance id; it blocks replaying the same request twice.
     */
    private final Map<Long, Long> animationRequests = new ConcurrentHashMap<>();
    private final Set<Long> playingAnimations = ConcurrentHashMap.newKeySet();

    private PlayState procedurePredicate(AnimationState event) {
        final ItemStack stack = (ItemStack) event.getData(DataTickets.ITEMSTACK);

        if (stack == null)
            return PlayState.STOP;

        final long instanceId = GeoItem.getId(stack);

        CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag tag = customData.copyTag();
        String animation = tag.getString("geckoAnim");
        long targetInstanceId = tag.getLong("geckoAnimInstance");
        long request = tag.getLong("geckoAnimRequest");
        Long previousRequest = animationRequests.get(instanceId);

        // A fresh "empty" request stops any running one-shot and resets the controller; a repeated
        // number is ignored.
        if (animation.equals("empty") && (previousRequest == null || previousRequest != request)) {
            animationRequests.put(instanceId, request);
            playingAnimations.remove(instanceId);
            event.getController().forceAnimationReset();
            return PlayState.STOP;
        }

        if (playingAnimations.contains(instanceId)) {
            // When the one-shot finishes, the controller reports STOPPED, and the id is cleared so
            // the idle loop takes over again.
            if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
                playingAnimations.remove(instanceId);
                event.getController().forceAnimationReset();
                return PlayState.STOP;
            }
            return PlayState.CONTINUE;
        }

        // Starts a named animation only for the targeted instance and a new request number.
        // Example: stored 5, tag request 6 with "slash" on this instance, so "slash" plays and 6
        // is stored.
        if (!animation.isEmpty() && !animation.equals("empty") && targetInstanceId == instanceId) {
            if (previousRequest != null && previousRequest == request) {
                return PlayState.STOP;
            }
            animationRequests.put(instanceId, request);
            playingAnimations.add(instanceId);
            event.getController().forceAnimationReset();
            event.getController().setAnimation(RawAnimation.begin().thenPlay(animation));
            // Blanking geckoAnim after starting means the tag no longer holds a pending animation
            // once this one ends.
            CustomData.update(DataComponents.CUSTOM_DATA, stack, data -> data.putString("geckoAnim", ""));
            return PlayState.CONTINUE;
        }

        // Any other state just records the current request number so it is not acted on later.
        animationRequests.put(instanceId, request);
        return PlayState.STOP;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar data) {
        // The procedure controller is added before the idle controller, and each predicate checks
        // playingAnimations, so only one of them plays at a time.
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
        // This tooltip omits the sweep note that the sickle form shows.
        list.add(ZzzText.literal("Sneak and scroll to switch weapon forms"));
    }
}
