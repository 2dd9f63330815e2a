/*
 * Runs a timed invisibility skill on the server. While a player is hidden, triggering again places
 * decoy entities that copy the player's melee swings and projectiles and pull hostile mobs'
 * attention. Static maps keyed by UUID hold the state that the event handlers share. trigger
 * starts the skill; the player tick handler ends it when time runs out or the player changes
 * dimension, relays swings and retargets mobs; the projectile tick handler clones shots. end only
 * stops invisibility and starts the cooldown, while clear also discards decoys, mirrored shots and
 * the armor snapshot.
 */
package net.mcreator.kamenriderzzz.skills.midnight.midnightinvible;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.client.settings.ShadowMidnightSettings;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.midnight.midnightrope.MidnightRopeManager;
import net.mcreator.kamenriderzzz.skills.midnight.midnighttele.MidnightTelePacket;
import net.mcreator.kamenriderzzz.skills.shadow.shadowrope.ShadowRopeManager;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEquipmentChangeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/** Server state for midnight skill 3 invisibility and its mirror-image decoys. */
@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class MidnightInvisibleManager {
    // Expiry is measured in server game time of the level the player was hidden in.
    private record Hidden(ServerPlayer player, ServerLevel level, long expires, boolean wasInvisible) {}

    /**
     * An entry means the player is hidden. Removing it through end is what stops invisibility, and
     * decoys can outlive it.
     */
    private static final Map<UUID, Hidden> HIDDEN = new HashMap<>();
    /**
     * May still hold removed decoys until the owner's next tick prunes the list.
     */
    private static final Map<UUID, List<MidnightDecoyEntity>> DECOYS = new HashMap<>();
    /**
     * Last seen swingTime per player, or -1 when not swinging, used to spot the start of a new
     * swing.
     */
    private static final Map<UUID, Integer> SWINGS = new HashMap<>();
    // 隐身开始时穿戴的盔甲；任一件被更换或卸下都会结束技能。
    private static final Map<UUID, Map<EquipmentSlot, Item>> ARMOR = new HashMap<>();
    /**
     * Mirrored copies keyed by their own UUID, so they can be expired after 100 ticks or on
     * impact.
     */
    private static final Map<UUID, Projectile> SHOTS = new HashMap<>();
    /**
     * UUIDs of mirrored shots that reported an impact, consumed in projectileEnd.
     */
    private static final Set<UUID> IMPACTS = new HashSet<>();
    /**
     * Persistent-data flags. MIRRORED stops copies from being mirrored again, and CHECKED makes
     * each original get examined only once.
     */
    private static final String MIRRORED = "MidnightDecoyMirrored";
    private static final String CHECKED = "MidnightDecoyChecked";

    private MidnightInvisibleManager() {}

    /** 当前服务器是否正在由这个 MIDNIGHT 技能隐藏玩家身份。 */
    public static boolean hidden(Entity entity) {
        // Always false on the client, because the maps are filled only on the server.
        return entity != null && !entity.level().isClientSide && HIDDEN.containsKey(entity.getUUID());
    }

    /** G 启用隐身；隐身中再按 G 放置镜像分身，潜行按 G 结束隐身。 */
    public static void trigger(ServerPlayer player) {
        if (!player.isAlive() || player.isSpectator()) return;
        if (ShadowRopeManager.locked(player)) return;
        if (hidden(player)) {
            // Sneaking ends invisibility but leaves any placed decoys in the world.
            if (player.isShiftKeyDown()) { end(player); return; }
            MidnightDecoyEntity decoy = MidnightInvisibleRegistration.DECOY.create(player.serverLevel());
            if (decoy == null) return;
            decoy.capture(player);
            // A decoy the level refuses to add is never tracked.
            if (player.serverLevel().addFreshEntity(decoy)) {
                DECOYS.computeIfAbsent(player.getUUID(), ignored -> new ArrayList<>()).add(decoy);
                effect(decoy, 4);
            }
            return;
        }

        KamenRiderZzzModVariables.PlayerVariables v = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
        // The cooldown gates only starting the skill; placing decoys while hidden is not limited.
        if (v.cooling3 > 0) { player.displayClientMessage(ZzzText.literal("On cooldown"), false); return; }
        // Snapshot of the item types in the occupied humanoid armor slots. Empty slots are left
        // out, so filling one later does not end the skill.
        Map<EquipmentSlot, Item> worn = new EnumMap<>(EquipmentSlot.class);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.getType() == EquipmentSlot.Type.HUMANOID_ARMOR && !player.getItemBySlot(slot).isEmpty()) worn.put(slot, player.getItemBySlot(slot).getItem());
        }
        ARMOR.put(player.getUUID(), worn);
        int duration = ShadowMidnightSettings.ticks("midnight.skill3.seconds");
        // Expiry is the current game time plus the duration, e.g. 1000 + 200 = 1200. wasInvisible
        // lets end restore the player's earlier state.
        HIDDEN.put(player.getUUID(), new Hidden(player, player.serverLevel(),
                player.serverLevel().getGameTime() + duration, player.isInvisible()));
        player.setInvisible(true);
        // Every player in the dimension gets the remaining ticks.
        sync(player, duration);
        effect(player, 3);
        sound(player);
        player.displayClientMessage(ZzzText.literal("Press G again to place a decoy here. Sneak and press G to end invisibility."), true);
        // Nearby mobs currently targeting the player lose their target.
        for (Mob mob : player.serverLevel().getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(48.0))) {
            // Only mobs within 48 blocks whose target is this player are affected.
            if (mob.getTarget() == player) { mob.setTarget(null); mob.getNavigation().stop(); }
        }
    }

    private static void end(ServerPlayer player) {
        Hidden state = HIDDEN.remove(player.getUUID());
        if (state == null) return;
        // The player stays invisible if they already were before the skill or now have the potion
        // effect.
        player.setInvisible(state.wasInvisible || player.hasEffect(MobEffects.INVISIBILITY));
        KamenRiderZzzModVariables.PlayerVariables v = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
        v.cooling3 = ShadowMidnightSettings.ticks("midnight.skill3.cooldown");
        v.syncPlayerVariables(player);
        // A remaining value of 0, sent to players in all dimensions, marks the end of
        // invisibility.
        PacketDistributor.sendToAllPlayers(new MidnightInvisiblePacket(player.getUUID(), 0));
    }

    private static void sync(ServerPlayer p, int remaining) {
        PacketDistributor.sendToPlayersInDimension(p.serverLevel(), new MidnightInvisiblePacket(p.getUUID(), remaining));
    }

    private static boolean armorIntact(ServerPlayer player) {
        var worn = ARMOR.get(player.getUUID());
        // A missing snapshot counts as intact. Slots are compared by item type only, so an item of
        // the same type passes.
        return worn == null || worn.entrySet().stream().allMatch(e -> player.getItemBySlot(e.getKey()).is(e.getValue()));
    }

    private static void clear(ServerPlayer player) {
        // end returns early when the player is not hidden, so clear is harmless for players who
        // never used the skill.
        end(player);
        var decoys = DECOYS.remove(player.getUUID());
        if (decoys != null) decoys.forEach(Entity::discard);
        SWINGS.remove(player.getUUID());
        ARMOR.remove(player.getUUID());
        // Discard mirrored shots owned by this player.
        SHOTS.values().removeIf(shot -> {
            if (shot.getOwner() == player) {
                shot.discard();
                IMPACTS.remove(shot.getUUID());
                return true;
            }
            return false;
        });
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void death(LivingDeathEvent event) {
        // Runs at lowest priority, after other handlers have seen the death.
        if (event.getEntity() instanceof ServerPlayer player) clear(player);
    }

    @SubscribeEvent
    public static void equipment(LivingEquipmentChangeEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        var worn = ARMOR.get(player.getUUID());
        // Only slots in the snapshot matter, and swapping in an item of the same type keeps the
        // skill running.
        if (worn != null && worn.containsKey(event.getSlot()) && !event.getTo().is(worn.get(event.getSlot()))) clear(player);
    }

    private static void effect(Entity entity, int operation) {
        if (entity.level() instanceof ServerLevel level)
            PacketDistributor.sendToPlayersInDimension(level, new MidnightTelePacket(operation, 0, entity.position(), 0));
    }

    private static void sound(Entity entity) {
        if (entity.level() instanceof ServerLevel level) {
            level.playSound(null, entity.blockPosition(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:shadowslash")),
                    SoundSource.PLAYERS, 5.0F, 1.0F);
        }
    }

    public static void burst(MidnightDecoyEntity decoy, boolean hit) {
        effect(decoy, 3);
        if (hit) sound(decoy);
    }

    @SubscribeEvent
    public static void damage(LivingDamageEvent.Post event) {
        // Any damage above zero ends invisibility; decoys remain.
        if (event.getNewDamage() > 0 && event.getEntity() instanceof ServerPlayer player) end(player);
    }

    @SubscribeEvent
    public static void tick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Runs every tick for every server player. For players with no state, clear only removes
        // absent entries.
        if (!player.isAlive() || !armorIntact(player)) { clear(player); return; }
        Hidden state = HIDDEN.get(player.getUUID());
        if (state != null) {
            // Ends on expiry or after leaving the level the skill started in.
            if (!player.isAlive() || player.serverLevel() != state.level
                    || player.serverLevel().getGameTime() >= state.expires) end(player);
            else {
                // Invisibility is set again each tick so it holds while the skill lasts.
                player.setInvisible(true);
                // Every 40 ticks the client countdown is resent with the ticks left.
                if (player.tickCount % 40 == 0)
                    sync(player, (int) (state.expires - state.level.getGameTime()));
            }
        }
        var decoys = DECOYS.get(player.getUUID());
        if (decoys == null) {
            // The armor snapshot is dropped once the player is neither hidden nor has decoys.
            if (!hidden(player)) ARMOR.remove(player.getUUID());
            return;
        }
        // Decoys in another level are discarded; decoys removed elsewhere are just dropped from
        // the list.
        decoys.removeIf(decoy -> {
            if (!player.isAlive() || decoy.level() != player.level()) {
                decoy.discard();
                return true;
            }
            return decoy.isRemoved();
        });
        if (decoys.isEmpty()) { DECOYS.remove(player.getUUID()); SWINGS.remove(player.getUUID()); return; }
        decoys.forEach(decoy -> decoy.syncHands(player));
        int previous = SWINGS.getOrDefault(player.getUUID(), -1);
        // swingTime counts up during a swing. A new swing is seen when swinging starts (previous
        // -1) or swingTime falls below its last value, e.g. 4 then 0. Each decoy then strikes
        // once.
        if (player.swinging && (previous < 0 || player.swingTime < previous))
            decoys.forEach(decoy -> melee(player, decoy));
        SWINGS.put(player.getUUID(), player.swinging ? player.swingTime : -1);
        // Every 10 ticks, enemies within 20 blocks of a decoy are aimed at the owner's nearest
        // decoy they can see. A mob near two decoys is visited twice with the same result.
        if (player.tickCount % 10 == 0) {
            for (MidnightDecoyEntity decoy : decoys) {
                for (Mob mob : player.serverLevel().getEntitiesOfClass(Mob.class, decoy.getBoundingBox().inflate(20.0), m -> m instanceof Enemy && m.isAlive())) {
                    MidnightDecoyEntity nearest = nearest(mob, player.getUUID());
                    if (nearest != null && mob.hasLineOfSight(nearest)) mob.setTarget(nearest);
                }
            }
        }
    }

    private static MidnightDecoyEntity nearest(Mob mob, UUID owner) {
        // 400 is 20 squared, so only decoys within 20 blocks in the mob's level qualify; otherwise
        // null.
        MidnightDecoyEntity closest = null; double best = 400.0;
        for (MidnightDecoyEntity decoy : DECOYS.getOrDefault(owner, List.of())) {
            if (decoy.isRemoved() || decoy.level() != mob.level()) continue;
            double d = mob.distanceToSqr(decoy);
            if (d < best) { best = d; closest = decoy; }
        }
        return closest;
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void target(LivingChangeTargetEvent event) {
        if (event.getEntity().level().isClientSide) return;
        if (hidden(event.getNewAboutToBeSetTarget())) {
            LivingEntity target = event.getNewAboutToBeSetTarget();
            // A mob about to target a hidden player gets the nearest decoy instead, or no target
            // if none is within range. Non-mob attackers get no target.
            event.setNewAboutToBeSetTarget(event.getEntity() instanceof Mob mob ? nearest(mob, target.getUUID()) : null);
        }
    }

    // 沿身影视线 3 格内命中最近的存活实体；射线会被墙体阻挡，但可穿过无碰撞方块和水面。
    private static void melee(ServerPlayer owner, MidnightDecoyEntity decoy) {
        decoy.syncLook(owner);
        decoy.swing(owner.swingingArm == null ? InteractionHand.MAIN_HAND : owner.swingingArm);
        // A ray starting 1.4 above the decoy's feet runs 3 blocks along its look and is cut short
        // at the first block collider.
        Vec3 start = decoy.position().add(0.0, 1.4, 0.0);
        Vec3 end = start.add(decoy.directionFrom(start).scale(3.0));
        BlockHitResult wall = decoy.level().clip(new ClipContext(start, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, decoy));
        if (wall.getType() != HitResult.Type.MISS) end = wall.getLocation();

        LivingEntity hit = null;
        // Starting from the ray's squared length keeps anything beyond the ray's end from being
        // chosen.
        double nearest = start.distanceToSqr(end);
        for (LivingEntity target : decoy.level().getEntitiesOfClass(LivingEntity.class, new AABB(start, end).inflate(0.5),
                t -> t != owner && !(t instanceof MidnightDecoyEntity) && t.isAlive() && !t.isSpectator())) {
            Optional<Vec3> point = target.getBoundingBox().inflate(0.25).clip(start, end);
            // A target whose box holds the start counts as distance 0. Boxes padded by 0.25 are
            // tested against the ray, and a miss gets MAX_VALUE so it never wins.
            double distance = target.getBoundingBox().contains(start) ? 0.0
                    : point.map(p -> p.distanceToSqr(start)).orElse(Double.MAX_VALUE);
            if (distance <= nearest) {
                nearest = distance;
                hit = target;
            }
        }
        if (hit != null) {
            // Clearing invulnerability lets hits from several decoys land in the same tick. Damage
            // is attackDamage × percent / 100, e.g. 8 × 50 / 100 = 4.
            hit.invulnerableTime = 0;
            hit.hurt(owner.damageSources().playerAttack(owner),
                    (float) (decoy.attackDamage() * ShadowMidnightSettings.value("midnight.skill3.melee_percent") / 100.0));
        }
    }

    /** Mirror each moving player-owned projectile from every surviving decoy. */
    @SubscribeEvent
    public static void projectiles(EntityTickEvent.Pre event) {
        if (!(event.getEntity() instanceof Projectile original) || !(original.level() instanceof ServerLevel level)
                || original.isRemoved()) return;
        if (original.getPersistentData().getBoolean(MIRRORED) || original.getPersistentData().getBoolean(CHECKED)) return;
        if (MidnightRopeManager.isPortalShot(original)) return;
        // Projectiles moving slower than 0.001 squared are not marked CHECKED, so they can still
        // be mirrored once they move.
        if (!(original.getOwner() instanceof ServerPlayer owner) || original.getDeltaMovement().lengthSqr() < 0.001) return;
        // Marked before the decoy lookup, so a shot fired with no decoys is never mirrored later.
        original.getPersistentData().putBoolean(CHECKED, true);
        List<MidnightDecoyEntity> decoys = DECOYS.get(owner.getUUID());
        if (decoys == null) return;
        // The original is saved once without identity or passengers and with hit and age flags
        // reset. Each copy loads its own copy of this tag.
        CompoundTag saved = new CompoundTag();
        original.saveWithoutId(saved);
        saved.remove("UUID");
        // Passengers stay with the original projectile.
        saved.remove("Passengers");
        saved.putBoolean("inGround", false);
        saved.putBoolean("DealtDamage", false);
        // The copy starts as already clear of its owner.
        saved.putBoolean("LeftOwner", true);
        saved.putShort("life", (short) 0);
        saved.putByte("shake", (byte) 0);
        for (MidnightDecoyEntity decoy : decoys) {
            if (decoy.isRemoved() || decoy.level() != level) continue;
            decoy.syncLook(owner);
            Entity created = original.getType().create(level);
            if (!(created instanceof Projectile copy)) {
                if (created != null) created.discard();
                continue;
            }
            try {
                copy.load(saved.copy());
                // Copies get a fresh UUID so none shares the original's identity.
                copy.setUUID(UUID.randomUUID());
                copy.setOwner(owner);
                copy.tickCount = 0;
                // Synced entity data is copied from the original as well.
                var data = original.getEntityData().getNonDefaultValues();
                if (data != null) copy.getEntityData().assignValues(data);
                copy.getPersistentData().putBoolean(MIRRORED, true);
                Vec3 eye = decoy.position().add(0.0, 1.4, 0.0);
                Vec3 direction = decoy.directionFrom(eye);
                // The copy spawns 0.7 blocks ahead of the decoy's eye point and is fired along the
                // decoy's look at the original's current speed, with no spread.
                Vec3 start = eye.add(direction.scale(0.7));
                copy.moveTo(start.x, start.y, start.z, decoy.lookYaw(), decoy.lookPitch());
                copy.shoot(direction.x, direction.y, direction.z,
                        (float) original.getDeltaMovement().length(), 0.0F);
                // Mirrored arrows cannot be picked up.
                if (copy instanceof AbstractArrow arrow) arrow.pickup = AbstractArrow.Pickup.DISALLOWED;
                // Only copies the level accepts are tracked.
                if (level.addFreshEntity(copy)) SHOTS.put(copy.getUUID(), copy);
            } catch (RuntimeException exception) {
                // A copy that fails to load or fire is discarded, and mirroring goes on with the
                // next decoy.
                copy.discard();
                KamenRiderZzzMod.LOGGER.warn("Could not mirror midnight decoy projectile {}", original.getType(), exception);
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void impact(ProjectileImpactEvent event) {
        // Records only impacts of tracked mirrored shots.
        if (!event.getProjectile().level().isClientSide && SHOTS.containsKey(event.getProjectile().getUUID()))
            IMPACTS.add(event.getProjectile().getUUID());
    }

    @SubscribeEvent
    public static void projectileEnd(EntityTickEvent.Post event) {
        if (event.getEntity().level().isClientSide) return;
        Projectile shot = SHOTS.get(event.getEntity().getUUID());
        // A shot ends once removed, at 100 ticks of its own age (reset to 0 at spawn), or after a
        // recorded impact.
        if (shot != null && (shot.isRemoved() || shot.tickCount >= 100 || IMPACTS.remove(shot.getUUID()))) {
            shot.discard(); SHOTS.remove(shot.getUUID());
        }
    }

    @SubscribeEvent
    public static void tracking(PlayerEvent.StartTracking event) {
        if (event.getEntity() instanceof ServerPlayer watcher) {
            Hidden state = HIDDEN.get(event.getTarget().getUUID());
            // A player who starts tracking a hidden player is sent the ticks left, clamped at 0.
            if (state != null) PacketDistributor.sendToPlayer(watcher,
                    new MidnightInvisiblePacket(state.player.getUUID(),
                            (int) Math.max(0L, state.expires - state.level.getGameTime())));
        }
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) clear(player);
    }

    @SubscribeEvent
    public static void stopping(ServerStoppingEvent event) {
        // Clears each online player so decoys are discarded and invisibility is restored before
        // shutdown.
        for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) clear(player);
    }

    @SubscribeEvent
    public static void serverTick(ServerTickEvent.Post event) {
        // 清掉已移除的镜像投射体及其残留的命中记录。
        SHOTS.values().removeIf(Entity::isRemoved);
        // Impact records whose shot is no longer tracked are dropped.
        IMPACTS.removeIf(id -> !SHOTS.containsKey(id));
    }

    @SubscribeEvent
    public static void stop(ServerStoppedEvent event) {
        // Wipes any leftover entries so nothing carries over to the next server start.
        HIDDEN.clear(); DECOYS.clear(); SWINGS.clear(); ARMOR.clear(); SHOTS.clear(); IMPACTS.clear();
    }
}
