/*
 * Declares an animated armor item and registers its armor material. When the mod bus fires the
 * armor material registration event, the material is built and stored in a static holder, which
 * every constructor then passes on. GeckoLib drives two controllers that share one map and one set
 * keyed by stack instance id. One plays a one-shot named in the stack's custom data. The other
 * loops "idle" whenever no one-shot is running.
 */
package net.mcreator.kamenriderzzz.item;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.mcreator.kamenriderzzz.client.renderer.WonderarmorArmorRenderer;
import net.minecraft.Util;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.registries.RegisterEvent;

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

@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD)
public class WonderarmorItem extends ArmorItem implements GeoItem {
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Records, for each stack instance id, the last geckoAnimRequest value handled, so a request
     * number starts at most one playback.
     */
    private final Map<Long, Long> animationRequests = new ConcurrentHashMap<>();
    /**
     * Ids with a running one-shot; the idle predicate stops for these, and procedurePredicate adds
     * and removes them.
     */
    private final Set<Long> playingAnimations = ConcurrentHashMap.newKeySet();

    @SubscribeEvent
    public static void registerArmorMaterial(RegisterEvent event) {
        // Construction happens only inside this callback, so ARMOR_MATERIAL is set only once the
        // armor material registry event has run.
        event.register(Registries.ARMOR_MATERIAL, registerHelper -> {
            ArmorMaterial armorMaterial = new ArmorMaterial(Util.make(new EnumMap<>(ArmorItem.Type.class), map -> {
                // Every armor type gets 25 defense; after the map come enchantability 9, an empty
                // equip sound, a repair ingredient matching no item, one texture layer, toughness
                // 8 and knockback resistance 0.1.
                map.put(ArmorItem.Type.BOOTS, 25);
                map.put(ArmorItem.Type.LEGGINGS, 25);
                map.put(ArmorItem.Type.CHESTPLATE, 25);
                map.put(ArmorItem.Type.HELMET, 25);
                map.put(ArmorItem.Type.BODY, 25);
            }), 9, BuiltInRegistries.SOUND_EVENT.wrapAsHolder(SoundEvents.EMPTY), () -> Ingredient.of(),
                    List.of(new ArmorMaterial.Layer(ResourceLocation.parse("kamen_rider_zzz:zzzwonder.png"))), 8f,
                    0.1f);
            registerHelper.register(ResourceLocation.parse("kamen_rider_zzz:wonderarmor"), armorMaterial);
            // Wrapping the registered instance means every WonderarmorItem refers to this same
            // material.
            ARMOR_MATERIAL = BuiltInRegistries.ARMOR_MATERIAL.wrapAsHolder(armorMaterial);
        });
    }

    /**
     * Null until registerArmorMaterial runs, so items constructed earlier hand null to ArmorItem.
     */
    public static Holder<ArmorMaterial> ARMOR_MATERIAL = null;

    public WonderarmorItem(ArmorItem.Type type, Item.Properties properties) {
        super(ARMOR_MATERIAL, type, properties);
    }

    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        // The renderer is created on the first call and then reused.
        consumer.accept(new GeoRenderProvider() {
            private WonderarmorArmorRenderer renderer;

            @Override
            public <T extends LivingEntity> HumanoidModel<?> getGeoArmorRenderer(T livingEntity, ItemStack itemStack,
                    EquipmentSlot equipmentSlot, HumanoidModel<T> original) {
                if (this.renderer == null)
                    this.renderer = new WonderarmorArmorRenderer();
                return this.renderer;
            }
        });
    }

    @OnlyIn(Dist.CLIENT)
    @Override
    public void appendHoverText(ItemStack itemstack, Item.TooltipContext context, List<Component> list,
            TooltipFlag flag) {
        super.appendHoverText(itemstack, context, list, flag);
    }

    /**
     * Returns true on both paths, so the result is true for any entity, null included.
     */
    private boolean canAnimate(AnimationState event) {
        Entity entity = (Entity) event.getData(DataTickets.ENTITY);
        if (entity instanceof ArmorStand) {
            return true;
        }
        return true;
    }

    private PlayState predicate(AnimationState event) {
        ItemStack stack = (ItemStack) event.getData(DataTickets.ITEMSTACK);
        // A null stack uses the key Long.MAX_VALUE; the idle loop yields while this id is in
        // playingAnimations.
        long instanceId = stack == null ? Long.MAX_VALUE : GeoItem.getId(stack);
        if (playingAnimations.contains(instanceId) || !canAnimate(event))
            return PlayState.STOP;
        event.getController().setAnimation(RawAnimation.begin().thenLoop("idle"));
        return PlayState.CONTINUE;
    }

    /**
     * Keys are read from custom data: geckoAnim is the animation name, geckoAnimInstance the
     * target id, and geckoAnimRequest a number that must change for a new request. Example: id 9,
     * tag {geckoAnim:"open", geckoAnimInstance:9, geckoAnimRequest:4} with 3 stored starts "open"
     * once and stores 4.
     */
    private PlayState procedurePredicate(AnimationState event) {
        ItemStack stack = (ItemStack) event.getData(DataTickets.ITEMSTACK);
        if (stack == null)
            return PlayState.STOP;
        long instanceId = GeoItem.getId(stack);
        // Missing keys read as "" or 0 from the copied tag, so a stack without custom data ends in
        // the final STOP.
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        String animation = tag.getString("geckoAnim");
        long targetInstanceId = tag.getLong("geckoAnimInstance");
        long request = tag.getLong("geckoAnimRequest");
        Long previousRequest = animationRequests.get(instanceId);
        // A new request number with "empty" cancels any running one-shot; recording the number
        // keeps the cancel from repeating.
        if (animation.equals("empty") && (previousRequest == null || previousRequest != request)) {
            animationRequests.put(instanceId, request);
            playingAnimations.remove(instanceId);
            event.getController().forceAnimationReset();
            return PlayState.STOP;
        }
        // A running one-shot continues until the controller reports STOPPED, and then the id is
        // removed so the idle loop resumes.
        if (playingAnimations.contains(instanceId)) {
            if (!canAnimate(event)
                    || event.getController().getAnimationState() == AnimationController.State.STOPPED) {
                playingAnimations.remove(instanceId);
                event.getController().forceAnimationReset();
                return PlayState.STOP;
            }
            return PlayState.CONTINUE;
        }
        // Requests that are blank, "empty" or aimed at another instance are marked as seen without
        // playing.
        if (animation.isEmpty() || animation.equals("empty") || targetInstanceId != instanceId)
            animationRequests.put(instanceId, request);
        else if (!(previousRequest != null && previousRequest == request) && canAnimate(event)) {
            animationRequests.put(instanceId, request);
            playingAnimations.add(instanceId);
            event.getController().forceAnimationReset();
            event.getController().setAnimation(RawAnimation.begin().thenPlay(animation));
            // geckoAnim is blanked so the same tag does not start the animation again.
            CustomData.update(DataComponents.CUSTOM_DATA, stack, data -> data.putString("geckoAnim", ""));
            return PlayState.CONTINUE;
        }
        return PlayState.STOP;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar data) {
        // Both controllers use a transition of 5 ticks, so changes between animations blend rather
        // than cut.
        data.add(new AnimationController(this, "procedureController", 5, this::procedurePredicate));
        data.add(new AnimationController(this, "controller", 5, this::predicate));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
