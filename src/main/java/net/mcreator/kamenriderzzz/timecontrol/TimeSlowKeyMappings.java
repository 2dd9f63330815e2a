/*
 * Holds no members; its private constructor prevents instances.
 */
package net.mcreator.kamenriderzzz.timecontrol;

public final class TimeSlowKeyMappings {
    private TimeSlowKeyMappings() {
    }
}
