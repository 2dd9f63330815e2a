/*
 * Draws flames on the left leg of players whose shadow-final kick is bound and has not yet
 * impacted. The layer reads the Visual that ShadowFinalClient holds for the rendered player's id.
 * The nested Registration handler attaches one instance to each player skin renderer when layers
 * are added.
 */
package net.mcreator.kamenriderzzz.skills.shadow.shadowfinal;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public final class ShadowFinalLegFlameLayer extends RenderLayer<AbstractClientPlayer,PlayerModel<AbstractClientPlayer>> {
    private ShadowFinalLegFlameLayer(PlayerRenderer renderer){super(renderer);}

    @Override
    public void render(PoseStack pose,MultiBufferSource buffers,int light,AbstractClientPlayer player,
                       float limbSwing,float limbSwingAmount,float partial,float ageInTicks,float headYaw,float headPitch){
        ShadowFinalClient.Visual visual=ShadowFinalClient.VISUALS.get(player.getId());
        // Nothing is drawn for a visual from another level or for a dead player.
        if(visual==null||visual.level!=player.level()||!player.isAlive()){return;}
        ShadowFinalPacket kick=visual.packet;
        double age=kick.age()+partial;
        // Age is counted in ticks plus the partial tick, and flames show only while age is from 70
        // up to, but not including, 95. So 69.5 draws nothing and 70.2 draws.
        if(!kick.bound()||kick.impacted()||age<70||age>=95){return;}
        pose.pushPose();
        try{
            // Moving into the leg's own space makes the flames follow the leg animation. The
            // finally block keeps the push and the pop balanced even if drawing throws.
            getParentModel().leftLeg.translateAndRotate(pose);
            ShadowFinalRenderer.legFlames(pose,buffers,age,player.getId()*79);
        }finally{
            pose.popPose();
        }
    }

    @EventBusSubscriber(modid = "kamen_rider_zzz",value = Dist.CLIENT,bus = EventBusSubscriber.Bus.MOD)
    public static class Registration{
        @SubscribeEvent
        public static void layers(EntityRenderersEvent.AddLayers event){
            // Skin models without a renderer are skipped.
            for(PlayerSkin.Model model:event.getSkins()){
                PlayerRenderer renderer=event.getSkin(model);
                if(renderer!=null){
                    renderer.addLayer(new ShadowFinalLegFlameLayer(renderer));
                }
            }
        }
    }
}
