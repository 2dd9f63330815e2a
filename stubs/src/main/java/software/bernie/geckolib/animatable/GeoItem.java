// Stand-in for GeckoLib's GeoItem: not its code.
package software.bernie.geckolib.animatable;

public interface GeoItem extends GeoAnimatable {
}
