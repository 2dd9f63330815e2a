/*
 * An armor item that registers its own armor material and animates with GeckoLib. The material is
 * built during the mod-bus RegisterEvent and stored in a static holder, and the constructor reads
 * that holder, so items must be created after that registration has run. Rendering goes through an
 * armor renderer that is created lazily. Two controllers share per-stack-id state: one plays a
 * one-shot animation requested through the stack's custom data, and the looping idle controller
 * stops while that one-shot runs.
 */
package net.mcreator.kamenriderzzz.item;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.mcreator.kamenriderzzz.client.renderer.ProjectionarmorArmorRenderer;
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
public class ProjectionarmorItem extends ArmorItem implements GeoItem {
   private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
   /**
    * Maps a stack's GeckoLib id to the last request number it has handled, so each request plays
    * at most once.
    */
   private final Map<Long, Long> animationRequests = new ConcurrentHashMap<>();
   /**
    * Holds the ids whose one-shot animation is running. predicate stops the idle loop for them.
    */
   private final Set<Long> playingAnimations = ConcurrentHashMap.newKeySet();
   /**
    * Null until registerArmorMaterial has run. The constructor passes this value to ArmorItem.
    */
   public static Holder<ArmorMaterial> ARMOR_MATERIAL = null;

   @SubscribeEvent
   public static void registerArmorMaterial(RegisterEvent event) {
      event.register(
         Registries.ARMOR_MATERIAL,
         registerHelper -> {
            // Each armor type gets 19 defense. Enchantability is 9, there is no equip sound and no
            // repair ingredient, and there is one texture layer. Toughness is 8 and knockback
            // resistance is 0.15.
            ArmorMaterial armorMaterial = new ArmorMaterial(
               Util.make(
                  new EnumMap<>(net.minecraft.world.item.ArmorItem.Type.class),
                  map -> {
                     map.put(net.minecraft.world.item.ArmorItem.Type.BOOTS, 19);
                     map.put(net.minecraft.world.item.ArmorItem.Type.LEGGINGS, 19);
                     map.put(net.minecraft.world.item.ArmorItem.Type.CHESTPLATE, 19);
                     map.put(net.minecraft.world.item.ArmorItem.Type.HELMET, 19);
                     map.put(net.minecraft.world.item.ArmorItem.Type.BODY, 19);
                  }
               ),
               9,
               BuiltInRegistries.SOUND_EVENT.wrapAsHolder(SoundEvents.EMPTY),
               () -> Ingredient.of(),
               List.<ArmorMaterial.Layer>of(new ArmorMaterial.Layer(ResourceLocation.parse("kamen_rider_zzz:zzzprojection.png"))),
               8.0F,
               0.15F
            );
            registerHelper.register(ResourceLocation.parse("kamen_rider_zzz:projectionarmor"), armorMaterial);
            // The holder wraps the same instance that was just registered, so items built
            // afterwards refer to the registered material.
            ARMOR_MATERIAL = BuiltInRegistries.ARMOR_MATERIAL.wrapAsHolder(armorMaterial);
         }
      );
   }

   public ProjectionarmorItem(ArmorItem.Type type, Item.Properties properties) {
      super(ARMOR_MATERIAL, type, properties);
   }

   public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
      consumer.accept(new GeoRenderProvider() {
         private ProjectionarmorArmorRenderer renderer;

         @Override
         public <T extends LivingEntity> HumanoidModel<?> getGeoArmorRenderer(T livingEntity, ItemStack itemStack, EquipmentSlot equipmentSlot, HumanoidModel<T> original) {
            // The renderer is built on the first request and reused for every entity and slot.
            if (this.renderer == null) {
               this.renderer = new ProjectionarmorArmorRenderer();
            }

            return this.renderer;
         }
      });
   }

   @Override
   @OnlyIn(Dist.CLIENT)
   public void appendHoverText(ItemStack itemstack, TooltipContext context, List<Component> list, TooltipFlag flag) {
      super.appendHoverText(itemstack, context, list, flag);
   }

   private boolean canAnimate(AnimationState event) {
      Entity entity = (Entity)event.getData(DataTickets.ENTITY);
      // Both branches return true, so every entity, armor stands included, passes this check.
      return entity instanceof ArmorStand ? true : true;
   }

   private PlayState predicate(AnimationState event) {
      ItemStack stack = (ItemStack) event.getData(DataTickets.ITEMSTACK);
      // A missing stack maps to Long.MAX_VALUE, so the idle loop still runs.
      long instanceId = stack == null ? Long.MAX_VALUE : GeoItem.getId(stack);
      if (!this.playingAnimations.contains(instanceId) && this.canAnimate(event)) {
         event.getController().setAnimation(RawAnimation.begin().thenLoop("idle"));
         return PlayState.CONTINUE;
      } else {
         return PlayState.STOP;
      }
   }

   /**
    * Uses the same request protocol as the sword. An "empty" request with a new number cancels. A
    * running one-shot continues until STOPPED. Otherwise a request starts only if it has a name,
    * targets this id and carries a new number.
    */
   private PlayState procedurePredicate(AnimationState event) {
      ItemStack stack = (ItemStack) event.getData(DataTickets.ITEMSTACK);
      if (stack == null) {
         return PlayState.STOP;
      } else {
         long instanceId = GeoItem.getId(stack);
         CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
         String animation = tag.getString("geckoAnim");
         long targetInstanceId = tag.getLong("geckoAnimInstance");
         long request = tag.getLong("geckoAnimRequest");
         Long previousRequest = this.animationRequests.get(instanceId);
         if (animation.equals("empty") && (previousRequest == null || previousRequest != request)) {
            this.animationRequests.put(instanceId, request);
            this.playingAnimations.remove(instanceId);
            event.getController().forceAnimationReset();
            return PlayState.STOP;
         } else if (this.playingAnimations.contains(instanceId)) {
            // The running animation continues only while the controller has not reached STOPPED.
            // Once it has, the id is freed for the idle loop.
            if (this.canAnimate(event) && event.getController().getAnimationState() != AnimationController.State.STOPPED) {
               return PlayState.CONTINUE;
            } else {
               this.playingAnimations.remove(instanceId);
               event.getController().forceAnimationReset();
               return PlayState.STOP;
            }
         } else if (animation.isEmpty() || animation.equals("empty") || targetInstanceId != instanceId) {
            this.animationRequests.put(instanceId, request);
            return PlayState.STOP;
         } else if (previousRequest == null || previousRequest != request) {
            if (!this.canAnimate(event)) {
               return PlayState.STOP;
            } else {
               this.animationRequests.put(instanceId, request);
               this.playingAnimations.add(instanceId);
               event.getController().forceAnimationReset();
               event.getController().setAnimation(RawAnimation.begin().thenPlay(animation));
               // Clearing the name after starting keeps later ticks from restarting it. The
               // request number still guards against a replay.
               CustomData.update(DataComponents.CUSTOM_DATA, stack, data -> data.putString("geckoAnim", ""));
               return PlayState.CONTINUE;
            }
         } else {
            return PlayState.STOP;
         }
      }
   }

   /**
    * The procedure controller is added before the idle controller. Both use a transition time of
    * 0.
    */
   public void registerControllers(AnimatableManager.ControllerRegistrar data) {
      data.add(new AnimationController(this, "procedureController", 0, this::procedurePredicate));
      data.add(new AnimationController(this, "controller", 0, this::predicate));
   }

   public AnimatableInstanceCache getAnimatableInstanceCache() {
      return this.cache;
   }
}
