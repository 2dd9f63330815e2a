/*
 * Turns each solid block in a vertical cylinder around a centre into a fracture block with a
 * random tilt and a small sideways shift, and gives blocks nearer the middle a stronger bounce.
 * For each chosen position, spawn reads the existing state, replaces the block, and copies the
 * parameters into the new block entity. It then records the same parameters in
 * FractureBlockState.CACHE and sends them to all players, so the three copies hold the same
 * values. The two private helpers supply the random values.
 */
package net.mcreator.kamenriderzzz.fracture;

import net.mcreator.kamenriderzzz.block.FractureBlock;
import net.mcreator.kamenriderzzz.block.entity.FractureBlockEntity;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModBlocks;
import net.mcreator.kamenriderzzz.network.SyncFracturePacket;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class GroundFracture {

    public static void spawn(Level level, BlockPos center, int radius, int height, int blockTime) {
        // Each argument is raised to at least 1, so zero or negative input still fractures a
        // radius-1 disc three layers tall with a life of 1.
        radius = Math.max(1, radius);
        height = Math.max(1, height);
        blockTime = Math.max(1, blockTime);

        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                double dist = Math.sqrt(x * x + z * z);
                // Keeps only columns inside a circle: with radius 2 this leaves 13 of the 25
                // columns, which is 39 positions over the three layers of height 1.
                if (dist > radius) continue;

                for (int y = -height; y <= height; y++) {
                    BlockPos pos = center.offset(x, y, z);
                    BlockState state = level.getBlockState(pos);

                    // Skips air, blocks that already carry a block entity, and existing fracture
                    // blocks, so a second spawn over the same area never records a fracture block
                    // as its own original.
                    if (state.isAir() || state.hasBlockEntity() || state.getBlock() instanceof FractureBlock) continue;

                    // Falls linearly from 1 at the centre column to 0 at the rim; with radius 4, a
                    // column at x=3, z=0 gets 1 - 3/4 = 0.25.
                    float bounce = 1.0f - ((float) dist / radius);

                    Vector3f translate = new Vector3f(
                            rand(-0.08f, 0.08f),
                            0,                      // Y=0
                            rand(-0.08f, 0.08f)
                    );

                    // X and Z tilt by 10 to 35 degrees in a random direction, and Y twists by at
                    // most 10 degrees either way; all three are kept in radians.
                    float rotX = (float) Math.toRadians(randSign() * rand(10, 35));
                    float rotY = (float) Math.toRadians(rand(-10, 10));
                    float rotZ = (float) Math.toRadians(randSign() * rand(10, 35));

                    Quaternionf rotation = new Quaternionf()
                            .rotateX(rotX)
                            .rotateY(rotY)
                            .rotateZ(rotZ);

                    // 设置方块为 FractureBlock
                    level.setBlock(pos, KamenRiderZzzModBlocks.FRACTURE_BLOCK.get().defaultBlockState(), 3);

                    // 写入 BlockEntity
                    if (level.getBlockEntity(pos) instanceof FractureBlockEntity be) {
                        // The state read before setBlock is stored here, since by this point the
                        // position already holds the fracture block.
                        be.originalState = state;

                        be.offsetX = translate.x;
                        be.offsetY = translate.y;
                        be.offsetZ = translate.z;
                        be.rotX = rotX;
                        be.rotY = rotY;
                        be.rotZ = rotZ;
                        be.bounce = bounce;
                        be.maxLife = blockTime;
                        be.delay = 0f;

                        be.setChanged();
                    }

                    // 服务器缓存
                    FractureBlockState.CACHE.put(pos, new FractureBlockState.Data(
                            state,
                            translate,
                            rotation,
                            bounce,
                            blockTime,
                            0
                    ));

                    // 通知客户端
                    PacketDistributor.sendToAllPlayers(
                            new SyncFracturePacket(
                                    pos,
                                    state,
                                    translate.x,
                                    translate.z,  // Y 固定为 0，不传
                                    rotX,
                                    rotY,
                                    rotZ,
                                    bounce,
                                    blockTime
                            )
                    );
                }
            }
        }
    }

    /**
     * Returns a uniform float in [min, max).
     */
    private static float rand(float min, float max) {
        return min + (float) Math.random() * (max - min);
    }

    /**
     * Returns -1 or 1 with equal odds.
     */
    private static int randSign() {
        return Math.random() < 0.5 ? -1 : 1;
    }
}
