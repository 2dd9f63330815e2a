/*
 * Runs the giant form on the server. trigger toggles it for server players wearing the Wonder or
 * Exdream helmet, storing a BigState and telling tracking clients with action 1. While active, the
 * tick handler ages the state, keeps a step-height modifier and a short slowness effect in place,
 * and refreshes the size during the 10 growth ticks that the size event turns into a hitbox up to
 * 10 times larger. Incoming damage is reduced, right-click actions and block breaking are
 * cancelled, and left clicks start a kick that explodes 40 ticks later. stop restores the earlier
 * slowness, removes the modifier, resets cooling1 and sends action 0 to clients.
 */
package net.mcreator.kamenriderzzz.skills.wonder.wonderbig;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.entity.nightmares.catanightmare.CatanightmareBossResistance;
import net.mcreator.kamenriderzzz.entity.nightmares.forgetnightmare.ForgetnightmareBossResistance;
import net.mcreator.kamenriderzzz.entity.nightmares.phantomnightmare.PhantomnightmareBossResistance;
import net.mcreator.kamenriderzzz.fracture.GroundFracture;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.procedures.SetupAnimationsProcedure;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamothers.ExdreamOthersManager;
import net.mcreator.kamenriderzzz.skills.wonder.wondersmall.WonderSmallManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class WonderBigManager {
public static final float BIG_SCALE = 10.0F;
/**
 * Matches the 10-tick divisor in the client's bodyScale, so the server hitbox and the rendered
 * body grow on the same curve.
 */
public static final int GROW_TICKS = 10;
private static final int KICK_DELAY = 40;
private static final int KICK_COOLDOWN = 60;
private static final double BIG_STEP_HEIGHT = 10.0D;
private static final ResourceLocation STEP_HEIGHT_MODIFIER_ID = ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "wonder_big_step_height");
/**
 * Keyed by UUID; any entry present means the form is active. LAST_KICK holds the game time of each
 * player's last kick.
 */
private static final Map<UUID, BigState> ACTIVE = new ConcurrentHashMap<>();
private static final Map<UUID, Long> LAST_KICK = new HashMap<>();

private WonderBigManager() {
}

public static boolean isActive(Entity entity) {
return entity != null && ACTIVE.containsKey(entity.getUUID());
}

public static void trigger(Entity entity) {
if (!(entity instanceof ServerPlayer player))
return;
// A second trigger while the form is active turns it off, whether or not the helmet is still worn.
if (isActive(player)) {
stop(player);
return;
}
if (!wearingWonder(player) || !player.isAlive())
return;
// Ends the small form first so the two Wonder forms are never active together.
WonderSmallManager.stopForOtherWonderForm(player);
var oldSlow = player.getEffect(MobEffects.MOVEMENT_SLOWDOWN);
// A copy of any existing slowness is saved, because the tick handler keeps adding its own slowness
// and stop removes every slowness effect before restoring this one.
ACTIVE.put(player.getUUID(), new BigState(oldSlow == null ? null : new MobEffectInstance(oldSlow)));
applyStepHeight(player);
player.refreshDimensions();
PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new WonderBigPacket(player.getId(), 1));
}

public static void stopForOtherWonderForm(ServerPlayer player) {
if (isActive(player))
stop(player);
}

public static void tryKick(ServerPlayer player) {
if (!isActive(player) || !wearingWonder(player) || !player.isAlive())
return;
long now = player.level().getGameTime();
// The default of Long.MIN_VALUE / 2 lets the first kick always pass without the subtraction
// overflowing. After a kick at tick 100, the next one is allowed at tick 160.
if (now - LAST_KICK.getOrDefault(player.getUUID(), Long.MIN_VALUE / 2) < KICK_COOLDOWN)
return;
LAST_KICK.put(player.getUUID(), now);
playAnimation(player, "wonderkick");
// Everything is checked again inside explodeKick, because the form, the helmet or the player's
// life can change during the 40-tick delay.
KamenRiderZzzMod.queueServerWork(KICK_DELAY, () -> explodeKick(player));
}

@SubscribeEvent
public static void onTick(PlayerTickEvent.Post event) {
if (!(event.getEntity() instanceof ServerPlayer player))
return;
BigState state = ACTIVE.get(player.getUUID());
if (state == null)
return;
// Losing the helmet or dying ends the form on the next tick.
if (!player.isAlive() || !wearingWonder(player)) {
stop(player);
return;
}
state.age++;
applyStepHeight(player);
// The 6-tick duration means the slowness disappears soon after the handler stops renewing it; the
// flags make it not ambient, without particles, but with an icon.
player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 6, 0, false, false, true));
// Ages 1 to 10 cover the growth; after that the scale stays at 10, so no further refresh is
// needed.
if (state.age <= GROW_TICKS)
player.refreshDimensions();
}

