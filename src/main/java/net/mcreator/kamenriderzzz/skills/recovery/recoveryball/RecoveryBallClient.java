/*
 * Client-side healing feedback for entities the server reports as being healed: a looping sound
 * that follows the entity and a turning ring of rising particles at its feet. The packet handler
 * calls setHealing, which replaces any entry for that entity id in a shared map. The client tick
 * then ages each entry, drops entries whose entity is gone, and spawns particles every sixth tick.
 * Wherever an entry is dropped, its sound is stopped through the sound manager and through its own
 * stop flag, and losing the level or logging out clears the whole map.
 */
package net.mcreator.kamenriderzzz.skills.recovery.recoveryball;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModSounds;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class RecoveryBallClient {
	/**
	 * Keyed by entity network id, with at most one visual per entity, because setHealing always
	 * removes the old entry before adding a new one.
	 */
	private static final Map<Integer, HealingVisual> HEALING = new HashMap<>();

	private RecoveryBallClient() {
	}

	static void setHealing(int entityId, boolean active) {
		Minecraft minecraft = Minecraft.getInstance();
		// Removing first means a repeated start message restarts the sound instead of stacking a
		// second loop, and a stop message needs no other handling than this.
		HealingVisual old = HEALING.remove(entityId);
		if (old != null) {
			minecraft.getSoundManager().stop(old.sound);
			old.sound.stopSound();
		}
		if (!active || minecraft.level == null) {
			return;
		}
		Entity target = minecraft.level.getEntity(entityId);
		// Ids with no living entity on this client get no entry, so a later packet is needed to
		// start the effect for them.
		if (!(target instanceof LivingEntity)) {
			return;
		}

		RecoveryBallSoundInstance sound = new RecoveryBallSoundInstance(KamenRiderZzzModSounds.RECOVERYHEAL.get(), entityId);
		HEALING.put(entityId, new HealingVisual(sound));
		minecraft.getSoundManager().play(sound);
	}

	@SubscribeEvent
	public static void onClientTick(ClientTickEvent.Post event) {
		Minecraft minecraft = Minecraft.getInstance();
		// Without a level no entity can be looked up, so every sound is stopped and the map is
		// emptied.
		if (minecraft.level == null || minecraft.player == null) {
			clear(minecraft);
			return;
		}

		Iterator<Map.Entry<Integer, HealingVisual>> iterator = HEALING.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, HealingVisual> entry = iterator.next();
			Entity found = minecraft.level.getEntity(entry.getKey());
			// The iterator removes the entry so the map can be changed while it is being walked.
			if (!(found instanceof LivingEntity target) || target.isRemoved()) {
				minecraft.getSoundManager().stop(entry.getValue().sound);
				entry.getValue().sound.stopSound();
				iterator.remove();
				continue;
			}

			HealingVisual visual = entry.getValue();
			visual.age++;
			// Age is incremented first, so bursts fall on ages 6, 12, 18 and so on, about three
			// per second at 20 ticks per second.
			if (visual.age % 6 == 0) {
				spawnHealParticles(minecraft, target, visual.age);
			}
		}
	}

	private static void spawnHealParticles(Minecraft minecraft, LivingEntity target, int age) {
		// A 0.6-wide hitbox gives 0.432, below the minimum, so the ring radius is 0.55.
		double radius = Math.max(0.55, target.getBbWidth() * 0.72);
		double baseY = target.getY() + 0.12 + target.getBbHeight() * 0.12;
		// Each burst is six ticks after the last, so the ring turns 0.45 radians between bursts.
		double rotation = age * 0.075D;

		for (int i = 0; i < 12; i++) {
			// Twelve points 30 degrees apart, shifted by the current rotation.
			double angle = (Math.PI * 2D * i / 12D) + rotation;
			double x = target.getX() + Math.cos(angle) * radius;
			double z = target.getZ() + Math.sin(angle) * radius;
			double y = baseY + minecraft.level.random.nextDouble() * 0.12D;
			// Each particle rises between 0.018 and 0.032 per tick with no sideways motion.
			double upward = 0.018D + minecraft.level.random.nextDouble() * 0.014D;
			minecraft.level.addParticle(KamenRiderZzzModParticleTypes.HEALPARTICLE.get(), x, y, z, 0D, upward, 0D);
		}
	}

	@SubscribeEvent
	public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
		clear(Minecraft.getInstance());
	}

	private static void clear(Minecraft minecraft) {
		for (HealingVisual visual : HEALING.values()) {
			minecraft.getSoundManager().stop(visual.sound);
			visual.sound.stopSound();
		}
		HEALING.clear();
	}

	private static final class HealingVisual {
		private final RecoveryBallSoundInstance sound;
		private int age;

		private HealingVisual(RecoveryBallSoundInstance sound) {
			this.sound = sound;
		}
	}

	/**
	 * Looping sound that re-reads the entity's position every tick and stops itself once the level
	 * or the entity is gone.
	 */
	private static final class RecoveryBallSoundInstance extends AbstractTickableSoundInstance {
		private final int entityId;

		private RecoveryBallSoundInstance(SoundEvent sound, int entityId) {
			super(sound, SoundSource.PLAYERS, RandomSource.create());
			this.entityId = entityId;
			this.looping = true;
			this.delay = 0;
			this.volume = 1.25F;
			this.pitch = 1.0F;
			this.attenuation = SoundInstance.Attenuation.LINEAR;
			// Set in the constructor so the sound starts at the entity instead of at the origin.
			updatePosition();
		}

		@Override
		public void tick() {
			updatePosition();
		}

		private void stopSound() {
			this.stop();
		}

		private void updatePosition() {
			Minecraft minecraft = Minecraft.getInstance();
			if (minecraft.level == null) {
				stop();
				return;
			}

			Entity entity = minecraft.level.getEntity(entityId);
			if (!(entity instanceof LivingEntity) || entity.isRemoved()) {
				stop();
				return;
			}

			this.x = entity.getX();
			// The sound sits at half the hitbox height.
			this.y = entity.getY() + entity.getBbHeight() * 0.5D;
			this.z = entity.getZ();
		}
	}
}
