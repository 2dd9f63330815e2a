/*
 * Holds per-player values on the client, keyed by player UUID, in eighteen static concurrent maps.
 * Five of them hold Boolean flags and thirteen hold Double values. Concurrent maps let different
 * threads read and write entries without extra locking. The class is package-private, so only code
 * in this package can reach them.
 */
package net.mcreator.kamenriderzzz.network;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Little cache to store player variables on client side
 */
class ClientPlayerVariablesCache {
	/**
	 * Each map holds one value per player. A player with no entry in a map makes get return null,
	 * so readers must handle a missing value.
	 */
	public static final ConcurrentHashMap<UUID, Double> PLAYER_BALLS_MAP = new ConcurrentHashMap<>();
	public static final ConcurrentHashMap<UUID, Double> PLAYER_BOARDS_MAP = new ConcurrentHashMap<>();
	/**
	 * The HENSHIN, LIGHTING, CATAFAN, CATALIGHT and FLAMEON maps are the Boolean ones, and the
	 * rest hold Doubles.
	 */
	public static final ConcurrentHashMap<UUID, Boolean> PLAYER_HENSHIN_MAP = new ConcurrentHashMap<>();
	public static final ConcurrentHashMap<UUID, Double> PLAYER_ARMOR_MAP = new ConcurrentHashMap<>();
	public static final ConcurrentHashMap<UUID, Double> PLAYER_EYES_MAP = new ConcurrentHashMap<>();
	public static final ConcurrentHashMap<UUID, Boolean> PLAYER_LIGHTING_MAP = new ConcurrentHashMap<>();
	public static final ConcurrentHashMap<UUID, Boolean> PLAYER_CATAFAN_MAP = new ConcurrentHashMap<>();
	public static final ConcurrentHashMap<UUID, Boolean> PLAYER_CATALIGHT_MAP = new ConcurrentHashMap<>();
	public static final ConcurrentHashMap<UUID, Double> PLAYER_EXDREAMSPARK_MAP = new ConcurrentHashMap<>();
	public static final ConcurrentHashMap<UUID, Boolean> PLAYER_FLAMEON_MAP = new ConcurrentHashMap<>();
	public static final ConcurrentHashMap<UUID, Double> PLAYER_FLAME_MAP = new ConcurrentHashMap<>();
	public static final ConcurrentHashMap<UUID, Double> PLAYER_ELECTRONIC_MAP = new ConcurrentHashMap<>();
	public static final ConcurrentHashMap<UUID, Double> PLAYER_STARS_MAP = new ConcurrentHashMap<>();
	public static final ConcurrentHashMap<UUID, Double> PLAYER_ANI_MAP = new ConcurrentHashMap<>();
	public static final ConcurrentHashMap<UUID, Double> PLAYER_AGENTDREAM_MAP = new ConcurrentHashMap<>();
	public static final ConcurrentHashMap<UUID, Double> PLAYER_NOXEFFECTS_MAP = new ConcurrentHashMap<>();
	public static final ConcurrentHashMap<UUID, Double> PLAYER_MIDNIGHTEFFECTS_MAP = new ConcurrentHashMap<>();
	public static final ConcurrentHashMap<UUID, Double> PLAYER_IMPACTHEARTSPARK_MAP = new ConcurrentHashMap<>();

}
