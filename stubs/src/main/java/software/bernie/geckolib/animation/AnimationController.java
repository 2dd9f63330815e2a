// Stand-in for GeckoLib's AnimationController: not its code.
package software.bernie.geckolib.animation;

import software.bernie.geckolib.animatable.GeoAnimatable;

/** Keeps the animation its handler last asked for; there is no playback, so a one-shot stays RUNNING. */
public class AnimationController<T extends GeoAnimatable> {
	private final T animatable;
	private final String name;
	private final AnimationStateHandler<T> handler;
	private RawAnimation currentAnimation;
	private State state = State.STOPPED;

	public AnimationController(T animatable, String name, int transitionTicks, AnimationStateHandler<T> handler) {
		this.animatable = animatable;
		this.name = name;
		this.handler = handler;
	}

	public String getName() {
		return name;
	}

	public void setAnimation(RawAnimation animation) {
		// Identity check here; GeckoLib uses equals, so an equal copy does not restart there.
		if (animation != currentAnimation)
			state = animation == null ? State.STOPPED : State.RUNNING;
		currentAnimation = animation;
	}

	public RawAnimation getCurrentRawAnimation() {
		return currentAnimation;
	}

	public State getAnimationState() {
		return state;
	}

	public void forceAnimationReset() {
		state = State.STOPPED;
	}

	/** Asks the handler once, as a render frame would. */
	public PlayState process(AnimationState<T> event) {
		PlayState result = handler.handle(event);
		if (result == PlayState.STOP)
			state = State.STOPPED;
		return result;
	}

	public T getAnimatable() {
		return animatable;
	}

	@FunctionalInterface
	public interface AnimationStateHandler<A extends GeoAnimatable> {
		PlayState handle(AnimationState<A> state);
	}

	public enum State {
		RUNNING,
		TRANSITIONING,
		PAUSED,
		STOPPED
	}
}
