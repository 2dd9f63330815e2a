/*
 * Carries one fractured block's position, original block state, horizontal offset, three rotation
 * angles, strength and lifetime. On receipt it stores them in FractureBlockState.CACHE under that
 * position. The codec writes the fields in a fixed order that decode reads back, and the handler
 * folds the three angles into one quaternion before storing.
 */
package net.mcreator.kamenriderzzz.network;

import net.mcreator.kamenriderzzz.fracture.FractureBlockState;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public record SyncFracturePacket(BlockPos pos, BlockState originalState, float offX, float offZ,
                                 float rotX, float rotY, float rotZ,
                                 float strength, int maxLife) implements CustomPacketPayload {

    public static final Type<SyncFracturePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "sync_fracture"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SyncFracturePacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> encode(buf, pkt),
            buf -> decode(buf)
    );

    @Override
    public Type<SyncFracturePacket> type() { return TYPE; }

    /**
     * There is no flow check, so this runs on whichever side receives the packet, queued onto the
     * main thread. Rotation is applied X, then Y, then Z, with angles in radians as JOML expects.
     * The offset's y is always 0, and the final Data argument is always 0.0f.
     */
    public static void handle(SyncFracturePacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            Quaternionf q = new Quaternionf().rotateX(packet.rotX).rotateY(packet.rotY).rotateZ(packet.rotZ);

            FractureBlockState.CACHE.put(packet.pos, new FractureBlockState.Data(
                    packet.originalState,
                    new Vector3f(packet.offX, 0, packet.offZ),
                    q,
                    packet.strength,
                    packet.maxLife,
                    0.0f
            ));
        });
    }

    /**
     * Reads in exactly the order encode writes; a change on one side that is not matched on the
     * other shifts every later field.
     */
    private static SyncFracturePacket decode(RegistryFriendlyByteBuf buf) {
        return new SyncFracturePacket(
                buf.readBlockPos(),
                Block.stateById(buf.readVarInt()),
                buf.readFloat(), buf.readFloat(),
                buf.readFloat(), buf.readFloat(), buf.readFloat(),
                buf.readFloat(), buf.readInt()
        );
    }

    private static void encode(RegistryFriendlyByteBuf buf, SyncFracturePacket pkt) {
        buf.writeBlockPos(pkt.pos);
        // The block state travels as its numeric state id in a VarInt, so both ends need the same
        // state id mapping.
        buf.writeVarInt(Block.getId(pkt.originalState));
        buf.writeFloat(pkt.offX); buf.writeFloat(pkt.offZ);
        buf.writeFloat(pkt.rotX); buf.writeFloat(pkt.rotY); buf.writeFloat(pkt.rotZ);
        // maxLife is written as a fixed four-byte int, not a VarInt, and decode reads it back with
        // readInt to match.
        buf.writeFloat(pkt.strength); buf.writeInt(pkt.maxLife);
    }
}
