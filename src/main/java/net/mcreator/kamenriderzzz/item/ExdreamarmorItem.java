/*
 * Defines a GeckoLib-animated armor piece whose stacks can be told, through custom data tags, to
 * play one-shot animations. registerArmorMaterial fills the static ARMOR_MATERIAL holder that the
 * constructor reads, so these items must be built after that handler has run. For each rendered
 * stack, predicate loops "idle" and procedurePredicate starts, cancels or ends requested
 * animations. The two coordinate through playingAnimations, keyed by stack instance id. A request
 * that arrives while another animation is running waits until that animation stops.
 */
package net.mcreator.kamenriderzzz.item;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.mcreator.kamenriderzzz.client.renderer.ExdreamarmorArmorRenderer;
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

@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD)
public class ExdreamarmorItem extends ArmorItem implements GeoItem {
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Last geckoAnimRequest number handled for each instance id; a request starts only if its
	 * number differs from this.
	 */
	private final Map<Long, Long> animationRequests = new ConcurrentHashMap<>();
	/**
	 * Instance ids with a requested animation running; the idle controller stops for them.
	 */
	private final Set<Long> playingAnimations = ConcurrentHashMap.newKeySet();
	/**
	 * Null until registerArmorMaterial runs; the constructor passes whatever it holds at that
	 * moment.
	 */
	public static Holder<ArmorMaterial> ARMOR_MATERIAL = null;
	@SubscribeEvent
	public static void registerArmorMaterial(RegisterEvent event) {
		// The consumer runs only for the armor-material registry, so the material is registered
		// once, at that stage.
		event.register(Registries.ARMOR_MATERIAL, registerHelper -> {
			// Defense per type: boots, chestplate, helmet and body 100, leggings 15.
			ArmorMaterial armorMaterial = new ArmorMaterial(Util.make(new EnumMap<>(ArmorItem.Type.class), map -> {
				map.put(ArmorItem.Type.BOOTS, 100);
				map.put(ArmorItem.Type.LEGGINGS, 15);
				map.put(ArmorItem.Type.CHESTPLATE, 100);
				map.put(ArmorItem.Type.HELMET, 100);
				map.put(ArmorItem.Type.BODY, 100);
			}), 9, BuiltInRegistries.SOUND_EVENT.wrapAsHolder(SoundEvents.EMPTY), () -> Ingredient.of(), List.of(new ArmorMaterial.Layer(ResourceLocation.parse("kamen_rider_zzz:zzzexdream.png"))), 5, 1);
			registerHelper.register(ResourceLocation.parse("kamen_rider_zzz:exdreamarmor"), armorMaterial);
			// Wrapped after registering, so the holder refers to the entry just added.
			ARMOR_MATERIAL = BuiltInRegistries.ARMOR_MATERIAL.wrapAsHolder(armorMaterial);
		});
	}
    /**
     * Reads ARMOR_MATERIAL at call time, so constructing before the register handler runs hands
     * null to ArmorItem.
     */
    public ExdreamarmorItem(ArmorItem.Type type, Item.Properties properties) {
        super(ARMOR_MATERIAL, type, properties);
    }
    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        consumer.accept(new GeoRenderProvider() {
            private ExdreamarmorArmorRenderer renderer;
            
            @Override
            public <T extends LivingEntity> HumanoidModel<?> getGeoArmorRenderer(T livingEntity, ItemStack itemStack, EquipmentSlot equipmentSlot, HumanoidModel<T> original) {
                // Built on first use and reused for later renders through this provider.
                if (this.renderer == null)
                    this.renderer = new ExdreamarmorArmorRenderer();
                return this.renderer;
            }
        });
    }
    @Override
	@OnlyIn(Dist.CLIENT)
	public void appendHoverText(ItemStack itemstack, Item.TooltipContext context, List<Component> list, TooltipFlag flag) {
		super.appendHoverText(itemstack, context, list, flag);
	}
	private PlayState predicate(AnimationState<ExdreamarmorItem> event) {
        ItemStack stack = event.getData(DataTickets.ITEMSTACK);
        // Renders without a stack use the key Long.MAX_VALUE, which procedurePredicate never adds
        // because it returns early on a null stack.
        long instanceId = stack == null ? Long.MAX_VALUE : GeoItem.getId(stack);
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
     * Example: geckoAnim="transform", the target equal to this stack's id and request 5 starts
     * "transform", records 5 and blanks the name. Request 6 arriving mid-play is not yet recorded;
     * it starts on the first tick after "transform" stops. "empty" with a new number cancels at
     * once.
     */
    private PlayState procedurePredicate(AnimationState<ExdreamarmorItem> event) {
        ItemStack stack = event.getData(DataTickets.ITEMSTACK);
        if (stack == null)
            return PlayState.STOP;
        
        long instanceId = GeoItem.getId(stack);
        var customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        var nbt = customData.copyTag();
        String animation = nbt.getString("geckoAnim");
        long targetInstanceId = nbt.getLong("geckoAnimInstance");
        long request = nbt.getLong("geckoAnimRequest");
        
        Long previousRequest = this.animationRequests.get(instanceId);
        
        // Checked before the playing branch so that a cancel can interrupt a running animation.
        if (animation.equals("empty") && (previousRequest == null || previousRequest != request)) {
            this.animationRequests.put(instanceId, request);
            this.playingAnimations.remove(instanceId);
            event.getController().forceAnimationReset();
            return PlayState.STOP;
        }
        
        // While playing, new requests are neither applied nor recorded; the only exit is the
        // controller reaching STOPPED after its single play.
        if (this.playingAnimations.contains(instanceId)) {
            if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
                this.playingAnimations.remove(instanceId);
                event.getController().forceAnimationReset();
                return PlayState.STOP;
            }
            return PlayState.CONTINUE;
        }
        
        // A named request aimed at this instance starts only when its number is new; a repeated
        // number means it already ran.
        if (!animation.isEmpty() && !animation.equals("empty") && targetInstanceId == instanceId) {
            if (previousRequest == null || previousRequest != request) {
                this.animationRequests.put(instanceId, request);
                this.playingAnimations.add(instanceId);
                event.getController().forceAnimationReset();
                event.getController().setAnimation(RawAnimation.begin().thenPlay(animation));
                // Blanking the name keeps the request number but removes the command.
                CustomData.update(DataComponents.CUSTOM_DATA, stack, data -> data.putString("geckoAnim", ""));
                return PlayState.CONTINUE;
            }
        } else {
            // Blank or foreign commands still record the number, so a name written later under the
            // same number never plays.
            this.animationRequests.put(instanceId, request);
        }
        return PlayState.STOP;
    }
	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// Both controllers blend over 5 ticks when their animation changes, for example between
		// idle and a requested animation.
		data.add(new AnimationController(this, "controller", 5, this::predicate));
        data.add(new AnimationController(this, "procedureController", 5, this::procedurePredicate));
	}
	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
