/*
 * Declares an animated armor item and registers the armor material it uses. When the mod bus fires
 * the armor material registration event, a material is built and stored in a static holder, and
 * every constructor passes that holder to the superclass. GeckoLib runs two controllers over one
 * shared map and one shared set, both keyed by stack instance id. One controller plays a one-shot
 * animation requested through the stack's custom data. The other loops "idle" whenever no one-shot
 * is running for that stack.
 */
package net.mcreator.kamenriderzzz.item;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.mcreator.kamenriderzzz.client.renderer.WingarmorArmorRenderer;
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
public class WingarmorItem extends ArmorItem implements GeoItem {
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Maps each stack instance id to the last geckoAnimRequest value it has handled, so the same
     * request number never starts a second playback.
     */
    private final Map<Long, Long> animationRequests = new ConcurrentHashMap<>();
    /**
     * Instance ids whose one-shot animation is running; predicate checks it to give way, and
     * procedurePredicate adds and removes entries.
     */
    private final Set<Long> playingAnimations = ConcurrentHashMap.newKeySet();

    @SubscribeEvent
    public static void registerArmorMaterial(RegisterEvent event) {
        // The material is only built inside this callback, so ARMOR_MATERIAL has a value only
        // after the armor material registry event has run.
        event.register(Registries.ARMOR_MATERIAL, registerHelper -> {
            // Each armor type, BODY included, gets 30 defense; the later arguments are
            // enchantability 9, an empty equip sound, a repair ingredient matching no item, one
            // texture layer, toughness 8 and knockback resistance 0.15.
            ArmorMaterial armorMaterial = new ArmorMaterial(Util.make(new EnumMap<>(ArmorItem.Type.class), map -> {
                map.put(ArmorItem.Type.BOOTS, 30);
                map.put(ArmorItem.Type.LEGGINGS, 30);
                map.put(ArmorItem.Type.CHESTPLATE, 30);
                map.put(ArmorItem.Type.HELMET, 30);
                map.put(ArmorItem.Type.BODY, 30);
            }), 9, BuiltInRegistries.SOUND_EVENT.wrapAsHolder(SoundEvents.EMPTY), () -> Ingredient.of(),
                    List.of(new ArmorMaterial.Layer(ResourceLocation.parse("kamen_rider_zzz:zzzwing.png"))), 8f,
                    0.15f);
            registerHelper.register(ResourceLocation.parse("kamen_rider_zzz:wingarmor"), armorMaterial);
            // The holder is wrapped from the instance that was just registered, so the items share
            // that same material object.
            ARMOR_MATERIAL = BuiltInRegistries.ARMOR_MATERIAL.wrapAsHolder(armorMaterial);
        });
    }

    /**
     * Stays null until registerArmorMaterial runs; any WingarmorItem built before then passes null
     * to ArmorItem.
     */
    public static Holder<ArmorMaterial> ARMOR_MATERIAL = null;

    public WingarmorItem(ArmorItem.Type type, Item.Properties properties) {
        super(ARMOR_MATERIAL, type, properties);
    }

    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        // The provider creates the renderer on first use and returns the same instance after that.
        consumer.accept(new GeoRenderProvider() {
            private WingarmorArmorRenderer renderer;

            @Override
            public <T extends LivingEntity> HumanoidModel<?> getGeoArmorRenderer(T livingEntity, ItemStack itemStack,
                    EquipmentSlot equipmentSlot, HumanoidModel<T> original) {
                if (this.renderer == null)
                    this.renderer = new WingarmorArmorRenderer();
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
     * Both branches return true, so the result is true for every entity, the null case included.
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
        // A null stack maps to Long.MAX_VALUE, so every stackless render state shares that one key
        // in playingAnimations.
        long instanceId = stack == null ? Long.MAX_VALUE : GeoItem.getId(stack);
        // The idle loop gives way while procedureController plays a one-shot for this stack, so
        // the two controllers never drive the stack at the same time.
        if (playingAnimations.contains(instanceId) || !canAnimate(event))
            return PlayState.STOP;
        event.getController().setAnimation(RawAnimation.begin().thenLoop("idle"));
        return PlayState.CONTINUE;
    }

    /**
     * Works from three custom data keys: geckoAnim names the animation, geckoAnimInstance picks
     * the stack id that should play it, and geckoAnimRequest is a number that must change for a
     * new request to count. Example: with id 42, tag {geckoAnim:"swing", geckoAnimInstance:42,
     * geckoAnimRequest:7} and 6 last seen, "swing" starts once and 7 is stored.
     */
    private PlayState procedurePredicate(AnimationState event) {
        ItemStack stack = (ItemStack) event.getData(DataTickets.ITEMSTACK);
        if (stack == null)
            return PlayState.STOP;
        long instanceId = GeoItem.getId(stack);
        // copyTag gives a private copy to read, and a missing key reads as "" or 0, so a stack
        // without custom data falls through to the last branch.
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        String animation = tag.getString("geckoAnim");
        long targetInstanceId = tag.getLong("geckoAnimInstance");
        long request = tag.getLong("geckoAnimRequest");
        Long previousRequest = animationRequests.get(instanceId);
        // "empty" with a request number not yet seen cancels any running one-shot; the stored
        // number stops the same cancel from repeating on later frames.
        if (animation.equals("empty") && (previousRequest == null || previousRequest != request)) {
            animationRequests.put(instanceId, request);
            playingAnimations.remove(instanceId);
            event.getController().forceAnimationReset();
            return PlayState.STOP;
        }
        // While a one-shot runs, the tag is ignored until the controller reports STOPPED, and then
        // the id is freed so idle can take over again.
        if (playingAnimations.contains(instanceId)) {
            if (!canAnimate(event)
                    || event.getController().getAnimationState() == AnimationController.State.STOPPED) {
                playingAnimations.remove(instanceId);
                event.getController().forceAnimationReset();
                return PlayState.STOP;
            }
            return PlayState.CONTINUE;
        }
        // A request aimed at another instance, or with no animation, is still marked as seen, so
        // it cannot fire here later.
        if (animation.isEmpty() || animation.equals("empty") || targetInstanceId != instanceId)
            animationRequests.put(instanceId, request);
        else if (!(previousRequest != null && previousRequest == request) && canAnimate(event)) {
            animationRequests.put(instanceId, request);
            playingAnimations.add(instanceId);
            event.getController().forceAnimationReset();
            event.getController().setAnimation(RawAnimation.begin().thenPlay(animation));
            // Clearing geckoAnim after starting stops the tag from starting the animation again;
            // the request number stays in the tag, so the stored value still matches it.
            CustomData.update(DataComponents.CUSTOM_DATA, stack, data -> data.putString("geckoAnim", ""));
            return PlayState.CONTINUE;
        }
        return PlayState.STOP;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar data) {
        // Both controllers use a transition of 0 ticks, so a change of animation takes effect at
        // once.
        data.add(new AnimationController(this, "procedureController", 0, this::procedurePredicate));
        data.add(new AnimationController(this, "controller", 0, this::predicate));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