@SubscribeEvent
public static void onSize(EntityEvent.Size event) {
BigState state = ACTIVE.get(event.getEntity().getUUID());
if (state != null)
event.setNewSize(event.getNewSize().scale(scale(state)));
}

@SubscribeEvent
public static void onIncomingDamage(LivingIncomingDamageEvent event) {
if (!(event.getEntity() instanceof ServerPlayer player) || !isActive(player))
return;
// 减伤为 45% + 每星 5%；来自梦魇 Boss 的伤害最多减免 90%。
double stars = Math.max(0.0D, player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars);
DamageSource source = event.getSource();
Entity attacker = source.getEntity();
double maximumReduction = isNightmareBoss(attacker) ? 0.90D : 1.00D;
// For example, 3 stars gives 0.60, so 10 damage becomes 4. From 11 stars, damage from other
// sources is reduced to zero, while nightmare bosses still deal 10 percent.
double reduction = Math.min(maximumReduction, 0.45D + stars * 0.05D);
event.setAmount((float) (event.getAmount() * (1.0D - reduction)));
}

@SubscribeEvent
public static void onRightBlock(PlayerInteractEvent.RightClickBlock e) {
if (isActive(e.getEntity()))
e.setCanceled(true);
}

@SubscribeEvent
public static void onRightItem(PlayerInteractEvent.RightClickItem e) {
if (isActive(e.getEntity()))
e.setCanceled(true);
}

@SubscribeEvent
public static void onRightEntity(PlayerInteractEvent.EntityInteract e) {
if (isActive(e.getEntity()))
e.setCanceled(true);
}

@SubscribeEvent
public static void onRightEntitySpecific(PlayerInteractEvent.EntityInteractSpecific e) {
if (isActive(e.getEntity()))
e.setCanceled(true);
}

@SubscribeEvent
public static void onLeftBlock(PlayerInteractEvent.LeftClickBlock event) {
if (event.getEntity() instanceof ServerPlayer player && isActive(player)) {
event.setCanceled(true);
// The click is replaced by a kick attempt; the cooldown in tryKick limits how often this fires.
tryKick(player);
}
}

@SubscribeEvent
public static void onAttack(AttackEntityEvent event) {
if (event.getEntity() instanceof ServerPlayer player && isActive(player)) {
event.setCanceled(true);
tryKick(player);
}
}

@SubscribeEvent
public static void onBreak(BlockEvent.BreakEvent e) {
if (isActive(e.getPlayer()))
e.setCanceled(true);
}

@SubscribeEvent
public static void onLogout(PlayerEvent.PlayerLoggedOutEvent e) {
// Active players are fully stopped, so clients get action 0; otherwise only leftover cooldown and
// modifier state is removed.
if (e.getEntity() instanceof ServerPlayer player && isActive(player))
stop(player);
else
clear(e.getEntity());
}

@SubscribeEvent
public static void onDeath(LivingDeathEvent e) {
// stop returns early for inactive players after dropping their cooldown entry.
if (e.getEntity() instanceof ServerPlayer p)
stop(p);
}

@SubscribeEvent
public static void onClone(PlayerEvent.Clone e) {
// Both the old and new player entities are cleared, so no state, cooldown or step-height modifier
// carries over to the copy.
clear(e.getOriginal());
clear(e.getEntity());
}

@SubscribeEvent
public static void onServerStop(ServerStoppedEvent e) {
ACTIVE.clear();
LAST_KICK.clear();
}

