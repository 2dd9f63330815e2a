/*
 * Defines a GeckoLib-animated armor piece whose stacks can be told, through custom data tags, to
 * play one-shot animations. registerArmorMaterial fills the static ARMOR_MATERIAL holder that the
 * constructor reads, so these items must be built after that handler has run. Two controllers run
 * for each rendered stack: predicate loops "idle", and procedurePredicate starts, switches,
 * cancels or ends requested animations. They coordinate through playingAnimations, keyed by stack
 * instance id. All bookkeeping sits on the item object, so every stack of this item shares it, and
 * only that id keeps the stacks apart.
 */
package net.mcreator.kamenriderzzz.item;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.mcreator.kamenriderzzz.client.renderer.CataarmorArmorRenderer;
import net.minecraft.Util;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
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

/**
 * Subscribed to the mod bus so that registerArmorMaterial receives RegisterEvent.
 */
@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD)
public class CataarmorItem extends ArmorItem implements GeoItem {
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Last geckoAnimRequest number seen for each instance id; an animation starts only when the
	 * stack's number differs from this, so one request plays once.
	 */
	private final Map<Long, Long> animationRequests = new ConcurrentHashMap<>();
	/**
	 * Name of the procedure animation started for each instance id, removed when it ends or is
	 * cancelled.
	 */
	private final Map<Long, String> currentAnimations = new ConcurrentHashMap<>();
	/**
	 * Instance ids with a procedure animation running; while an id is here, predicate stops idle
	 * and procedurePredicate watches for the end.
	 */
	private final Set<Long> playingAnimations = ConcurrentHashMap.newKeySet();
	/**
	 * Null until registerArmorMaterial runs; the constructor passes whatever it holds at that
	 * moment.
	 */
	public static Holder<ArmorMaterial> ARMOR_MATERIAL = null;
	@SubscribeEvent
	public static void registerArmorMaterial(RegisterEvent event) {
		// The consumer runs only for the armor-material registry, so the material is built and
		// registered once, at that stage.
		event.register(Registries.ARMOR_MATERIAL, registerHelper -> {
			// Defense of 15 for every armor type.
			ArmorMaterial armorMaterial = new ArmorMaterial(Util.make(new EnumMap<>(ArmorItem.Type.class), map -> {
				map.put(ArmorItem.Type.BOOTS, 15);
				map.put(ArmorItem.Type.LEGGINGS, 15);
				map.put(ArmorItem.Type.CHESTPLATE, 15);
				map.put(ArmorItem.Type.HELMET, 15);
				map.put(ArmorItem.Type.BODY, 15);
			}), 9, BuiltInRegistries.SOUND_EVENT.wrapAsHolder(SoundEvents.EMPTY), () -> Ingredient.of(), List.of(new ArmorMaterial.Layer(ResourceLocation.parse("kamen_rider_zzz:zzzcata.png"))), 20, 1);
			registerHelper.register(ResourceLocation.parse("kamen_rider_zzz:cataarmor"), armorMaterial);
			// Wrapped after registering, so the holder refers to the entry that was just
			// registered.
			ARMOR_MATERIAL = BuiltInRegistries.ARMOR_MATERIAL.wrapAsHolder(armorMaterial);
		});
	}
    /**
     * Reads ARMOR_MATERIAL at call time, so constructing before the register handler runs hands
     * null to ArmorItem.
     */
    public CataarmorItem(ArmorItem.Type type, Item.Properties properties) {
        super(ARMOR_MATERIAL, type, properties);
    }
    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        consumer.accept(new GeoRenderProvider() {
            private CataarmorArmorRenderer renderer;
            
            @Override
            public <T extends LivingEntity> HumanoidModel<?> getGeoArmorRenderer(T livingEntity, ItemStack itemStack, EquipmentSlot equipmentSlot, HumanoidModel<T> original) {
                // Built on first use and reused for every later render through this provider.
                if (this.renderer == null)
                    this.renderer = new CataarmorArmorRenderer();
                return this.renderer;
            }
        });
    }
    @Override
	@OnlyIn(Dist.CLIENT)
	public void appendHoverText(ItemStack itemstack, Item.TooltipContext context, List<Component> list, TooltipFlag flag) {
		super.appendHoverText(itemstack, context, list, flag);
	}
	private PlayState predicate(AnimationState<CataarmorItem> event) {
        ItemStack stack = event.getData(DataTickets.ITEMSTACK);
        // Renders without a stack share the key Long.MAX_VALUE, which procedurePredicate never
        // adds because it returns early on a null stack.
        long instanceId = stack == null ? Long.MAX_VALUE : GeoItem.getId(stack);
        // Idle yields while a procedure animation runs for this stack, and loops again once
        // procedurePredicate drops the id.
        if (!this.playingAnimations.contains(instanceId)) {
            event.getController().setAnimation(RawAnimation.begin().thenLoop("idle"));
            Entity entity = event.getData(DataTickets.ENTITY);
            if (entity instanceof ArmorStand)
                return PlayState.CONTINUE;
            return PlayState.CONTINUE;
        }
        return PlayState.STOP;
    }
    
    /**
     * Example: geckoAnim="swing", geckoAnimInstance equal to this stack's id and
     * geckoAnimRequest=7, with no earlier entry. This starts "swing", records 7 and blanks the
     * name. Later ticks still see 7 and only wait for the controller to stop, so playing again
     * needs a new number such as 8.
     */
    private PlayState procedurePredicate(AnimationState<CataarmorItem> event) {
        ItemStack stack = event.getData(DataTickets.ITEMSTACK);
        // Without a stack there is no custom data to read, so this controller stays stopped.
        if (stack == null)
            return PlayState.STOP;
        
        long instanceId = GeoItem.getId(stack);
        var customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        var nbt = customData.copyTag();
        // Missing keys read as "" and 0, so an untagged stack falls into the no-command branch.
        String animation = nbt.getString("geckoAnim");
        long targetInstanceId = nbt.getLong("geckoAnimInstance");
        long request = nbt.getLong("geckoAnimRequest");
        
        // previousRequest is a Long and request a long, so the != checks below unbox and compare
        // values; null means this id was never seen.
        Long previousRequest = this.animationRequests.get(instanceId);
        
        // "empty" acts as a cancel: on a new number it clears this id's state and resets the
        // controller, so idle resumes on its next evaluation.
        if (animation.equals("empty") && (previousRequest == null || previousRequest != request)) {
            this.animationRequests.put(instanceId, request);
            this.currentAnimations.remove(instanceId);
            this.playingAnimations.remove(instanceId);
            event.getController().forceAnimationReset();
            return PlayState.STOP;
        }
        
        if (this.playingAnimations.contains(instanceId)) {
            // A new request while playing switches to the requested animation
            if (previousRequest == null || previousRequest != request) {
                this.animationRequests.put(instanceId, request);
                // The number is recorded even when the name is blank or aimed at another instance;
                // in that case the running animation simply continues.
                if (!animation.isEmpty() && !animation.equals("empty") && targetInstanceId == instanceId) {
                    this.currentAnimations.put(instanceId, animation);
                    event.getController().forceAnimationReset();
                    event.getController().setAnimation(RawAnimation.begin().thenPlay(animation));
                    // Blanking the name keeps the request number but drops the command.
                    CustomData.update(DataComponents.CUSTOM_DATA, stack, data -> data.putString("geckoAnim", ""));
                    return PlayState.CONTINUE;
                }
            }
            // thenPlay runs once, so STOPPED marks its end; dropping the id hands the stack back
            // to the idle controller.
            if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
                this.playingAnimations.remove(instanceId);
                this.currentAnimations.remove(instanceId);
                event.getController().forceAnimationReset();
                return PlayState.STOP;
            }
            return PlayState.CONTINUE;
        }
        
        // Not playing: a named request aimed at this instance starts only if its number is new,
        // because a repeated number has already run.
        if (!animation.isEmpty() && !animation.equals("empty") && targetInstanceId == instanceId) {
            if (previousRequest == null || previousRequest != request) {
                this.animationRequests.put(instanceId, request);
                this.currentAnimations.put(instanceId, animation);
                this.playingAnimations.add(instanceId);
                event.getController().forceAnimationReset();
                event.getController().setAnimation(RawAnimation.begin().thenPlay(animation));
                CustomData.update(DataComponents.CUSTOM_DATA, stack, data -> data.putString("geckoAnim", ""));
                return PlayState.CONTINUE;
            }
        } else {
            // With no usable command the number is still recorded, so a name written later under
            // the same number never plays.
            this.animationRequests.put(instanceId, request);
        }
        return PlayState.STOP;
    }
	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// Both controllers use 0 transition ticks, so switching between idle and a requested
		// animation has no blend.
		data.add(new AnimationController(this, "controller", 0, this::predicate));
        data.add(new AnimationController(this, "procedureController", 0, this::procedurePredicate));
	}
	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
