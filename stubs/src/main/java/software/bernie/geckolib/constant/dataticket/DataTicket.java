// Stand-in for GeckoLib's DataTicket: not its code.
package software.bernie.geckolib.constant.dataticket;

public record DataTicket<D>(String id, Class<? extends D> objectType) {
}
