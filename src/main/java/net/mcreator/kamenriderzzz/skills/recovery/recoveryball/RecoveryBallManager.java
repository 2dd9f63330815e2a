/*
 * Server side of a healing skill. trigger either starts repair of a damaged offhand item or
 * records a timed heal on the living entity the player is looking at. Each server tick re-checks
 * every recorded heal, restores 1 health every 25 ticks, and gathers the entities still being
 * healed. syncHealingSounds compares that set with the previous tick's and sends start or stop
 * packets to the players in each entity's dimension only when something changes. Logout, dimension
 * change and server stop drop the stored state.
 */
package net.mcreator.kamenriderzzz.skills.recovery.recoveryball;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.mcreator.kamenriderzzz.skills.recovery.recoverysfix.RecoveryFixManager;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class RecoveryBallManager {
	private static final double TARGET_DISTANCE = 16.0D;
	private static final int HEAL_INTERVAL_TICKS = 25;
	/**
	 * One heal per player UUID; a new trigger replaces the previous heal.
	 */
	private static final Map<UUID, HealingState> ACTIVE_HEALING = new HashMap<>();
	/**
	 * Entities whose clients were last told to play the healing sound, kept so only changes are
	 * sent.
	 */
	private static final Set<SoundTarget> SOUNDING = new HashSet<>();

	private RecoveryBallManager() {
	}

	public static void trigger(Entity entity, int durationTicks) {
		if (!(entity instanceof ServerPlayer player)) {
			return;
		}

		ItemStack offhand = player.getOffhandItem();
		// Any damageable offhand item takes this branch, so trigger heals no entity while one is
		// held, even when the item is undamaged.
		if (!offhand.isEmpty() && offhand.isDamageableItem()) {
			if (offhand.getDamageValue() > 0) {
				// A repair cancels the player's running entity heal.
				ACTIVE_HEALING.remove(player.getUUID());
				if (RecoveryFixManager.beginOffhandRepair(player)) {
					player.serverLevel().sendParticles(KamenRiderZzzModParticleTypes.GREENPARTICLE.get(),
							player.getX(), player.getY() + 1.2D, player.getZ(), 600, 0.2D, 0.4D, 0.2D, 1.0D);
				}
			}
			return;
		}

		// A duration of zero or less would already have expired, so nothing is stored.
		if (durationTicks <= 0) {
			return;
		}

		LivingEntity target = findLookedLivingEntity(player);
		if (target != null && target.getHealth() < target.getMaxHealth()) {
			// Stored as an absolute game time: a trigger at time 1000 lasting 200 ticks ends at
			// 1200.
			ACTIVE_HEALING.put(player.getUUID(), new HealingState(target, player.serverLevel().getGameTime() + durationTicks));
		}
	}

	@SubscribeEvent
	public static void onServerTick(ServerTickEvent.Post event) {
		MinecraftServer server = event.getServer();
		Set<SoundTarget> desiredSounds = new HashSet<>();

		Iterator<Map.Entry<UUID, HealingState>> iterator = ACTIVE_HEALING.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<UUID, HealingState> entry = iterator.next();
			ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
			HealingState state = entry.getValue();
			LivingEntity target = state.target();

			if (player == null || !player.isAlive() || player.isRemoved()
					|| target.isRemoved() || !target.isAlive() || target.getHealth() >= target.getMaxHealth()
					|| target.level() != player.level() || player.serverLevel().getGameTime() >= state.expiresAt()) {
				iterator.remove();
				continue;
			}

			// Looking away, or another entity becoming the nearest hit on the ray, ends the heal
			// for good instead of pausing it.
			if (findLookedLivingEntity(player) != target) {
				iterator.remove();
				continue;
			}

			state.age++;
			// On the first tick age - 1 is 0, so the first heal is immediate and the next ones
			// fall on ticks 26, 51 and so on.
			if ((state.age - 1) % HEAL_INTERVAL_TICKS == 0) {
				target.heal(1.0F);
				// Ending here leaves the target out of this tick's set, so its stop packet goes
				// out on the same tick.
				if (target.getHealth() >= target.getMaxHealth()) {
					iterator.remove();
					continue;
				}
			}

			// The dimension is kept with the id so the packet can be sent to that dimension's
			// players.
			desiredSounds.add(new SoundTarget(target.level().dimension(), target.getId()));
		}

		// Runs even when no heals remain, so sounds from heals that just ended still get their
		// stop packets.
		syncHealingSounds(server, desiredSounds);
	}

	@SubscribeEvent
	public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		ACTIVE_HEALING.remove(event.getEntity().getUUID());
	}

	@SubscribeEvent
	public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
		ACTIVE_HEALING.remove(event.getEntity().getUUID());
	}

	@SubscribeEvent
	public static void onServerStopped(ServerStoppedEvent event) {
		ACTIVE_HEALING.clear();
		SOUNDING.clear();
	}

	/**
	 * The search box spans the player's box stretched 16 blocks along the view and widened by 1.5.
	 * Each candidate's box is grown by 0.3 and clipped by the ray, or counts as hit at the eye
	 * when the eye is inside it. Hits behind blocks are dropped, the nearest hit wins, and null
	 * means nothing qualified.
	 */
	private static LivingEntity findLookedLivingEntity(ServerPlayer player) {
		Level level = player.level();
		Vec3 start = player.getEyePosition();
		Vec3 look = player.getViewVector(1.0F).normalize();
		Vec3 end = start.add(look.scale(TARGET_DISTANCE));
		AABB searchBox = player.getBoundingBox().expandTowards(look.scale(TARGET_DISTANCE)).inflate(1.5D);

		return level.getEntitiesOfClass(LivingEntity.class, searchBox,
						target -> target != player && target.isAlive() && !target.isSpectator())
				.stream()
				.map(target -> {
					AABB box = target.getBoundingBox().inflate(0.3D);
					// clip yields an empty Optional when the ray misses the box, and the filter
					// below then drops that candidate.
					return new TargetHit(target, box.contains(start) ? Optional.of(start) : box.clip(start, end));
				})
				.filter(hit -> hit.location().isPresent())
				.filter(hit -> !isBlockedByWall(level, player, start, hit.location().get()))
				.min(Comparator.comparingDouble(hit -> start.distanceToSqr(hit.location().get())))
				.map(TargetHit::target)
				.orElse(null);
	}

	private static boolean isBlockedByWall(Level level, ServerPlayer player, Vec3 start, Vec3 end) {
		HitResult blockHit = level.clip(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
		// A block only blocks when its squared distance plus 0.04 is still shorter than the entity
		// hit's, so a block right at the hit point does not count.
		return blockHit.getType() != HitResult.Type.MISS
				&& start.distanceToSqr(blockHit.getLocation()) + 0.04D < start.distanceToSqr(end);
	}

	/**
	 * Stop packets go out first, then start packets, and the new set replaces the old one.
	 */
	private static void syncHealingSounds(MinecraftServer server, Set<SoundTarget> desired) {
		for (SoundTarget old : SOUNDING) {
			if (!desired.contains(old)) {
				sendHealingState(server, old, false);
			}
		}

		for (SoundTarget wanted : desired) {
			if (!SOUNDING.contains(wanted)) {
				sendHealingState(server, wanted, true);
			}
		}

		SOUNDING.clear();
		SOUNDING.addAll(desired);
	}

	private static void sendHealingState(MinecraftServer server, SoundTarget target, boolean active) {
		// A dimension with no loaded level gets no packet.
		ServerLevel level = server.getLevel(target.dimension());
		if (level != null) {
			PacketDistributor.sendToPlayersInDimension(level,
					new RecoveryBallSoundPacket(target.entityId(), active));
		}
	}

	private record TargetHit(LivingEntity target, Optional<Vec3> location) {
	}

	private record SoundTarget(ResourceKey<Level> dimension, int entityId) {
	}

	private static final class HealingState {
		private final LivingEntity target;
		private final long expiresAt;
		private int age;

		private HealingState(LivingEntity target, long expiresAt) {
			this.target = target;
			this.expiresAt = expiresAt;
		}

		private LivingEntity target() {
			return target;
		}

		private long expiresAt() {
			return expiresAt;
		}
	}
}
