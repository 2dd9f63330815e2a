/*
 * Runs a server-side flight skill for players wearing the Exdream helmet. Each flying player has a
 * FlyState in ACTIVE, and a persistent-data flag mirrors it so that login, clone and logout can
 * clear leftover no-gravity and fall-flying. Input packets only write into the state. The
 * post-tick handler reads it, pins the rotation, and runs either hover (input-driven motion with
 * idle bobbing and decaying inertia) or dash (look-direction motion that breaks blocks and hits
 * entities). Boost presses move hover into dash and add stacks while dashing, and stopHover steps
 * dash back to hover before a full stop. Mode and stack changes go to the owning client as
 * ExdreamFlyStatePacket.
 */
package net.mcreator.kamenriderzzz.skills.exdream.exdreamfly;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.procedures.SetupAnimationsProcedure;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamrainbow.ExdreamRainbowShockwavePacket;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.mcreator.kamenriderzzz.world.nightmareworld.battle.BattleStructureManager;
import net.mcreator.kamenriderzzz.util.ClientInput;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class ExdreamFlyManager {
	/**
	 * These values travel to the client in ExdreamFlyStatePacket; the stop paths send mode 0, so 0
	 * means not flying.
	 */
	private static final int MODE_HOVER = 1;
	private static final int MODE_DASH = 2;
	private static final int MAX_STACKS = 5;
	/**
	 * Set when a dash starts or a stack is added, so the next accepted press comes at least 6
	 * ticks later.
	 */
	private static final int BOOST_COOLDOWN_TICKS = 6;
	/**
	 * Initial cooldown on start: tickHover discards boost presses while it counts down, so presses
	 * in the first 8 hover ticks are dropped.
	 */
	private static final int HOVER_BOOST_GRACE_TICKS = 8;
	private static final double HOVER_SPEED = 0.36D;
	private static final double HOVER_VERTICAL_SPEED = 0.28D;
	private static final int RETURN_INERTIA_TICKS = 14;
	/**
	 * Return inertia is 0.72 + 0.13 * min(5, stacks) blocks per tick: 1.11 after a 3-stack dash,
	 * and at most 1.37.
	 */
	private static final double RETURN_INERTIA_BASE = 0.72D;
	private static final double RETURN_INERTIA_PER_STACK = 0.13D;
	/**
	 * Dash speed is 1.85 + 0.42 * (stacks - 1) blocks per tick, so 1 stack gives 1.85 and 5 stacks
	 * give 3.53.
	 */
	private static final double DASH_BASE_SPEED = 1.85D;
	private static final double DASH_SPEED_PER_STACK = 0.42D;
	private static final float DASH_BASE_DAMAGE = 50.0F;
	private static final float DASH_DAMAGE_PER_STACK = 18.0F;
	private static final double DASH_KNOCKBACK_BASE = 2.10D;
	/**
	 * Stored in the player's persistent data, so a flag left by a session that ended mid-flight
	 * can be detected later.
	 */
	private static final String PERSIST_ACTIVE = "kamen_rider_zzz_exdream_fly_active";
	/**
	 * In-memory state keyed by player UUID. An entry present means the player is flying; stop
	 * removes it.
	 */
	private static final Map<UUID, FlyState> ACTIVE = new HashMap<>();

	private ExdreamFlyManager() {
	}

	public static boolean isActive(Entity entity) {
		return entity instanceof Player player && ACTIVE.containsKey(player.getUUID());
	}

	/**
	 * put replaces any existing state, so calling this during a dash restarts at hover with zero
	 * stacks and no inertia.
	 */
	public static void startHover(Entity entity) {
		if (!(entity instanceof ServerPlayer player) || !(player.level() instanceof ServerLevel level)
				|| !hasExdreamArmor(player))
			return;
		FlyState state = new FlyState();
		state.mode = MODE_HOVER;
		state.yaw = player.getYRot();
		state.pitch = player.getXRot();
		state.boostCooldown = HOVER_BOOST_GRACE_TICKS;
		ACTIVE.put(player.getUUID(), state);
		player.getPersistentData().putBoolean(PERSIST_ACTIVE, true);
		player.setNoGravity(true);
		// Small upward push so the player lifts off on activation.
		player.setDeltaMovement(0.0D, 0.22D, 0.0D);
		player.fallDistance = 0.0F;
		playAnimation(player, "exdreamfly1");
		player.displayClientMessage(ZzzText.literal("Press Ctrl to dash; press G to return to normal")
				.withStyle(ChatFormatting.GOLD), true);
		syncState(player, state);
	}

	/**
	 * Returns true whenever the player had flight state: a dash steps back to hover, while hover
	 * ends flight entirely.
	 */
	public static boolean stopHover(Entity entity) {
		if (!(entity instanceof ServerPlayer player))
			return false;
		FlyState state = ACTIVE.get(player.getUUID());
		if (state == null)
			return false;
		if (state.mode == MODE_DASH) {
			returnToHover(player, state);
			return true;
		}
		stop(player);
		return true;
	}

	public static boolean forceStop(Entity entity) {
		if (!(entity instanceof ServerPlayer player) || !ACTIVE.containsKey(player.getUUID()))
			return false;
		stop(player);
		return true;
	}

	public static void handleInput(Player player, ExdreamFlyInputPacket packet) {
		if (!(player instanceof ServerPlayer))
			return;
		FlyState state = ACTIVE.get(player.getUUID());
		if (state == null)
			return;
		// Non-finite movement axes become 0 and are clamped to [-1, 1]. Non-finite yaw or pitch
		// keep the previous value, and pitch is held to ±89 degrees.
		state.forward = Mth.clamp(ClientInput.finiteOr(packet.forward(), 0.0F), -1.0F, 1.0F);
		state.strafe = Mth.clamp(ClientInput.finiteOr(packet.strafe(), 0.0F), -1.0F, 1.0F);
		state.vertical = Mth.clamp(ClientInput.finiteOr(packet.vertical(), 0.0F), -1.0F, 1.0F);
		state.yaw = ClientInput.finiteOr(packet.yaw(), state.yaw);
		state.pitch = Mth.clamp(ClientInput.finiteOr(packet.pitch(), state.pitch), -89.0F, 89.0F);
		// OR-ed rather than assigned, so a later packet in the same tick reporting false cannot
		// erase a press; onPlayerTick clears it after use.
		state.boostPressed |= packet.boostPressed();
		state.shiftDown = packet.shiftDown();
	}

	@SubscribeEvent
	public static void onPlayerTick(PlayerTickEvent.Post event) {
		if (!(event.getEntity() instanceof ServerPlayer player))
			return;
		FlyState state = ACTIVE.get(player.getUUID());
		if (state == null)
			return;
		// Flight ends if the player dies, is not in a server level, or no longer wears the helmet.
		if (!player.isAlive() || !(player.level() instanceof ServerLevel level) || !hasExdreamArmor(player)) {
			stop(player);
			return;
		}
		state.tick++;
		player.setNoGravity(true);
		// Zeroed every tick so no fall distance builds up while flying.
		player.fallDistance = 0.0F;
		applyRotation(player, state);
		if (state.mode == MODE_HOVER)
			tickHover(player, state);
		else
			tickDash(level, player, state);
		// Cleared after the mode tick, so each press is used by at most one tick.
		state.boostPressed = false;
	}

	@SubscribeEvent
	public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		// Also stops when only the persisted flag is set, which clears the flag and the no-gravity
		// state.
		if (event.getEntity() instanceof ServerPlayer player
				&& (ACTIVE.containsKey(player.getUUID()) || player.getPersistentData().getBoolean(PERSIST_ACTIVE)))
			stop(player);
	}

	@SubscribeEvent
	public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
		if (event.getEntity() instanceof ServerPlayer player
				&& player.getPersistentData().getBoolean(PERSIST_ACTIVE)) {
			// A flag found at login means flight state was left over, so the player starts
			// grounded instead of resuming flight.
			ACTIVE.remove(player.getUUID());
			clearPersistedFlight(player);
		}
	}

	@SubscribeEvent
	public static void onPlayerClone(PlayerEvent.Clone event) {
		if (!(event.getEntity() instanceof ServerPlayer player))
			return;
		// The clone shares the UUID, so any old state is dropped and the new entity is never
		// treated as flying.
		ACTIVE.remove(player.getUUID());
		if (player.getPersistentData().getBoolean(PERSIST_ACTIVE))
			clearPersistedFlight(player);
	}

	@SubscribeEvent
	public static void onServerStopped(ServerStoppedEvent event) {
		// ACTIVE is static, so without this, states would outlive the server in the same process.
		ACTIVE.clear();
	}

	private static void tickHover(ServerPlayer player, FlyState state) {
		// Full input gives 0.36 blocks per tick horizontally, and movementVector keeps diagonals
		// from exceeding that.
		Vec3 horizontal = movementVector(state.forward, state.strafe, state.yaw).scale(HOVER_SPEED);
		Vec3 motion = new Vec3(horizontal.x, state.vertical * HOVER_VERTICAL_SPEED, horizontal.z);
		// With no vertical or horizontal input, the player bobs ±0.02 on a sine wave of about 35
		// ticks.
		if (Math.abs(state.vertical) < 0.01F && horizontal.lengthSqr() < 1.0E-4D) {
			// gentle bobbing while idle
			double bob = Math.sin(state.tick * 0.18D) * 0.02D;
			motion = new Vec3(0.0D, bob, 0.0D);
		}
		// Inertia is added, then scaled by 0.78. Starting at 1.11, the added amounts are 1.11,
		// 0.87, 0.68 and so on; it drops below 0.05 and is cleared on the 13th tick, just before
		// the 14-tick limit.
		if (state.inertiaTicks > 0) {
			motion = motion.add(state.inertia);
			state.inertia = state.inertia.scale(0.78D);
			state.inertiaTicks--;
			if (state.inertia.lengthSqr() < 0.0025D || state.inertiaTicks <= 0) {
				state.inertia = Vec3.ZERO;
				state.inertiaTicks = 0;
			}
		}
		player.setDeltaMovement(motion);
		// Marks the velocity for sending to the client; otherwise server-set motion would not
		// reach the player's own client.
		player.hurtMarked = true;
		// The animation is replayed every 22 ticks, at ticks 1, 23, 45 and so on.
		if (state.tick % 22 == 1)
			playAnimation(player, "exdreamfly1");
		// Presses during the cooldown are discarded, not queued.
		if (state.boostCooldown > 0) {
			state.boostCooldown--;
			state.boostPressed = false;
		}
		if (state.boostPressed && state.boostCooldown <= 0)
			startDash(player, state);
	}

	private static void startDash(ServerPlayer player, FlyState state) {
		state.mode = MODE_DASH;
		// A dash always has at least 1 stack, so dash speed and knockback use a stack count of 1
		// or more.
		state.stacks = Math.max(1, state.stacks);
		state.boostCooldown = BOOST_COOLDOWN_TICKS;
		// A new dash starts with no per-target hit cooldowns, so targets hit earlier can be hit
		// again at once.
		state.hitCooldowns.clear();
		if (player.level() instanceof ServerLevel level)
			burst(level, player.position().add(0.0D, player.getBbHeight() * 0.55D, 0.0D), player.getLookAngle(), state);
		playAnimation(player, "exdreamfly2");
		player.displayClientMessage(ZzzText.literal("Press Ctrl to accelerate; press G to return to hovering")
				.withStyle(ChatFormatting.GOLD), true);
		syncState(player, state);
	}

	private static void returnToHover(ServerPlayer player, FlyState state) {
		// Read before stacks is reset so the inertia scales with the dash that just ended.
		int oldStacks = Math.max(1, state.stacks);
		Vec3 forward = movementVector(1.0F, 0.0F, state.yaw);
		state.mode = MODE_HOVER;
		state.stacks = 0;
		// Resetting tick restarts the bobbing phase and the 22-tick animation cycle.
		state.tick = 0;
		state.boostCooldown = 0;
		state.boostPressed = false;
		state.shiftDown = false;
		state.inertia = forward.scale(RETURN_INERTIA_BASE + RETURN_INERTIA_PER_STACK * Math.min(MAX_STACKS, oldStacks));
		state.inertiaTicks = RETURN_INERTIA_TICKS;
		state.hitCooldowns.clear();
		// Ends the fall-flying pose that tickDash starts every tick.
		player.stopFallFlying();
		player.setNoGravity(true);
		// movementVector is horizontal, so inertia.y is 0; a small upward 0.05 is used instead.
		player.setDeltaMovement(state.inertia.x, 0.05D, state.inertia.z);
		player.fallDistance = 0.0F;
		playAnimation(player, "exdreamfly1");
		syncState(player, state);
	}

	private static void tickDash(ServerLevel level, ServerPlayer player, FlyState state) {
		if (state.boostCooldown > 0)
			state.boostCooldown--;
		if (state.boostPressed && state.boostCooldown <= 0) {
			// Each accepted press adds one stack, capped at 5: 1→2→3→4→5→5.
			state.stacks = Math.min(MAX_STACKS, Math.max(1, state.stacks + 1));
			state.boostCooldown = BOOST_COOLDOWN_TICKS;
			burst(level, player.position().add(0.0D, player.getBbHeight() * 0.55D, 0.0D), look(state), state);
			syncState(player, state);
		}
		player.setOnGround(false);
		// Both calls repeat every tick to keep the player airborne in the fall-flying pose.
		player.startFallFlying();
		Vec3 look = look(state);
		// Motion is replaced every tick, not added, so the dash holds a constant speed along the
		// stored look.
		double speed = DASH_BASE_SPEED + Math.max(0, state.stacks - 1) * DASH_SPEED_PER_STACK;
		player.setDeltaMovement(look.scale(speed));
		player.hurtMarked = true;
		if (state.tick % 22 == 1)
			playAnimation(player, "exdreamfly2");
		// Blocks are not broken while the player stands inside a battle structure.
		if (!BattleStructureManager.isInsideBattle(level, player.blockPosition())) {
			breakBlocks(level, player, look);
		}
		hitEntities(level, player, state, look);
		// A target hit this tick gets 10, counted down here to 9. It is skipped at values 9
		// through 1, removed on reaching 0, and can be hit again 10 ticks after the first hit.
		state.hitCooldowns.replaceAll((id, cooldown) -> cooldown - 1);
		state.hitCooldowns.entrySet().removeIf(entry -> entry.getValue() <= 0);
	}

	private static void burst(ServerLevel level, Vec3 center, Vec3 normal, FlyState state) {
		level.sendParticles(KamenRiderZzzModParticleTypes.RAINBOWPARTICLE.get(), center.x, center.y, center.z, 210,
				0.58D, 0.45D, 0.58D, 0.34D);
		level.sendParticles(ParticleTypes.EXPLOSION, center.x, center.y, center.z, 16, 0.35D, 0.26D, 0.35D, 0.08D);
		level.playSound(null, BlockPos.containing(center.x, center.y, center.z),
				BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("entity.generic.explode")), SoundSource.PLAYERS,
				2.9F, 1.05F + Math.min(0.25F, state.stacks * 0.03F));
		// A near-zero normal falls back to straight up instead of normalizing a zero vector.
		Vec3 n = normal.lengthSqr() < 1.0E-4D ? new Vec3(0.0D, 1.0D, 0.0D) : normal.normalize();
		PacketDistributor.sendToPlayersInDimension(level,
				new ExdreamRainbowShockwavePacket(center.x, center.y, center.z, n.x, n.y, n.z,
						4.25F + state.stacks * 0.45F, 9));
	}

	private static void hitEntities(ServerLevel level, ServerPlayer player, FlyState state, Vec3 look) {
		// The search box is the player's box grown by 0.7 blocks and stretched 1.8 blocks along
		// the dash direction.
		AABB box = player.getBoundingBox().inflate(0.70D).expandTowards(look.scale(1.80D));
		for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, box,
				e -> e != player && e.isAlive() && !e.isSpectator())) {
			if (state.hitCooldowns.containsKey(target.getUUID()))
				continue;
			// Damage is base + layer * (stacks - 1) + max(0, stars) * star, with all three factors
			// read from the settings config.
			float damage = (float) (ZzzSettingsConfig.get("exdream.skill3.base")
					+ ZzzSettingsConfig.get("exdream.skill3.layer") * Math.max(0, state.stacks - 1)
					+ Math.max(0D, player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars)
							* ZzzSettingsConfig.get("exdream.skill3.star"));
			target.hurt(player.damageSources().playerAttack(player), damage);
			// Knockback is 2.10 + 0.45 * stacks along the dash direction, plus 0.35 upward, so 5
			// stacks give 4.35.
			target.setDeltaMovement(look.scale(DASH_KNOCKBACK_BASE + state.stacks * 0.45D).add(0.0D, 0.35D, 0.0D));
			target.setOnGround(false);
			target.fallDistance = 0.0F;
			target.hurtMarked = true;
			target.hasImpulse = true;
			// Sends the new motion to nearby clients and to the target itself, so the knockback
			// shows at once.
			level.getChunkSource().broadcastAndSend(target, new ClientboundSetEntityMotionPacket(target));
			state.hitCooldowns.put(target.getUUID(), 10);
		}
	}

	private static void breakBlocks(ServerLevel level, ServerPlayer player, Vec3 look) {
		if (!ZzzSettingsConfig.enabled("exdream.skill3.block_destruction"))
			return;
		// A tighter box than the hit box: grown by 0.35 and stretched 1.2 blocks ahead, then
		// converted to an inclusive block range.
		AABB box = player.getBoundingBox().inflate(0.35D).expandTowards(look.scale(1.20D));
		BlockPos min = BlockPos.containing(Math.floor(box.minX), Math.floor(box.minY), Math.floor(box.minZ));
		BlockPos max = BlockPos.containing(Math.floor(box.maxX), Math.floor(box.maxY), Math.floor(box.maxZ));
		int broken = 0;
		for (BlockPos pos : BlockPos.betweenClosed(min, max)) {
			// Once 48 blocks have broken this tick, the remaining positions are skipped; unloaded
			// positions are never touched.
			if (broken >= 48 || !level.isLoaded(pos))
				continue;
			BlockState state = level.getBlockState(pos);
			// Air, unbreakable blocks (destroy speed below 0) and any block with a block entity
			// are left alone.
			if (state.isAir() || state.getDestroySpeed(level, pos) < 0.0F || level.getBlockEntity(pos) != null)
				continue;
			// Drops are produced, and the player is passed as the breaking entity.
			level.destroyBlock(pos, true, player);
			broken++;
		}
	}

	private static void stop(ServerPlayer player) {
		FlyState state = ACTIVE.remove(player.getUUID());
		// Without live state, only the persisted flag and gravity are reset; this covers the
		// logout case where only the flag was set.
		if (state == null) {
			clearPersistedFlight(player);
			return;
		}
		clearPersistedFlight(player);
		player.fallDistance = 0.0F;
		// Horizontal speed drops to a quarter and vertical speed to zero, so the player does not
		// keep flying momentum.
		player.setDeltaMovement(player.getDeltaMovement().multiply(0.25D, 0.0D, 0.25D));
		playAnimation(player, "__clear__");
		PacketDistributor.sendToPlayer(player, new ExdreamFlyStatePacket(player.getId(), 0, 0));
	}

	private static void clearPersistedFlight(ServerPlayer player) {
		player.getPersistentData().remove(PERSIST_ACTIVE);
		player.setNoGravity(false);
		player.stopFallFlying();
		player.fallDistance = 0.0F;
		PacketDistributor.sendToPlayer(player, new ExdreamFlyStatePacket(player.getId(), 0, 0));
	}

	private static void syncState(ServerPlayer player, FlyState state) {
		PacketDistributor.sendToPlayer(player, new ExdreamFlyStatePacket(player.getId(), state.mode, state.stacks));
	}

	/**
	 * Both current and previous rotations are set, so the player faces the last yaw and pitch from
	 * input with no interpolation toward the server's own values.
	 */
	private static void applyRotation(ServerPlayer player, FlyState state) {
		player.setYRot(state.yaw);
		player.setXRot(state.pitch);
		player.setYHeadRot(state.yaw);
		player.setYBodyRot(state.yaw);
		player.yRotO = state.yaw;
		player.xRotO = state.pitch;
		player.yHeadRotO = state.yaw;
		player.yBodyRotO = state.yaw;
	}

	private static boolean hasExdreamArmor(ServerPlayer player) {
		ItemStack helmet = player.getItemBySlot(EquipmentSlot.HEAD);
		return helmet.getItem() == KamenRiderZzzModItems.EXDREAMARMOR_HELMET.get();
	}

	/**
	 * Yaw 0 points forward along +Z; yaw 90 gives forward (-1, 0, 0). Full forward plus full
	 * strafe has length √2 and is normalized back to 1.
	 */
	private static Vec3 movementVector(float forwardInput, float strafeInput, float yaw) {
		double forward = Mth.clamp(forwardInput, -1.0F, 1.0F);
		double strafe = Mth.clamp(strafeInput, -1.0F, 1.0F);
		float yawRad = (float) Math.toRadians(yaw);
		Vec3 forwardVec = new Vec3(-Mth.sin(yawRad), 0.0D, Mth.cos(yawRad));
		Vec3 rightVec = new Vec3(Mth.cos(yawRad), 0.0D, Mth.sin(yawRad));
		Vec3 result = forwardVec.scale(forward).add(rightVec.scale(strafe));
		return result.lengthSqr() > 1.0D ? result.normalize() : result;
	}

	/**
	 * Positive pitch points down (y = -sin pitch). Yaw 0 with pitch 0 gives (0, 0, 1).
	 */
	private static Vec3 look(FlyState state) {
		float yawRad = (float) Math.toRadians(state.yaw);
		float pitchRad = (float) Math.toRadians(state.pitch);
		float horizontal = Mth.cos(pitchRad);
		return new Vec3(-Mth.sin(yawRad) * horizontal, -Mth.sin(pitchRad), Mth.cos(yawRad) * horizontal).normalize();
	}

	private static void playAnimation(ServerPlayer player, String animation) {
		if (player.level() instanceof ServerLevel level) {
			// Sent to every player in the dimension so others also see the flight animation.
			PacketDistributor.sendToPlayersInDimension(level,
					new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage(animation, player.getId(), true));
		}
	}

	/**
	 * Mutable per-player flight state. In hover, stacks stay 0 until the first dash sets them to
	 * at least 1.
	 */
	private static final class FlyState {
		private int mode;
		private int stacks;
		private int tick;
		private int boostCooldown;
		private float forward;
		private float strafe;
		private float vertical;
		private float yaw;
		private float pitch;
		private boolean boostPressed;
		private boolean shiftDown;
		private int inertiaTicks;
		private Vec3 inertia = Vec3.ZERO;
		/**
		 * UUIDs of entities hit during the current dash, each mapped to the ticks left before it
		 * can be hit again.
		 */
		private final Map<UUID, Integer> hitCooldowns = new HashMap<>();
	}
}