private static void explodeKick(ServerPlayer player) {
if (!isActive(player) || !player.isAlive() || !wearingWonder(player) || !(player.level() instanceof ServerLevel level))
return;
Vec3 look = player.getLookAngle().normalize();
// Effects are shown 8 blocks ahead at 45 percent of body height, while damage is centred 5 blocks
// ahead at 35 percent.
Vec3 soundCenter = player.position().add(look.scale(8.0D)).add(0.0D, player.getBbHeight() * 0.45D, 0.0D);
Vec3 damageCenter = player.position().add(look.scale(5.0D)).add(0.0D, player.getBbHeight() * 0.35D, 0.0D);
double stars = Math.max(0.0D, player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars);
// For example, 2 stars gives a radius of 10 blocks around the damage centre.
double radius = 8.0D + stars;
float damage = (float) (ZzzSettingsConfig.get("wonder.skill1.base") + stars * ZzzSettingsConfig.get("wonder.skill1.star"));
level.playSound(null, BlockPos.containing(soundCenter), SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 5.0F, 0.8F);
level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, soundCenter.x, soundCenter.y, soundCenter.z, 3, 1.2D, 1.2D, 1.2D, 0.0D);
level.sendParticles(ParticleTypes.POOF, soundCenter.x, soundCenter.y, soundCenter.z, 180, 2.8D, 2.0D, 2.8D, 0.18D);
AABB area = new AABB(damageCenter, damageCenter).inflate(radius);
// The box only narrows the search; the distance check makes the hit area a sphere.
for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, area, target -> target != player && target.isAlive()
&& target.distanceToSqr(damageCenter) <= radius * radius)) {
// Resetting invulnerableTime stops recent-damage immunity from swallowing the kick.
target.invulnerableTime = 0;
target.hurt(player.damageSources().playerAttack(player), damage);
Vec3 push = target.position().subtract(damageCenter);
// A target sitting on the centre has no usable direction, so the player's look direction is used
// instead.
if (push.lengthSqr() < 0.01D)
push = look;
// Each target gets 2.2 blocks per tick outward plus 0.75 upward, added to its current motion.
push = push.normalize().scale(2.2D).add(0.0D, 0.75D, 0.0D);
target.setDeltaMovement(target.getDeltaMovement().add(push));
target.hurtMarked = true;
// hurtMarked together with the motion packet makes clients apply the knockback at once.
level.getChunkSource().broadcastAndSend(target, new ClientboundSetEntityMotionPacket(target));
}
// The fracture uses the player's feet height rather than the raised damage centre, with a radius
// rounded up from the blast radius.
BlockPos fractureCenter = BlockPos.containing(damageCenter.x, player.getY(), damageCenter.z);
GroundFracture.spawn(level, fractureCenter, (int) Math.ceil(radius), 1, 100);
}

private static void playAnimation(ServerPlayer player, String animation) {
PacketDistributor.sendToPlayersInDimension(player.serverLevel(),
new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage(animation, player.getId(), true));
}

private static void stop(ServerPlayer player) {
// Removing the state first makes repeated calls return early, so effects and packets are handled
// only once.
BigState state = ACTIVE.remove(player.getUUID());
LAST_KICK.remove(player.getUUID());
if (state == null)
return;
// All slowness is removed and then only the saved pre-trigger effect is added back.
player.removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
removeStepHeight(player);
if (state.oldSlow != null)
player.addEffect(state.oldSlow);
player.refreshDimensions();
var vars = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
vars.cooling1 = 0.0D;
vars.syncPlayerVariables(player);
PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new WonderBigPacket(player.getId(), 0));
}

/**
 * Unlike stop, this sends no packet and restores no effects.
 */
private static void clear(Entity entity) {
if (entity == null)
return;
ACTIVE.remove(entity.getUUID());
LAST_KICK.remove(entity.getUUID());
if (entity instanceof LivingEntity living)
removeStepHeight(living);
}

private static void applyStepHeight(LivingEntity entity) {
AttributeInstance stepHeight = entity.getAttribute(Attributes.STEP_HEIGHT);
if (stepHeight == null)
return;
// 用加法修饰符把基础步高补到目标高度，数值不变时不重复更新。
double requiredBonus = Math.max(0.0D, BIG_STEP_HEIGHT - stepHeight.getBaseValue());
AttributeModifier current = stepHeight.getModifier(STEP_HEIGHT_MODIFIER_ID);
if (current == null || Math.abs(current.amount() - requiredBonus) > 1e-6)
stepHeight.addOrUpdateTransientModifier(new AttributeModifier(STEP_HEIGHT_MODIFIER_ID, requiredBonus, AttributeModifier.Operation.ADD_VALUE));
}

private static void removeStepHeight(LivingEntity entity) {
AttributeInstance stepHeight = entity.getAttribute(Attributes.STEP_HEIGHT);
if (stepHeight != null)
stepHeight.removeModifier(STEP_HEIGHT_MODIFIER_ID);
}

private static boolean wearingWonder(LivingEntity entity) {
ItemStack helmet = entity.getItemBySlot(EquipmentSlot.HEAD);
return helmet.is(KamenRiderZzzModItems.WONDERARMOR_HELMET.get()) || ExdreamOthersManager.isWearingExdreamHelmet(entity);
}

private static boolean isNightmareBoss(Entity entity) {
return CatanightmareBossResistance.applies(entity)
	|| PhantomnightmareBossResistance.applies(entity)
	|| ForgetnightmareBossResistance.applies(entity);
}

/**
 * Uses the same smoothstep as the client's bodyScale, but on whole ticks only; age 5 gives 5.5.
 */
private static float scale(BigState state) {
float progress = Math.min(1.0F, state.age / (float) GROW_TICKS);
progress = progress * progress * (3 - 2 * progress);
return 1.0F + 9.0F * progress;
}

private static final class BigState {
/**
 * Counts server ticks since trigger, and only drives the growth curve.
 */
private int age;
private final MobEffectInstance oldSlow;

private BigState(MobEffectInstance oldSlow) {
this.oldSlow = oldSlow;
}
}
}
