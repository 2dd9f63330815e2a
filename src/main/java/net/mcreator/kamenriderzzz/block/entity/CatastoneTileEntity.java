/*
 * Gives the placed statue block its GeckoLib animation. A single controller named "controller"
 * with 0 transition ticks runs a predicate that always loops "0", whatever the block state is. The
 * class holds no saved fields, so it needs no update packet or sync.
 */
package net.mcreator.kamenriderzzz.block.entity;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Animatable of the placed statue; it only loops the idle animation "0".
 */
public class CatastoneTileEntity extends BlockEntity implements GeoBlockEntity {
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

	public CatastoneTileEntity(BlockPos pos, BlockState state) {
		super(KamenRiderZzzModBlockEntities.CATASTONE.get(), pos, state);
	}

	private PlayState predicate(AnimationState<CatastoneTileEntity> event) {
		// Because the predicate never returns a stop, the loop keeps playing every frame the model
		// is rendered.
		return event.setAndContinue(RawAnimation.begin().thenLoop("0"));
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		data.add(new AnimationController<>(this, "controller", 0, this::predicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
