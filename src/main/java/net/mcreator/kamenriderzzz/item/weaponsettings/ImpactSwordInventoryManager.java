/*
 * Holds no state or behaviour; the constructor only blocks instances.
 */
package net.mcreator.kamenriderzzz.item.weaponsettings;

public final class ImpactSwordInventoryManager {
    private ImpactSwordInventoryManager() {
    }
}
