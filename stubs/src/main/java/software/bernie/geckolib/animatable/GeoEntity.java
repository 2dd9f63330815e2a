// Stand-in for GeckoLib's GeoEntity: not its code.
package software.bernie.geckolib.animatable;

public interface GeoEntity extends GeoAnimatable {
}
