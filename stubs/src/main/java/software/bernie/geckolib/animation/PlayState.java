// Stand-in for GeckoLib's PlayState: not its code.
package software.bernie.geckolib.animation;

public enum PlayState {
	CONTINUE,
	STOP
}
