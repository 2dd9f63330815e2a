/*
 * Shared identifiers and numbers for the nightmare dimension: its level key built from one ID, the
 * base structure's ID, and fixed integer and yaw settings.
 */
package net.mcreator.kamenriderzzz.world.nightmareworld;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public final class NightmareWorldConstants {
    public static final ResourceLocation NIGHTMARE_ID =
            ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "nightmareworld");
    /**
     * A dimension registry key derived from NIGHTMARE_ID, so changing that ID changes which level
     * this key resolves to.
     */
    public static final ResourceKey<Level> NIGHTMARE_LEVEL =
            ResourceKey.create(Registries.DIMENSION, NIGHTMARE_ID);
    public static final ResourceLocation NIGHTMARE_BASE_STRUCTURE =
            ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "nightmarebase");

    public static final int BASE_VERSION = 1;
    public static final int REQUIRED_COMPLETED_MISSIONS = 3;
    public static final int BASE_CENTER_Y = 226;
    public static final float BASE_YAW = 0.0F;

    private NightmareWorldConstants() {
    }
}
