/*
 * Keeps a process-wide map from block position to the animation parameters of a fractured block.
 * GroundFracture fills it when it turns a block into a fracture block, and remove or clear drop
 * entries. The map is concurrent, so it may be touched from more than one thread.
 */
package net.mcreator.kamenriderzzz.fracture;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class FractureBlockState {

    public static class Data {
        public BlockState original;
        public Vector3f translate;
        public Quaternionf rotation;
        public float bounce;
        public int maxLife;
        public float delay;
        public int lifeTime;

        public Data(BlockState original, Vector3f translate, Quaternionf rotation, float bounce, int maxLife, float delay) {
            this.original = original;
            this.translate = translate;
            this.rotation = rotation;
            this.bounce = bounce;
            this.maxLife = maxLife;
            this.delay = delay;
            // Every entry starts its life counter at zero, whatever the other parameters are.
            this.lifeTime = 0;
        }
    }

    public static final Map<BlockPos,Data> CACHE = new ConcurrentHashMap<>();

    public static void remove(BlockPos pos){ CACHE.remove(pos); }
    public static void clear(){ CACHE.clear(); }
}
