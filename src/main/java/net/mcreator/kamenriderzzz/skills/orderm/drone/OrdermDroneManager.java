/*
 * Runs a per-player drone on the server: summoning it, toggling remote control, recalling it, and
 * cleaning up on death, logout or loss of the entity. Static concurrent maps keyed by player UUID
 * hold the shared state: where the drone lives, a reverse drone-to-owner map, active control
 * sessions, fire and repair cooldowns, and flags that decide whether the player's balls variable
 * is reset. handleSkillTrigger routes a key press to start control, stop control or recall, and
 * summonDrone creates the entity. While control is active, handleControl applies each input packet
 * and onServerTick pins the player in place. On the client, only the volatile clientDroneActive
 * flag is used.
 */
package net.mcreator.kamenriderzzz.skills.orderm.drone;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.entity.CatadroneEntity;
import net.mcreator.kamenriderzzz.entity.DronebulletEntity;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModBlocks;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModEntities;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamothers.ExdreamOthersManager;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.mcreator.kamenriderzzz.util.ClientInput;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.items.ItemHandlerHelper;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class OrdermDroneManager {
	private static final double MOVE_SPEED = 0.55D;
	private static final int FIRE_COOLDOWN_TICKS = 6;
	/**
	 * Maps owner UUID to the drone's dimension and entity UUID. DRONE_OWNERS is the reverse map,
	 * which lets the death handler find the owner from the dying drone.
	 */
	private static final Map<UUID, DroneRef> DRONES = new ConcurrentHashMap();
	private static final Map<UUID, UUID> DRONE_OWNERS = new ConcurrentHashMap();
	/**
	 * A key is present only while the player is steering. The value is the position and rotation
	 * that onServerTick holds the player at.
	 */
	private static final Map<UUID, OrdermDroneManager.ControlSession> CONTROLLING = new ConcurrentHashMap();
	/**
	 * Game tick at which the next shot or repair is allowed. A missing entry reads as 0, so the
	 * first action is never delayed.
	 */
	private static final Map<UUID, Long> NEXT_FIRE_TICK = new ConcurrentHashMap();
	private static final Map<UUID, Long> NEXT_REPAIR_TICK = new ConcurrentHashMap();
	/**
	 * Only presence matters, because the stored value is always true. While present, summoning
	 * leaves balls untouched and recall or clearing does not restore them; the flag is used up by
	 * the next recall, clear, logout or death.
	 */
	private static final Map<UUID, Boolean> PRESERVE_BALLS = new ConcurrentHashMap();
	/**
	 * Set on death when keepInventory is on, and turned into a Cataball on the next respawn.
	 */
	private static final Map<UUID, Boolean> PENDING_DEATH_CATABALL = new ConcurrentHashMap();
	/**
	 * Client-side mirror of whether a drone is out, read by shouldBlockTransformKey on the logical
	 * client.
	 */
	private static volatile boolean clientDroneActive;

	private OrdermDroneManager() {
	}

	/**
	 * Returns true when a live drone took the press: it stops control if already steering, recalls
	 * on Shift, and otherwise starts control. If no live drone is found, stale entries are cleared
	 * and false is returned. The preserve flag is stored first so that clearDrone consumes it and
	 * skips restoring balls.
	 */
	public static boolean handleSkillTrigger(ServerPlayer player) {
		if (ExdreamOthersManager.isExecuting(player, ExdreamOthersManager.Armor.ORDERM)) {
			PRESERVE_BALLS.put(player.getUUID(), true);
		}

		CatadroneEntity drone = getDrone(player);
		if (drone != null && drone.isAlive()) {
			if (isControlling(player)) {
				stopControl(player);
				return true;
			}

			if (player.isShiftKeyDown()) {
				recallDrone(player, drone);
				return true;
			}

			startControl(player, drone);
			return true;
		}

		clearDrone(player, true);
		return false;
	}

	public static boolean hasDeployedDrone(ServerPlayer player) {
		return player != null && hasActiveDrone(player);
	}

	public static void preserveBallsForNextSummon(ServerPlayer player) {
		if (player != null) {
			PRESERVE_BALLS.put(player.getUUID(), true);
		}

	}

	/**
	 * Does nothing while a live drone already exists. Ownership is recorded on the entity (tame
	 * owner plus a persistent-data tag) and in both maps, so the ownership scans can still find
	 * the drone when the maps no longer hold it.
	 */
	public static void summonDrone(ServerPlayer player) {
		CatadroneEntity existing = getDrone(player);
		if (existing == null || !existing.isAlive()) {
			ServerLevel level = player.serverLevel();
			Vec3 look = player.getLookAngle();
			// Spawns ahead of the player: looking level along +Z (look 0,0,1) puts the drone 2.4
			// blocks forward and 1.1 blocks up.
			Vec3 spawnPos = player.position().add(look.x * 2.4, 1.1 + look.y * 0.7, look.z * 2.4);
			CatadroneEntity drone = (CatadroneEntity)((EntityType)KamenRiderZzzModEntities.CATADRONE.get()).create(level);
			if (drone == null) {
				return;
			}

			drone.moveTo(spawnPos.x, spawnPos.y, spawnPos.z, player.getYRot(), player.getXRot());
			drone.tame(player);
			drone.setOwnerUUID(player.getUUID());
			drone.setPersistenceRequired();
			drone.setNoGravity(true);
			drone.setNoAi(false);
			if (drone.getAttribute(Attributes.MAX_HEALTH) != null) {
				drone.setHealth(drone.getMaxHealth());
			}

			drone.getPersistentData().putUUID("OrdermDroneOwner", player.getUUID());
			level.addFreshEntity(drone);
			DRONES.put(player.getUUID(), new DroneRef(level.dimension(), drone.getUUID()));
			DRONE_OWNERS.put(drone.getUUID(), player.getUUID());
			// Balls are zeroed only when no preserve flag exists and the Exdream ORDERM action is
			// not running. Otherwise the flag is re-stored so the later recall keeps the value.
			boolean preserveBalls = PRESERVE_BALLS.containsKey(player.getUUID()) || ExdreamOthersManager.isExecuting(player, ExdreamOthersManager.Armor.ORDERM);
			if (preserveBalls) {
				PRESERVE_BALLS.put(player.getUUID(), true);
			} else {
				PRESERVE_BALLS.remove(player.getUUID());
				setBalls(player, (double)0.0F);
			}

			PacketDistributor.sendToPlayer(player, new OrdermDroneStatePacket(true));
			player.displayClientMessage(ZzzText.literal("Press G again to control the drone; press Shift+G to recall it"), true);
		}
	}

	/**
	 * On the client this answers from clientDroneActive alone. On the server it checks for a live
	 * or still-tracked drone and also tells the player why the key was blocked.
	 */
	public static boolean shouldBlockTransformKey(Player player) {
		if (player == null) {
			return false;
		} else if (player.level().isClientSide()) {
			return clientDroneActive;
		} else if (player instanceof ServerPlayer serverPlayer) {
			if (hasActiveDrone(serverPlayer)) {
				serverPlayer.displayClientMessage(ZzzText.literal("Recall the drone first"), true);
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public static void setClientDroneActive(boolean active) {
		clientDroneActive = active;
	}

	/**
	 * Packets are ignored unless a control session exists. Control ends if the drone and player
	 * are in different levels, and stale state is cleared if the drone is gone.
	 */
	public static void handleControl(ServerPlayer player, OrdermDroneControlPacket packet) {
		if (isControlling(player)) {
			CatadroneEntity drone = getDrone(player);
			if (drone != null && drone.isAlive()) {
				if (drone.level() != player.level()) {
					stopControl(player);
				} else {
					// Packet values go through ClientInput.finiteOr, with the drone's current
					// rotation (or zero for movement) as the alternative. Pitch is then limited to
					// ±85 degrees.
					float yaw = ClientInput.finiteOr(packet.yaw(), drone.getYRot());
					float pitch = Mth.clamp(ClientInput.finiteOr(packet.pitch(), drone.getXRot()), -85.0F, 85.0F);
					drone.setYRot(yaw);
					drone.setXRot(pitch);
					drone.setYHeadRot(yaw);
					drone.setYBodyRot(yaw);
					// Matching the previous-rotation fields to the new rotation keeps clients from
					// interpolating from the old facing.
					drone.yRotO = yaw;
					drone.xRotO = pitch;
					// The clamped input vector is scaled to 0.55 blocks per packet and applied at
					// once with move(). Setting hurtMarked makes the server push the new velocity
					// to clients.
					Vec3 velocity = movementVector(ClientInput.finiteOr(packet.forward(), 0.0F), ClientInput.finiteOr(packet.strafe(), 0.0F), ClientInput.finiteOr(packet.vertical(), 0.0F), yaw).scale(0.55);
					drone.setDeltaMovement(velocity);
					drone.move(MoverType.SELF, velocity);
					drone.hasImpulse = true;
					drone.hurtMarked = true;
					if (packet.shoot()) {
						long now = player.serverLevel().getGameTime();
						long next = (Long)NEXT_FIRE_TICK.getOrDefault(player.getUUID(), 0L);
						// Six-tick cooldown: a shot at tick 100 sets next to 106, so a shoot flag
						// before then is dropped. Damage is the base setting plus stars (never
						// below 0) times the per-star setting.
						if (now >= next) {
							DronebulletEntity bullet = DronebulletEntity.shoot(drone.level(), drone, drone.getRandom(), 1.4F);
							bullet.setBaseDamage(ZzzSettingsConfig.get("orderm.skill3.base") + Math.max(0.0F, ((KamenRiderZzzModVariables.PlayerVariables)player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars) * ZzzSettingsConfig.get("orderm.skill3.star"));
							NEXT_FIRE_TICK.put(player.getUUID(), now + 6L);
						}
					}

					if (packet.repair() && drone.level() instanceof ServerLevel serverLevel) {
						long now = serverLevel.getGameTime();
						long next = (Long)NEXT_REPAIR_TICK.getOrDefault(player.getUUID(), 0L);
						// Repair runs at most every 2 ticks per player.
						if (now >= next) {
							repairTerrainBelow(serverLevel, drone);
							NEXT_REPAIR_TICK.put(player.getUUID(), now + 2L);
						}
					}

				}
			} else {
				clearDrone(player, true);
			}
		}
	}

	/**
	 * Builds a world-space direction from the inputs relative to yaw. At yaw 0, forward is (0,0,1)
	 * and strafe is (1,0,0). Each input is clamped to [-1,1], and results longer than 1 are
	 * normalised, so forward plus strafe (length √2) becomes about 0.707 on each axis and diagonal
	 * moves are not faster.
	 */
	private static Vec3 movementVector(float forwardInput, float strafeInput, float verticalInput, float yaw) {
		double forward = (double)Mth.clamp(forwardInput, -1.0F, 1.0F);
		double strafe = (double)Mth.clamp(strafeInput, -1.0F, 1.0F);
		double vertical = (double)Mth.clamp(verticalInput, -1.0F, 1.0F);
		float yawRad = (float)Math.toRadians((double)yaw);
		Vec3 forwardVec = new Vec3((double)(-Mth.sin(yawRad)), (double)0.0F, (double)Mth.cos(yawRad));
		Vec3 rightVec = new Vec3((double)Mth.cos(yawRad), (double)0.0F, (double)Mth.sin(yawRad));
		Vec3 result = forwardVec.scale(forward).add(rightVec.scale(strafe)).add((double)0.0F, vertical, (double)0.0F);
		if (result.lengthSqr() > (double)1.0F) {
			result = result.normalize();
		}

		return result;
	}

	/**
	 * AI is switched off so pathfinding and targeting do not fight the packet-driven movement. The
	 * player's current pose is saved for freezing, and the client is told which entity to view.
	 */
	private static void startControl(ServerPlayer player, CatadroneEntity drone) {
		drone.setNoAi(true);
		drone.getNavigation().stop();
		drone.setTarget(null);
		CONTROLLING.put(player.getUUID(), new OrdermDroneManager.ControlSession(player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot()));
		PacketDistributor.sendToPlayer(player, new OrdermDroneViewPacket(drone.getId(), true));
	}

	/**
	 * Safe to call without an active session, since clearDrone and recallDrone call it
	 * unconditionally. The reset view packet is always sent, and the drone's velocity is zeroed so
	 * it does not keep drifting once AI resumes.
	 */
	private static void stopControl(ServerPlayer player) {
		CONTROLLING.remove(player.getUUID());
		CatadroneEntity drone = getDrone(player);
		if (drone != null && drone.isAlive()) {
			drone.setNoAi(false);
			drone.setDeltaMovement(Vec3.ZERO);
			drone.hasImpulse = true;
		}

		PacketDistributor.sendToPlayer(player, new OrdermDroneViewPacket(-1, false));
	}

	/**
	 * Discards the entity and drops all tracking. Balls are restored to 4 unless the preserve flag
	 * was present.
	 */
	private static void recallDrone(ServerPlayer player, CatadroneEntity drone) {
		stopControl(player);
		DRONES.remove(player.getUUID());
		DRONE_OWNERS.remove(drone.getUUID());
		NEXT_FIRE_TICK.remove(player.getUUID());
		NEXT_REPAIR_TICK.remove(player.getUUID());
		if (!drone.isRemoved()) {
			drone.discard();
		}

		if (PRESERVE_BALLS.remove(player.getUUID()) == null) {
			setBalls(player, (double)4.0F);
		}

		PacketDistributor.sendToPlayer(player, new OrdermDroneStatePacket(false));
	}

	/**
	 * Only forgets the drone and never discards an entity. It is used when the mapped drone is
	 * already missing or dead.
	 */
	private static void clearDrone(ServerPlayer player, boolean restoreBalls) {
		stopControl(player);
		UUID ownerId = player.getUUID();
		OrdermDroneManager.DroneRef ref = (OrdermDroneManager.DroneRef)DRONES.remove(ownerId);
		if (ref != null) {
			DRONE_OWNERS.remove(ref.entityId());
		}

		NEXT_FIRE_TICK.remove(ownerId);
		NEXT_REPAIR_TICK.remove(ownerId);
		boolean preserveBalls = PRESERVE_BALLS.remove(ownerId) != null;
		if (restoreBalls && !preserveBalls) {
			setBalls(player, (double)4.0F);
		}

		PacketDistributor.sendToPlayer(player, new OrdermDroneStatePacket(false));
	}

	/**
	 * Returns null when nothing is mapped, the dimension is not loaded, or the UUID no longer
	 * resolves to a CatadroneEntity in that level. Callers must still check isAlive.
	 */
	private static CatadroneEntity getDrone(ServerPlayer player) {
		OrdermDroneManager.DroneRef ref = (OrdermDroneManager.DroneRef)DRONES.get(player.getUUID());
		if (ref == null) {
			return null;
		} else {
			MinecraftServer server = player.server;
			ServerLevel level = server.getLevel(ref.dimension());
			if (level == null) {
				return null;
			} else {
				Entity entity = level.getEntity(ref.entityId());
				return entity instanceof CatadroneEntity drone ? drone : null;
			}
		}
	}

	private static boolean isControlling(ServerPlayer player) {
		return CONTROLLING.containsKey(player.getUUID());
	}

	/**
	 * Falls back to scanning every entity in every level for a live drone owned by the player,
	 * which costs time in proportion to loaded entities. Leftover map entries alone also count as
	 * active.
	 */
	private static boolean hasActiveDrone(ServerPlayer player) {
		CatadroneEntity mappedDrone = getDrone(player);
		if (mappedDrone != null && mappedDrone.isAlive()) {
			return true;
		}

		UUID ownerId = player.getUUID();

		for(ServerLevel level : player.server.getAllLevels()) {
			for(Entity entity : level.getAllEntities()) {
				if (entity instanceof CatadroneEntity drone && drone.isAlive() && isOrdermDroneOwnedBy(drone, ownerId)) {
					return true;
				}
			}
		}

		return DRONES.containsKey(ownerId) || CONTROLLING.containsKey(ownerId);
	}

	/**
	 * Writes the value and syncs the player variables to the client.
	 */
	private static void setBalls(ServerPlayer player, double balls) {
		KamenRiderZzzModVariables.PlayerVariables vars = (KamenRiderZzzModVariables.PlayerVariables)player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
		vars.balls = balls;
		vars.syncPlayerVariables(player);
	}

	/**
	 * Handles both owner deaths and drone deaths. For a drone, the owner comes from the reverse
	 * map and otherwise from the persistent tag. Control and client state are reset only when the
	 * owner is online; an offline owner's session is removed later by onServerTick.
	 */
	@SubscribeEvent
	public static void onDroneDeath(LivingDeathEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) {
			handleOwnerDeath(player);
		} else {
			if (event.getEntity() instanceof CatadroneEntity drone && !drone.level().isClientSide()) {
				UUID ownerId = (UUID)DRONE_OWNERS.remove(drone.getUUID());
				if (ownerId == null && drone.getPersistentData().hasUUID("OrdermDroneOwner")) {
					ownerId = drone.getPersistentData().getUUID("OrdermDroneOwner");
				}

				if (ownerId == null) {
					return;
				}

				DRONES.remove(ownerId);
				NEXT_FIRE_TICK.remove(ownerId);
				NEXT_REPAIR_TICK.remove(ownerId);
				if (drone.level().getServer() != null) {
					ServerPlayer owner = drone.level().getServer().getPlayerList().getPlayer(ownerId);
					if (owner != null) {
						CONTROLLING.remove(ownerId);
						PacketDistributor.sendToPlayer(owner, new OrdermDroneViewPacket(-1, false));
						PacketDistributor.sendToPlayer(owner, new OrdermDroneStatePacket(false));
						if (PRESERVE_BALLS.remove(ownerId) == null) {
							setBalls(owner, (double)4.0F);
						}
					}
				}
			}

		}
	}

	/**
	 * The preserve flag is removed before removeAllOwnedDrones, so it is cleared even when no
	 * drone existed. Balls are restored only when something was actually removed.
	 */
	@SubscribeEvent
	public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) {
			boolean preserveBalls = PRESERVE_BALLS.remove(player.getUUID()) != null;
			if (removeAllOwnedDrones(player) && !preserveBalls) {
				setBalls(player, (double)4.0F);
			}

		}
	}

	@SubscribeEvent
	public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
		if (event.getEntity() instanceof ServerPlayer player && PENDING_DEATH_CATABALL.remove(player.getUUID()) != null) {
			ItemStack stack = new ItemStack((ItemLike)KamenRiderZzzModItems.CATABALL.get());
			stack.setCount(1);
			ItemHandlerHelper.giveItemToPlayer(player, stack);
		}

	}

	/**
	 * Removing entries while iterating is allowed, because ConcurrentHashMap iterators are weakly
	 * consistent.
	 */
	@SubscribeEvent
	public static void onServerTick(ServerTickEvent.Post event) {
		MinecraftServer server = event.getServer();

		for(Map.Entry<UUID, OrdermDroneManager.ControlSession> entry : CONTROLLING.entrySet()) {
			ServerPlayer player = server.getPlayerList().getPlayer((UUID)entry.getKey());
			if (player == null) {
				CONTROLLING.remove((UUID)entry.getKey());
			} else {
				CatadroneEntity drone = getDrone(player);
				if (drone != null && drone.isAlive()) {
					// Keep the controlling player frozen where control started
					OrdermDroneManager.ControlSession session = (OrdermDroneManager.ControlSession)entry.getValue();
					// The player is teleported back only after drifting past 0.1 blocks (squared
					// distance 0.01) or 0.1 degrees. The yaw difference is wrapped so that 359 and
					// -1 count as equal. The empty flag set makes all coordinates absolute.
					if (player.distanceToSqr(session.x(), session.y(), session.z()) > 0.01 || Math.abs(Mth.wrapDegrees(player.getYRot() - session.yaw())) > 0.1F || Math.abs(player.getXRot() - session.pitch()) > 0.1F) {
						player.teleportTo(player.serverLevel(), session.x(), session.y(), session.z(), Set.of(), session.yaw(), session.pitch());
					}

					player.setDeltaMovement(Vec3.ZERO);
					player.setSprinting(false);
				} else {
					clearDrone(player, true);
				}
			}
		}

	}

	/**
	 * When a drone was out and balls were not preserved, balls become 0 and one Cataball is handed
	 * back through returnCataballForDeath.
	 */
	private static void handleOwnerDeath(ServerPlayer player) {
		boolean preserveBalls = PRESERVE_BALLS.remove(player.getUUID()) != null;
		if (removeAllOwnedDrones(player) && !preserveBalls) {
			setBalls(player, (double)0.0F);
			returnCataballForDeath(player);
		}
	}

	/**
	 * Collects the mapped drone and any others owned by the player in all levels, without
	 * duplicates. removedAny is computed before the maps are cleared, so leftover entries also
	 * count as removal. Reset packets are sent even when nothing was found.
	 */
	private static boolean removeAllOwnedDrones(ServerPlayer player) {
		UUID ownerId = player.getUUID();
		List<CatadroneEntity> dronesToRemove = new ArrayList();
		CatadroneEntity mappedDrone = getDrone(player);
		if (mappedDrone != null) {
			dronesToRemove.add(mappedDrone);
		}

		for(ServerLevel level : player.server.getAllLevels()) {
			for(Entity entity : level.getAllEntities()) {
				if (entity instanceof CatadroneEntity drone && isOrdermDroneOwnedBy(drone, ownerId) && !dronesToRemove.contains(drone)) {
					dronesToRemove.add(drone);
				}
			}
		}

		boolean removedAny = !dronesToRemove.isEmpty() || DRONES.containsKey(ownerId) || CONTROLLING.containsKey(ownerId);

		for(CatadroneEntity drone : dronesToRemove) {
			if (!drone.isRemoved()) {
				drone.discard();
			}
		}

		DRONES.remove(ownerId);
		CONTROLLING.remove(ownerId);
		NEXT_FIRE_TICK.remove(ownerId);
		NEXT_REPAIR_TICK.remove(ownerId);
		DRONE_OWNERS.entrySet().removeIf((entry) -> ownerId.equals(entry.getValue()));
		PacketDistributor.sendToPlayer(player, new OrdermDroneViewPacket(-1, false));
		PacketDistributor.sendToPlayer(player, new OrdermDroneStatePacket(false));
		return removedAny;
	}

	/**
	 * Ownership holds through either the tame owner or the persistent tag, so drones whose tame
	 * owner was changed are still found by the tag.
	 */
	private static boolean isOrdermDroneOwnedBy(CatadroneEntity drone, UUID ownerId) {
		return ownerId.equals(drone.getOwnerUUID()) || drone.getPersistentData().hasUUID("OrdermDroneOwner") && ownerId.equals(drone.getPersistentData().getUUID("OrdermDroneOwner"));
	}

	/**
	 * With keepInventory on, the item is deferred to respawn; otherwise it is dropped as an item
	 * entity at the death spot.
	 */
	private static void returnCataballForDeath(ServerPlayer player) {
		ItemStack stack = new ItemStack((ItemLike)KamenRiderZzzModItems.CATABALL.get());
		stack.setCount(1);
		if (player.level().getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) {
			PENDING_DEATH_CATABALL.put(player.getUUID(), true);
		} else {
			ItemEntity itemEntity = new ItemEntity(player.level(), player.getX(), player.getY(), player.getZ(), stack);
			player.level().addFreshEntity(itemEntity);
		}

	}

	/**
	 * Covers a disc of radius 2 (dx²+dz² ≤ 4, so 13 columns) and searches from one block below the
	 * drone down 18 blocks, but not below the build limit. Example: a column whose surface is at
	 * 60 and whose neighbours support 62 gets 61 and 62 filled with a copy of its surface block.
	 * Flag 3 sends a block update and syncs the change to clients.
	 */
	private static void repairTerrainBelow(ServerLevel level, CatadroneEntity drone) {
		int centerX = Mth.floor(drone.getX());
		int centerZ = Mth.floor(drone.getZ());
		int maxY = Mth.floor(drone.getY()) - 1;
		int minY = Math.max(level.getMinBuildHeight(), maxY - 18);
		int radius = 2;

		for(int dx = -radius; dx <= radius; ++dx) {
			for(int dz = -radius; dz <= radius; ++dz) {
				if (dx * dx + dz * dz <= radius * radius) {
					int x = centerX + dx;
					int z = centerZ + dz;
					int surfaceY = findSurfaceY(level, x, z, minY, maxY);
					if (surfaceY != Integer.MIN_VALUE) {
						int targetY = findNeighborSurfaceY(level, x, z, minY, maxY, surfaceY);
						if (targetY > surfaceY) {
							BlockState replacement = chooseReplacementState(level, x, z, surfaceY, targetY);
							if (replacement == null) {
								replacement = Blocks.DIRT.defaultBlockState();
							}

							// Fill at most three blocks up towards the neighbouring surface height
							for(int y = surfaceY + 1; y <= Math.min(targetY, surfaceY + 3); ++y) {
								BlockPos pos = new BlockPos(x, y, z);
								BlockState current = level.getBlockState(pos);
								if (!shouldSkipRepairBlock(current) && isRepairableGap(current)) {
									level.setBlock(pos, replacement, 3);
								}
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Returns Integer.MIN_VALUE as a sentinel when every block in the range is air, fluid or one
	 * of the skipped blocks.
	 */
	private static int findSurfaceY(ServerLevel level, int x, int z, int minY, int maxY) {
		for(int y = maxY; y >= minY; --y) {
			BlockState state = level.getBlockState(new BlockPos(x, y, z));
			if (!isRepairableGap(state) && !shouldSkipRepairBlock(state)) {
				return y;
			}
		}

		return Integer.MIN_VALUE;
	}

	/**
	 * Tries heights fallback+1 up to fallback+3, capped at maxY. Candidates rise in order, so the
	 * highest passing one wins, and the fallback is returned when none pass. Example: with
	 * fallback 60 and five neighbours at 62 (two of them cardinal), 61 and 62 pass and 63 fails,
	 * giving 62. Neighbour surfaces are recomputed for each candidate.
	 */
	private static int findNeighborSurfaceY(ServerLevel level, int x, int z, int minY, int maxY, int fallback) {
		int best = fallback;
		int highestCandidate = Math.min(maxY, fallback + 3);

		for(int candidateY = fallback + 1; candidateY <= highestCandidate; ++candidateY) {
			int supportCount = 0;
			int cardinalSupportCount = 0;

			for(int dx = -1; dx <= 1; ++dx) {
				for(int dz = -1; dz <= 1; ++dz) {
					if (dx != 0 || dz != 0) {
						int y = findSurfaceY(level, x + dx, z + dz, minY, maxY);
						if (y >= candidateY) {
							++supportCount;
							if (Math.abs(dx) + Math.abs(dz) == 1) {
								++cardinalSupportCount;
							}
						}
					}
				}
			}

			// A height counts once enough surrounding columns, including direct neighbours, reach it
			if (supportCount >= 4 && cardinalSupportCount >= 2) {
				best = candidateY;
			}
		}

		return best;
	}

	/**
	 * Copies the column's own surface block so patches match the ground. Otherwise it takes the
	 * first solid block in the 3×3 ring at the target height, and returns null when there is none.
	 */
	private static BlockState chooseReplacementState(ServerLevel level, int x, int z, int surfaceY, int targetY) {
		BlockState below = level.getBlockState(new BlockPos(x, surfaceY, z));
		if (!shouldSkipRepairBlock(below) && !isRepairableGap(below)) {
			return below;
		} else {
			for(int dx = -1; dx <= 1; ++dx) {
				for(int dz = -1; dz <= 1; ++dz) {
					BlockState neighbor = level.getBlockState(new BlockPos(x + dx, targetY, z + dz));
					if (!shouldSkipRepairBlock(neighbor) && !isRepairableGap(neighbor)) {
						return neighbor;
					}
				}
			}

			return null;
		}
	}

	/**
	 * Any block with a fluid, waterlogged ones included, counts as a gap and can be overwritten.
	 */
	private static boolean isRepairableGap(BlockState state) {
		return state.isAir() || !state.getFluidState().isEmpty();
	}

	private static boolean shouldSkipRepairBlock(BlockState state) {
		return state.is((Block)KamenRiderZzzModBlocks.FRACTURE_BLOCK.get()) || state.is((Block)KamenRiderZzzModBlocks.ORDERM_BLOCK.get());
	}

	/**
	 * The dimension is stored because entity lookup by UUID is done per level.
	 */
	private static record DroneRef(ResourceKey<Level> dimension, UUID entityId) {
	}

	private static record ControlSession(double x, double y, double z, float yaw, float pitch) {
	}
}
