package net.mcreator.kamenriderzzz.entity.nightmares.shadownightmare;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Client mirror of the shadow tendrils: an extending tendril from the boss toward its target, and
 * a binding that holds the target. Both are drawn as a trail of smoke between the two entities.
 */
@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class ShadowClientEffects {
	/** Keyed by boss id: one extending tendril per boss. */
	private static final Map<Integer, Tendril> EXTENDING = new HashMap<>();
	/** Keyed by target id: one binding per target. */
	private static final Map<Integer, Tendril> BINDINGS = new HashMap<>();

	private ShadowClientEffects() {
	}

	static void receive(ShadowVisualPacket packet) {
		switch (packet.kind()) {
			// A new EXTEND for the same boss replaces its tendril and restarts its age. The
			// duration is clamped to at least 1, so the reach division never divides by zero.
			case ShadowVisualPacket.EXTEND -> EXTENDING.put(packet.bossId(), new Tendril(packet.bossId(), packet.targetId(), Math.max(1, packet.durationTicks())));
			case ShadowVisualPacket.EXTEND_STOP -> EXTENDING.remove(packet.bossId());
			// Keyed by target, so a second binding on the same target replaces the first,
			// whichever boss sent it.
			case ShadowVisualPacket.BIND -> BINDINGS.put(packet.targetId(), new Tendril(packet.bossId(), packet.targetId(), Math.max(1, packet.durationTicks())));
			case ShadowVisualPacket.RELEASE -> BINDINGS.remove(packet.targetId());
			// Unknown kinds are ignored.
			default -> {
			}
		}
	}

	@SubscribeEvent
	public static void onClientTick(ClientTickEvent.Post event) {
		Minecraft minecraft = Minecraft.getInstance();
		// While paused nothing ages or draws, so tendrils resume where they stopped.
		if (minecraft.level == null || minecraft.isPaused())
			return;
		tick(minecraft, EXTENDING, false);
		tick(minecraft, BINDINGS, true);
	}

	/**
	 * An extending tendril reaches further each tick until its duration; a binding stays at full
	 * length. Visuals whose entities are gone or whose time is up are dropped locally.
	 */
	private static void tick(Minecraft minecraft, Map<Integer, Tendril> visuals, boolean full) {
		// Entries are removed through the iterator; removing from the map inside this loop would
		// throw ConcurrentModificationException.
		Iterator<Tendril> iterator = visuals.values().iterator();
		while (iterator.hasNext()) {
			Tendril tendril = iterator.next();
			Entity boss = minecraft.level.getEntity(tendril.bossId);
			Entity target = minecraft.level.getEntity(tendril.targetId);
			// age is incremented before the check, so a duration of 10 draws on ages 1 to 10 and
			// is dropped on the eleventh tick.
			if (boss == null || target == null || ++tendril.age > tendril.duration) {
				iterator.remove();
				continue;
			}
			Vec3 start = boss.position().add(0.0, boss.getBbHeight() * 0.5, 0.0);
			Vec3 end = target.position().add(0.0, target.getBbHeight() * 0.5, 0.0);
			// Example: age 5 of duration 20 gives reach 0.25, so the smoke covers the first
			// quarter of the line from the boss.
			double reach = full ? 1.0 : Math.min(1.0, tendril.age / (double) tendril.duration);
			// Nine points at 0, 1/8 … 8/8 of the reach, both ends included.
			for (int i = 0; i <= 8; i++) {
				Vec3 point = start.lerp(end, reach * i / 8.0);
				minecraft.level.addParticle(ParticleTypes.SMOKE, point.x, point.y, point.z, 0.0, 0.0, 0.0);
			}
		}
	}

	@SubscribeEvent
	public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
		// Entity ids belong to one connection, so leftover entries would point at unrelated
		// entities in the next world.
		EXTENDING.clear();
		BINDINGS.clear();
	}

	private static final class Tendril {
		final int bossId;
		final int targetId;
		final int duration;
		int age;

		Tendril(int bossId, int targetId, int duration) {
			this.bossId = bossId;
			this.targetId = targetId;
			this.duration = duration;
		}
	}
}
