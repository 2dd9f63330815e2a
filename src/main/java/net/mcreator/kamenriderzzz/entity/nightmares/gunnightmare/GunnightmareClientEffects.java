/*
 * Plays a looping shooting sound on the client for each Gunnightmare whose shooting flag is set.
 * Each client tick scans the rendered entities and starts one ShootingSound per shooting boss id.
 * It then stops and drops sounds whose boss is no longer shooting, and clears them all when no
 * level is loaded. Each sound also checks its boss on its own tick and follows the boss's
 * position.
 */
package net.mcreator.kamenriderzzz.entity.nightmares.gunnightmare;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.mcreator.kamenriderzzz.entity.GunnightmareEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(
		modid = "kamen_rider_zzz",
		value = Dist.CLIENT)
public final class GunnightmareClientEffects
{

	private static final ResourceLocation SHOOT_SOUND =
			ResourceLocation.fromNamespaceAndPath(
					"kamen_rider_zzz",
					"catagunshoot");

	/**
	 * Keyed by entity id, holding at most one running sound per boss.
	 */
	private static final Map<Integer, ShootingSound> SOUNDS =
			new HashMap<>();

	private GunnightmareClientEffects()
	{}

	@SubscribeEvent
	public static void onClientTick(ClientTickEvent.Post event)
	{
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.level == null)
		{
			clear(minecraft);
			return;
		}

		Set<Integer> active = new HashSet<>();
		for (Entity entity : minecraft.level.entitiesForRendering())
		{
			if (!(entity instanceof GunnightmareEntity boss)
					|| !boss.isShooting()
					|| boss.isRemoved())
			{
				continue;
			}

			active.add(boss.getId());
			// computeIfAbsent starts the sound only when the boss first begins shooting, not on
			// every tick.
			SOUNDS.computeIfAbsent(
					boss.getId(),
					ignored ->
					{
						ShootingSound sound =
								new ShootingSound(sound(), boss.getId());
						minecraft.getSoundManager().play(sound);
						return sound;
					});
		}

		Iterator<Map.Entry<Integer, ShootingSound>> iterator =
				SOUNDS.entrySet().iterator();
		// Removing through the iterator drops entries during the loop without a
		// ConcurrentModificationException.
		while (iterator.hasNext())
		{
			Map.Entry<Integer, ShootingSound> entry =
					iterator.next();
			if (active.contains(entry.getKey()))
			{
				continue;
			}

			// The instance is marked stopped and also stopped through the sound manager.
			entry.getValue().stopSound();
			minecraft.getSoundManager().stop(entry.getValue());
			iterator.remove();
		}
	}
	private static SoundEvent sound()
	{
		return BuiltInRegistries.SOUND_EVENT.get(SHOOT_SOUND);
	}

	private static void clear(Minecraft minecraft)
	{
		for (ShootingSound sound : SOUNDS.values())
		{
			sound.stopSound();
			minecraft.getSoundManager().stop(sound);
		}
		SOUNDS.clear();
	}

	private static final class ShootingSound
			extends AbstractTickableSoundInstance
	{
		private final int entityId;

		private ShootingSound(
				SoundEvent sound,
				int entityId)
		{
			super(
					sound,
					SoundSource.HOSTILE,
					RandomSource.create());
			this.entityId = entityId;
			// Looping with no delay makes it repeat until stopped, and linear attenuation fades it
			// over distance.
			this.looping = true;
			this.delay = 0;
			this.volume = 1.25F;
			this.pitch = 1.0F;
			this.attenuation =
					SoundInstance.Attenuation.LINEAR;
			// Sets the position before the first play, so the sound starts at the boss.
			updatePosition();
		}

		@Override
		public void tick()
		{
			Minecraft minecraft =
					Minecraft.getInstance();
			Entity entity =
					minecraft.level == null
							? null
							: minecraft.level.getEntity(entityId);
			// The sound stops itself once its boss is gone or stops shooting, even before the
			// client tick removes it.
			if (!(entity instanceof GunnightmareEntity boss)
					|| boss.isRemoved()
					|| !boss.isShooting())
			{
				stop();
				return;
			}

			updatePosition();
		}

		/**
		 * Wraps stop(), which is protected in AbstractTickableSoundInstance, so the outer class
		 * can call it.
		 */
		private void stopSound()
		{
			stop();
		}

		private void updatePosition()
		{
			Minecraft minecraft =
					Minecraft.getInstance();
			Entity entity =
					minecraft.level == null
							? null
							: minecraft.level.getEntity(entityId);
			// If the entity is not found the last known position is kept.
			if (entity == null)
			{
				return;
			}

			this.x = entity.getX();
			this.y = entity.getY();
			this.z = entity.getZ();
		}
	}
}
