/*
 * Network payload that carries one player's shadow-dark state: a UUID, an active flag, a wall side
 * and a stored no-gravity flag. The codec writes the four fields in declaration order and reads
 * them back in the same order, so the writer and the reader must change together. handle acts only
 * on client-bound delivery on a physical client, and queues ShadowDarkClient.receive for the main
 * thread.
 */
package net.mcreator.kamenriderzzz.skills.shadow.shadowdark;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ShadowDarkStatePacket(UUID playerId,boolean active,int wall,boolean originalNoGravity) implements CustomPacketPayload{
    public static final Type<ShadowDarkStatePacket> TYPE=new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz","shadow_dark_state"));
    public static final StreamCodec<RegistryFriendlyByteBuf,ShadowDarkStatePacket> STREAM_CODEC=StreamCodec.of((buffer,packet)->{
        buffer.writeUUID(packet.playerId);buffer.writeBoolean(packet.active);buffer.writeInt(packet.wall);buffer.writeBoolean(packet.originalNoGravity);
    },buffer->new ShadowDarkStatePacket(buffer.readUUID(),buffer.readBoolean(),buffer.readInt(),buffer.readBoolean()));
    @Override public Type<ShadowDarkStatePacket> type(){return TYPE;}
    public static void handle(ShadowDarkStatePacket packet,IPayloadContext context){
        // The dist check keeps ShadowDarkClient from being reached on a dedicated server.
        // enqueueWork moves the update off the network thread.
        if(context.flow()==PacketFlow.CLIENTBOUND&&FMLEnvironment.dist==Dist.CLIENT){
            context.enqueueWork(()->ShadowDarkClient.receive(packet));
        }
    }
}
