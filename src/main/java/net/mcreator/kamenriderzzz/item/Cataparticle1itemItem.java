/*
 * Defines a held GeckoLib item that loops "idle" and can play one-shot animations requested
 * through its stack's custom data tags. idlePredicate and procedurePredicate run as separate
 * controllers and coordinate through playingAnimations, keyed by stack instance id. The request
 * bookkeeping sits on the item object, so every stack shares it and only that id keeps the stacks
 * apart.
 */
package net.mcreator.kamenriderzzz.item;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.mcreator.kamenriderzzz.item.renderer.Cataparticle1itemItemRenderer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.CustomData;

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

public class Cataparticle1itemItem extends Item implements GeoItem {
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Last geckoAnimRequest number handled for each instance id; a request plays only when its
     * number differs from this.
     */
    private final Map<Long, Long> animationRequests = new ConcurrentHashMap<>();
    /**
     * Instance ids whose one-shot animation is running; idle stops for them.
     */
    private final Set<Long> playingAnimations = ConcurrentHashMap.newKeySet();
    
    public Cataparticle1itemItem() {
        // Stacks of at most 3.
        super(new Item.Properties()
            .stacksTo(3)
            .rarity(Rarity.COMMON)
        );
    }
    
    /**
     * Returning false suppresses the re-equip swing when the held stack changes, including when
     * procedurePredicate rewrites its custom data.
     */
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        return false;
    }
    
    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        consumer.accept(new GeoRenderProvider() {
            private Cataparticle1itemItemRenderer renderer;
            
            @Override
            public BlockEntityWithoutLevelRenderer getGeoItemRenderer() {
                // Built on first use and reused afterwards.
                if (this.renderer == null)
                    this.renderer = new Cataparticle1itemItemRenderer();
                return this.renderer;
            }
        });
    }
    
    private PlayState idlePredicate(AnimationState<Cataparticle1itemItem> event) {
        ItemStack stack = event.getData(DataTickets.ITEMSTACK);
        // A render without a stack uses the key Long.MAX_VALUE, which procedurePredicate never
        // adds because it returns early on a null stack.
        long instanceId = stack == null ? Long.MAX_VALUE : GeoItem.getId(stack);
        if (!this.playingAnimations.contains(instanceId)) {
            event.getController().setAnimation(RawAnimation.begin().thenLoop("idle"));
            return PlayState.CONTINUE;
        }
        return PlayState.STOP;
    }
    
    /**
     * Example: geckoAnim="spin", the target equal to this stack's id and request 3 starts "spin",
     * records 3 and blanks the name. A later request 4 arriving while it plays is not recorded
     * yet; it starts on the first tick after "spin" stops.
     */
    private PlayState procedurePredicate(AnimationState<Cataparticle1itemItem> event) {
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
        
        // "empty" with a new number cancels the current animation, even mid-play, because it is
        // checked before the playing branch.
        if (animation.equals("empty") && (previousRequest == null || previousRequest != request)) {
            this.animationRequests.put(instanceId, request);
            this.playingAnimations.remove(instanceId);
            event.getController().forceAnimationReset();
            return PlayState.STOP;
        }
        
        // While playing, new requests are neither applied nor recorded; the only way out is the
        // controller reaching STOPPED.
        if (this.playingAnimations.contains(instanceId)) {
            if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
                this.playingAnimations.remove(instanceId);
                event.getController().forceAnimationReset();
                return PlayState.STOP;
            }
            return PlayState.CONTINUE;
        }
        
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
            // Blank or foreign commands still record the number, so a name written later under
            // that number never plays.
            this.animationRequests.put(instanceId, request);
        }
        return PlayState.STOP;
    }
    
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar data) {
        // Both controllers have 0 transition ticks, so idle and requested animations switch
        // without blending.
        AnimationController procedureController = new AnimationController(this, "procedureController", 0, this::procedurePredicate);
        data.add(procedureController);
        AnimationController idleController = new AnimationController(this, "idleController", 0, this::idlePredicate);
        data.add(idleController);
    }
    
    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
