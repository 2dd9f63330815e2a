/*
 * Attaches a sprite-based provider to every particle type from KamenRiderZzzModParticleTypes when
 * the client registers particle providers. The handler runs on the mod bus and only on the client,
 * so the particle classes are never loaded by a server. For each type, the client loads the sprite
 * list from the particle json named after that type's id and hands it to the provider method.
 */
package net.mcreator.kamenriderzzz.init;

import net.mcreator.kamenriderzzz.client.particle.BlueparticleParticle;
import net.mcreator.kamenriderzzz.client.particle.GreenparticleParticle;
import net.mcreator.kamenriderzzz.client.particle.HealparticleParticle;
import net.mcreator.kamenriderzzz.client.particle.PinksmokeParticle;
import net.mcreator.kamenriderzzz.client.particle.PlasmaparticleParticle;
import net.mcreator.kamenriderzzz.client.particle.PurpleparticleParticle;
import net.mcreator.kamenriderzzz.client.particle.RainbowparticleParticle;
import net.mcreator.kamenriderzzz.client.particle.RedparticleParticle;
import net.mcreator.kamenriderzzz.client.particle.YellowparticleParticle;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class KamenRiderZzzModParticles {
	@SubscribeEvent
	public static void registerParticles(RegisterParticleProvidersEvent event) {
		// registerSpriteSet expects a function from SpriteSet to ParticleProvider, so each
		// particle class's static provider method must take the sprite set and return the factory
		// that creates particle instances.
		event.registerSpriteSet(KamenRiderZzzModParticleTypes.REDPARTICLE.get(), RedparticleParticle::provider);
		event.registerSpriteSet(KamenRiderZzzModParticleTypes.PLASMAPARTICLE.get(), PlasmaparticleParticle::provider);
		event.registerSpriteSet(KamenRiderZzzModParticleTypes.YELLOWPARTICLE.get(), YellowparticleParticle::provider);
		event.registerSpriteSet(KamenRiderZzzModParticleTypes.RAINBOWPARTICLE.get(), RainbowparticleParticle::provider);
		event.registerSpriteSet(KamenRiderZzzModParticleTypes.BLUEPARTICLE.get(), BlueparticleParticle::provider);
		event.registerSpriteSet(KamenRiderZzzModParticleTypes.GREENPARTICLE.get(), GreenparticleParticle::provider);
		event.registerSpriteSet(KamenRiderZzzModParticleTypes.PURPLEPARTICLE.get(), PurpleparticleParticle::provider);
		event.registerSpriteSet(KamenRiderZzzModParticleTypes.HEALPARTICLE.get(), HealparticleParticle::provider);
		event.registerSpriteSet(KamenRiderZzzModParticleTypes.PINKSMOKE.get(), PinksmokeParticle::provider);
	}
}
