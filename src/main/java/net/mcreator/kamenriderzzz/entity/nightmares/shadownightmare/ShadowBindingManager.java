/*
 * Holds server-side bindings that freeze a living entity in place for a fixed number of ticks on
 * behalf of a shadow nightmare boss. bind records a BindingState keyed by the target's UUID in a
 * shared static map, switches off mob AI, applies blindness and tells clients to show the bind
 * effect. Each server tick re-pins every bound target to its recorded position and ends the
 * binding when either side dies, is removed or changes level, or the countdown runs out. Every
 * ending removes the map entry before calling restore, which returns the saved AI flag, clears
 * blindness and sends a release packet.
 */
package net.mcreator.kamenriderzzz.entity.nightmares.shadownightmare;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.mcreator.kamenriderzzz.entity.CatanightmareEntity;
import net.mcreator.kamenriderzzz.entity.ForgetnightmareEntity;
import net.mcreator.kamenriderzzz.entity.GunnightmareEntity;
import net.mcreator.kamenriderzzz.entity.PhantomnightmareEntity;
import net.mcreator.kamenriderzzz.entity.ShadownightmareEntity;
import net.mcreator.kamenriderzzz.entity.nightmares.catanightmare.CatanightmareBossController;
import net.mcreator.kamenriderzzz.entity.nightmares.forgetnightmare.ForgetnightmareBossController;
import net.mcreator.kamenriderzzz.entity.nightmares.gunnightmare.GunnightmareBossController;
import net.mcreator.kamenriderzzz.entity.nightmares.phantomnightmare.PhantomnightmareBossController;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class ShadowBindingManager {
    /**
     * Bind length in ticks, which is 5 seconds at the normal 20 ticks per second.
     */
    private static final int NORMAL_BIND_TICKS = 100;
    /**
     * Upper limit put on the remaining ticks by onPlasmaSkill3Released; a binding with fewer ticks
     * left keeps its own count.
     */
    private static final int PLASMA_RELEASE_DELAY = 15;
    /**
     * Keyed by target UUID, so an entity can hold at most one binding at a time.
     */
    private static final Map<UUID, BindingState> BINDINGS = new HashMap<>();
    private static final String BOUND_TAG = "kamen_rider_zzz:shadow_bound";

    private ShadowBindingManager() {
    }

    public static void bind(ShadownightmareEntity boss, LivingEntity target) {
        // Restores any earlier binding first, so oldNoAi below reads the mob's real flag rather
        // than the true set by that binding; it also sends a release packet before the new bind
        // packet.
        release(target);

        // Taken before setNoAi(true) so restore can return an already AI-less mob to that state;
        // non-mobs record false.
        boolean oldNoAi = target instanceof Mob mob && mob.isNoAi();
        if (target instanceof Mob mob) {
            mob.getNavigation().stop();
            mob.setTarget(null);
            mob.setNoAi(true);
            // Marks the mob so a copy saved while bound gets its AI back when it is loaded again.
            if (!oldNoAi)
                mob.getPersistentData().putBoolean(BOUND_TAG, true);
        }
        // Only the five nightmare types listed in cancelKnownCombat have their running attack
        // stopped; other targets rely on noAi alone.
        cancelKnownCombat(target);

        BindingState state = new BindingState(boss, target, target.position(), oldNoAi, NORMAL_BIND_TICKS);
        BINDINGS.put(target.getUUID(), state);
        target.setDeltaMovement(Vec3.ZERO);
        if (!isBlindnessImmune(target)) {
            // The 110-tick blindness is refreshed every tick by onServerTick and removed by
            // restore.
            target.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, NORMAL_BIND_TICKS + 10, 0, false, false));
        }
        send(boss, target, ShadowVisualPacket.BIND, NORMAL_BIND_TICKS);
    }

    public static boolean isBound(LivingEntity entity) {
        return entity != null && BINDINGS.containsKey(entity.getUUID());
    }

    public static boolean isBoundBy(LivingEntity entity, ShadownightmareEntity boss) {
        BindingState state = entity == null ? null : BINDINGS.get(entity.getUUID());
        return state != null && state.boss == boss;
    }

    public static boolean isBlindnessImmune(LivingEntity entity) {
        if (entity == null)
            return false;
        return entity.getItemBySlot(EquipmentSlot.HEAD).is(KamenRiderZzzModItems.PLASMAARMOR_HELMET.get())
                || entity.getItemBySlot(EquipmentSlot.HEAD).is(KamenRiderZzzModItems.EXDREAMARMOR_HELMET.get());
    }

    public static void onPlasmaSkill3Released(LivingEntity entity) {
        BindingState state = entity == null ? null : BINDINGS.get(entity.getUUID());
        if (state != null) {
            // Only ever shortens: 80 ticks left becomes 15, while 10 ticks left stays 10.
            state.remainingTicks = Math.min(state.remainingTicks, PLASMA_RELEASE_DELAY);
        }
    }

    public static void releaseBoundBy(ShadownightmareEntity boss) {
        // Iterates over an array copy because release removes entries from the map, which would
        // break a live HashMap iterator.
        for (BindingState state : BINDINGS.values().toArray(BindingState[]::new)) {
            if (state.boss == boss) {
                release(state.target);
            }
        }
    }

    public static void release(LivingEntity target) {
        if (target == null)
            return;
        // The entry is removed before restore, so the tick loop never handles this state again.
        BindingState state = BINDINGS.remove(target.getUUID());
        if (state == null)
            return;
        restore(state);
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        Iterator<Map.Entry<UUID, BindingState>> iterator = BINDINGS.entrySet().iterator();
        while (iterator.hasNext()) {
            BindingState state = iterator.next().getValue();
            LivingEntity target = state.target;
            // Short-circuiting means the countdown drops only when every other check passes; from
            // 100 it reaches 0 on the 100th tick, which ends the binding.
            if (!target.isAlive() || target.isRemoved() || !state.boss.isAlive() || state.boss.isRemoved()
                    || target.level() != state.boss.level() || --state.remainingTicks <= 0) {
                // Removal goes through the iterator to avoid a concurrent modification; restore
                // itself never touches the map.
                iterator.remove();
                restore(state);
                continue;
            }

            if (target instanceof Mob mob) {
                // Reapplied every tick, so AI that other code turns back on is switched off again
                // while bound.
                mob.setNoAi(true);
                mob.getNavigation().stop();
                mob.setTarget(null);
            }

            if (target.level() instanceof ServerLevel level) {
                // Pins the target to the position taken at bind time; hurtMarked makes the server
                // send the zeroed velocity to clients, and players also need connection.teleport
                // because their client drives their own movement.
                target.teleportTo(state.fixedPosition.x, state.fixedPosition.y, state.fixedPosition.z);
                target.setDeltaMovement(Vec3.ZERO);
                target.hurtMarked = true;
                if (target instanceof ServerPlayer player) {
                    player.connection.teleport(state.fixedPosition.x, state.fixedPosition.y, state.fixedPosition.z,
                            target.getYRot(), target.getXRot());
                }
                // Checked every tick, so putting on one of the helmets mid-bind clears blindness,
                // and taking it off brings back a 30-tick blindness.
                if (isBlindnessImmune(target)) {
                    target.removeEffect(MobEffects.BLINDNESS);
                } else {
                    target.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 30, 0, false, false));
                }
            }
        }
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        // The tag is only set on mobs that had AI before binding, so clearing noAi here matches
        // what restore would have done.
        if (event.getEntity() instanceof Mob mob && mob.getPersistentData().contains(BOUND_TAG)) {
            mob.getPersistentData().remove(BOUND_TAG);
            mob.setNoAi(false);
        }
    }

    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // Cancels damage dealt by a bound entity, not damage done to one.
        if (event.getSource().getEntity() instanceof LivingEntity attacker && isBound(attacker)) {
            event.setCanceled(true);
        }
    }

    /**
     * Does not touch BINDINGS; callers must remove the entry first.
     */
    private static void restore(BindingState state) {
        LivingEntity target = state.target;
        if (target instanceof Mob mob) {
            mob.setNoAi(state.oldNoAi);
            mob.getPersistentData().remove(BOUND_TAG);
        }
        target.setDeltaMovement(Vec3.ZERO);
        target.removeEffect(MobEffects.BLINDNESS);
        send(state.boss, target, ShadowVisualPacket.RELEASE, 0);
    }

    private static void send(ShadownightmareEntity boss, LivingEntity target, int kind, int duration) {
        // Goes to every player in the boss's dimension; nothing is sent if the boss is not in a
        // server level.
        if (!(boss.level() instanceof ServerLevel level))
            return;
        PacketDistributor.sendToPlayersInDimension(level,
                new ShadowVisualPacket(kind, boss.getId(), target.getId(), duration));
    }

    private static void cancelKnownCombat(LivingEntity target) {
        if (target instanceof CatanightmareEntity cata) {
            CatanightmareBossController.cancelCombat(cata);
        } else if (target instanceof PhantomnightmareEntity phantom) {
            PhantomnightmareBossController.cancelCombat(phantom);
        } else if (target instanceof ForgetnightmareEntity forget) {
            ForgetnightmareBossController.cancelCombat(forget);
        } else if (target instanceof GunnightmareEntity gun) {
            GunnightmareBossController.cancelCombat(gun);
        } else if (target instanceof ShadownightmareEntity shadow) {
            ShadownightmareBossController.cancelCombat(shadow);
        }
    }

    /**
     * remainingTicks is the only mutable field; onServerTick decrements it and
     * onPlasmaSkill3Released lowers it.
     */
    private static final class BindingState {
        final ShadownightmareEntity boss;
        final LivingEntity target;
        final Vec3 fixedPosition;
        final boolean oldNoAi;
        int remainingTicks;

        BindingState(ShadownightmareEntity boss, LivingEntity target, Vec3 fixedPosition, boolean oldNoAi,
                int remainingTicks) {
            this.boss = boss;
            this.target = target;
            this.fixedPosition = fixedPosition;
            this.oldNoAi = oldNoAi;
            this.remainingTicks = remainingTicks;
        }
    }
}
