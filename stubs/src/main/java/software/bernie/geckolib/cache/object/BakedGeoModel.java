// Stand-in for GeckoLib's BakedGeoModel: not its code.
package software.bernie.geckolib.cache.object;

public record BakedGeoModel() {
}
