/*
 * Keeps a client copy of the server's projectiles, keyed by the server id, and draws each as a
 * blue energy ball with a stream effect. apply, called from the packet handler, creates, moves or
 * removes entries. Each client tick ages the entries and drops any without an update for more than
 * 8 ticks. Rendering interpolates between the last two server positions by partial tick, and
 * logout empties the map.
 */
package net.mcreator.kamenriderzzz.skills.stream.streamfinal;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.mcreator.kamenriderzzz.skills.cata.catagun.CataGunClientEvents;
import net.mcreator.kamenriderzzz.skills.cata.catagun.CataGunElementRenderer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
final class StreamFinalProjectileClient {
    private static final float PROJECTILE_RADIUS = 1.0F;
    private static final float STREAM_EFFECT_SCALE = 1.0F;
    private static final Map<Integer, ClientProjectile> PROJECTILES = new HashMap<>();

    private StreamFinalProjectileClient() {
    }

    static void apply(StreamFinalProjectile.ProjectilePacket packet) {
        if (!packet.active()) {
            PROJECTILES.remove(packet.id());
            return;
        }

        Vec3 position = new Vec3(packet.x(), packet.y(), packet.z());
        Vec3 direction = new Vec3(packet.directionX(), packet.directionY(), packet.directionZ());
        // A packet with no usable direction is ignored without resetting missingTicks, so a run of
        // such packets lets the entry expire.
        if (direction.lengthSqr() < 0.0001) {
            return;
        }

        ClientProjectile projectile = PROJECTILES.get(packet.id());
        if (projectile == null) {
            // A new entry's previousPosition equals its position, so the first frame draws at the
            // spawn point instead of interpolating from elsewhere.
            PROJECTILES.put(packet.id(), new ClientProjectile(position, direction.normalize()));
        } else {
            // Shifting the old position back lets rendering glide from the last server position to
            // the new one over the tick.
            projectile.previousPosition = projectile.position;
            projectile.position = position;
            projectile.direction = direction.normalize();
            projectile.missingTicks = 0;
        }
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Iterator<ClientProjectile> iterator = PROJECTILES.values().iterator();
        while (iterator.hasNext()) {
            ClientProjectile projectile = iterator.next();
            // age only feeds the animation time given to both renderers.
            projectile.age++;
            // Drop projectiles the server has stopped updating.
            if (++projectile.missingTicks > 8) {
                iterator.remove();
            }
        }
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Draws once per frame at this stage, and skips the pose and buffer setup when nothing is
        // active.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || PROJECTILES.isEmpty()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            return;
        }

        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        PoseStack poseStack = event.getPoseStack();
        Vec3 cameraPos = minecraft.gameRenderer.getMainCamera().getPosition();
        poseStack.pushPose();
        // Shifting by the negative camera position lets the renderers take world coordinates
        // directly.
        poseStack.translate(-cameraPos.x, -cameraPos.y, -cameraPos.z);

        for (Map.Entry<Integer, ClientProjectile> entry : PROJECTILES.entrySet()) {
            ClientProjectile projectile = entry.getValue();
            // A partialTick of 0 gives previousPosition and 1 gives position. For example, x at 10
            // and 11.35 with partialTick 0.5 gives 10.675.
            Vec3 pos = projectile.previousPosition.lerp(projectile.position, partialTick);
            CataGunClientEvents.renderBlueEnergyBall(buffers, poseStack.last(), pos, PROJECTILE_RADIUS, projectile.age + partialTick, cameraPos);
            // The entry's key, which is the server id, is passed on to renderStream.
            CataGunElementRenderer.renderStream(buffers, poseStack.last(), pos, projectile.direction,
                    STREAM_EFFECT_SCALE, projectile.age + partialTick, entry.getKey(), false);
        }

        // Popping restores the pose stack to what it was before this handler translated it.
        poseStack.popPose();
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Empties the map on logout so that no projectiles carry into the next world or server.
        PROJECTILES.clear();
    }

    private static final class ClientProjectile {
        private Vec3 previousPosition;
        private Vec3 position;
        private Vec3 direction;
        private int age;
        private int missingTicks;

        private ClientProjectile(Vec3 position, Vec3 direction) {
            this.previousPosition = position;
            this.position = position;
            this.direction = direction;
        }
    }
}
