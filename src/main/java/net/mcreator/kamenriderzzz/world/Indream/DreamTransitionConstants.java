/*
 * Holds fixed values for the dream transition: the dream dimension key and structure id, a fixed
 * seed and version numbers, tick durations for the camera, blend, preload and client readiness
 * phases, and coordinates for the dream base, its arrival point and its return door.
 */
package net.mcreator.kamenriderzzz.world.Indream;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public final class DreamTransitionConstants {
    public static final ResourceLocation DREAM_ID =
            ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "dream");
    /**
     * Dimension key built from DREAM_ID in the dimension registry, usable to look up or compare
     * the dream level.
     */
    public static final ResourceKey<Level> DREAM_LEVEL =
            ResourceKey.create(Registries.DIMENSION, DREAM_ID);
    public static final ResourceLocation ZZZBASE_STRUCTURE =
            ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "zzzbase");

    public static final long DREAM_FIXED_SEED = 333_333_333_333_333_333L;
    public static final int DREAM_BASE_VERSION = 4;
    public static final int DREAM_BASE_LIGHTING_VERSION = 6;

    /**
     * Durations are in game ticks, so at the standard 20 ticks per second 90 ticks is 4.5 seconds
     * and MAX_WAIT_TICKS of 240 is 12 seconds.
     */
    public static final int CAMERA_TICKS = 90;
    public static final int READY_BLEND_TICKS = 70;
    public static final int DREAM_SWAP_TICKS = 42;
    public static final int RELEASE_TICKS = 18;
    public static final int POST_TELEPORT_LOCK_TICKS = 18;
    public static final int CAMERA_RETURN_TICKS = 24;
    public static final int PRELOAD_START_DELAY_TICKS = 8;
    public static final int PRELOAD_RADIUS_CHUNKS = 2;
    public static final int CLIENT_CHUNK_READY_RADIUS = 2;
    public static final int CLIENT_CHUNK_READY_STABLE_TICKS = 6;
    public static final int CLIENT_RENDER_REBUILD_STABLE_FRAMES = 8;
    public static final int CLIENT_CHUNK_READY_TIMEOUT_TICKS = 100;
    public static final int MAX_WAIT_TICKS = 240;
    public static final double CAMERA_TOP_HEIGHT = 8.0D;
    public static final double DREAM_STANDING_FOCUS_Y_OFFSET = 0.55D;
    /**
     * Read as an inclusive box of origin plus size minus one, the base spans x -18 to 18, y 219 to
     * 236 and z -20 to 20, so the arrival point at -2, 226, -2 lies inside it.
     */
    public static final int DREAM_BASE_ORIGIN_X = -18;
    public static final int DREAM_BASE_ORIGIN_Y = 219;
    public static final int DREAM_BASE_ORIGIN_Z = -20;
    public static final int DREAM_BASE_SIZE_X = 37;
    public static final int DREAM_BASE_SIZE_Y = 18;
    public static final int DREAM_BASE_SIZE_Z = 41;
    public static final double DREAM_TARGET_X = -2.0D;
    public static final double DREAM_TARGET_Y = 226.0D;
    public static final double DREAM_TARGET_Z = -2.0D;
    public static final float DREAM_TARGET_YAW = 0.0F;
    /**
     * With the half width applied to the center, the door spans x -10.3 to -9.1, y 226.75 to
     * 228.25 and z -9.5 to -8.4.
     */
    public static final double RETURN_DOOR_CENTER_X = -9.7D;
    public static final double RETURN_DOOR_MIN_Y = 226.75D;
    public static final double RETURN_DOOR_MAX_Y = 228.25D;
    public static final double RETURN_DOOR_MIN_Z = -9.5D;
    public static final double RETURN_DOOR_MAX_Z = -8.4D;
    public static final double RETURN_DOOR_HALF_WIDTH_X = 0.6D;

    /**
     * Private so this holder of constants is never instantiated.
     */
    private DreamTransitionConstants() {
    }
}
