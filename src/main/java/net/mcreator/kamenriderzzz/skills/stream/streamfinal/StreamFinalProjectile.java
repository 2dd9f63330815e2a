/*
 * Runs a water projectile on the server that is fired from a player's view. shoot records a
 * ProjectileState in the static PROJECTILES map. Each server tick moves every entry 1.35 blocks
 * along its fixed direction, damages living entities on that segment, and stops it at the first
 * solid block with splash particles. After every spawn, move or removal, a ProjectilePacket goes
 * to all players in the projectile's dimension, with active false meaning removed, so clients can
 * mirror the map. The packet type is registered during common setup, and its handler passes
 * clientbound packets to StreamFinalProjectileClient.
 */
package net.mcreator.kamenriderzzz.skills.stream.streamfinal;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class StreamFinalProjectile {
    private static final double SPEED = 1.35;
    private static final double HIT_RADIUS = 0.38;
    private static final int LIFE_TICKS = 100;
    private static final double BASE_DAMAGE = 50.0;
    private static final double DAMAGE_PER_STAR = 10.0;
    private static final double BASE_MAX_HEALTH_SCALE = 0.1;
    /**
     * Ids start at 1 and keep growing across server restarts, because onServerStopped clears only
     * the map and not this counter.
     */
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    /**
     * Live projectiles are keyed by the same id each packet carries, so clients can match updates
     * and removals to their own copy.
     */
    private static final Map<Integer, ProjectileState> PROJECTILES = new HashMap<>();

    private StreamFinalProjectile() {
    }

    /**
     * Only a ServerPlayer fires, so for any other entity the call does nothing.
     */
    public static void shoot(Entity entity) {
        if (entity instanceof ServerPlayer player) {
            Vec3 dir = player.getViewVector(1.0F).normalize();
            // A view vector too short to normalize gives no usable direction, and such a
            // projectile would never move, so nothing is fired.
            if (dir.lengthSqr() < 0.0001) {
                return;
            }

            Vec3 pos = player.getEyePosition().add(dir.scale(1.05)).add(0.0, -0.08, 0.0);
            double stars = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars;
            // NaN, infinite or negative star counts become 0, so the star terms in damage can
            // never make the result NaN or smaller.
            if (!Double.isFinite(stars) || stars < 0.0) {
                stars = 0.0;
            }

            ProjectileState projectile = new ProjectileState(NEXT_ID.getAndIncrement(), player.getUUID(), player.serverLevel(), pos, dir, stars);
            PROJECTILES.put(projectile.id, projectile);
            // The first packet is active, so clients start drawing at the spawn point before the
            // first tick moves it.
            send(projectile, true);
        }
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // An explicit iterator lets entries be removed mid-loop through iterator.remove without
        // breaking the iteration.
        Iterator<ProjectileState> iterator = PROJECTILES.values().iterator();
        while (iterator.hasNext()) {
            ProjectileState projectile = iterator.next();
            ServerPlayer owner = projectile.level.getServer().getPlayerList().getPlayer(projectile.owner);
            // Ends the projectile if its owner is gone, dead or in another level, or by age. age
            // is tested before it is incremented, so a projectile moves on 100 ticks and is
            // removed on the 101st, after at most 135 blocks.
            if (owner == null || !owner.isAlive() || owner.level() != projectile.level || projectile.age++ >= 100) {
                send(projectile, false);
                iterator.remove();
                continue;
            }

            Vec3 from = projectile.position;
            Vec3 to = from.add(projectile.direction.scale(1.35));
            // The trace uses block collision shapes and ignores fluids, so the projectile passes
            // through water and stops only at solid blocks.
            BlockHitResult blockHit = projectile.level.clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, owner));
            // This is a squared distance, infinite when no block is hit, and it is compared with
            // squared distances in hitLivingEntities so that entities behind the wall are spared.
            double blockDistance = blockHit.getType() == HitResult.Type.BLOCK ? from.distanceToSqr(blockHit.getLocation()) : Double.POSITIVE_INFINITY;
            // Entities are checked against the whole segment before the position changes, and
            // blockDistance limits hits to those reached first.
            hitLivingEntities(projectile, owner, from, to, blockDistance);
            if (blockHit.getType() == HitResult.Type.BLOCK) {
                // The position snaps to the impact point, so the particles and the final packet
                // sit on the block face.
                projectile.position = blockHit.getLocation();
                waterImpact(projectile.level, projectile.position);
                send(projectile, false);
                iterator.remove();
            } else {
                projectile.position = to;
                send(projectile, true);
            }
        }
    }

    // Damages each living entity at most once, and only if it is reached before the blocking wall.
    private static void hitLivingEntities(ProjectileState projectile, ServerPlayer owner, Vec3 from, Vec3 to, double blockDistance) {
        // Broad phase: the segment's box widened by 0.38 gathers candidates, leaving out the
        // owner, dead or spectating entities and any already hit by this projectile.
        AABB box = new AABB(from, to).inflate(0.38);
        for (LivingEntity target : projectile.level.getEntitiesOfClass(LivingEntity.class, box,
                e -> e != owner && e.isAlive() && !e.isSpectator() && !projectile.hitEntities.contains(e.getId()))) {
            // Each target box is widened by the same 0.38 and the segment is clipped against it,
            // which gives the projectile a thickness.
            AABB targetBox = target.getBoundingBox().inflate(0.38);
            Vec3 hitPoint;
            // A target already overlapping the start point is taken as hit at distance 0.
            if (targetBox.contains(from)) {
                hitPoint = from;
            } else {
                Optional<Vec3> clip = targetBox.clip(from, to);
                if (clip.isEmpty()) {
                    continue;
                }
                hitPoint = clip.get();
            }

            // Both sides are squared distances, so an entity exactly at the block distance is
            // still hit. add records the id so later ticks skip it.
            if (from.distanceToSqr(hitPoint) <= blockDistance && projectile.hitEntities.add(target.getId())) {
                target.hurt(owner.damageSources().playerAttack(owner), damage(projectile, target));
            }
        }
    }

    /**
     * Damage is flat + stars * flat_star + maxHealth * (percent + stars * percent_star) / 100. For
     * example, with settings 50, 10, 10 and 2, 3 stars and a target with 40 max health: 50 + 30 =
     * 80, the percent is 0.10 + 0.06 = 0.16, and 80 + 6.4 = 86.4.
     */
    private static float damage(ProjectileState projectile, LivingEntity target) {
        double damage = ZzzSettingsConfig.get("stream.final.flat");
        damage += projectile.stars * ZzzSettingsConfig.get("stream.final.flat_star");
        double percent = ZzzSettingsConfig.get("stream.final.percent") / 100.0;
        percent += projectile.stars * ZzzSettingsConfig.get("stream.final.percent_star") / 100.0;
        damage += target.getMaxHealth() * percent;
        return (float) damage;
    }

    /**
     * Three bursts of particles at the impact point are sent from the ServerLevel, so clients near
     * it see them.
     */
    private static void waterImpact(ServerLevel level, Vec3 hit) {
        level.sendParticles(ParticleTypes.SPLASH, hit.x, hit.y, hit.z, 48, 0.34, 0.34, 0.34, 0.18);
        level.sendParticles(ParticleTypes.BUBBLE_POP, hit.x, hit.y, hit.z, 18, 0.26, 0.26, 0.26, 0.1);
        level.sendParticles(ParticleTypes.FALLING_WATER, hit.x, hit.y, hit.z, 22, 0.28, 0.2, 0.28, 0.05);
    }

    /**
     * Every player in the projectile's dimension gets the packet, whatever their distance. active
     * false tells clients to drop that id.
     */
    private static void send(ProjectileState projectile, boolean active) {
        PacketDistributor.sendToPlayersInDimension(projectile.level,
                new ProjectilePacket(projectile.id, active, projectile.position.x, projectile.position.y, projectile.position.z,
                        projectile.direction.x, projectile.direction.y, projectile.direction.z));
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Drops entries that hold ServerLevel references, so none carry over into a later server
        // in the same process.
        PROJECTILES.clear();
    }

    /**
     * Server state for one projectile. direction is the normalized look vector fixed at launch,
     * position and age change each tick, and hitEntities holds the ids of entities already
     * damaged.
     */
    private static final class ProjectileState {
        private final int id;
        private final UUID owner;
        private final ServerLevel level;
        private final Vec3 direction;
        private final double stars;
        private final Set<Integer> hitEntities = new HashSet<>();
        private Vec3 position;
        private int age;

        private ProjectileState(int id, UUID owner, ServerLevel level, Vec3 position, Vec3 direction, double stars) {
            this.id = id;
            this.owner = owner;
            this.level = level;
            this.position = position;
            this.direction = direction;
            this.stars = stars;
        }
    }

    public record ProjectilePacket(int id, boolean active, double x, double y, double z, double directionX, double directionY, double directionZ)
            implements CustomPacketPayload {
        public static final Type<ProjectilePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "stream_final_projectile"));
        /**
         * Writer and reader must keep the same order (int, boolean, then six doubles), or decoding
         * misreads every field after the first mismatch.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ProjectilePacket> STREAM_CODEC = StreamCodec.of((buf, packet) -> {
            buf.writeInt(packet.id());
            buf.writeBoolean(packet.active());
            buf.writeDouble(packet.x());
            buf.writeDouble(packet.y());
            buf.writeDouble(packet.z());
            buf.writeDouble(packet.directionX());
            buf.writeDouble(packet.directionY());
            buf.writeDouble(packet.directionZ());
        }, buf -> new ProjectilePacket(buf.readInt(), buf.readBoolean(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.readDouble(), buf.readDouble(), buf.readDouble()));

        @Override
        public Type<ProjectilePacket> type() {
            return TYPE;
        }

        private static void handle(ProjectilePacket packet, IPayloadContext context) {
            // Acts only on clientbound packets on a physical client, and enqueueWork runs apply on
            // the main thread instead of the network thread.
            if (context.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT) {
                context.enqueueWork(() -> StreamFinalProjectileClient.apply(packet));
            }
        }

        @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
        public static final class Registration {
            private Registration() {
            }

            @SubscribeEvent
            public static void register(FMLCommonSetupEvent event) {
                // Runs at common setup, so the payload type is known before any packet is sent or
                // received.
                KamenRiderZzzMod.addNetworkMessage(ProjectilePacket.TYPE, ProjectilePacket.STREAM_CODEC, ProjectilePacket::handle);
            }
        }
    }
}
