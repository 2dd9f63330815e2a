/*
 * Runs a timed, stackable empowered state for server players. Activation saves the player's prior
 * flame values, forces flame on, grants speed, jump and strength effects scaled by stack count,
 * and keeps the state in a static map keyed by UUID. While the state is active, empty-handed
 * attacks and block left-clicks are cancelled and become a delayed area punch that damages and
 * launches living entities in a corridor ahead. Projectiles that hit the player are moved past
 * them, and incoming damage only spawns visuals. State is mirrored into persistent data across
 * logout and into snapshots for record and restore, and clients follow it through custom packets.
 */
package net.mcreator.kamenriderzzz.skills.exdream.exdreamrainbow;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.mcreator.kamenriderzzz.network.IndependentPlayerVariablesBroadcastPacket;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.procedures.SetupAnimationsProcedure;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class ExdreamRainbowManager {
	/**
	 * Body-part ids sent in ExdreamRainbowPhantomPacket; bodyPart picks one from where a hit
	 * landed relative to the player.
	 */
	public static final int PART_BODY = 0;
	public static final int PART_HEAD = 1;
	public static final int PART_LEFT_ARM = 2;
	public static final int PART_RIGHT_ARM = 3;
	public static final int PART_LEFT_LEG = 4;
	public static final int PART_RIGHT_LEG = 5;

	/**
	 * Values are in game ticks: 600 is the active window, the punch lands 6 ticks after the swing,
	 * and the phantom and shockwave packets carry 12 and 9.
	 */
	private static final int DURATION_TICKS = 600;
	private static final int IMPACT_DELAY_TICKS = 6;
	private static final int PHANTOM_TICKS = 12;
	private static final int SHOCKWAVE_TICKS = 9;
	/**
	 * Reach of the punch along the look ray, plus the corridor's horizontal and vertical
	 * half-sizes; used both for the coarse search box and for the exact corridor test.
	 */
	private static final double RANGE = 7.0D;
	private static final double FRONT_WIDTH = 2.65D;
	private static final double FRONT_HEIGHT = 2.2D;
	private static final double DAMAGE = 24.0D;
	private static final double DAMAGE_PER_STACK = 8.0D;
	private static final double DAMAGE_MAX_HEALTH_SCALE = 0.12D;
	private static final double DAMAGE_MAX_HEALTH_SCALE_PER_STACK = 0.02D;
	/**
	 * Launch velocity for punched targets: horizontal look direction times 1.85, plus 0.22 upward.
	 */
	private static final double KNOCKBACK_STRENGTH = 1.85D;
	private static final double KNOCKBACK_UPWARD = 0.22D;
	/**
	 * Effect amplifiers are zero-based, so base speed 3 plus one stack gives amplifier 4 (Speed
	 * V). Speed and jump are capped at 6, while strength keeps growing with stacks.
	 */
	private static final int EXDREAM_BASE_SPEED_AMPLIFIER = 3;
	private static final int EXDREAM_BASE_JUMP_AMPLIFIER = 3;
	private static final int EXDREAM_BASE_STRENGTH_AMPLIFIER = 6;
	private static final int MAX_RAINBOW_MOBILITY_AMPLIFIER = 6;
	private static final double EXDREAM_ARMOR_REDUCTION_PERCENT_PER_STACK = 1.0D;

	/**
	 * Persistent-data keys that mirror RainbowState across logout. savePersistent writes all six
	 * and clearPersistent removes all six, so a new field must be added to both and read in
	 * onPlayerLogin.
	 */
	private static final String PERSIST_ACTIVE = "kamen_rider_zzz_exdream_rainbow_active";
	private static final String PERSIST_REMAINING = "kamen_rider_zzz_exdream_rainbow_remaining";
	private static final String PERSIST_STACKS = "kamen_rider_zzz_exdream_rainbow_stacks";
	private static final String PERSIST_COMBO = "kamen_rider_zzz_exdream_rainbow_combo";
	private static final String PERSIST_OLD_FLAME_ON = "kamen_rider_zzz_exdream_rainbow_old_flame_on";
	private static final String PERSIST_OLD_FLAME = "kamen_rider_zzz_exdream_rainbow_old_flame";

	/**
	 * Active states by player UUID; presence in this map is what isActive tests.
	 */
	private static final Map<UUID, RainbowState> ACTIVE = new HashMap<>();
	/**
	 * Game tick of each player's last accepted punch, used for the 7-tick punch cooldown. The
	 * literal 7 is repeated in usePunch, captureForRecord and restoreFromRecord, and all three
	 * must stay equal.
	 */
	private static final Map<UUID, Long> LAST_PUNCH_TICK = new HashMap<>();

	private ExdreamRainbowManager() {
	}

	/**
	 * Starts the state or adds a stack. Reactivating while active keeps the flame values and combo
	 * from the first activation, adds one stack and restarts the full 600-tick window: a second
	 * call gives stacks 2 and a fresh end tick.
	 */
	public static void activate(Entity entity) {
		if (!(entity instanceof ServerPlayer player) || !(player.level() instanceof ServerLevel level))
			return;

		RainbowState previous = ACTIVE.get(player.getUUID());
		KamenRiderZzzModVariables.PlayerVariables variables = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
		// Only the first activation reads the live flame values; copying them from previous keeps
		// the forced flameon=true/flame=0 from being saved as the values to restore.
		boolean oldFlameOn = previous == null ? variables.flameon : previous.oldFlameOn;
		double oldFlame = previous == null ? variables.flame : previous.oldFlame;
		long endTick = level.getGameTime() + DURATION_TICKS;
		int stacks = previous == null ? 1 : previous.stacks + 1;
		RainbowState state = new RainbowState(endTick, previous == null ? 1 : previous.combo, oldFlameOn, oldFlame, stacks);
		ACTIVE.put(player.getUUID(), state);

		// Flame is forced on and zeroed for the duration, then synced to the owner and broadcast
		// to other players.
		variables.flameon = true;
		variables.flame = 0.0D;
		variables.syncPlayerVariables(player);
		IndependentPlayerVariablesBroadcastPacket.broadcastPlayerVariables(player);
		applyEffects(player, state, DURATION_TICKS);
		savePersistent(player, state, DURATION_TICKS);
		showEnergyPrompt(player, stacks);

		// 120 rainbow particles around mid-body, spread over three quarters of the width and half
		// the height.
		burstRainbow(level, player.position().add(0.0D, player.getBbHeight() * 0.55D, 0.0D), 120, player.getBbWidth() * 0.75D, player.getBbHeight() * 0.50D, player.getBbWidth() * 0.75D, 0.42D);
		PacketDistributor.sendToPlayersInDimension(level, new ExdreamRainbowStatePacket(player.getId(), true));

		// Expiry check once the window has passed. Re-stacking moves endTick later, so a task
		// queued by an earlier activation finds gameTime below the new endTick and does nothing;
		// onPlayerTick also stops expired states.
		KamenRiderZzzMod.queueServerWork(DURATION_TICKS, () -> {
			if (player.level() instanceof ServerLevel currentLevel) {
				RainbowState current = ACTIVE.get(player.getUUID());
				if (current != null && currentLevel.getGameTime() >= current.endTick)
					stop(player, current);
			}
		});
	}

	/**
	 * Effects last exactly the given ticks and are created with the ambient and visible flags
	 * false. With 3 stacks, speed and jump get min(6, 3+3)=6 and strength gets 6+3=9.
	 */
	private static void applyEffects(ServerPlayer player, RainbowState state, int durationTicks) {
		player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, durationTicks, state.speedAmplifier(), false, false));
		player.addEffect(new MobEffectInstance(MobEffects.JUMP, durationTicks, state.jumpAmplifier(), false, false));
		player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, durationTicks, state.strengthAmplifier(), false, false));
	}

	/**
	 * Shows the stack count on the action bar, coloured one character at a time. The starting hue
	 * follows tickCount over an 80-tick cycle, and each following character shifts it by 0.085 of
	 * the colour wheel.
	 */
	private static void showEnergyPrompt(ServerPlayer player, int stacks) {
		String text = ZzzText.literal("Energy Absorbed:%s level", stacks).getString();
		MutableComponent message = Component.empty();
		float baseHue = (player.tickCount % 80) / 80.0F;
		for (int i = 0; i < text.length(); i++) {
			// HSBtoRGB returns packed ARGB with alpha set; the mask keeps only the 24-bit RGB
			// passed to withColor.
			int rgb = Color.HSBtoRGB((baseHue + i * 0.085F) % 1.0F, 0.95F, 1.0F) & 0xFFFFFF;
			message.append(Component.literal(String.valueOf(text.charAt(i)))
					.withStyle(style -> style.withColor(rgb)));
		}
		player.displayClientMessage(message, true);
	}

	/**
	 * Charges hunger first and turns any shortfall into health. With food cost 6, health cost 9
	 * and food 4, food covers 4, the missing ratio is 2/6 and health cost is 3; food becomes
	 * max(0, floor(4-6)) = 0. Returns false, charging nothing, if health would drop to the cost or
	 * below.
	 */
	private static boolean payActivationCost(ServerPlayer player) {
		double configuredFoodCost = Math.max(0.0D, ZzzSettingsConfig.get("exdream.skill2.food_cost"));
		double configuredHealthCost = Math.max(0.0D, ZzzSettingsConfig.get("exdream.skill2.health_cost"));
		// A food cost of zero makes activation free even when a health cost is set, because the
		// health cost is scaled by the missing share of food.
		if (configuredFoodCost <= 0.0D)
			return true;
		int food = player.getFoodData().getFoodLevel();
		double consumedFood = Math.min(food, configuredFoodCost);
		double missingFoodRatio = Math.max(0.0D, configuredFoodCost - consumedFood) / configuredFoodCost;
		float healthCost = (float) (configuredHealthCost * missingFoodRatio);
		if (healthCost > 0.0F && player.getHealth() <= healthCost)
			return false;
		int newFood = Math.max(0, (int) Math.floor(food - configuredFoodCost));
		player.getFoodData().setFoodLevel(newFood);
		// Saturation may not exceed the new food level, so it is lowered to match.
		if (player.getFoodData().getSaturationLevel() > newFood)
			player.getFoodData().setSaturation(newFood);
		if (healthCost > 0.0F)
			player.setHealth(player.getHealth() - healthCost);
		return true;
	}

	/**
	 * Entities that are not server players always fail the cost check.
	 */
	public static boolean consumeActivationCost(Entity entity) {
		return entity instanceof ServerPlayer player && payActivationCost(player);
	}

	public static boolean isActive(ServerPlayer player) {
		return player != null && ACTIVE.containsKey(player.getUUID());
	}

	public static boolean isActive(Entity entity) {
		return entity instanceof ServerPlayer player && isActive(player);
	}

	public static int getStacks(Entity entity) {
		if (!(entity instanceof ServerPlayer player))
			return 0;
		RainbowState state = ACTIVE.get(player.getUUID());
		return state == null ? 0 : state.stacks;
	}

	/**
	 * Stacks beyond the first; the first stack adds no punch bonus.
	 */
	public static int getPunchExtraStacks(ServerPlayer player) {
		RainbowState state = player == null ? null : ACTIVE.get(player.getUUID());
		return state == null ? 0 : Math.max(0, state.stacks - 1);
	}

	/**
	 * Bonus from the fixed per-stack constants: 8 per extra stack plus 2% of the target's max
	 * health per extra stack. For 2 extra stacks on a 100-health target: 16 + 4 = 20. Negative
	 * inputs count as zero.
	 */
	public static float getPunchStackDamageBonus(int extraStacks, float targetMaxHealth) {
		int safeStacks = Math.max(0, extraStacks);
		return (float) (safeStacks * DAMAGE_PER_STACK
				+ Math.max(0.0F, targetMaxHealth) * safeStacks * DAMAGE_MAX_HEALTH_SCALE_PER_STACK);
	}

	/**
	 * One percent per stack, so 3 stacks give 3.0; zero for a null or inactive player.
	 */
	public static double getExdreamArmorReductionBonusPercent(Player player) {
		RainbowState state = player == null ? null : ACTIVE.get(player.getUUID());
		return state == null ? 0.0D : state.stacks * EXDREAM_ARMOR_REDUCTION_PERCENT_PER_STACK;
	}

	/**
	 * Copies each active state of an online player into a snapshot. The snapshot holds remaining
	 * ticks rather than an absolute end tick, so it can be replayed at a later game time. Offline,
	 * level-less or expired entries are skipped.
	 */
	public static Map<UUID, RewindSnapshot> captureForRecord(MinecraftServer server) {
		Map<UUID, RewindSnapshot> snapshots = new HashMap<>();
		if (server == null || ACTIVE.isEmpty())
			return snapshots;
		for (Map.Entry<UUID, RainbowState> entry : ACTIVE.entrySet()) {
			ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
			if (player == null || !(player.level() instanceof ServerLevel level))
				continue;
			RainbowState state = entry.getValue();
			int remainingTicks = (int) Math.max(0L, state.endTick - level.getGameTime());
			if (remainingTicks <= 0)
				continue;
			Long lastPunchTick = LAST_PUNCH_TICK.get(entry.getKey());
			// Cooldown left of the 7-tick window: a punch 3 ticks ago leaves 4.
			int punchCooldownRemaining = lastPunchTick == null ? 0
					: (int) Math.max(0L, 7L - (level.getGameTime() - lastPunchTick));
			snapshots.put(entry.getKey(), new RewindSnapshot(remainingTicks, state.combo, state.oldFlameOn,
					state.oldFlame, state.stacks, punchCooldownRemaining));
		}
		return snapshots;
	}

	/**
	 * Replaces all state with the snapshot map. Both maps are cleared first, online players
	 * without a snapshot have any rainbow torn down, and the rest are rebuilt from the current
	 * game time. No expiry task is queued here, so onPlayerTick ends restored states.
	 */
	public static void restoreFromRecord(MinecraftServer server, Map<UUID, RewindSnapshot> snapshots) {
		if (server == null)
			return;
		ACTIVE.clear();
		LAST_PUNCH_TICK.clear();
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			RewindSnapshot snapshot = snapshots == null ? null : snapshots.get(player.getUUID());
			if (snapshot == null) {
				clearRewoundRainbow(player);
				continue;
			}
			// Players outside a server level are skipped, and since the maps were just cleared
			// they end up inactive.
			if (!(player.level() instanceof ServerLevel level))
				continue;
			// Remaining time, combo and stacks are clamped to at least 1, so the rebuilt end tick
			// lies in the future and the state is valid.
			int remainingTicks = Math.max(1, snapshot.remainingTicks);
			RainbowState state = new RainbowState(level.getGameTime() + remainingTicks, Math.max(1, snapshot.combo),
					snapshot.oldFlameOn, snapshot.oldFlame, Math.max(1, snapshot.stacks));
			ACTIVE.put(player.getUUID(), state);
			KamenRiderZzzModVariables.PlayerVariables variables = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
			variables.flameon = true;
			variables.flame = 0.0D;
			variables.syncPlayerVariables(player);
			IndependentPlayerVariablesBroadcastPacket.broadcastPlayerVariables(player);
			applyEffects(player, state, remainingTicks);
			savePersistent(player, state, remainingTicks);
			// Back-dates the last punch so the same cooldown remains: 4 ticks left stores now - 3,
			// and usePunch then blocks until 7 ticks after that.
			if (snapshot.punchCooldownRemaining > 0)
				LAST_PUNCH_TICK.put(player.getUUID(), level.getGameTime() - Math.max(0, 7 - snapshot.punchCooldownRemaining));
			PacketDistributor.sendToPlayersInDimension(level, new ExdreamRainbowStatePacket(player.getId(), true));
		}
	}

	/**
	 * True when a Projectile entity meets an active server player, whoever owns the projectile.
	 */
	public static boolean shouldProjectileIgnore(Entity projectile, Entity candidate) {
		return projectile instanceof Projectile && candidate instanceof ServerPlayer player && isActive(player);
	}

	/**
	 * Entry point for punching outside the event handlers. It also requires a living player with
	 * an empty main hand before usePunch applies the cooldown.
	 */
	public static void handlePunch(ServerPlayer player) {
		if (!canPunch(player))
			return;
		usePunch(player);
	}

	/**
	 * Replaces empty-hand melee while active: the attack is cancelled, so no vanilla damage is
	 * dealt, and the area punch runs instead. Holding any item keeps normal attacks.
	 */
	@SubscribeEvent
	public static void onAttackEntity(AttackEntityEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer player) || player.level().isClientSide() || !isActive(player))
			return;
		if (!player.getMainHandItem().isEmpty())
			return;
		event.setCanceled(true);
		usePunch(player);
	}

	/**
	 * Same replacement for left-clicking a block: the block interaction is cancelled while the
	 * player is empty-handed and active.
	 */
	@SubscribeEvent
	public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
		if (!(event.getEntity() instanceof ServerPlayer player) || player.level().isClientSide() || !isActive(player))
			return;
		if (!player.getMainHandItem().isEmpty())
			return;
		event.setCanceled(true);
		usePunch(player);
	}

	/**
	 * Visual only. The event is neither cancelled nor changed, so the damage still applies, but a
	 * rainbow burst and a phantom for the hit body part are shown. GENERIC_KILL sources are
	 * skipped.
	 */
	@SubscribeEvent
	public static void onIncomingDamage(LivingIncomingDamageEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer player) || !isActive(player))
			return;
		if (event.getSource().is(DamageTypes.GENERIC_KILL))
			return;
		RainbowState state = ACTIVE.get(player.getUUID());
		if (state == null)
			return;
		Vec3 hit = hitPosition(player, event.getSource().getDirectEntity());
		int part = bodyPart(player, hit);
		if (player.level() instanceof ServerLevel level) {
			burstRainbow(level, hit, 28, 0.13D, 0.12D, 0.13D, 0.10D);
			PacketDistributor.sendToPlayersInDimension(level, new ExdreamRainbowPhantomPacket(player.getId(), part, PHANTOM_TICKS));
		}
	}

	/**
	 * Cancels any projectile's impact on an active player and moves it past them with its velocity
	 * kept, so it carries on flying. A rainbow burst and a phantom mark the point of contact.
	 */
	@SubscribeEvent
	public static void onProjectileImpact(ProjectileImpactEvent event) {
		if (!(event.getRayTraceResult() instanceof EntityHitResult hit)
				|| !(hit.getEntity() instanceof ServerPlayer player)
				|| !isActive(player)
				|| !(player.level() instanceof ServerLevel level))
			return;
		event.setCanceled(true);
		letProjectilePass(event.getProjectile(), player, hit.getLocation());
		// The contact point from the hit result is unchanged by the move above, so the effects
		// still appear where the projectile touched.
		Vec3 location = hit.getLocation();
		burstRainbow(level, location, 20, 0.10D, 0.10D, 0.10D, 0.08D);
		PacketDistributor.sendToPlayersInDimension(level,
				new ExdreamRainbowPhantomPacket(player.getId(), bodyPart(player, location), PHANTOM_TICKS));
	}

	/**
	 * Per-tick expiry check that returns early when no state exists at all. Death, leaving a
	 * server level or reaching endTick each stop the state.
	 */
	@SubscribeEvent
	public static void onPlayerTick(PlayerTickEvent.Post event) {
		if (!(event.getEntity() instanceof ServerPlayer player) || ACTIVE.isEmpty())
			return;
		RainbowState state = ACTIVE.get(player.getUUID());
		if (state == null)
			return;
		if (!player.isAlive() || !(player.level() instanceof ServerLevel level) || level.getGameTime() >= state.endTick)
			stop(player, state);
	}

	/**
	 * Resumes a state persisted at logout. Without the flag, a flame left on is switched off; with
	 * no time remaining, the stored pre-activation flame is restored and the keys are removed.
	 */
	@SubscribeEvent
	public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer player) || !(player.level() instanceof ServerLevel level))
			return;
		if (!player.getPersistentData().getBoolean(PERSIST_ACTIVE)) {
			clearOrphanFlame(player);
			return;
		}
		int remaining = player.getPersistentData().getInt(PERSIST_REMAINING);
		if (remaining <= 0) {
			restorePersistentFlame(player);
			clearPersistent(player);
			return;
		}
		KamenRiderZzzModVariables.PlayerVariables variables = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
		// The end tick counts from this level's current time, so time spent offline does not use
		// up duration. Combo and stacks are clamped to at least 1 because missing keys read as 0.
		RainbowState state = new RainbowState(level.getGameTime() + remaining,
				Math.max(1, player.getPersistentData().getInt(PERSIST_COMBO)),
				player.getPersistentData().getBoolean(PERSIST_OLD_FLAME_ON),
				player.getPersistentData().getDouble(PERSIST_OLD_FLAME),
				Math.max(1, player.getPersistentData().getInt(PERSIST_STACKS)));
		ACTIVE.put(player.getUUID(), state);
		variables.flameon = true;
		variables.flame = 0.0D;
		variables.syncPlayerVariables(player);
		IndependentPlayerVariablesBroadcastPacket.broadcastPlayerVariables(player);
		// The persistent keys stay in place; a later logout overwrites them and stop removes them.
		applyEffects(player, state, remaining);
		PacketDistributor.sendToPlayersInDimension(level, new ExdreamRainbowStatePacket(player.getId(), true));
	}

	/**
	 * Removes the in-memory state and saves the time left to persistent data. A state that has
	 * already expired restores the saved flame values at once instead.
	 */
	@SubscribeEvent
	public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer player))
			return;
		RainbowState state = ACTIVE.remove(player.getUUID());
		if (state == null || !(player.level() instanceof ServerLevel level))
			return;
		int remaining = (int) Math.max(0L, state.endTick - level.getGameTime());
		if (remaining > 0)
			savePersistent(player, state, remaining);
		else
			restoreFlame(player, state);
	}

	/**
	 * The maps are static and outlive a server instance in the same JVM, so they are emptied when
	 * the server stops.
	 */
	@SubscribeEvent
	public static void onServerStopped(ServerStoppedEvent event) {
		ACTIVE.clear();
		LAST_PUNCH_TICK.clear();
	}

	private static boolean canPunch(ServerPlayer player) {
		return player != null && isActive(player) && player.isAlive() && player.getMainHandItem().isEmpty()
				&& player.level() instanceof ServerLevel;
	}

	/**
	 * Allows one punch per 7 game ticks per player and records the tick. It plays the animation
	 * for the current combo step, advances the combo (1, 2, 3, then 1 again) and schedules the hit
	 * 6 ticks later.
	 */
	private static void usePunch(ServerPlayer player) {
		if (!(player.level() instanceof ServerLevel level))
			return;
		long now = level.getGameTime();
		Long last = LAST_PUNCH_TICK.get(player.getUUID());
		if (last != null && now - last < 7L)
			return;
		LAST_PUNCH_TICK.put(player.getUUID(), now);
		RainbowState state = ACTIVE.get(player.getUUID());
		int combo = state == null ? 1 : state.combo;
		if (state != null)
			state.nextCombo();
		playAnimation(player, "catapunch" + combo);
		// Resets the vanilla attack-strength charge after each punch.
		player.resetAttackStrengthTicker();
		KamenRiderZzzMod.queueServerWork(IMPACT_DELAY_TICKS, () -> finishPunch(player));
	}

	/**
	 * Runs 6 ticks after the swing, so the player is checked again: removed, dead, off a server
	 * level or no longer active cancels the hit. The visual impact sits 2.15 blocks ahead of the
	 * eyes, and damage uses the stack count read at impact time.
	 */
	private static void finishPunch(ServerPlayer player) {
		if (player == null || player.isRemoved() || !player.isAlive() || !(player.level() instanceof ServerLevel level)
				|| !isActive(player))
			return;
		Vec3 look = look(player);
		Vec3 impactCenter = player.getEyePosition().add(look.scale(2.15D));
		spawnImpactEffects(level, impactCenter, look);
		Vec3 direction = horizontalLook(player);
		RainbowState state = ACTIVE.get(player.getUUID());
		int stacks = state == null ? 1 : state.stacks;
		List<LivingEntity> targets = findTargetsInFront(player);
		for (LivingEntity target : targets)
			damageAndLaunch(level, player, target, direction, stacks);
	}

	/**
	 * Damage comes from configuration: flat + extra stacks × layer + stars × star, plus max health
	 * × (percent + extra × percent_layer + stars × percent_star) / 100. With flat 20, layer 5, 2
	 * extra stacks, no stars, percent 10 and max health 40: 20 + 10 + 4 = 34.
	 */
	private static void damageAndLaunch(ServerLevel level, ServerPlayer player, LivingEntity target, Vec3 direction,
			int stacks) {
		int extraStacks = Math.max(0, stacks - 1);
		double stars = Math.max(0.0D, player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars);
		float damage = (float) (ZzzSettingsConfig.get("exdream.skill2.flat")
				+ extraStacks * ZzzSettingsConfig.get("exdream.skill2.layer")
				+ stars * ZzzSettingsConfig.get("exdream.skill2.star")
				+ target.getMaxHealth() * (ZzzSettingsConfig.get("exdream.skill2.percent") / 100.0D
						+ extraStacks * ZzzSettingsConfig.get("exdream.skill2.percent_layer") / 100.0D
						+ stars * ZzzSettingsConfig.get("exdream.skill2.percent_star") / 100.0D));
		target.hurt(player.damageSources().playerAttack(player), damage);
		// The velocity replaces any current motion. Clearing the ground flag and fall distance
		// starts the launch fresh, and hurtMarked plus the motion packet push the new velocity to
		// clients.
		target.setDeltaMovement(direction.scale(KNOCKBACK_STRENGTH).add(0.0D, KNOCKBACK_UPWARD, 0.0D));
		target.setOnGround(false);
		target.fallDistance = 0.0F;
		target.hurtMarked = true;
		target.hasImpulse = true;
		level.getChunkSource().broadcastAndSend(target, new ClientboundSetEntityMotionPacket(target));
	}

	/**
	 * Rainbow and explosion particles, an explosion sound at the centre, and a shockwave packet
	 * oriented along the look vector.
	 */
	private static void spawnImpactEffects(ServerLevel level, Vec3 center, Vec3 normal) {
		burstRainbow(level, center, 88, 0.54D, 0.42D, 0.54D, 0.26D);
		level.sendParticles(ParticleTypes.EXPLOSION, center.x, center.y, center.z, 10, 0.42D, 0.32D, 0.42D, 0.08D);
		level.playSound(null, BlockPos.containing(center.x, center.y, center.z),
				BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("entity.generic.explode")),
				SoundSource.PLAYERS, 2.9F, 1.08F);
		PacketDistributor.sendToPlayersInDimension(level, new ExdreamRainbowShockwavePacket(center.x, center.y, center.z,
				normal.x, normal.y, normal.z, 4.25F, SHOCKWAVE_TICKS));
	}

	/**
	 * A coarse box collects candidates cheaply: the player's box stretched 7 blocks along the
	 * look, then widened by 2.65 horizontally and 2.2 vertically. isInPunchArea makes the exact
	 * test, and results come nearest first, which is the order damage is dealt.
	 */
	private static List<LivingEntity> findTargetsInFront(ServerPlayer player) {
		Level level = player.level();
		Vec3 start = player.getEyePosition();
		Vec3 look = look(player);
		Vec3 end = start.add(look.scale(RANGE));
		AABB searchBox = player.getBoundingBox().expandTowards(look.scale(RANGE))
				.inflate(FRONT_WIDTH, FRONT_HEIGHT, FRONT_WIDTH);
		return level.getEntitiesOfClass(LivingEntity.class, searchBox,
				entity -> entity != player && entity.isAlive() && !entity.isSpectator()).stream()
				.filter(target -> isInPunchArea(level, player, start, end, look, target))
				.sorted((a, b) -> Double.compare(a.distanceToSqr(player), b.distanceToSqr(player)))
				.toList();
	}

	/**
	 * Projects the centre of the target's inflated box onto the look ray. Targets more than 0.35
	 * behind the eyes, or beyond range plus max(0.5, width), fail. The nearest point is clamped to
	 * the 7-block segment, and the centre's offset from it is compared with the corridor: a centre
	 * 5 ahead and 2 to the side gives 4 ≤ 2.65² ≈ 7.02, so it passes.
	 */
	private static boolean isInPunchArea(Level level, ServerPlayer player, Vec3 start, Vec3 end, Vec3 look, LivingEntity target) {
		AABB box = target.getBoundingBox().inflate(0.35D);
		Vec3 center = box.getCenter();
		Vec3 toCenter = center.subtract(start);
		double distance = toCenter.dot(look);
		if (distance < -0.35D || distance > RANGE + Math.max(0.5D, target.getBbWidth()))
			return false;
		Vec3 closest = start.add(look.scale(Mth.clamp(distance, 0.0D, RANGE)));
		double dx = center.x - closest.x;
		double dz = center.z - closest.z;
		double horizontalMissSqr = dx * dx + dz * dz;
		double verticalMiss = Math.abs(center.y - closest.y);
		// Inside the punch corridor or crossed by the look ray, and not hidden behind a block
		if (!(horizontalMissSqr > FRONT_WIDTH * FRONT_WIDTH) && !(verticalMiss > FRONT_HEIGHT)
				|| !box.clip(start, end).isEmpty()) {
			// Line of sight from the eyes to the centre. A block hit only blocks the punch if it
			// is nearer than the centre, with a 0.04 squared-distance margin so a hit at the
			// target itself still passes.
			HitResult blockHit = level.clip(new ClipContext(start, center, ClipContext.Block.COLLIDER,
					ClipContext.Fluid.NONE, player));
			return blockHit.getType() == HitResult.Type.MISS
					|| start.distanceToSqr(blockHit.getLocation()) + 0.04D >= start.distanceToSqr(center);
		}
		return false;
	}

	/**
	 * Ends the state: removes the map entries and persisted keys, restores the flame values saved
	 * at first activation and tells clients the state is off.
	 */
	private static void stop(ServerPlayer player, RainbowState state) {
		ACTIVE.remove(player.getUUID());
		LAST_PUNCH_TICK.remove(player.getUUID());
		clearPersistent(player);
		restoreFlame(player, state);
		if (player.level() instanceof ServerLevel level)
			PacketDistributor.sendToPlayersInDimension(level, new ExdreamRainbowStatePacket(player.getId(), false));
	}

	/**
	 * Remaining ticks are stored as a relative count clamped at 0, so onPlayerLogin can rebuild an
	 * end tick from whatever game time applies then.
	 */
	private static void savePersistent(ServerPlayer player, RainbowState state, int remainingTicks) {
		player.getPersistentData().putBoolean(PERSIST_ACTIVE, true);
		player.getPersistentData().putInt(PERSIST_REMAINING, Math.max(0, remainingTicks));
		player.getPersistentData().putInt(PERSIST_STACKS, state.stacks);
		player.getPersistentData().putInt(PERSIST_COMBO, state.combo);
		player.getPersistentData().putBoolean(PERSIST_OLD_FLAME_ON, state.oldFlameOn);
		player.getPersistentData().putDouble(PERSIST_OLD_FLAME, state.oldFlame);
	}

	private static void clearPersistent(ServerPlayer player) {
		player.getPersistentData().remove(PERSIST_ACTIVE);
		player.getPersistentData().remove(PERSIST_REMAINING);
		player.getPersistentData().remove(PERSIST_STACKS);
		player.getPersistentData().remove(PERSIST_COMBO);
		player.getPersistentData().remove(PERSIST_OLD_FLAME_ON);
		player.getPersistentData().remove(PERSIST_OLD_FLAME);
	}

	/**
	 * Used when the persisted window has already run out: applies the pre-activation flame values
	 * read back from persistent data.
	 */
	private static void restorePersistentFlame(ServerPlayer player) {
		KamenRiderZzzModVariables.PlayerVariables variables = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
		variables.flameon = player.getPersistentData().getBoolean(PERSIST_OLD_FLAME_ON);
		variables.flame = player.getPersistentData().getDouble(PERSIST_OLD_FLAME);
		variables.syncPlayerVariables(player);
		IndependentPlayerVariablesBroadcastPacket.broadcastPlayerVariables(player);
	}

	/**
	 * Switches off a flame left on when there is no persisted state to resume; if flame is already
	 * off it does nothing and sends nothing.
	 */
	private static void clearOrphanFlame(ServerPlayer player) {
		KamenRiderZzzModVariables.PlayerVariables variables = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
		if (!variables.flameon)
			return;
		variables.flameon = false;
		variables.flame = 0.0D;
		variables.syncPlayerVariables(player);
		IndependentPlayerVariablesBroadcastPacket.broadcastPlayerVariables(player);
	}

	/**
	 * The flag is read before clearing because only a player whose state had been persisted gets
	 * flame switched off and the three effects removed. The inactive packet is sent in every case.
	 */
	private static void clearRewoundRainbow(ServerPlayer player) {
		if (player == null)
			return;
		boolean restoredRainbow = player.getPersistentData().getBoolean(PERSIST_ACTIVE);
		clearPersistent(player);
		if (restoredRainbow) {
			clearOrphanFlame(player);
			player.removeEffect(MobEffects.MOVEMENT_SPEED);
			player.removeEffect(MobEffects.JUMP);
			player.removeEffect(MobEffects.DAMAGE_BOOST);
		}
		if (player.level() instanceof ServerLevel level)
			PacketDistributor.sendToPlayersInDimension(level, new ExdreamRainbowStatePacket(player.getId(), false));
	}

	/**
	 * Writes back the flame values captured at first activation and syncs them to clients.
	 */
	private static void restoreFlame(ServerPlayer player, RainbowState state) {
		KamenRiderZzzModVariables.PlayerVariables variables = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
		variables.flameon = state.oldFlameOn;
		variables.flame = state.oldFlame;
		variables.syncPlayerVariables(player);
		IndependentPlayerVariablesBroadcastPacket.broadcastPlayerVariables(player);
	}

	/**
	 * Spawns the mod's rainbow particle through the server level so nearby clients see it; spread
	 * and speed go straight to sendParticles.
	 */
	private static void burstRainbow(ServerLevel level, Vec3 center, int count, double xSpread, double ySpread,
			double zSpread, double speed) {
		level.sendParticles((SimpleParticleType) KamenRiderZzzModParticleTypes.RAINBOWPARTICLE.get(),
				center.x, center.y, center.z, count, xSpread, ySpread, zSpread, speed);
	}

	/**
	 * Where a hit landed: a projectile's own position; otherwise the midpoint between attacker and
	 * player eyes; with no direct entity, 55% up the player's height.
	 */
	private static Vec3 hitPosition(ServerPlayer player, Entity directEntity) {
		if (directEntity instanceof Projectile projectile)
			return projectile.position();
		if (directEntity != null)
			return directEntity.getEyePosition().add(player.getEyePosition()).scale(0.5D);
		return player.position().add(0.0D, player.getBbHeight() * 0.55D, 0.0D);
	}

	/**
	 * Maps a hit to a part by height and by sideways offset in the player's yaw frame. For height
	 * 1.8 and width 0.6: above 1.404 is head; above 0.684 is an arm if |localX| > 0.198, else
	 * body; lower down it is a leg chosen by the sign of localX. Height is floored at 0.1.
	 */
	private static int bodyPart(ServerPlayer player, Vec3 hit) {
		double localY = hit.y - player.getY();
		double h = Math.max(0.1D, player.getBbHeight());
		if (localY > h * 0.78D)
			return PART_HEAD;
		double yaw = Math.toRadians(player.getYRot());
		double dx = hit.x - player.getX();
		double dz = hit.z - player.getZ();
		// Rotating the offset by yaw measures localX across the player's facing; positive values
		// map to the left side.
		double localX = dx * Math.cos(yaw) - dz * Math.sin(yaw);
		if (localY > h * 0.38D)
			return localX > player.getBbWidth() * 0.33D ? PART_LEFT_ARM
					: localX < -player.getBbWidth() * 0.33D ? PART_RIGHT_ARM : PART_BODY;
		return localX >= 0.0D ? PART_LEFT_LEG : PART_RIGHT_LEG;
	}

	/**
	 * Moves the projectile to a point beyond the player along its direction of travel, keeping its
	 * motion. Near-zero motion falls back to the look angle, and if that is near zero too nothing
	 * happens.
	 */
	private static void letProjectilePass(Entity projectile, ServerPlayer target, Vec3 hitLocation) {
		if (projectile == null || projectile.isRemoved())
			return;
		Vec3 motion = projectile.getDeltaMovement();
		if (motion.lengthSqr() < 0.0001D)
			motion = projectile.getLookAngle();
		if (motion.lengthSqr() < 0.0001D)
			return;
		Vec3 direction = motion.normalize();
		Vec3 exit = exitPointPastTarget(target, hitLocation, direction);
		projectile.setPos(exit.x, exit.y, exit.z);
		projectile.setDeltaMovement(motion);
		projectile.hasImpulse = true;
		projectile.hurtMarked = true;
		// Arrows get noPhysics for 3 ticks right after the move, then their previous flag is put
		// back unless they have been removed.
		if (projectile instanceof AbstractArrow arrow) {
			boolean wasNoPhysics = arrow.isNoPhysics();
			arrow.setNoPhysics(true);
			KamenRiderZzzMod.queueServerWork(3, () -> {
				if (!arrow.isRemoved())
					arrow.setNoPhysics(wasNoPhysics);
			});
		}
		// Teleport and motion packets make clients show the new position and velocity.
		if (projectile.level() instanceof ServerLevel level) {
			level.getChunkSource().broadcastAndSend(projectile, new ClientboundTeleportEntityPacket(projectile));
			level.getChunkSource().broadcastAndSend(projectile, new ClientboundSetEntityMotionPacket(projectile));
		}
	}

	/**
	 * Distance along the path from the hit point: at least the larger of width and height plus
	 * 1.2, or the box's half-extent along the direction minus the hit's projection plus 0.65 if
	 * that is more. For a 0.6×1.8 player hit at the top, moving down: half-extent 1.75 and
	 * projection -0.9 give 3.3, above the base 3.0.
	 */
	private static Vec3 exitPointPastTarget(ServerPlayer target, Vec3 hitLocation, Vec3 direction) {
		AABB box = target.getBoundingBox().inflate(0.85D);
		double distance = Math.max(target.getBbWidth(), target.getBbHeight()) + 1.2D;
		Vec3 center = box.getCenter();
		Vec3 fromCenter = hitLocation.subtract(center);
		double projection = fromCenter.dot(direction);
		double halfExtent = Math.abs(direction.x) * box.getXsize() * 0.5D
				+ Math.abs(direction.y) * box.getYsize() * 0.5D
				+ Math.abs(direction.z) * box.getZsize() * 0.5D;
		if (projection < halfExtent)
			distance = Math.max(distance, halfExtent - projection + 0.65D);
		return hitLocation.add(direction.scale(distance));
	}

	/**
	 * The level cast assumes a server level; every caller has already checked for one.
	 */
	private static void playAnimation(ServerPlayer player, String animation) {
		PacketDistributor.sendToPlayersInDimension((ServerLevel) player.level(),
				new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage(animation, player.getId(), true));
	}

	/**
	 * Normalised look vector, falling back to +Z when it is near zero.
	 */
	private static Vec3 look(ServerPlayer player) {
		Vec3 look = player.getLookAngle();
		return look.lengthSqr() < 0.0001D ? new Vec3(0.0D, 0.0D, 1.0D) : look.normalize();
	}

	/**
	 * Flattened look used for knockback; when the player looks straight up or down, the yaw
	 * supplies the direction instead.
	 */
	private static Vec3 horizontalLook(ServerPlayer player) {
		Vec3 look = look(player);
		Vec3 horizontal = new Vec3(look.x, 0.0D, look.z);
		if (horizontal.lengthSqr() < 0.0001D) {
			double yaw = Math.toRadians(player.getYRot());
			horizontal = new Vec3(-Math.sin(yaw), 0.0D, Math.cos(yaw));
		}
		return horizontal.normalize();
	}

	/**
	 * Only combo changes after construction. endTick is absolute game time, the flame fields hold
	 * the values to restore on stop, and stacks is floored at 1.
	 */
	private static final class RainbowState {
		private final long endTick;
		private final boolean oldFlameOn;
		private final double oldFlame;
		private final int stacks;
		private int combo;

		private RainbowState(long endTick, int combo, boolean oldFlameOn, double oldFlame, int stacks) {
			this.endTick = endTick;
			this.oldFlameOn = oldFlameOn;
			this.oldFlame = oldFlame;
			this.combo = combo;
			this.stacks = Math.max(1, stacks);
		}

		private long endTick() {
			return endTick;
		}

		private boolean oldFlameOn() {
			return oldFlameOn;
		}

		private double oldFlame() {
			return oldFlame;
		}

		private int combo() {
			return combo;
		}

		private int stacks() {
			return stacks;
		}

		private int speedAmplifier() {
			return Math.min(MAX_RAINBOW_MOBILITY_AMPLIFIER, EXDREAM_BASE_SPEED_AMPLIFIER + stacks);
		}

		private int jumpAmplifier() {
			return Math.min(MAX_RAINBOW_MOBILITY_AMPLIFIER, EXDREAM_BASE_JUMP_AMPLIFIER + stacks);
		}

		private int strengthAmplifier() {
			return EXDREAM_BASE_STRENGTH_AMPLIFIER + stacks;
		}

		/**
		 * Cycles 1 → 2 → 3 → 1; any value of 3 or more restarts at 1.
		 */
		private void nextCombo() {
			combo = combo >= 3 ? 1 : combo + 1;
		}
	}

	/**
	 * Time-independent copy of one player's state for captureForRecord and restoreFromRecord;
	 * punchCooldownRemaining is the 0 to 7 ticks left on the punch cooldown.
	 */
	public record RewindSnapshot(int remainingTicks, int combo, boolean oldFlameOn, double oldFlame, int stacks,
			int punchCooldownRemaining) {
	}
}
