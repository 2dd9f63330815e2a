/*
 * Draws a dark translucent puddle of soft blobs under, or on the wall beside, each nearby living
 * player whose skill ShadowDarkManager reports as active. The handler runs once per frame at the
 * after-particles stage and opens one buffer of the custom quad type on first need. It emits 70
 * blob clouds per player through cloud and vertex, then flushes the batch. Blob layout comes from
 * the noise hash, so each index keeps its place, while a game-time term makes the blobs drift.
 */
package net.mcreator.kamenriderzzz.skills.shadow.shadowdark;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz",value = Dist.CLIENT)
public final class ShadowDarkRenderer {
    private ShadowDarkRenderer(){}

    private static final class Types extends RenderType{
        private Types(String name,VertexFormat format,VertexFormat.Mode mode,int size,boolean cold,
                      boolean sorted,Runnable setup,Runnable reset){super(name,format,mode,size,cold,sorted,setup,reset);}

        /**
         * The type uses position and colour with translucency and a depth test, writes colour but
         * not depth, and disables culling so quads show from both sides.
         */
        static final RenderType SHADOW=create("shadow_dark_puddle",DefaultVertexFormat.POSITION_COLOR,
                VertexFormat.Mode.QUADS,131072,false,false,CompositeState.builder()
                .setShaderState(POSITION_COLOR_SHADER)
                .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                .setDepthTestState(LEQUAL_DEPTH_TEST)
                .setCullState(NO_CULL)
                .setWriteMaskState(COLOR_WRITE)
                .createCompositeState(false));
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event){
        if(event.getStage()!=RenderLevelStageEvent.Stage.AFTER_PARTICLES){return;}
        Minecraft minecraft=Minecraft.getInstance();
        if(minecraft.level==null){return;}
        MultiBufferSource.BufferSource buffers=minecraft.renderBuffers().bufferSource();
        VertexConsumer consumer=null;
        float partial=event.getPartialTick().getGameTimeDeltaPartialTick(false);
        Vec3 camera=event.getCamera().getPosition();
        // Game time is wrapped at 24000 and the partial tick is added, so the animation moves
        // smoothly between ticks.
        double time=minecraft.level.getGameTime()%24000+partial;
        for(Player player:minecraft.level.players()){
            // 2304 is 48 squared, so players more than 48 blocks from the camera are skipped.
            if(!ShadowDarkManager.isActive(player)||!player.isAlive()||camera.distanceToSqr(player.position())>2304){continue;}
            // The buffer is fetched only when a first player is drawn, and the batch is ended only
            // in that case.
            if(consumer==null){consumer=buffers.getBuffer(Types.SHADOW);}
            Vec3 feet=new Vec3(Mth.lerp(partial,player.xo,player.getX()),
                    Mth.lerp(partial,player.yo,player.getY()),Mth.lerp(partial,player.zo,player.getZ()));
            // By default the puddle lies flat, 0.055 above the interpolated feet.
            Vec3 forward=new Vec3(1,0,0),left=new Vec3(0,0,1);
            Vec3 center=feet.add(0,0.055,0);
            int wall=player.getPersistentData().getInt("kamen_shadow_dark_wall");
            // A negative stored side keeps the floor puddle. Otherwise findWall may return another
            // side when the stored one is absent, or null, which also falls back to the floor.
            BlockHitResult hit=wall>=0?ShadowDarkMovement.findWall(player,wall):null;
            if(hit!=null){
                Direction side=hit.getDirection();
                Vec3 normal=new Vec3(side.getStepX(),0,side.getStepZ());
                // On a wall, the puddle is centred 0.035 out from the face at half body height, in
                // the plane spanned by the along-wall axis and the vertical.
                Vec3 point=hit.getLocation().add(normal.scale(0.035));
                center=new Vec3(point.x,feet.y+player.getBbHeight()*0.5,point.z);
                forward=new Vec3(-normal.z,0,normal.x);
                left=new Vec3(0,1,0);
            }
            // Positions are made camera-relative because the pose stack is in camera space.
            center=center.subtract(camera);
            for(int i=0;i<70;i++){
                // angle is a hashed base angle plus a slow spin. edge wobbles the radius by up to
                // plus or minus 0.24, and the square root spreads the blobs evenly over the disc,
                // so the radius reaches at most 0.65*1.24, about 0.81.
                double angle=noise(i*5+1)*Math.PI*2+time*0.012;
                double edge=1+0.16*Math.sin(angle*5+time*0.06)+0.08*Math.sin(angle*9-time*0.03);
                double radius=Math.sqrt(noise(i*5+2))*0.65*edge;
                Vec3 offset=forward.scale(Math.cos(angle)*radius).add(left.scale(Math.sin(angle)*radius));
                // Blob size runs from 0.2 to 0.42, and the second axis is 0.85 of it.
                double size=0.2+noise(i*5+3)*0.22;
                cloud(consumer,event.getPoseStack().last(),center.add(offset),forward.scale(size),left.scale(size*0.85),
                        0.65+noise(i+91)*0.2,i+time*0.05);
            }
        }
        if(consumer!=null){buffers.endBatch(Types.SHADOW);}
    }

    /**
     * Each blob is two bands of 12 quads that span 30 degrees each. The inner band runs from the
     * centre to 0.45 and fades from full opacity to 0.38 of it. The outer band runs from 0.45 to
     * 1.0 and fades from 0.38 of the opacity to zero. phase ripples the outline by up to 13% with
     * three lobes.
     */
    private static void cloud(VertexConsumer consumer,PoseStack.Pose pose,Vec3 center,Vec3 right,Vec3 up,
                              double opacity,double phase){
        for(int layer=0;layer<2;layer++){
            double inner=layer==0?0:0.45,outer=layer==0?0.45:1.0;
            double innerAlpha=opacity*(layer==0?1:0.38),outerAlpha=layer==0?opacity*0.38:0;
            for(int y=0;y<12;y++){
                double firstAngle=Math.PI*y/6,secondAngle=Math.PI*(y+1)/6;
                Vec3 firstDirection=right.scale(Math.cos(firstAngle)).add(up.scale(Math.sin(firstAngle))).scale(1+0.13*Math.sin(firstAngle*3+phase));
                Vec3 secondDirection=right.scale(Math.cos(secondAngle)).add(up.scale(Math.sin(secondAngle))).scale(1+0.13*Math.sin(secondAngle*3+phase));
                vertex(consumer,pose,center.add(firstDirection.scale(inner)),innerAlpha);
                vertex(consumer,pose,center.add(firstDirection.scale(outer)),outerAlpha);
                vertex(consumer,pose,center.add(secondDirection.scale(outer)),outerAlpha);
                vertex(consumer,pose,center.add(secondDirection.scale(inner)),innerAlpha);
            }
        }
    }
    private static void vertex(VertexConsumer output,PoseStack.Pose pose,Vec3 point,double alpha){
        // The colour channels are integer values out of 255, so (1,2,5) is almost black. Alpha is
        // opacity times 255; opacity is at most 0.85, which gives 216.
        output.addVertex(pose,(float)point.x,(float)point.y,(float)point.z).setColor(1,2,5,(int)(alpha*255));
    }
    // Integer hash mapped to [0, 1)
    private static double noise(int value){int n=value^61^(value>>>16);n*=9;n^=n>>>4;n*=0x27d4eb2d;n^=n>>>15;return(n&0xffffff)/16777216.0;}
}
