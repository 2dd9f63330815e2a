/*
 * Checks that each of nine registered particle types creates a particle of its own class that dies
 * within 100 ticks. It also checks that a scan request sent from the client puts exactly one entry
 * into ScanWaveRenderer's private ACTIVE_SCANS list. That entry's first record component must be
 * the player's UUID.
 */
package net.mcreator.kamenriderzzz.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.mcreator.kamenriderzzz.scan.ScanRequestPacket;
import net.mcreator.kamenriderzzz.scan.ScanWaveRenderer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.particles.SimpleParticleType;
import net.neoforged.fml.host.StandInHost;
import net.neoforged.neoforge.network.PacketDistributor;

/** Particles and the scan wave. */
class ClientEffectsTest {
	private final StandInHost host = StandInHost.boot();

	@Test
	void theNineParticleTypesMakeTheirOwnParticles() {
		// Particle types and expected class-name prefixes are paired by index, so both lists must
		// keep the same order.
		List<SimpleParticleType> types = List.of(KamenRiderZzzModParticleTypes.REDPARTICLE.get(), KamenRiderZzzModParticleTypes.PLASMAPARTICLE.get(),
				KamenRiderZzzModParticleTypes.YELLOWPARTICLE.get(), KamenRiderZzzModParticleTypes.RAINBOWPARTICLE.get(), KamenRiderZzzModParticleTypes.BLUEPARTICLE.get(),
				KamenRiderZzzModParticleTypes.GREENPARTICLE.get(), KamenRiderZzzModParticleTypes.PURPLEPARTICLE.get(), KamenRiderZzzModParticleTypes.HEALPARTICLE.get(),
				KamenRiderZzzModParticleTypes.PINKSMOKE.get());
		List<String> names = List.of("Redparticle", "Plasmaparticle", "Yellowparticle", "Rainbowparticle", "Blueparticle", "Greenparticle", "Purpleparticle", "Healparticle", "Pinksmoke");
		for (int i = 0; i < types.size(); i++) {
			SimpleParticleType type = types.get(i);
			// Creates the particle at height 64 in the client level with an upward velocity of
			// 0.1.
			Particle particle = host.onServer(() -> Minecraft.getInstance().particleEngine.createParticle(type, host.clientLevel(), 0, 64, 0, 0, 0.1, 0));
			// The expected class name is the prefix plus "Particle", for example "Redparticle"
			// becomes "RedparticleParticle".
			assertEquals(names.get(i) + "Particle", particle.getClass().getSimpleName());
			// each lives out its lifetime and is gone after it
			for (int t = 0; t < 100; t++)
				particle.tick();
			// One hundred ticks is the upper bound allowed for each particle's lifetime.
			assertEquals(false, particle.isAlive());
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	void aScanRequestSendsTheWaveToTheClient() throws Exception {
		// Reads the private static list through reflection and clears it, so scans from earlier
		// tests are not counted.
		Field field = ScanWaveRenderer.class.getDeclaredField("ACTIVE_SCANS");
		field.setAccessible(true);
		List<Object> scans = (List<Object>) field.get(null);
		scans.clear();
		host.onClient(() -> PacketDistributor.sendToServer(new ScanRequestPacket()));
		// Two ticks cover the request reaching the server and the wave coming back to the client.
		host.tick(2);
		assertEquals(1, scans.size());
		// the wave starts where the player stood
		var accessor = scans.get(0).getClass().getRecordComponents()[0].getAccessor();
		accessor.setAccessible(true);
		assertEquals(host.player().getUUID(), accessor.invoke(scans.get(0)));
	}
}
