package net.mcreator.kamenriderzzz.timecontrol;

import java.lang.reflect.Field;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Tags deferred server work with the player that owns it, so the work can be held
 * back while that player's level is slowed. The owner is carried into nested work
 * through a thread-local.
 */
public final class TimeSlowWorkScheduler {
	private static final ThreadLocal<UUID> CURRENT_OWNER = new ThreadLocal<>();

	private TimeSlowWorkScheduler() {
	}

	/**
	 * Already owned work is returned as is, so wrapping twice never stacks owners.
	 */
	public static Runnable wrap(Runnable action) {
		Objects.requireNonNull(action, "action");
		if (action instanceof OwnedWork)
			return action;
		// Work queued from inside owned work inherits that owner; only otherwise is the action's
		// captured state inspected.
		UUID ownerId = CURRENT_OWNER.get();
		if (ownerId == null)
			ownerId = findCapturedPlayer(action);
		// Work with no known owner stays unwrapped and so always advances.
		return ownerId == null ? action : new OwnedWork(ownerId, action);
	}

	/**
	 * Returns false only when the owner is online, its level is slowed, the owner is not immune
	 * and this is not a world-tick turn; unowned work and work of offline owners always run.
	 */
	public static boolean shouldAdvance(MinecraftServer server, Runnable action) {
		if (!(action instanceof OwnedWork work))
			return true;
		ServerPlayer player = server.getPlayerList().getPlayer(work.ownerId);
		if (player == null)
			return true;
		ServerLevel level = player.serverLevel();
		return !TimeSlowManager.isActive(level) || TimeSlowManager.isImmune(level, player)
				|| TimeSlowManager.shouldRunWorldTick(level);
	}

	// Fallback for actions that capture a player in a compiler-generated object:
	// the first accessible Player field names the owner.
	private static UUID findCapturedPlayer(Runnable action) {
		for (Field field : action.getClass().getDeclaredFields()) {
			try {
				// Fields that cannot be made accessible are skipped rather than failing the
				// search.
				if (!field.trySetAccessible())
					continue;
				Object value = field.get(action);
				if (!(value instanceof Player player))
					continue;
				return player.getUUID();
			} catch (Throwable ignored) {
				// A failed inspection leaves the action without an owner.
			}
		}
		return null;
	}

	private static final class OwnedWork implements Runnable {
		private final UUID ownerId;
		private final Runnable delegate;

		private OwnedWork(UUID ownerId, Runnable delegate) {
			this.ownerId = ownerId;
			this.delegate = delegate;
		}

		@Override
		public void run() {
			// Saves and restores the previous owner so nested owned work hands ownership back
			// correctly, and clears the thread-local when there was none, so pooled threads keep
			// no stale owner.
			UUID previousOwner = CURRENT_OWNER.get();
			CURRENT_OWNER.set(ownerId);
			try {
				delegate.run();
			} finally {
				if (previousOwner == null)
					CURRENT_OWNER.remove();
				else
					CURRENT_OWNER.set(previousOwner);
			}
		}
	}
}
