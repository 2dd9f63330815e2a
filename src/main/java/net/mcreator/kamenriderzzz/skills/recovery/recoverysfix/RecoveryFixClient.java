/*
 * Tracks on the client which entities have a durability-repair effect running, and drives that
 * effect's looping sound, its green particles and the held-item glow check. The packet handler
 * calls setActive to add, update or remove an entry keyed by entity id. onClientTick then starts a
 * sound for each repairing entry and spawns particles every fourth tick, while the item render
 * layer asks isRepairingItem whether a stack should glow. Logging out, or losing the level or the
 * player, stops every sound and empties the map.
 */
package net.mcreator.kamenriderzzz.skills.recovery.recoverysfix;

import java.util.HashMap;
import java.util.Map;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModSounds;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class RecoveryFixClient {
	/**
	 * Keyed by network entity id, not UUID. An entry whose entity cannot be found keeps its place:
	 * the tick only stops its sound, and the entry leaves only on an inactive packet or a clear.
	 */
	private static final Map<Integer, FixVisual> ACTIVE = new HashMap<>();

	private RecoveryFixClient() {
	}

	/**
	 * An inactive packet drops the entry and its sound. An active packet creates or reuses an
	 * entry, and particles decides whether it counts as repairing. With particles false, repairing
	 * stays false, so the tick neither starts a sound nor spawns particles for it.
	 */
	static void setActive(int entityId, boolean active, boolean particles) {
		Minecraft minecraft = Minecraft.getInstance();

		if (!active) {
			FixVisual old = ACTIVE.remove(entityId);
			if (old != null)
				stopSound(minecraft, old);

			return;
		}

		FixVisual visual = ACTIVE.computeIfAbsent(entityId, ignored -> new FixVisual());
		// The age resets only on the switch from not repairing to repairing, so a repeated
		// particles packet keeps the current cadence. A new entry starts with repairing false, so
		// it always gets age 0, and its first burst comes at age 4.
		if (!visual.repairing && particles)
			visual.age = 0;

		visual.repairing = particles;
	}

	/**
	 * Matching is by reference against the main-hand or off-hand stack of each repairing living
	 * entity, so an equal copy of the stack does not match. The method returns false for a null or
	 * empty stack, a missing level or no entries.
	 */
	public static boolean isRepairingItem(ItemStack stack) {
		Minecraft minecraft = Minecraft.getInstance();

		if (stack == null || stack.isEmpty() || minecraft.level == null || ACTIVE.isEmpty())
			return false;

		for (int entityId : ACTIVE.keySet()) {
			Entity entity = minecraft.level.getEntity(entityId);
			FixVisual visual = ACTIVE.get(entityId);

			if (visual.repairing && entity instanceof LivingEntity living && (living.getMainHandItem() == stack || living.getOffhandItem() == stack))
				return true;
		}

		return false;
	}

	/**
	 * Game time plus the partial tick gives a value that rises smoothly across frames for the
	 * glow. Without a level it falls back to the partial tick alone, which lies between 0 and 1.
	 */
	public static float animationTime(float partialTick) {
		Minecraft minecraft = Minecraft.getInstance();
		return minecraft.level == null ? partialTick : minecraft.level.getGameTime() + partialTick;
	}

	@SubscribeEvent
	public static void onClientTick(ClientTickEvent.Post event) {
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.level == null || minecraft.player == null) {
			clear(minecraft);
			return;
		}

		for (Map.Entry<Integer, FixVisual> entry : ACTIVE.entrySet()) {
			Entity found = minecraft.level.getEntity(entry.getKey());
			FixVisual visual = entry.getValue();
			// An entity that is missing or removed loses its sound. Since stopSound nulls the
			// field, a new sound starts if the entity reappears while its entry is still
			// repairing.
			if (!(found instanceof LivingEntity target) || target.isRemoved()) {
				stopSound(minecraft, visual);
				continue;
			}

			if (visual.repairing && visual.sound == null) {
				visual.sound = new RecoveryFixSoundInstance(KamenRiderZzzModSounds.RECOVERYHEAL.get(), entry.getKey());
				minecraft.getSoundManager().play(visual.sound);
			}

			if (!visual.repairing)
				continue;

			// Seven particles appear on every fourth repairing tick, for example at ages 4, 8 and
			// 12.
			visual.age++;
			if (visual.age % 4 == 0)
				spawnParticles(minecraft, target);
		}
	}

	private static void spawnParticles(Minecraft minecraft, LivingEntity target) {
		var random = minecraft.level.random;
		// The horizontal spread is the box width plus 0.45. For a player of width 0.6 that gives
		// 1.05, so x and z fall within ±0.525 of the centre. Y runs from 0.08 above the feet up to
		// 82% of the height, and particles rise at 0.024 to 0.042 with a sideways drift of ±0.004.
		double spread = target.getBbWidth() + 0.45D;

		for (int i = 0; i < 7; i++) {
			double x = target.getX() + (random.nextDouble() - 0.5D) * spread;
			double y = target.getY() + 0.08D + random.nextDouble() * target.getBbHeight() * 0.82D;
			double z = target.getZ() + (random.nextDouble() - 0.5D) * spread;

			double velocityX = (random.nextDouble() - 0.5D) * 0.008D;
			double velocityY = 0.024D + random.nextDouble() * 0.018D;
			double velocityZ = (random.nextDouble() - 0.5D) * 0.008D;

			minecraft.level.addParticle(
					(ParticleOptions) KamenRiderZzzModParticleTypes.GREENPARTICLE.get(),
					x, y, z,
					velocityX, velocityY, velocityZ);
		}
	}

	@SubscribeEvent
	public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
		clear(Minecraft.getInstance());
	}

	private static void clear(Minecraft minecraft) {
		for (FixVisual visual : ACTIVE.values())
			stopSound(minecraft, visual);

		ACTIVE.clear();
	}

	/**
	 * The sound manager stops the instance and the instance is marked stopped. Nulling the field
	 * then lets onClientTick start a fresh one later.
	 */
	private static void stopSound(Minecraft minecraft, FixVisual visual) {
		if (visual.sound != null) {
			minecraft.getSoundManager().stop(visual.sound);
			visual.sound.stopSound();
			visual.sound = null;
		}
	}

	/**
	 * Client state for one entity: the sound playing now, the count of ticks since repairing last
	 * began, and whether repairing is true.
	 */
	private static final class FixVisual {
		private RecoveryFixSoundInstance sound;
		private int age;
		private boolean repairing;
	}

	/**
	 * A looping sound that follows its entity's position each tick and stops itself once the level
	 * is gone or the entity is missing or removed.
	 */
	private static final class RecoveryFixSoundInstance extends AbstractTickableSoundInstance {
		private final int entityId;

		private RecoveryFixSoundInstance(SoundEvent sound, int entityId) {
			super(sound, SoundSource.PLAYERS, RandomSource.create());
			this.entityId = entityId;
			this.looping = true;
			this.delay = 0;
			this.volume = 1.25F;
			this.pitch = 1.0F;
			this.attenuation = SoundInstance.Attenuation.LINEAR;
			updatePosition();
		}

		@Override
		public void tick() {
			updatePosition();
		}

		private void stopSound() {
			stop();
		}

		private void updatePosition() {
			Minecraft minecraft = Minecraft.getInstance();
			if (minecraft.level == null) {
				stop();
				return;
			}

			Entity entity = minecraft.level.getEntity(entityId);
			if (entity instanceof LivingEntity && !entity.isRemoved()) {
				this.x = entity.getX();
				// The sound sits at the vertical middle of the entity's bounding box.
				this.y = entity.getY() + entity.getBbHeight() * 0.5D;
				this.z = entity.getZ();
			} else {
				stop();
			}
		}
	}
}
