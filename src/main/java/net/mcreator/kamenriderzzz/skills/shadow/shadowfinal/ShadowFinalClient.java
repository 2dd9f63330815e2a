/*
 * Keeps client-side shadow-final state per owner entity id and uses it to pin targets in place.
 * receive stores or removes a Visual for each packet. Each client tick drops visuals from another
 * level or ones left without an update for too long. Each frame, bound visuals move their target
 * to the packet's victim position, and logout clears everything. locked tells whether the local
 * player is a bound target.
 */
package net.mcreator.kamenriderzzz.skills.shadow.shadowfinal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz",value = Dist.CLIENT)
public final class ShadowFinalClient {
    /**
     * Keyed by owner entity id and also read by the leg flame layer.
     */
    static final Map<Integer,Visual> VISUALS=new HashMap<>();

    private ShadowFinalClient(){}

    /**
     * An inactive packet removes the owner's visual. An active one replaces it, and the old visual
     * is passed in so the new one can inherit from it.
     */
    static void receive(ShadowFinalPacket packet){
        if(!packet.active()){
            VISUALS.remove(packet.owner());
            return;
        }
        Visual previous=VISUALS.get(packet.owner());
        VISUALS.put(packet.owner(),new Visual(packet,previous));
    }

    public static boolean locked(){
        Minecraft minecraft=Minecraft.getInstance();
        if(minecraft.player==null){return false;}
        for(Visual visual:VISUALS.values()){
            if(visual.level!=minecraft.level||!visual.packet.bound()||visual.packet.target()!=minecraft.player.getId()){
                continue;
            }
            return true;
        }
        return false;
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Pre event){
        Minecraft minecraft=Minecraft.getInstance();
        // Every packet creates a Visual with silence 0, so a visual with no new packet is removed
        // on the tick where silence reaches 41.
        VISUALS.values().removeIf(visual->visual.level!=minecraft.level||++visual.silence>40);
    }

    @SubscribeEvent
    public static void frame(RenderFrameEvent.Pre event){
        Minecraft minecraft=Minecraft.getInstance();
        if(minecraft.level==null){return;}
        for(Visual visual:VISUALS.values()){
            if(visual.level!=minecraft.level||!visual.packet.bound()){continue;}
            Entity target=minecraft.level.getEntity(visual.packet.target());
            if(target==null){continue;}
            // Setting the old position to the previous victim point makes rendering interpolate
            // from there to the new point. Doing this every frame overrides any local movement of
            // the target.
            Vec3 start=visual.previous,victim=visual.packet.victim();
            target.setPos(victim);
            target.xo=target.xOld=start.x;
            target.yo=target.yOld=start.y;
            target.zo=target.zOld=start.z;
        }
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event){VISUALS.clear();}

    static final class Visual{
        final ShadowFinalPacket packet;
        final Vec3 previous;
        final ClientLevel level;
        int silence;
        List<Vec3[]> silhouette=List.of();
        long silhouetteTick=Long.MIN_VALUE;

        Visual(ShadowFinalPacket packet,Visual previous){
            this.packet=packet;
            level=Minecraft.getInstance().level;
            // In the same level the start is the previous victim point; otherwise it is the
            // current one, so nothing jumps from another level.
            this.previous=previous!=null&&previous.level==level?previous.packet.victim():packet.victim();
            // The cached silhouette carries over only for the same level and target when age has
            // not gone backwards. A Long.MIN_VALUE tick marks a silhouette that was never built.
            if(previous!=null&&previous.level==level&&previous.packet.target()==packet.target()&&packet.age()>=previous.packet.age()){
                this.silhouette=previous.silhouette;
                this.silhouetteTick=previous.silhouetteTick;
            }
        }
    }
}
