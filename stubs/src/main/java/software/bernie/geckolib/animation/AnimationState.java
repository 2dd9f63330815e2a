// Stand-in for GeckoLib's AnimationState: not its code.
package software.bernie.geckolib.animation;

import software.bernie.geckolib.animatable.GeoAnimatable;

public class AnimationState<T extends GeoAnimatable> {
	private final T animatable;
	private final boolean moving;
	private AnimationController<T> controller;

	/**
	 * This stub drops limbSwing, limbSwingAmount and partialTick, while GeckoLib's AnimationState
	 * keeps them and has a getter for each.
	 */
	public AnimationState(T animatable, float limbSwing, float limbSwingAmount, float partialTick, boolean moving) {
		this.animatable = animatable;
		this.moving = moving;
	}

	private final java.util.Map<software.bernie.geckolib.constant.dataticket.DataTicket<?>, Object> data = new java.util.HashMap<>();

	@SuppressWarnings("unchecked")
	public <D> D getData(software.bernie.geckolib.constant.dataticket.DataTicket<D> ticket) {
		return (D) data.get(ticket);
	}

	public <D> void setData(software.bernie.geckolib.constant.dataticket.DataTicket<D> ticket, D value) {
		data.put(ticket, value);
	}

	public T getAnimatable() {
		return animatable;
	}

	public boolean isMoving() {
		return moving;
	}

	public AnimationController<T> getController() {
		return controller;
	}

	public AnimationState<T> withController(AnimationController<T> controller) {
		this.controller = controller;
		return this;
	}

	public PlayState setAndContinue(RawAnimation animation) {
		controller.setAnimation(animation);
		return PlayState.CONTINUE;
	}
}
