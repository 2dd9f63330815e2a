// Stand-in for GeckoLib's GeoBlockEntity: not its code.
package software.bernie.geckolib.animatable;

public interface GeoBlockEntity extends GeoAnimatable {
}
