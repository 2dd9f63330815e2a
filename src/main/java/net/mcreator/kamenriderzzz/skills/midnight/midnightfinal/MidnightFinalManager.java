/*
 * Runs a server-side finishing move that lifts the caster and one aimed-at creature into a private
 * arena high above the world. prepare picks the target and parks it in PENDING, start turns that
 * into a Domain in DOMAINS, and the ServerTickEvent handler ages each Domain, holds both entities
 * in place and drives the strike that finish arms. Positions, gravity and AI flags are saved in
 * persistent data before the move and put back by release. Event handlers stop outsiders from
 * hurting or targeting either entity, and stop either entity from hurting outsiders. Every state
 * change is broadcast to the dimension through MidnightFinalPacket.
 */
package net.mcreator.kamenriderzzz.skills.midnight.midnightfinal;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.client.settings.ShadowMidnightSettings;
import net.mcreator.kamenriderzzz.damage.FinalTrueDamage;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.procedures.SetupAnimationsProcedure;
import net.mcreator.kamenriderzzz.skills.midnight.midnighttele.MidnightTelePacket;
import net.mcreator.kamenriderzzz.skills.shadow.shadowrope.ShadowRopeManager;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class MidnightFinalManager {
	public static final double WALK_SPEED_PER_TICK = 0.06136363636363637;
	/**
	 * Keyed by the caster's UUID, so a player owns at most one Domain; lookups by entity scan all
	 * values because the target is not a key.
	 */
	private static final Map<UUID, Domain> DOMAINS = new HashMap<>();
	/**
	 * Targets chosen by prepare and waiting for start, keyed by caster UUID; start always removes
	 * the entry, whether or not the move then begins.
	 */
	private static final Map<UUID, LivingEntity> PENDING = new HashMap<>();
	/**
	 * Persistent-data key for the saved return point; its presence on an entity outside every
	 * domain makes entityTick send that entity back.
	 */
	private static final String RETURN = "MidnightFinalReturn";

	public static boolean hidden(Entity e) {
		return domain(e) != null;
	}

	/**
	 * Members are reported at their pre-arena spot (caster origin or target origin) while in the
	 * domain's level, so callers can treat them as still standing there; anyone else gets their
	 * real position.
	 */
	public static Vec3 arenaPosition(Entity e) {
		var d = domain(e);
		return d != null && e.level() == d.level ? (d.owner == e ? d.ownerOrigin : d.targetOrigin) : e.position();
	}

	public static boolean locked(Entity e) {
		var d = domain(e);
		return d != null && d.target == e;
	}

	/**
	 * NaN until the lift at age 40, so callers can tell the arena floor is not yet in effect.
	 */
	public static double floor(Entity e) {
		var d = domain(e);
		return d != null && d.age >= 40 ? d.floor : Double.NaN;
	}

	/**
	 * Linear scan over all domains; returns the first one where the entity is caster or target, or
	 * null for a null entity.
	 */
	private static Domain domain(Entity e) {
		if (e == null)
			return null;
		for (var d : DOMAINS.values())
			if (d.owner == e || d.target == e)
				return d;
		return null;
	}

	/**
	 * Returns false, with a chat message where relevant, when the caster is already pending or
	 * inside a domain, is cooling down (ticks shown as seconds rounded up, e.g. 41 ticks gives 3),
	 * or aims at no creature.
	 */
	public static boolean prepare(ServerPlayer p) {
		if (PENDING.containsKey(p.getUUID()) || hidden(p))
			return false;
		double cooling = p.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).finalcooling;
		if (cooling > 0) {
			p.displayClientMessage(ZzzText.literal("Cooldown remaining: %s seconds", (int) Math.ceil(cooling / 20D)), false);
			return false;
		}
		var from = p.getEyePosition();
		var end = from.add(p.getLookAngle().scale(ShadowMidnightSettings.value("midnight.final.range")));
		var block = p.level().clip(new ClipContext(from, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
		if (block.getType() != HitResult.Type.MISS)
			end = block.getLocation();
		LivingEntity target = null;
		// Starts just past the segment length so any hit along the segment counts; the loop then
		// keeps the creature whose inflated box the ray enters first.
		double nearest = from.distanceToSqr(end) + 0.000001D;
		for (var l : p.level().getEntitiesOfClass(LivingEntity.class, new AABB(from, end).inflate(0.25),
				e -> e != p && e.isAlive() && !e.isSpectator() && !hidden(e) && !ShadowRopeManager.locked(e))) {
			var box = l.getBoundingBox().inflate(0.15);
			// A box that already contains the eye counts as a hit at distance zero, because
			// AABB.clip finds no entry point from inside.
			var hit = box.contains(from) ? Optional.of(from) : box.clip(from, end);
			if (hit.isPresent() && from.distanceToSqr(hit.get()) < nearest) {
				nearest = from.distanceToSqr(hit.get());
				target = l;
			}
		}
		if (target == null) {
			p.displayClientMessage(ZzzText.literal("Aim at a creature to use this skill."), false);
			return false;
		}
		PENDING.put(p.getUUID(), target);
		return true;
	}

	public static void start(ServerPlayer p) {
		var t = PENDING.remove(p.getUUID());
		// Re-checks the target, since it may have died, changed level or been caught by another
		// domain after prepare chose it.
		if (t == null || !p.isAlive() || !t.isAlive() || t.level() != p.level() || hidden(t))
			return;
		if (p.getItemBySlot(EquipmentSlot.HEAD).getItem() != KamenRiderZzzModItems.MIDNIGHTARMOR_HELMET.get())
			return;
		var d = new Domain(p, t);
		DOMAINS.put(p.getUUID(), d);
		// Saved before anything moves so restore can later return both entities to these spots.
		remember(p);
		remember(t);
		p.displayClientMessage(ZzzText.literal("Press X again to unleash the finisher."), true);
		p.stopRiding();
		t.stopRiding();
		t.stopUsingItem();
		ShadowRopeManager.cancelCombat(t);
		// The original no-AI flag was captured by the Domain constructor just above, and release
		// uses it to put the flag back.
		if (t instanceof Mob m) {
			m.setNoAi(true);
			m.setTarget(null);
			m.getNavigation().stop();
		}
		sync(d);
	}

	/**
	 * Returns true whenever a domain or a pending target exists, even if the strike is not armed
	 * yet; the strike arms only once, from age 66 on.
	 */
	public static boolean finish(ServerPlayer p) {
		var d = DOMAINS.get(p.getUUID());
		if (d == null)
			return PENDING.containsKey(p.getUUID());
		if (d.age >= 66 && d.finish < 0) {
			// Points 2 blocks opposite the target's facing yaw, pitch ignored; the caster lands
			// there at floor height and is turned to face the target.
			var right = Vec3.directionFromRotation(0, d.target.getYRot()).scale(-2D);
			var pos = new Vec3(d.target.getX() + right.x, d.floor, d.target.getZ() + right.z);
			var aim = d.target.position().subtract(pos);
			// Yaw from the horizontal offset using the convention that yaw 0 faces +Z; e.g. aim
			// (0, 0, 1) gives atan2(0, 1) = 0 degrees.
			p.setYRot((float) Math.toDegrees(Math.atan2(-aim.x, aim.z)));
			p.setXRot(0);
			var origin = p.position();
			// Effect packets mark the departure point before the teleport and the arrival point
			// after it.
			PacketDistributor.sendToPlayersInDimension(d.level,
					new MidnightTelePacket(5, p.getId(), origin, 12));
			teleport(p, pos);
			d.finish = 0;
			PacketDistributor.sendToPlayersInDimension(d.level,
					new MidnightTelePacket(6, p.getId(), pos, 12));
			d.level.playSound(null, pos.x, pos.y, pos.z,
					BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:midnightfinal2")),
					SoundSource.PLAYERS, 3, 1);
			PacketDistributor.sendToPlayersInDimension(d.level,
					new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("midnightfinal2", p.getId(), true));
			sync(d);
		}
		return true;
	}

	@SubscribeEvent
	public static void tick(ServerTickEvent.Post e) {
		var iterator = DOMAINS.values().iterator();
		while (iterator.hasNext()) {
			var d = iterator.next();
			// Ends the domain if the caster dies, leaves, changes level or loses the helmet; a
			// dead or removed target ends it only before the strike lands at finish 20, so the
			// finish sequence can still play out after the kill.
			if (!d.owner.isAlive() || d.owner.isRemoved() || !d.target.isAlive() && d.finish < 20
					|| d.target.isRemoved() && d.finish < 20 || d.owner.level() != d.level || d.target.level() != d.level
					|| d.owner.getItemBySlot(EquipmentSlot.HEAD).getItem() != KamenRiderZzzModItems.MIDNIGHTARMOR_HELMET.get()) {
				iterator.remove();
				release(d);
				continue;
			}
			d.age++;
			// At age 40 both are lifted straight up to floor height with gravity off; release puts
			// gravity back.
			if (d.age == 40) {
				teleport(d.owner, new Vec3(d.owner.getX(), d.floor, d.owner.getZ()));
				teleport(d.target, new Vec3(d.targetOrigin.x, d.floor, d.targetOrigin.z));
				d.owner.setNoGravity(true);
				d.target.setNoGravity(true);
			}
			// The target is pinned to its origin, raised to floor height from age 40, and
			// teleported back whenever it drifts at all.
			var hold = d.age >= 40 ? new Vec3(d.targetOrigin.x, d.floor, d.targetOrigin.z) : d.targetOrigin;
			if (d.target.position().distanceToSqr(hold) > 0.0000001D)
				teleport(d.target, hold);
			d.target.setDeltaMovement(Vec3.ZERO);
			d.target.fallDistance = 0;
			d.target.stopUsingItem();
			if (d.target instanceof Mob m) {
				m.setTarget(null);
				m.getNavigation().stop();
			}
			if (d.age >= 40) {
				d.owner.fallDistance = 0;
				d.owner.setOnGround(true);
				// The 0.03-block tolerance keeps the caster on the floor without teleporting every
				// tick for tiny drift.
				if (Math.abs(d.owner.getY() - d.floor) > 0.03D)
					teleport(d.owner, new Vec3(d.owner.getX(), d.floor, d.owner.getZ()));
				var delta = d.owner.position().subtract(hold);
				// 576 is 24 squared: a caster more than 24 blocks horizontally from the target is
				// pulled back to 23 blocks along the same bearing, e.g. from 30 blocks east to 23
				// blocks east.
				if (delta.horizontalDistanceSqr() > 576D)
					teleport(d.owner, hold.add(delta.normalize().scale(23D)));
			}
			if (d.finish >= 0) {
				d.owner.setDeltaMovement(Vec3.ZERO);
				// finish counts ticks after the strike is armed: damage lands at 20 and the domain
				// is released at 44. invulnerableTime is zeroed so a recent hit cannot absorb the
				// strike.
				if (++d.finish == 20) {
					d.level.playSound(null, d.target.getX(), d.target.getY(), d.target.getZ(),
							SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 3, 1);
					d.target.invulnerableTime = 0;
					double damage = ShadowMidnightSettings.damage("midnight.final", d.stars, d.target.getMaxHealth());
					// Capped to float range before the cast, since the settings value is a double.
					d.target.hurt(FinalTrueDamage.source(d.level, d.owner), (float) Math.min(Float.MAX_VALUE, damage));
				}
				if (d.finish >= 44) {
					iterator.remove();
					release(d);
					continue;
				}
			}
			// Syncs every other tick, plus on the damage tick so clients see the hit without
			// waiting.
			if (d.age % 2 == 0 || d.finish == 20)
				sync(d);
		}
	}

	public static boolean finishing(Entity e) {
		var d = domain(e);
		return d != null && d.owner == e && d.finish >= 0;
	}

	/**
	 * Highest priority so the cancel is in place before other listeners run. A member only takes
	 * damage from its own caster or target, so damage with no attacking entity is cancelled too; a
	 * member can only hurt its own partner.
	 */
	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void damage(LivingIncomingDamageEvent e) {
		var d = domain(e.getEntity());
		var attacker = e.getSource().getEntity();
		if (d != null && attacker != d.owner && attacker != d.target)
			e.setCanceled(true);
		if (attacker != null) {
			var a = domain(attacker);
			if (a != null && e.getEntity() != a.owner && e.getEntity() != a.target)
				e.setCanceled(true);
		}
	}

	@SubscribeEvent
	public static void target(LivingChangeTargetEvent e) {
		// Keeps any living entity from choosing a domain member as its new target.
		if (hidden(e.getNewAboutToBeSetTarget()))
			e.setNewAboutToBeSetTarget(null);
	}

	@SubscribeEvent
	public static void drops(LivingDropsEvent e) {
		// Drops appear 0.2 above the target's original spot instead of at arena height.
		var d = domain(e.getEntity());
		if (d != null) {
			for (var item : e.getDrops())
				item.setPos(d.targetOrigin.add(0, 0.2D, 0));
		}
	}

	@SubscribeEvent
	public static void entityTick(EntityTickEvent.Pre e) {
		var entity = e.getEntity();
		if (entity.level().isClientSide())
			return;
		// Mobs already holding a domain member as target lose it every tick, along with the
		// last-hurt-by link and the brain's attack memory, so they neither chase nor retaliate.
		if (entity instanceof Mob m && hidden(m.getTarget())) {
			m.setTarget(null);
			m.getNavigation().stop();
			m.setLastHurtByMob(null);
			m.getBrain().eraseMemory(MemoryModuleType.ATTACK_TARGET);
		}
		// Any entity still carrying a return point while outside every domain, such as one saved
		// to disk with the tag, is sent back; restore removes the tag, so this fires once.
		if (entity.getPersistentData().contains(RETURN) && !hidden(entity))
			restore(entity);
	}

	/**
	 * Stores position, the gravity flag and, for mobs only, the no-AI flag under RETURN.
	 */
	private static void remember(Entity e) {
		var tag = new CompoundTag();
		tag.putDouble("x", e.getX());
		tag.putDouble("y", e.getY());
		tag.putDouble("z", e.getZ());
		tag.putBoolean("gravity", e.isNoGravity());
		if (e instanceof Mob m)
			tag.putBoolean("ai", m.isNoAi());
		e.getPersistentData().put(RETURN, tag);
	}

	private static void restore(Entity e) {
		if (!e.getPersistentData().contains(RETURN))
			return;
		var t = e.getPersistentData().getCompound(RETURN);
		// The tag is removed first so the entityTick check cannot restore the same entity twice.
		e.getPersistentData().remove(RETURN);
		e.setNoGravity(t.getBoolean("gravity"));
		if (e instanceof Mob m)
			m.setNoAi(t.getBoolean("ai"));
		teleport(e, new Vec3(t.getDouble("x"), t.getDouble("y"), t.getDouble("z")));
	}

	/**
	 * Players are moved through their connection so the client accepts the new position; both
	 * paths keep rotation and clear velocity and fall distance, so the move causes no fall damage.
	 */
	private static void teleport(Entity e, Vec3 p) {
		e.setDeltaMovement(Vec3.ZERO);
		e.fallDistance = 0;
		if (e instanceof ServerPlayer s)
			s.connection.teleport(p.x, p.y, p.z, e.getYRot(), e.getXRot());
		else
			e.teleportTo(p.x, p.y, p.z);
	}

	/**
	 * Starts the cooldown, then returns each entity to its saved spot only if it is still in the
	 * domain's level, otherwise just drops the tag. The final packet uses age -1, a value sync
	 * never sends, to mark the end.
	 */
	private static void release(Domain d) {
		var variables = d.owner.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
		variables.finalcooling = ShadowMidnightSettings.ticks("midnight.final.cooldown");
		variables.syncPlayerVariables(d.owner);
		if (d.owner.level() == d.level)
			restore(d.owner);
		else
			d.owner.getPersistentData().remove(RETURN);
		if (d.target.level() == d.level)
			restore(d.target);
		else
			d.target.getPersistentData().remove(RETURN);
		// Overrides the gravity flag that restore just applied with the one captured when the
		// domain began.
		d.owner.setNoGravity(d.ownerGravity);
		d.target.setNoGravity(d.targetGravity);
		if (d.target instanceof Mob m)
			m.setNoAi(d.noAi);
		PacketDistributor.sendToPlayersInDimension(d.level,
				new MidnightFinalPacket(d.owner.getId(), d.target.getId(), -1, d.finish, d.targetOrigin, d.floor));
	}

	private static void sync(Domain d) {
		PacketDistributor.sendToPlayersInDimension(d.level, new MidnightFinalPacket(d.owner.getId(), d.target.getId(),
				d.age, d.finish, d.target.position(), d.floor));
	}

	@SubscribeEvent
	public static void logout(PlayerEvent.PlayerLoggedOutEvent e) {
		PENDING.remove(e.getEntity().getUUID());
		var iterator = DOMAINS.values().iterator();
		while (iterator.hasNext()) {
			var d = iterator.next();
			// A logout by either the caster or the target ends the domain.
			if (d.owner == e.getEntity() || d.target == e.getEntity()) {
				iterator.remove();
				release(d);
			}
		}
	}

	@SubscribeEvent
	public static void stop(ServerStoppingEvent e) {
		// Every domain is released before the maps are emptied, so entities are restored and
		// cooldowns set.
		for (var d : DOMAINS.values())
			release(d);
		DOMAINS.clear();
		PENDING.clear();
	}

	/**
	 * State for one active move: age counts ticks since start, and finish stays -1 until the
	 * strike is armed, then counts ticks of the strike.
	 */
	private static final class Domain {
		final ServerPlayer owner;
		final LivingEntity target;
		final ServerLevel level;
		final Vec3 ownerOrigin;
		final Vec3 targetOrigin;
		final double floor;
		final double stars;
		final boolean noAi;
		final boolean ownerGravity;
		final boolean targetGravity;
		int age;
		int finish = -1;

		Domain(ServerPlayer p, LivingEntity t) {
			owner = p;
			target = t;
			level = p.serverLevel();
			ownerOrigin = p.position();
			targetOrigin = t.position();
			// Arena height: 64 blocks above the level's build limit.
			floor = level.getMaxBuildHeight() + 64;
			double s = p.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars;
			// Non-finite or negative star values become 0 before they scale the damage.
			stars = Double.isFinite(s) ? Math.max(0, s) : 0;
			noAi = t instanceof Mob m && m.isNoAi();
			ownerGravity = p.isNoGravity();
			targetGravity = t.isNoGravity();
		}
	}

	/**
	 * Registers the packet's codec and client handler on the mod bus during common setup.
	 */
	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static class Registration {
		@SubscribeEvent
		public static void setup(FMLCommonSetupEvent e) {
			KamenRiderZzzMod.addNetworkMessage(MidnightFinalPacket.TYPE, MidnightFinalPacket.CODEC,
					MidnightFinalPacket::handle);
		}
	}
}
