/*
 * Binds nearby mobs, and other players when PvP is allowed, to a casting player for a limited
 * time. It makes them fight for that owner, and lets the owner steer one of them directly. Shared
 * state lives in static maps keyed by UUID: TAMED maps each bound entity to its owner and expiry
 * tick, and CONTROLS maps an owner to the single entity being steered; two smaller collections
 * gate scans and key presses. The intended order is authorizeScanCast, then scanAndTame, then
 * handleSkillTrigger to enter or leave control, with handleInput storing client input in the
 * session. Tick handlers run helper behaviour, apply the stored input and pin the owner in place,
 * while event handlers block friendly damage and the locked players' own actions and tear state
 * down on death, logout and server shutdown.
 */
package net.mcreator.kamenriderzzz.skills.orderm.ordermfullcontrol;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.entity.BombnightmareEntity;
import net.mcreator.kamenriderzzz.entity.CatanightmareEntity;
import net.mcreator.kamenriderzzz.entity.CatnightmareEntity;
import net.mcreator.kamenriderzzz.entity.ForgetnightmareEntity;
import net.mcreator.kamenriderzzz.entity.GunnightmareEntity;
import net.mcreator.kamenriderzzz.entity.KingnightmareEntity;
import net.mcreator.kamenriderzzz.entity.PhantomnightmareEntity;
import net.mcreator.kamenriderzzz.entity.ShadownightmareEntity;
import net.mcreator.kamenriderzzz.entity.nightmares.bombnightmare.BombnightmareBossController;
import net.mcreator.kamenriderzzz.entity.nightmares.catanightmare.CatanightmareBossController;
import net.mcreator.kamenriderzzz.entity.nightmares.catnightmare.CatnightmareBossController;
import net.mcreator.kamenriderzzz.entity.nightmares.forgetnightmare.ForgetnightmareBossController;
import net.mcreator.kamenriderzzz.entity.nightmares.gunnightmare.GunnightmareBossController;
import net.mcreator.kamenriderzzz.entity.nightmares.kingnightmare.KingnightmareBossController;
import net.mcreator.kamenriderzzz.entity.nightmares.phantomnightmare.PhantomnightmareBossController;
import net.mcreator.kamenriderzzz.entity.nightmares.shadownightmare.ShadowBindingManager;
import net.mcreator.kamenriderzzz.entity.nightmares.shadownightmare.ShadownightmareBossController;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.procedures.SetupAnimationsProcedure;
import net.mcreator.kamenriderzzz.skills.orderm.OrdermGridRenderControl;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.mcreator.kamenriderzzz.util.ClientInput;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class OrdermFullControlManager {
    /**
     * Persistent-data flag set while an entity is steered; isDirectlyControlled also requires a
     * matching session, so a flag left behind in saved data does not count on its own.
     */
    public static final String DIRECT_CONTROL_TAG = "OrdermFullDirectControl";
    /**
     * Used both to inflate the search box and as a squared-distance filter, so the catch area is a
     * 20-block sphere rather than the box's corners.
     */
    private static final double SCAN_RADIUS = 20.0;
    /**
     * Ticks between left-click attacks in control mode: 10 ticks is half a second at 20 ticks per
     * second.
     */
    private static final int BASIC_ATTACK_COOLDOWN = 10;
    /**
     * Ticks between right-click specials, applied only to creatures that are not one of the
     * nightmare types.
     */
    private static final int SPECIAL_COOLDOWN = 8;
    /**
     * If the last input packet is more than 5 ticks old, tickControlledMovement treats forward and
     * strafe as zero so the creature stops instead of running on.
     */
    private static final int INPUT_TIMEOUT_TICKS = 5;
    /**
     * Keyed by the tamed entity's UUID, so an entity has at most one owner; re-taming first ends
     * the previous state through stopTame.
     */
    private static final Map<UUID, TameState> TAMED = new HashMap<>();
    /**
     * Keyed by the owner's UUID, so each owner steers at most one creature at a time.
     */
    private static final Map<UUID, ControlSession> CONTROLS = new HashMap<>();
    /**
     * One-shot permits: authorizeScanCast adds the owner, scanAndTame removes it and only runs if
     * it was present.
     */
    private static final Set<UUID> PENDING_SCAN_CASTS = new HashSet<>();
    /**
     * Game tick up to which further control presses are swallowed; handleSkillTrigger sets it to
     * now + 4.
     */
    private static final Map<UUID, Long> CONTROL_PRESS_GUARD_UNTIL = new HashMap<>();
    /**
     * Players currently attacking on the manager's behalf; onAttackEntity lets these attacks
     * through even though such players are input-locked.
     */
    private static final Set<UUID> AI_ATTACKING_PLAYERS = new HashSet<>();

    private OrdermFullControlManager() {
    }

    /**
     * Consumes the pending permit and tames every eligible living entity within the radius, with a
     * shared expiry. With control_seconds 10, control_seconds_star 2 and 3 stars: base 200 ticks
     * plus 3 × 40 = 320 ticks. The sum is capped at 36000 ticks, which is thirty minutes.
     */
    public static void scanAndTame(ServerPlayer owner) {
        if (owner == null || !owner.isAlive()) return;

        // Скан выполняется только если он был заранее разрешён через authorizeScanCast.
        if (!PENDING_SCAN_CASTS.remove(owner.getUUID()))
            return;

        // Длительность контроля зависит от звёзд игрока.
        double starsValue = owner.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars;
        // A NaN or infinite stars value becomes 0, negatives clamp to 0, and fractions floor, so
        // 2.7 stars counts as 2.
        int stars = Math.max(0, Mth.floor(Double.isFinite(starsValue) ? starsValue : 0));
        // Config values are seconds; multiplying by 20 gives ticks, floored and clamped so a
        // negative setting cannot shorten the duration.
        int baseControlTicks = Math.max(0, Mth.floor(ZzzSettingsConfig.get("orderm.skill4.control_seconds") * 20.0));
        int controlTicksPerStar = Math
                .max(0, Mth.floor(ZzzSettingsConfig.get("orderm.skill4.control_seconds_star") * 20.0));
        int duration = Math.min(20 * 60 * 30, baseControlTicks + stars * controlTicksPerStar);
        // Expiry is an absolute game time, compared against getGameTime in every later validity
        // check.
        long endTick = owner.serverLevel().getGameTime() + duration;
        AABB area = owner.getBoundingBox().inflate(SCAN_RADIUS);
        // Excludes the owner and dead or removed entities, and keeps mobs always but server
        // players only when the server allows PvP; the squared-distance test trims the inflated
        // box to a sphere.
        List<LivingEntity> targets = owner.serverLevel().getEntitiesOfClass(LivingEntity.class, area,
                target -> target != owner && target.isAlive() && !target.isRemoved()
                        && (target instanceof Mob || target instanceof ServerPlayer && owner.server.isPvpAllowed())
                        && target.distanceToSqr(owner) <= SCAN_RADIUS * SCAN_RADIUS);
        // Сбрасываем старые lastHurtMob/lastHurtByMob игрока, чтобы помощники
        // не взяли предыдущую цель сразу после приручения.
        owner.setLastHurtMob(null);
        owner.setLastHurtByMob(null);
        // Every target shares the same endTick; a target already tamed by anyone, including
        // another owner, is re-tamed to this owner.
        for (LivingEntity target : targets) {
            tame(target, owner, endTick, duration);
        }
        // The true flag shows the hint on the action bar instead of in chat.
        owner.displayClientMessage(
                ZzzText.literal("Press G again to enter creature control; scroll to switch creatures, left-click to attack, and right-click to use skills"),
                true);
    }

    /**
     * Обработчик нажатия скила 4: входит в режим управления ближайшим прирученным существом
     * или выходит из него.
     */
    public static boolean handleSkillTrigger(ServerPlayer owner) {
        // Returns true whenever the press is consumed (pending scan, guard window, or a control
        // toggle) and false only for a null owner or one with no active tames, in which case
        // nothing was changed.
        if (owner == null)
            return false;
        long now = owner.serverLevel().getGameTime();
        // While a scan permit is pending, the press is swallowed so it cannot toggle control
        // before scanAndTame has run.
        if (PENDING_SCAN_CASTS.contains(owner.getUUID()))
            return true;
        // Long.MIN_VALUE means no guard. A press at tick 100 stores 104, so presses at ticks 101
        // to 104 are swallowed and one at 105 acts.
        if (CONTROL_PRESS_GUARD_UNTIL.getOrDefault(owner.getUUID(), Long.MIN_VALUE) >= now)
            return true;
        // Expired, dead or cross-dimension tames are dropped first, so hasActiveTames and
        // sortedTames see only live helpers.
        pruneOwnerStates(owner);
        if (!hasActiveTames(owner))
            return false;
        KamenRiderZzzModVariables.PlayerVariables vars = owner.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
        // Snapshot of cooling4 before the toggle; it is compared afterwards and written back and
        // synced only if something changed it.
        double coolingBeforeControl = vars.cooling4;
        clearOwnerAnimation(owner);
        if (CONTROLS.containsKey(owner.getUUID())) {
            // Повторное нажатие во время режима всегда выходит из него.
            stopControl(owner);
        } else {
            // Нет активного режима — выбираем ближайшую живую цель.
            LivingEntity nearest = sortedTames(owner).stream().findFirst().orElse(null);
            // sortedTames sorts by squared distance ascending, so the first element is the closest
            // live helper.
            if (nearest != null)
                startControl(owner, nearest);
        }
        // Вход и выход из контроля не должны менять cooling4.
        if (vars.cooling4 != coolingBeforeControl) {
            vars.cooling4 = coolingBeforeControl;
            vars.syncPlayerVariables(owner);
        }
        // The guard is armed after both entering and leaving, so one physical press that arrives
        // as several triggers toggles only once.
        CONTROL_PRESS_GUARD_UNTIL.put(owner.getUUID(), now + 4L);
        return true;
    }

    /**
     * Разрешает скан, если скил не на перезарядке и у игрока нет приручённых существ,
     * активного контроля или уже ожидающего скана.
     */
    public static boolean authorizeScanCast(ServerPlayer owner) {
        // A scan is allowed only when cooling4 is exactly 0 and the owner has no live tames, no
        // control session and no pending permit; stale tames are pruned first so expired ones do
        // not block it.
        if (owner == null || !owner.isAlive())
            return false;
        pruneOwnerStates(owner);
        KamenRiderZzzModVariables.PlayerVariables vars = owner.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
        if (vars.cooling4 != 0 || hasActiveTames(owner) || CONTROLS.containsKey(owner.getUUID())
                || PENDING_SCAN_CASTS.contains(owner.getUUID()))
            return false;
        PENDING_SCAN_CASTS.add(owner.getUUID());
        return true;
    }

    /**
     * Сбрасывает текущую клиентскую анимацию владельца у всех игроков в измерении.
     */
    private static void clearOwnerAnimation(ServerPlayer owner) {
        PacketDistributor.sendToPlayersInDimension(owner.serverLevel(),
                new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("__clear__", owner.getId(), true));
    }

    /**
     * Requires both the persistent flag and a session whose target UUID matches; it walks every
     * session, so the cost grows with the number of controlling owners.
     */
    public static boolean isDirectlyControlled(Entity entity) {
        if (entity == null || !entity.getPersistentData().getBoolean(DIRECT_CONTROL_TAG))
            return false;
        for (ControlSession session : CONTROLS.values()) {
            if (session.targetId().equals(entity.getUUID()))
                return true;
        }
        return false;
    }

    /**
     * Processes one client packet in a fixed order: validate, wheel switch, shadow-bound freeze,
     * rotation, store movement, basic attack, then special.
     */
    public static void handleInput(ServerPlayer owner, OrdermFullControlPacket packet) {
        ControlSession session = CONTROLS.get(owner.getUUID());
        if (session == null)
            return;
        LivingEntity controlled = session.target();
        // The packet's network entity id must equal the steered entity's id; any mismatch, or an
        // expired or invalid target, ends control instead of being ignored.
        if (!validControlledTarget(owner, controlled) || controlled.getId() != packet.entityId()) {
            stopControl(owner);
            return;
        }

        // Прокрутка колёсика переключает управляемое существо.
        if (packet.switchDirection() != 0) {
            // Returns right after switching, so any movement or attack bits carried in the same
            // packet are dropped.
            switchTarget(owner, packet.switchDirection());
            return;
        }

        // Связанное тенью существо не двигается и не поворачивается.
        if (ShadowBindingManager.isBound(controlled)) {
            // A shadow-bound creature is held still here and again each tick, and its stored input
            // is left unchanged.
            controlled.setDeltaMovement(Vec3.ZERO);
            return;
        }

        // A non-finite yaw falls back to the session's last yaw, and the result is wrapped into
        // the -180 to 180 degree range.
        float yaw = Mth.wrapDegrees(ClientInput.finiteOr(packet.yaw(), session.controlYaw()));
        // Pitch clamps to ±85 degrees, so a packet of 120 is stored as 85.
        float pitch = Mth.clamp(ClientInput.finiteOr(packet.pitch(), session.controlPitch()), -85.0F, 85.0F);
        // Rotation is skipped while the Shadow, Bomb or King nightmare is using a skill or the Cat
        // nightmare is busy, so their facing stays fixed; tickControlledMovement freezes them in
        // the same cases before it would rotate them.
        if (!(controlled instanceof ShadownightmareEntity shadow) || !ShadownightmareBossController.isUsingSkill(shadow))
            if (!(controlled instanceof BombnightmareEntity bomb)
                    || !BombnightmareBossController.isUsingSkill(bomb))
                if (!(controlled instanceof KingnightmareEntity king)
                        || !KingnightmareBossController.isUsingSkill(king))
                    if (!(controlled instanceof CatnightmareEntity cat) || !CatnightmareBossController.isBusy(cat))
                        setRotation(controlled, yaw, pitch);
        long now = owner.serverLevel().getGameTime();
        // Ввод сохраняется в сессии, а движение применяется в тике существа.
        session.setInput(ClientInput.finiteOr(packet.forward(), 0.0F), ClientInput.finiteOr(packet.strafe(), 0.0F), packet.jump(), yaw, pitch, now);

        // ЛКМ — обычная атака с кулдауном.
        if ((packet.attack()) && now >= session.nextAttackTick()) {
            performBasicAttack(owner, controlled);
            session.setNextAttackTick(now + BASIC_ATTACK_COOLDOWN);
        }
        // ПКМ — особое умение конкретного существа.
        if (controlled instanceof GunnightmareEntity gun) {
            GunnightmareBossController.setControlledRanged(gun, packet.special());
            return;
        }
        boolean nightmare = isNightmare(controlled);
        // Nightmares ignore the session cooldown and never set it, leaving timing to their
        // controllers; other creatures set the cooldown only when performSpecial returns true, so
        // a failed special can be retried next packet.
        if (packet.special() && (nightmare || now >= session.nextSpecialTick()) && performSpecial(controlled)
                && !nightmare) {
            session.setNextSpecialTick(now + SPECIAL_COOLDOWN);
        }
    }

    private static void tame(LivingEntity target, ServerPlayer owner, long endTick, int duration) {
        // Ending a previous tame first restores that entity's original noAi, so the value recorded
        // below is the pre-tame one rather than a flag this manager set.
        TameState previous = TAMED.get(target.getUUID());
        if (previous != null)
            stopTame(previous);

        // Captured before any change so stopTame can restore it.
        boolean oldNoAi = target instanceof Mob mob && mob.isNoAi();
        // Сразу очищаем текущую агрессию, чтобы моб не успел ударить владельца.
        if (target instanceof Mob mob1) {
            clearAggro(mob1);
            cancelNightmareCombat(mob1);
            // повторная очистка после cancelNightmareCombat
            clearAggro(mob1);
        }
        TameState state = new TameState(target, owner.getUUID(), endTick, oldNoAi);
        TAMED.put(target.getUUID(), state);
        // A freshly tamed entity must not be treated as steered until startControl sets the flag
        // again.
        target.getPersistentData().remove(DIRECT_CONTROL_TAG);
        // The same 205 argument is passed to the stop call in stopTame, so both places must change
        // together.
        OrdermGridRenderControl.start(target, 205, 1);
        if (target instanceof Mob mob2) {
            // Mobs need their AI on for tickTamedMob's pathing; a tamed player is instead told
            // through a packet, which carries the duration in ticks.
            mob2.setNoAi(false);
        } else if (target instanceof ServerPlayer player) {
            PacketDistributor.sendToPlayer(player, new OrdermFullControlTamePacket(true, duration));
        }
    }

    /**
     * Полная очистка агрессии моба: цель, lastHurtByMob/lastHurtMob и память Brain,
     * чтобы следующий AI-тик не вернул агрессию.
     */
    private static void clearAggro(Mob mob) {
        mob.setTarget(null);
        mob.setLastHurtByMob(null);
        mob.setLastHurtMob(null);
        mob.setAggressive(false);
        mob.getNavigation().stop();
        // память для Brain-мобов
        mob.getBrain().eraseMemory(MemoryModuleType.ATTACK_TARGET);
        mob.getBrain().eraseMemory(MemoryModuleType.ATTACK_COOLING_DOWN);
        mob.getBrain().eraseMemory(MemoryModuleType.ANGRY_AT);
        mob.getBrain().eraseMemory(MemoryModuleType.UNIVERSAL_ANGER);
        mob.getBrain().eraseMemory(MemoryModuleType.HURT_BY);
        mob.getBrain().eraseMemory(MemoryModuleType.HURT_BY_ENTITY);
        mob.getBrain().eraseMemory(MemoryModuleType.AVOID_TARGET);
        mob.getBrain().eraseMemory(MemoryModuleType.WALK_TARGET);
        mob.getBrain().eraseMemory(MemoryModuleType.LOOK_TARGET);
        // Neutral mobs keep anger outside the brain memories, so it is cleared through their own
        // method as well.
        if (mob instanceof NeutralMob neutralMob)
            neutralMob.stopBeingAngry();
    }

    private static void startControl(ServerPlayer owner, LivingEntity target) {
        // Any previous session is released before ownership is checked, so a target that is not
        // this owner's tame leaves the owner with no session stored and no view packet sent.
        ControlSession previous = CONTROLS.remove(owner.getUUID());
        if (previous != null)
            releaseDirectControl(previous.target());
        TameState tame = TAMED.get(target.getUUID());
        if (tame == null || !tame.ownerId().equals(owner.getUUID()))
            return;

        // Any attack or skill in progress is cancelled before the creature starts taking the
        // owner's input.
        cancelNightmareCombat(target);
        if (target instanceof ShadownightmareEntity shadow) {
            ShadownightmareBossController.prepareDirectControl(shadow);
        }
        if (target instanceof Mob mob) {
            // Отключаем обычный AI; движение по вводу применяется вручную в tickControlledMovement.
            mob.getNavigation().stop();
            mob.setTarget(null);
            // With AI off, only tickControlledMovement moves the mob; it briefly re-enables AI
            // around travel().
            mob.setNoAi(true);
        }
        // The flag and the session stored just below are both required for isDirectlyControlled to
        // return true.
        target.getPersistentData().putBoolean(DIRECT_CONTROL_TAG, true);
        target.setDeltaMovement(Vec3.ZERO);
        // Позиция и взгляд владельца фиксируются при входе в контроль; onServerTick удерживает его на месте.
        CONTROLS.put(owner.getUUID(), new ControlSession(target, owner.getX(), owner.getY(), owner.getZ(),
                owner.getYRot(), owner.getXRot()));
        // Клиент переключает камеру на управляемое существо.
        PacketDistributor.sendToPlayer(owner, new OrdermFullControlViewPacket(target.getId(), true));
    }

    private static void stopControl(ServerPlayer owner) {
        // The reset packet is sent even when no session existed, so the client camera always
        // returns to the player.
        ControlSession session = CONTROLS.remove(owner.getUUID());
        if (session != null)
            releaseDirectControl(session.target());
        // entityId = -1 возвращает камеру клиента игроку.
        PacketDistributor.sendToPlayer(owner, new OrdermFullControlViewPacket(-1, false));
    }

    private static void releaseDirectControl(LivingEntity target) {
        // Clears the flag and motion so the creature does not keep sliding on its last steered
        // velocity.
        target.getPersistentData().remove(DIRECT_CONTROL_TAG);
        target.setDeltaMovement(Vec3.ZERO);
        if (target instanceof Mob mob) {
            // AI включается обратно, только пока моб ещё приручён.
            TameState tame = TAMED.get(target.getUUID());
            // When stopTame calls this, the entry has already been removed from TAMED, so AI is
            // left off here and stopTame then restores the original noAi value.
            if (tame != null)
                mob.setNoAi(false);
            mob.setTarget(null);
            mob.getNavigation().stop();
        }
    }

    /**
     * Steps through helpers ordered by distance, wrapping around. With [A, B, C] and C steered, a
     * positive direction gives floorMod(3, 3) = 0, which is A; a negative one from A gives index
     * 2, which is C. If the current target is no longer in the list, index is -1 and the nearest
     * helper is chosen.
     */
    private static void switchTarget(ServerPlayer owner, int direction) {
        List<LivingEntity> choices = sortedTames(owner);
        if (choices.isEmpty()) { stopControl(owner); return; }
        ControlSession current = CONTROLS.get(owner.getUUID());
        int index = current == null ? -1 : choices.indexOf(current.target());
        int step = direction > 0 ? 1 : -1;
        int next = index < 0 ? 0 : Math.floorMod(index + step, choices.size());
        LivingEntity selected = choices.get(next);
        // With a single helper already steered, wrapping selects it again, and returning here
        // avoids restarting the same session.
        if (current != null && current.target() == selected) return;
        startControl(owner, selected);
    }

    /**
     * Builds a fresh list on every call by scanning all tames, keeping this owner's unexpired,
     * living, unremoved helpers in the owner's level, nearest first.
     */
    private static List<LivingEntity> sortedTames(ServerPlayer owner) {
        List<LivingEntity> result = new ArrayList<>();
        long now = owner.serverLevel().getGameTime();
        for (TameState state : TAMED.values())
            if (state.ownerId().equals(owner.getUUID()) && state.endTick() > now && state.entity().isAlive()
                    && !state.entity().isRemoved() && state.entity().level() == owner.level())
                result.add(state.entity());
        result.sort(Comparator.comparingDouble(owner::distanceToSqr));
        return result;
    }

    private static boolean hasActiveTames(ServerPlayer owner) { return !sortedTames(owner).isEmpty(); }

    /**
     * Applies the same conditions as sortedTames to one entity; a null target fails because no
     * state is found.
     */
    private static boolean validControlledTarget(ServerPlayer owner, LivingEntity target) {
        TameState state = target == null ? null : TAMED.get(target.getUUID());
        return state != null && state.ownerId().equals(owner.getUUID()) && state.endTick() > owner.serverLevel().getGameTime()
                && target.isAlive() && !target.isRemoved() && target.level() == owner.level();
    }

    /** Скорость ручного движения из атрибута MOVEMENT_SPEED, ограниченная диапазоном. */
    private static float movementSpeed(LivingEntity entity) {
        // Scales the movement attribute by 2.25 and clamps it. 0.23 becomes 0.5175; 0.05 becomes
        // 0.1125, raised to 0.18; 0.4 becomes 0.9, capped at 0.65. A missing, non-finite or
        // non-positive value falls back to 0.1, giving 0.225.
        double attribute = entity.getAttributeValue(Attributes.MOVEMENT_SPEED);
        if (!Double.isFinite(attribute) || attribute <= 0.0) attribute = 0.1;
        return (float) Mth.clamp(attribute * 2.25, 0.18, 0.65);
    }

    /** Можно прыгать, если существо на земле или прямо под ним есть опора. */
    private static boolean canJump(LivingEntity entity) {
        // Besides onGround, a box moved 0.08 blocks down that collides with anything counts as
        // standing, which covers ticks where the ground flag lags.
        return entity.onGround()
                || !entity.level().noCollision(entity, entity.getBoundingBox().move(0.0, -0.08, 0.0));
    }

    /**
     * The previous-tick fields are set to the same angles so clients do not interpolate a turn
     * from the old facing.
     */
    private static void setRotation(LivingEntity entity, float yaw, float pitch) {
        entity.setYRot(yaw);
        entity.setXRot(pitch);
        entity.setYHeadRot(yaw);
        entity.setYBodyRot(yaw);
        entity.yRotO = yaw;
        entity.xRotO = pitch;
        entity.yHeadRotO = yaw;
        entity.yBodyRotO = yaw;
    }

    private static void performBasicAttack(ServerPlayer owner, LivingEntity controlled) {
        // Each nightmare type starts its own controlled attack through its controller with a null
        // target; other creatures fall through to a look-target hit within 5 blocks.
        if (controlled instanceof CatanightmareEntity cata) {
            CatanightmareBossController.tryStartControlledAttack(cata, null);
            return;
        }
        if (controlled instanceof CatnightmareEntity cat) {
            CatnightmareBossController.tryStartControlledAttack(cat, null);
            return;
        }
        if (controlled instanceof PhantomnightmareEntity phantom) {
            PhantomnightmareBossController.tryStartControlledAttack(phantom, null);
            return;
        }
        if (controlled instanceof ForgetnightmareEntity forget) {
            ForgetnightmareBossController.tryStartControlledAttack(forget, null);
            return;
        }
        if (controlled instanceof GunnightmareEntity gun) {
            GunnightmareBossController.tryStartControlledAttack(gun, null);
            return;
        }
        if (controlled instanceof ShadownightmareEntity shadow) {
            ShadownightmareBossController.tryStartControlledAttack(shadow, null);
            return;
        }
        if (controlled instanceof KingnightmareEntity king) {
            KingnightmareBossController.tryStartControlledAttack(king, null);
            return;
        }
        if (controlled instanceof BombnightmareEntity bomb) {
            BombnightmareBossController.tryStartControlledAttack(bomb, null);
            return;
        }
        LivingEntity target = findLookTarget(controlled, 5.0);
        if (target == null)
            return;
        // Setting the target before hitting lets the mob's own attack code and later AI treat the
        // victim as its current target.
        if (controlled instanceof Mob mob)
            mob.setTarget(target);
        if (controlled instanceof ServerPlayer player) {
            // The player is marked for the duration of the attack so onAttackEntity does not
            // cancel it; finally removes the mark even if attack throws.
            AI_ATTACKING_PLAYERS.add(player.getUUID());
            try {
                player.attack(target);
                player.swing(InteractionHand.MAIN_HAND, true);
            } finally {
                AI_ATTACKING_PLAYERS.remove(player.getUUID());
            }
        } else if (controlled instanceof Mob mob) {
            safeMobAttack(mob, target);
        } else {
            // Non-mob, non-player entities deal their attack-damage attribute but never less than
            // 2.
            float damage = Math.max(2.0F, (float) controlled.getAttributeValue(Attributes.ATTACK_DAMAGE));
            target.hurt(controlled.damageSources().mobAttack(controlled), damage);
            controlled.swing(InteractionHand.MAIN_HAND, true);
        }
    }

    /**
     * Returns whether a special actually started, which decides whether handleInput applies the
     * cooldown. Nightmares go to their controllers, creepers ignite, and ranged mobs fire along
     * their look; anything else returns false.
     */
    private static boolean performSpecial(LivingEntity controlled) {
        if (controlled instanceof CatanightmareEntity cata)
            return CatanightmareBossController.tryStartControlledSkill(cata, null);
        if (controlled instanceof CatnightmareEntity cat)
            return CatnightmareBossController.tryStartControlledSkill(cat, null);
        if (controlled instanceof PhantomnightmareEntity phantom)
            return PhantomnightmareBossController.tryStartControlledSkill(phantom, null);
        if (controlled instanceof ForgetnightmareEntity forget)
            return ForgetnightmareBossController.tryStartControlledSkill(forget, null);
        if (controlled instanceof GunnightmareEntity gun)
            return GunnightmareBossController.tryStartControlledSkill(gun, null);
        if (controlled instanceof ShadownightmareEntity shadow)
            return ShadownightmareBossController.tryStartControlledSkill(shadow, null);
        if (controlled instanceof KingnightmareEntity king)
            return KingnightmareBossController.tryStartControlledSkill(king, null);
        if (controlled instanceof BombnightmareEntity bomb)
            return BombnightmareBossController.tryStartControlledSkill(bomb, null);
        if (controlled instanceof Creeper creeper) {
            creeper.ignite();
            return true;
        }
        if (controlled instanceof RangedAttackMob ranged
                && !(controlled instanceof CatanightmareEntity)
                && !(controlled instanceof PhantomnightmareEntity)
                && !(controlled instanceof ForgetnightmareEntity)) {
            fireStraightForward(controlled, ranged);
            return true;
        }
        return false;
    }

    private static boolean isNightmare(LivingEntity entity) {
        return entity instanceof CatanightmareEntity || entity instanceof CatnightmareEntity
                || entity instanceof PhantomnightmareEntity || entity instanceof ForgetnightmareEntity
                || entity instanceof GunnightmareEntity || entity instanceof ShadownightmareEntity
                || entity instanceof KingnightmareEntity || entity instanceof BombnightmareEntity;
    }

    private static void fireStraightForward(LivingEntity controlled, RangedAttackMob ranged) {
        // The aim point is 12 blocks ahead of the eyes along the look direction.
        Vec3 direction = controlled.getLookAngle().normalize();
        Vec3 aim = controlled.getEyePosition().add(direction.scale(12.0));
        // The armor stand only gives performRangedAttack a target position; it is constructed here
        // but never added to the level, and it sits 0.9 below the aim point.
        ArmorStand temporaryAim = new ArmorStand(controlled.level(), aim.x, aim.y - 0.9, aim.z);
        // Projectile UUIDs already within 6 blocks are recorded first, so only shots created by
        // this call are redirected afterwards.
        Set<UUID> existingProjectiles = new HashSet<>();
        AABB projectileArea = controlled.getBoundingBox().inflate(6.0);
        for (Projectile projectile : controlled.level().getEntitiesOfClass(Projectile.class, projectileArea))
            existingProjectiles.add(projectile.getUUID());
        ranged.performRangedAttack(temporaryAim, 1.0F);
        // Redirected shots keep their launch speed but fly straight along the look vector; a
        // non-finite speed or one below 0.1 becomes 1.6.
        for (Projectile projectile : controlled.level().getEntitiesOfClass(Projectile.class, projectileArea,
                shot -> !existingProjectiles.contains(shot.getUUID()) && shot.getOwner() == controlled)) {
            double speed = projectile.getDeltaMovement().length();
            if (!Double.isFinite(speed) || speed < 0.1)
                speed = 1.6;
            projectile.setDeltaMovement(direction.scale(speed));
            projectile.hasImpulse = true;
        }
        controlled.swing(InteractionHand.MAIN_HAND, true);
    }

    /**
     * Picks the hostile living entity best lined up with the look ray. along is distance down the
     * ray and sideways is the perpendicular miss. A 0.6-wide target at along 4 gets an allowance
     * of max(0.45, 1.23) = 1.23; with sideways 1.0 it scores 4 + 3.0 = 7.0, and one at along 2
     * with sideways 0.2 scores 2.6 and wins.
     */
    private static LivingEntity findLookTarget(LivingEntity source, double range) {
        Vec3 eye = source.getEyePosition();
        Vec3 look = source.getLookAngle().normalize();
        AABB area = source.getBoundingBox().expandTowards(look.scale(range)).inflate(2.0);
        LivingEntity best = null;
        double bestScore = Double.MAX_VALUE;
        for (LivingEntity candidate : source.level().getEntitiesOfClass(LivingEntity.class, area,
                target -> target != source && target.isAlive() && !target.isRemoved() && !isFriendly(source, target))) {
            Vec3 offset = candidate.getBoundingBox().getCenter().subtract(eye);
            double along = offset.dot(look);
            if (along < 0.0 || along > range)
                continue;
            double sideways = offset.subtract(look.scale(along)).length();
            double allowance = Math.max(candidate.getBbWidth() * 0.75, 0.75 + along * 0.12);
            // Candidates that fall outside the widening cone, or that the source cannot see, are
            // skipped before scoring.
            if (sideways > allowance || !source.hasLineOfSight(candidate))
                continue;
            double score = along + sideways * 3.0;
            if (score < bestScore) {
                bestScore = score;
                best = candidate;
            }
        }
        return best;
    }

    /**
     * Prefers the enemy chooseEnemy would pick when it lies within range, and otherwise the
     * nearest non-friendly Enemy inside the inflated box; returns null if the entity is untamed or
     * its owner is offline.
     */
    private static LivingEntity nearestEnemyForControlled(LivingEntity controlled, double range) {
        TameState state = TAMED.get(controlled.getUUID());
        if (state == null || controlled.getServer() == null)
            return null;
        ServerPlayer owner = controlled.getServer().getPlayerList().getPlayer(state.ownerId());
        if (owner == null)
            return null;
        LivingEntity preferred = chooseEnemy(owner, controlled);
        if (preferred != null && controlled.distanceToSqr(preferred) <= range * range)
            return preferred;
        return controlled.level()
                .getEntitiesOfClass(LivingEntity.class, controlled.getBoundingBox().inflate(range),
                        target -> target instanceof Enemy && target.isAlive() && !isFriendly(controlled, target))
                .stream().min(Comparator.comparingDouble(controlled::distanceToSqr)).orElse(null);
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        // Only server-side living entities with a tame entry are handled; client copies never
        // touch the shared maps.
        if (!(event.getEntity() instanceof LivingEntity helper) || helper.level().isClientSide())
            return;
        TameState state = TAMED.get(helper.getUUID());
        if (state == null)
            return;
        long now = helper.level().getGameTime();
        ServerPlayer owner = helper.getServer() == null ? null
                : helper.getServer().getPlayerList().getPlayer(state.ownerId());
        // The tame ends at expiry, when the owner is offline, dead or in another level, or when
        // the helper is dead or removed.
        if (now >= state.endTick() || owner == null || !owner.isAlive() || helper.level() != owner.level()
                || !helper.isAlive() || helper.isRemoved()) {
            stopTame(state);
            return;
        }
        // Под прямым управлением применяется только ввод владельца; AI помощника пропускаем.
        if (isDirectlyControlled(helper)) {
            ControlSession session = controlSessionFor(helper);
            if (session != null)
                tickControlledMovement(session);
            return;
        }

        LivingEntity enemy = chooseEnemy(owner, helper);
        if (helper instanceof Mob mob) {
            tickTamedMob(mob, owner, enemy, state, now);
        } else if (helper instanceof ServerPlayer player) {
            tickTamedPlayer(player, owner, enemy, state, now);
        }
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // The entries are copied because stopControl removes from CONTROLS during the loop.
        for (Map.Entry<UUID, ControlSession> entry : List.copyOf(CONTROLS.entrySet())) {
            ServerPlayer owner = event.getServer().getPlayerList().getPlayer(entry.getKey());
            // An offline owner cannot receive the view packet, so the creature is released and the
            // session is dropped directly.
            if (owner == null) {
                releaseDirectControl(entry.getValue().target());
                CONTROLS.remove(entry.getKey());
                continue;
            }
            ControlSession session = entry.getValue();
            if (!validControlledTarget(owner, session.target())) {
                stopControl(owner);
                continue;
            }

            // Владелец остаётся на позиции и со взглядом, зафиксированными при входе в контроль.
            if (owner.distanceToSqr(session.x(), session.y(), session.z()) > 0.01
                    || Math.abs(Mth.wrapDegrees(owner.getYRot() - session.yaw())) > 0.1f
                    || Math.abs(owner.getXRot() - session.pitch()) > 0.1f) {
                // The empty relative set makes every coordinate and angle absolute, snapping the
                // owner back to the pose recorded at entry.
                owner.teleportTo(owner.serverLevel(), session.x(), session.y(), session.z(), java.util.Set.of(),
                        session.yaw(), session.pitch());
            }
            owner.setDeltaMovement(Vec3.ZERO);
            owner.setSprinting(false);
        }
    }

    /**
     * Compares by object identity, unlike isDirectlyControlled, which compares UUIDs.
     */
    private static ControlSession controlSessionFor(LivingEntity entity) {
        for (ControlSession session : CONTROLS.values())
            if (session.target() == entity)
                return session;
        return null;
    }

    private static void tickControlledMovement(ControlSession session) {
        LivingEntity controlled = session.target();
        // Frozen cases zero the velocity and set hurtMarked so the stopped motion is sent to
        // clients; none of them rotate or move the creature.
        if (ShadowBindingManager.isBound(controlled)) {
            controlled.setDeltaMovement(Vec3.ZERO);
            controlled.hurtMarked = true;
            return;
        }
        if (controlled instanceof ShadownightmareEntity shadow
                && ShadownightmareBossController.isUsingSkill(shadow)) {
            controlled.setDeltaMovement(Vec3.ZERO);
            controlled.hurtMarked = true;
            return;
        }
        if (controlled instanceof KingnightmareEntity king
                && KingnightmareBossController.isUsingSkill(king)) {
            controlled.setDeltaMovement(Vec3.ZERO);
            controlled.hurtMarked = true;
            return;
        }
        if (controlled instanceof BombnightmareEntity bomb
                && BombnightmareBossController.isUsingSkill(bomb)) {
            controlled.setDeltaMovement(Vec3.ZERO);
            controlled.hurtMarked = true;
            return;
        }
        if (controlled instanceof CatnightmareEntity cat && CatnightmareBossController.isBusy(cat)) {
            controlled.setDeltaMovement(Vec3.ZERO);
            controlled.hurtMarked = true;
            return;
        }
        long now = controlled.level().getGameTime();
        // With the last input at tick 100, ticks up to 105 still use the stored input and tick 106
        // treats it as zero.
        boolean freshInput = now - session.lastInputTick() <= INPUT_TIMEOUT_TICKS;
        float forward = freshInput ? session.forward() : 0.0F;
        float strafe = freshInput ? session.strafe() : 0.0F;
        // consumeJump runs first, so a pending jump is cleared even when the input is stale and
        // cannot fire later.
        boolean jump = session.consumeJump() && freshInput;

        setRotation(controlled, session.controlYaw(), session.controlPitch());
        // travel() reads this speed, so the clamped movementSpeed sets how far one input step
        // moves the creature.
        controlled.setSpeed(movementSpeed(controlled));

        // На время travel() AI временно включается, иначе noAi-моб не двигается.
        Mob mob = controlled instanceof Mob foundMob ? foundMob : null;
        // Only a mob that was noAi has AI switched on, and finally switches it back, so an
        // exception in travel cannot leave AI enabled.
        boolean restoreNoAi = mob != null && mob.isNoAi();
        if (restoreNoAi)
            mob.setNoAi(false);
        try {
            if (jump) {
                if (canJump(controlled)) {
                    controlled.jumpFromGround();
                    controlled.setOnGround(false);
                } else if (controlled.isInWater() || controlled.isInLava()) {
                    Vec3 motion = controlled.getDeltaMovement();
                    controlled.setDeltaMovement(motion.x, Math.max(motion.y + 0.08, 0.12), motion.z);
                }
            }
            // The vector is local input, with x as strafe and z as forward, which travel turns
            // into motion using the yaw set above.
            controlled.travel(new Vec3(strafe, 0.0, forward));
            controlled.hasImpulse = true;
            controlled.hurtMarked = true;
        } finally {
            if (restoreNoAi)
                mob.setNoAi(true);
        }
    }

    /**
     * Re-enables AI every tick, drops targets on the owner, chases the chosen enemy or follows the
     * owner to 3 blocks, and hits at most once per 20 ticks.
     */
    private static void tickTamedMob(Mob helper, ServerPlayer owner, LivingEntity enemy, TameState state, long now) {
        if (helper.isNoAi())
            helper.setNoAi(false);
        if (helper.getTarget() == owner || isFriendly(helper, helper.getTarget()))
            helper.setTarget(null);
        LivingEntity destination = enemy == null ? owner : enemy;
        if (enemy != null) {
            helper.setTarget(enemy);
            state.setCombatTargetId(enemy.getUUID());
        }
        // Stopping distance against an enemy is the sum of both widths, at least 1.5: two 0.6-wide
        // mobs give 1.5, so the hit triggers within 2.5 blocks.
        double stopDistance = enemy == null ? 3.0 : Math.max(1.5, helper.getBbWidth() + enemy.getBbWidth());
        if (helper.distanceToSqr(destination) > stopDistance * stopDistance)
            helper.getNavigation().moveTo(destination, 1.25);
        else if (enemy == null)
            helper.getNavigation().stop();
        if (enemy != null && now >= state.nextAttackTick() && helper.distanceToSqr(enemy) <= (stopDistance + 1.0) * (stopDistance + 1.0)) {
            safeMobAttack(helper, enemy);
            state.setNextAttackTick(now + 20L);
        }
    }

    /**
     * A tamed player cannot use pathfinding, so its velocity is pushed directly toward the enemy
     * or owner and sent to that player's own client.
     */
    private static void tickTamedPlayer(ServerPlayer helper, ServerPlayer owner, LivingEntity enemy, TameState state,
            long now) {
        LivingEntity destination = enemy == null ? owner : enemy;
        helper.lookAt(EntityAnchorArgument.Anchor.EYES, destination.getEyePosition());
        Vec3 horizontal = destination.position().subtract(helper.position()).multiply(1.0, 0.0, 1.0);
        double stopDistance = enemy == null ? 3.0 : 1.8;
        if (horizontal.lengthSqr() > stopDistance * stopDistance) {
            Vec3 movement = horizontal.normalize().scale(0.24);
            // When it runs into a wall while on the ground, the player gets a 0.42 upward push to
            // hop over; otherwise vertical speed is kept.
            double vertical = helper.horizontalCollision && helper.onGround() ? 0.42 : helper.getDeltaMovement().y;
            helper.setDeltaMovement(movement.x, vertical, movement.z);
            helper.setSprinting(true);
        } else {
            helper.setDeltaMovement(0, helper.getDeltaMovement().y, 0);
            helper.setSprinting(false);
        }
        helper.hurtMarked = true;
        // The player's own client owns its movement, so the server-set velocity is sent explicitly
        // on every tick.
        helper.connection.send(new ClientboundSetEntityMotionPacket(helper));
        // The squared reach of 8.0 is about 2.83 blocks, and attacks are spaced 20 ticks apart
        // using the tame's own nextAttackTick.
        if (enemy != null && now >= state.nextAttackTick() && helper.distanceToSqr(enemy) <= 8.0) {
            AI_ATTACKING_PLAYERS.add(helper.getUUID());
            try {
                helper.attack(enemy);
                helper.swing(InteractionHand.MAIN_HAND, true);
            } finally {
                AI_ATTACKING_PLAYERS.remove(helper.getUUID());
            }
            state.setNextAttackTick(now + 20L);
        }
    }

    /**
     * Tries in order: the mob the owner last hurt, the mob that last hurt the owner unless it is
     * tamed, the helper's current target unless it is tamed, then the nearest untamed Enemy within
     * 16 blocks. The first source is not checked with isTamed.
     */
    private static LivingEntity chooseEnemy(ServerPlayer owner, LivingEntity helper) {
        LivingEntity target = owner.getLastHurtMob();
        if (validEnemy(helper, target))
            return target;
        target = owner.getLastHurtByMob();
        if (!isTamed(target) && validEnemy(helper, target))
            return target;
        if (helper instanceof Mob mob && !isTamed(mob.getTarget()) && validEnemy(helper, mob.getTarget()))
            return mob.getTarget();
        return helper.level().getEntitiesOfClass(LivingEntity.class, helper.getBoundingBox().inflate(16.0),
                candidate -> candidate instanceof Enemy && !isTamed(candidate) && validEnemy(helper, candidate)).stream()
                .min(Comparator.comparingDouble(helper::distanceToSqr)).orElse(null);
    }

    private static boolean isTamed(LivingEntity entity) { return entity != null && TAMED.containsKey(entity.getUUID()); }

    /**
     * An enemy must be a different, living, unremoved entity in the helper's level that is not the
     * helper's owner.
     */
    private static boolean validEnemy(LivingEntity helper, LivingEntity target) {
        return target != null && target != helper && target.isAlive() && !target.isRemoved()
                && target.level() == helper.level() && !isFriendly(helper, target);
    }

    /**
     * Friendly only when the attacker is tamed and the target is its owner; two helpers of the
     * same owner are not friendly to each other here.
     */
    private static boolean isFriendly(LivingEntity attacker, LivingEntity target) {
        if (target == null)
            return false;
        TameState attackerState = TAMED.get(attacker.getUUID());
        if (attackerState == null)
            return false;
        // Дружественна только цель-владелец приручённого атакующего.
        return target.getUUID().equals(attackerState.ownerId());
    }

    /** Публичная проверка: является ли цель владельцем приручённого атакующего. */
    public static boolean isFullControlFriendly(LivingEntity attacker, LivingEntity target) {
        // Null-safe entry point for other code; either argument being null gives false.
        return attacker != null && target != null && isFriendly(attacker, target);
    }

    /** Удар приручённого моба: ванильная атака, либо 2 урона, если у моба нет атрибута урона. */
    private static void safeMobAttack(Mob helper, LivingEntity enemy) {
        // doHurtTarget reads the attack-damage attribute, so mobs without it deal a flat 2 damage
        // instead.
        if (helper.getAttribute(Attributes.ATTACK_DAMAGE) != null) {
            helper.doHurtTarget(enemy);
        } else {
            enemy.hurt(helper.damageSources().mobAttack(helper), 2.0F);
            helper.swing(InteractionHand.MAIN_HAND, true);
        }
    }

    /**
     * Отменяет активные атаки и умения Nightmare-существ через их контроллеры.
     */
    private static void cancelNightmareCombat(LivingEntity entity) {
        // The chain is else-if, so at most one controller is called, and other entity types are
        // left untouched.
        if (entity instanceof CatanightmareEntity cata) {
            CatanightmareBossController.cancelCombat(cata);
        } else if (entity instanceof CatnightmareEntity cat) {
            CatnightmareBossController.cancelCombat(cat);
        } else if (entity instanceof PhantomnightmareEntity phantom) {
            PhantomnightmareBossController.cancelCombat(phantom);
        } else if (entity instanceof ForgetnightmareEntity forget) {
            ForgetnightmareBossController.cancelCombat(forget);
        } else if (entity instanceof GunnightmareEntity gun) {
            GunnightmareBossController.cancelCombat(gun);
        } else if (entity instanceof ShadownightmareEntity shadow) {
            ShadownightmareBossController.cancelCombat(shadow);
        } else if (entity instanceof KingnightmareEntity king) {
            KingnightmareBossController.cancelCombat(king);
        } else if (entity instanceof BombnightmareEntity bomb) {
            BombnightmareBossController.cancelCombat(bomb);
        }
    }

    /** Приручённые существа не наносят урон своему владельцу. */
    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // Cancels any damage whose source entity is a tamed attacker and whose victim is that
        // attacker's owner; a mob attacker also loses its target and path.
        if (event.getSource().getEntity() instanceof LivingEntity attacker
                && isFriendly(attacker, event.getEntity())) {
            event.setCanceled(true);
            if (attacker instanceof Mob mob) {
                mob.setTarget(null);
                mob.getNavigation().stop();
            }
        }
    }

    /** Не даёт приручённому Nightmare-существу выбрать целью своего владельца. */
    @SubscribeEvent
    public static void onLivingChangeTarget(LivingChangeTargetEvent event) {
        LivingEntity attacker = event.getEntity();
        LivingEntity target = event.getNewAboutToBeSetTarget();
        // Only nightmare types are redirected here; other tamed mobs have owner targets cleared
        // each tick by tickTamedMob.
        if (isNightmare(attacker) && isFriendly(attacker, target)) {
            event.setNewAboutToBeSetTarget(null);
            cancelNightmareCombat(attacker);
            if (attacker instanceof Mob mob) mob.getNavigation().stop();
        }
    }

    /**
     * Locked players are both tamed players and owners in control mode; attacks made inside the
     * AI_ATTACKING_PLAYERS window still go through.
     */
    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        // Блокируем атаки игрока, пока он приручён или управляет существом,
        // кроме атак, выполняемых самим менеджером.
        if (event.getEntity() instanceof ServerPlayer player && isInputLocked(player)
                && !AI_ATTACKING_PLAYERS.contains(player.getUUID()))
            event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) { cancelLocked(event.getEntity(), event); }
    @SubscribeEvent
    public static void onEntityInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event) { cancelLocked(event.getEntity(), event); }
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) { cancelLocked(event.getEntity(), event); }
    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) { cancelLocked(event.getEntity(), event); }
    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) { cancelLocked(event.getEntity(), event); }

    /**
     * Only server-side events are cancelled, and only for players that isInputLocked reports.
     */
    private static void cancelLocked(Player player, ICancellableEvent event) {
        if (!player.level().isClientSide() && player instanceof ServerPlayer serverPlayer && isInputLocked(serverPlayer))
            event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onBreakBlock(BlockEvent.BreakEvent event) {
        if (event.getPlayer() instanceof ServerPlayer player && isInputLocked(player))
            event.setCanceled(true);
    }

    /**
     * Locked while the player is itself tamed or is steering a creature.
     */
    private static boolean isInputLocked(ServerPlayer player) {
        return TAMED.containsKey(player.getUUID()) || CONTROLS.containsKey(player.getUUID());
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity().level().isClientSide())
            return;
        TameState state = TAMED.get(event.getEntity().getUUID());
        if (state != null)
            stopTame(state);
        if (event.getEntity() instanceof ServerPlayer owner)
            stopAllOwned(owner);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // A logging-out player is released from its own tame, and every tame and session it owns
        // is ended.
        if (event.getEntity() instanceof ServerPlayer player) {
            TameState self = TAMED.get(player.getUUID());
            if (self != null)
                stopTame(self);
            stopAllOwned(player);
        }
    }

    /**
     * The values are copied because stopTame removes entries from TAMED while the loop runs.
     */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Worlds are saved after this event, so every tame is ended here to restore the original
        // noAi value and drop the direct-control tag before the entities are written.
        for (TameState state : List.copyOf(TAMED.values()))
            stopTame(state);
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        for (TameState state : List.copyOf(TAMED.values()))
            state.entity().getPersistentData().remove(DIRECT_CONTROL_TAG);
        TAMED.clear();
        CONTROLS.clear();
        PENDING_SCAN_CASTS.clear();
        CONTROL_PRESS_GUARD_UNTIL.clear();
        AI_ATTACKING_PLAYERS.clear();
    }

    /**
     * Pending permits and the press guard are dropped, control is ended before the tames, and then
     * each tame owned by this player is stopped.
     */
    private static void stopAllOwned(ServerPlayer owner) {
        PENDING_SCAN_CASTS.remove(owner.getUUID());
        CONTROL_PRESS_GUARD_UNTIL.remove(owner.getUUID());
        if (CONTROLS.containsKey(owner.getUUID()))
            stopControl(owner);
        for (TameState state : List.copyOf(TAMED.values()))
            if (state.ownerId().equals(owner.getUUID()))
                stopTame(state);
    }

    /**
     * Ends this owner's tames that are expired, dead, removed or in another level, leaving other
     * owners' tames alone.
     */
    private static void pruneOwnerStates(ServerPlayer owner) {
        long now = owner.serverLevel().getGameTime();
        for (TameState state : List.copyOf(TAMED.values()))
            if (state.ownerId().equals(owner.getUUID()) && (state.endTick() <= now || !state.entity().isAlive()
                    || state.entity().isRemoved() || state.entity().level() != owner.level()))
                stopTame(state);
    }

    /**
     * The identity check makes repeat calls do nothing and skips a stale state once the entity has
     * been re-tamed. Removing from TAMED first makes releaseDirectControl leave AI off, so the
     * original noAi value set below is what remains.
     */
    private static void stopTame(TameState state) {
        if (TAMED.remove(state.entity().getUUID()) != state)
            return;
        for (Map.Entry<UUID, ControlSession> entry : List.copyOf(CONTROLS.entrySet())) {
            if (entry.getValue().targetId().equals(state.entity().getUUID())) {
                // A session whose owner is offline cannot receive the view packet, so it is
                // released and removed without stopControl.
                ServerPlayer owner = state.entity().getServer() == null ? null
                        : state.entity().getServer().getPlayerList().getPlayer(entry.getKey());
                if (owner != null) {
                    stopControl(owner);
                } else {
                    releaseDirectControl(entry.getValue().target());
                    CONTROLS.remove(entry.getKey());
                }
            }
        }
        state.entity().getPersistentData().remove(DIRECT_CONTROL_TAG);
        OrdermGridRenderControl.stop(state.entity(), 205);
        if (state.entity() instanceof Mob mob) {
            mob.setNoAi(state.oldNoAi());
            mob.setTarget(null);
            mob.getNavigation().stop();
        } else if (state.entity() instanceof ServerPlayer player) {
            player.setDeltaMovement(Vec3.ZERO);
            player.connection.send(new ClientboundSetEntityMotionPacket(player));
            PacketDistributor.sendToPlayer(player, new OrdermFullControlTamePacket(false, 0));
        }
    }

    /**
     * Per-tame record holding the owner, the absolute expiry tick, the mob's pre-tame noAi value
     * and the helper's next allowed attack tick, which starts at 0.
     */
    private static final class TameState {
        private final LivingEntity entity; private final UUID ownerId; private final long endTick;
        private final boolean oldNoAi; private long nextAttackTick; private UUID combatTargetId;
        private TameState(LivingEntity entity, UUID ownerId, long endTick, boolean oldNoAi) { this.entity = entity; this.ownerId = ownerId; this.endTick = endTick; this.oldNoAi = oldNoAi; }
        LivingEntity entity() { return entity; } UUID ownerId() { return ownerId; } long endTick() { return endTick; }
        boolean oldNoAi() { return oldNoAi; } long nextAttackTick() { return nextAttackTick; }
        void setNextAttackTick(long tick) { nextAttackTick = tick; } void setCombatTargetId(UUID id) { combatTargetId = id; }
    }

    /**
     * x, y, z, yaw and pitch are the owner's pose frozen at entry, while controlYaw and
     * controlPitch start from the target's rotation. lastInputTick starts at creation, so the
     * first five ticks count as fresh input with zero movement.
     */
    private static final class ControlSession {
        private final LivingEntity target; private final double x; private final double y; private final double z;
        private final float yaw; private final float pitch; private long nextAttackTick; private long nextSpecialTick;
        private float forward; private float strafe; private float controlYaw; private float controlPitch;
        private boolean jumpPending; private long lastInputTick;

        private ControlSession(LivingEntity target, double x, double y, double z, float yaw, float pitch) {
            this.target = target; this.x = x; this.y = y; this.z = z; this.yaw = yaw; this.pitch = pitch;
            this.controlYaw = target.getYRot(); this.controlPitch = target.getXRot();
            this.lastInputTick = target.level().getGameTime();
        }

        void setInput(float forward, float strafe, boolean jump, float yaw, float pitch, long tick) {
            this.forward = Mth.clamp(forward, -1.0F, 1.0F); this.strafe = Mth.clamp(strafe, -1.0F, 1.0F);
            // The jump flag is OR-ed in, so a jump from any packet between two entity ticks
            // survives until consumeJump reads it.
            this.jumpPending |= jump; this.controlYaw = yaw; this.controlPitch = pitch; this.lastInputTick = tick;
        }
        LivingEntity target() { return target; } UUID targetId() { return target.getUUID(); }
        double x() { return x; } double y() { return y; } double z() { return z; }
        float yaw() { return yaw; } float pitch() { return pitch; }
        long nextAttackTick() { return nextAttackTick; } void setNextAttackTick(long tick) { nextAttackTick = tick; }
        long nextSpecialTick() { return nextSpecialTick; } void setNextSpecialTick(long tick) { nextSpecialTick = tick; }
        float forward() { return forward; } float strafe() { return strafe; }
        float controlYaw() { return controlYaw; } float controlPitch() { return controlPitch; }
        long lastInputTick() { return lastInputTick; }
        /**
         * Reading clears the flag, so each requested jump is applied at most once.
         */
        boolean consumeJump() { boolean result = jumpPending; jumpPending = false; return result; }
    }
}
