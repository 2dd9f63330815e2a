/*
 * Holds the single server-wide phone mission as saved world data: status, target kind, target
 * block coordinates, rewards, spawned nightmare id, tick counters, night scheduling and per-target
 * selection weights. The mutators move status between NONE, OFFERED, ACCEPTED and SPAWNED, and
 * each one calls setDirty so the change is written out. load reverses save key by key, falling
 * back to defaults for unknown ids and clamping stored weights.
 */
package net.mcreator.kamenriderzzz.item.phone.missions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public final class PhoneMissionState extends SavedData {
	private static final String DATA_NAME = "kamen_rider_zzz_phone_mission";
	private static final Factory<PhoneMissionState> FACTORY = new Factory<>(PhoneMissionState::new,
			PhoneMissionState::load);

	/**
	 * The weights below start at 100, stay within 20..200, and are adjusted by
	 * recordRandomSelection.
	 */
	private static final int DEFAULT_TARGET_WEIGHT = 100;

	private static final int MIN_TARGET_WEIGHT = 20;

	private static final int MAX_TARGET_WEIGHT = 200;

	private static final int SELECTED_WEIGHT_DECREASE = 20;

	private static final int OTHER_WEIGHT_INCREASE = 5;

	/**
	 * Storage always comes from the overworld, so every dimension shares one instance;
	 * computeIfAbsent either loads the saved tag through FACTORY or creates an empty state.
	 */
	public static PhoneMissionState get(MinecraftServer server) {
		return server.overworld().getDataStorage().computeIfAbsent(FACTORY, DATA_NAME);
	}
	private final List<Reward> rewards = new ArrayList<>();
	private Status status = Status.NONE;
	private Target target = Target.GUN;
	private int targetX;
	private int targetY;
	private int targetZ;
	private UUID nightmareId;
	private int preparationTicks;
	private int unattendedTicks;
	/**
	 * Bit set indexed by Target ordinal, set in accept; nothing shown clears a bit.
	 */
	private int introMask;
	/**
	 * Long.MIN_VALUE and -1 mean no night has been scheduled on a fresh state.
	 */
	private long scheduledNight = Long.MIN_VALUE;
	private int triggerTime = -1;
	private boolean nightClosed;
	private int completedMissions;
	/**
	 * Indexed by Target ordinal, one slot per enum constant.
	 */
	private final int[] targetWeights = createDefaultTargetWeights();

	public PhoneMissionState() {
	}

	/**
	 * Missing keys read as 0 or false, so an empty tag yields status NONE and target GUN.
	 */
	private static PhoneMissionState load(CompoundTag tag, HolderLookup.Provider registries) {
		PhoneMissionState state = new PhoneMissionState();
		state.status = Status.byId(tag.getInt("Status"));
		state.target = Target.byId(tag.getInt("Target"));
		state.targetX = tag.getInt("TargetX");
		state.targetY = tag.getInt("TargetY");
		state.targetZ = tag.getInt("TargetZ");
		state.introMask = tag.getInt("IntroMask");
		state.scheduledNight = tag.getLong("ScheduledNight");
		state.triggerTime = tag.getInt("TriggerTime");
		state.nightClosed = tag.getBoolean("NightClosed");
		state.preparationTicks = tag.getInt("PreparationTicks");
		state.unattendedTicks = tag.getInt("UnattendedTicks");
		state.completedMissions = Math.max(0, tag.getInt("CompletedMissions"));
		int[] savedWeights = tag.getIntArray("TargetWeights");
		for (int i = 0; i < Math.min(savedWeights.length, state.targetWeights.length); i++) {
			// Zero or negative entries keep the default 100, positive ones are clamped, e.g. 250
			// becomes 200 and 5 becomes 20; extra saved entries beyond the enum size are ignored.
			if (savedWeights[i] > 0)
				state.targetWeights[i] = Math.max(MIN_TARGET_WEIGHT, Math.min(MAX_TARGET_WEIGHT, savedWeights[i]));
		}
		if (tag.hasUUID("NightmareId"))
			state.nightmareId = tag.getUUID("NightmareId");
		// Type 10 restricts the list to compound entries.
		ListTag rewardTags = tag.getList("Rewards", 10);
		for (int i = 0; i < rewardTags.size(); i++) {
			CompoundTag reward = rewardTags.getCompound(i);
			state.rewards.add(new Reward(reward.getString("Item"), reward.getInt("Count")));
		}
		return state;
	}

	@Override
	public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
		// Ordinals are stored, so reordering Status or Target constants changes what existing
		// saves mean.
		tag.putInt("Status", status.ordinal());
		tag.putInt("Target", target.ordinal());
		tag.putInt("TargetX", targetX);
		tag.putInt("TargetY", targetY);
		tag.putInt("TargetZ", targetZ);
		tag.putInt("IntroMask", introMask);
		tag.putLong("ScheduledNight", scheduledNight);
		tag.putInt("TriggerTime", triggerTime);
		tag.putBoolean("NightClosed", nightClosed);
		tag.putInt("PreparationTicks", preparationTicks);
		tag.putInt("UnattendedTicks", unattendedTicks);
		tag.putInt("CompletedMissions", completedMissions);
		tag.putIntArray("TargetWeights", targetWeights);
		// Written only when present; load checks hasUUID, so a null id survives the round trip.
		if (nightmareId != null)
			tag.putUUID("NightmareId", nightmareId);
		ListTag rewardTags = new ListTag();
		for (Reward reward : rewards) {
			CompoundTag rewardTag = new CompoundTag();
			rewardTag.putString("Item", reward.itemId());
			rewardTag.putInt("Count", reward.count());
			rewardTags.add(rewardTag);
		}
		tag.put("Rewards", rewardTags);
		return tag;
	}

	public Status status() {
		return status;
	}

	public Target target() {
		return target;
	}

	public int targetX() {
		return targetX;
	}

	public int targetY() {
		return targetY;
	}

	public int targetZ() {
		return targetZ;
	}

	/**
	 * While a mission is active for SHADOW, a shadowball reward of 1 is appended unless one with a
	 * positive count is already stored; the addition is never stored itself, and the result is
	 * always an immutable copy.
	 */
	public List<Reward> rewards() {
		if (status != Status.NONE && target == Target.SHADOW) {
			String shadowball = "kamen_rider_zzz:shadowball";
			if (rewards.stream().anyMatch(reward -> reward.itemId().equals(shadowball) && reward.count() > 0))
				return List.copyOf(rewards);
			List<Reward> result = new ArrayList<>(rewards);
			result.add(new Reward(shadowball, 1));
			return List.copyOf(result);
		}
		return List.copyOf(rewards);
	}

	public UUID nightmareId() {
		return nightmareId;
	}

	public int preparationTicks() {
		return preparationTicks;
	}

	public int unattendedTicks() {
		return unattendedTicks;
	}

	public int introMask() {
		return introMask;
	}

	public long scheduledNight() {
		return scheduledNight;
	}

	public int triggerTime() {
		return triggerTime;
	}

	public boolean nightClosed() {
		return nightClosed;
	}

	public int completedMissions() {
		return completedMissions;
	}

	public int targetWeight(Target target) {
		return targetWeights[target.ordinal()];
	}

	/**
	 * Example from defaults: selecting GUN gives GUN 80 and each other target 105; selecting GUN
	 * five times drops it 80, 60, 40, 20, then stays at 20.
	 */
	public void recordRandomSelection(Target selected) {
		for (Target target : Target.values()) {
			int index = target.ordinal();
			if (target == selected) {
				targetWeights[index] = Math.max(MIN_TARGET_WEIGHT, targetWeights[index] - SELECTED_WEIGHT_DECREASE);
			} else {
				targetWeights[index] = Math.min(MAX_TARGET_WEIGHT, targetWeights[index] + OTHER_WEIGHT_INCREASE);
			}
		}
		setDirty();
	}

	public void recordCompletedMission() {
		completedMissions++;
		setDirty();
	}

	public void scheduleNight(long night, int time) {
		scheduledNight = night;
		triggerTime = time;
		nightClosed = false;
		setDirty();
	}

	public void rescheduleThisNight(int time) {
		triggerTime = time;
		nightClosed = false;
		setDirty();
	}

	/**
	 * Replaces the reward list and resets the id and timers, but leaves introMask and the night
	 * fields untouched.
	 */
	public void createOffer(Target target, int x, int y, int z, List<Reward> rewards) {
		status = Status.OFFERED;
		this.target = target;
		targetX = x;
		targetY = y;
		targetZ = z;
		this.rewards.clear();
		this.rewards.addAll(rewards);
		nightmareId = null;
		preparationTicks = 0;
		unattendedTicks = 0;
		setDirty();
	}

	public void accept() {
		status = Status.ACCEPTED;
		preparationTicks = 0;
		// For CAT, ordinal 2, this sets bit value 4.
		introMask |= 1 << target.ordinal();
		nightClosed = true;
		setDirty();
	}

	public void relocateTarget(int x, int y, int z) {
		targetX = x;
		targetY = y;
		targetZ = z;
		setDirty();
	}

	public void markSpawned(UUID id) {
		status = Status.SPAWNED;
		nightmareId = id;
		preparationTicks = 0;
		unattendedTicks = 0;
		setDirty();
	}

	/**
	 * Drops back to ACCEPTED with the same target and rewards, forgetting the spawned entity.
	 */
	public void restartPreparation() {
		status = Status.ACCEPTED;
		nightmareId = null;
		preparationTicks = 0;
		unattendedTicks = 0;
		nightClosed = true;
		setDirty();
	}

	public void setPreparationTicks(int ticks) {
		preparationTicks = ticks;
		setDirty();
	}

	public void setUnattendedTicks(int ticks) {
		unattendedTicks = ticks;
		setDirty();
	}

	/**
	 * Target and coordinates are kept; only status, rewards, id and timers are reset.
	 */
	public void clearMission(boolean closeNight) {
		status = Status.NONE;
		rewards.clear();
		nightmareId = null;
		preparationTicks = 0;
		unattendedTicks = 0;
		nightClosed = closeNight;
		setDirty();
	}

	public enum Status {
		NONE, OFFERED, ACCEPTED, SPAWNED;

		public static Status byId(int id) {
			Status[] values = values();
			// Out-of-range ids, including negative ones, fall back to NONE.
			return id >= 0 && id < values.length ? values[id] : NONE;
		}
	}

	public enum Target {
		GUN("gunnightmare"), SHADOW("shadownightmare"), CAT("catnightmare"), BOMB("bombnightmare"),
		KING("kingnightmare");

		private final String translationKey;

		Target(String entityId) {
			// The constructor argument becomes the key suffix under the entity.kamen_rider_zzz
			// prefix.
			this.translationKey = "entity.kamen_rider_zzz." + entityId;
		}

		public String displayName() {
			// Resolved to a plain string in whatever language the running side has loaded.
			return Component.translatable(translationKey).getString();
		}

		public static Target byId(int id) {
			Target[] values = values();
			// Out-of-range ids fall back to GUN.
			return id >= 0 && id < values.length ? values[id] : GUN;
		}
	}

	public record Reward(String itemId, int count) {
	}

	private static int[] createDefaultTargetWeights() {
		// Sized from the enum, so adding a Target grows the array and load leaves the new slot at
		// the default.
		int[] weights = new int[Target.values().length];
		Arrays.fill(weights, DEFAULT_TARGET_WEIGHT);
		return weights;
	}
}
