/*
 * Boots the mod and provides two shared services. The constructor registers the common config and
 * subscribes this instance to the game event bus for the server tick. It also attaches every
 * deferred registry, and the networking listener, to the mod event bus. addNetworkMessage collects
 * network messages in a static map, and they are handed to the payload registrar once, when
 * RegisterPayloadHandlersEvent fires; any later addition throws. queueServerWork holds runnables
 * that the post-tick handler counts down and runs when their count reaches zero.
 */
package net.mcreator.kamenriderzzz;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModBlockEntities;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModBlocks;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModEntities;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModMobEffects;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModPotions;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModSounds;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModTabs;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.util.Tuple;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.util.thread.SidedThreadGroups;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@Mod("kamen_rider_zzz")
public class KamenRiderZzzMod {
	public static final Logger LOGGER = LogManager.getLogger(KamenRiderZzzMod.class);
	public static final String MODID = "kamen_rider_zzz";

	public KamenRiderZzzMod(IEventBus modEventBus, ModContainer modContainer) {
		// Start of user code block mod constructor
		modContainer.registerConfig(ModConfig.Type.COMMON, ZzzSettingsConfig.SPEC);
		// End of user code block mod constructor
		NeoForge.EVENT_BUS.register(this);
		// registerNetworking runs only when the mod bus posts RegisterPayloadHandlersEvent, so an
		// addNetworkMessage call is included only if it happens before then.
		modEventBus.addListener(this::registerNetworking);
		KamenRiderZzzModSounds.REGISTRY.register(modEventBus);
		KamenRiderZzzModBlocks.REGISTRY.register(modEventBus);
		KamenRiderZzzModBlockEntities.REGISTRY.register(modEventBus);
		KamenRiderZzzModItems.REGISTRY.register(modEventBus);
		KamenRiderZzzModEntities.REGISTRY.register(modEventBus);
		KamenRiderZzzModTabs.REGISTRY.register(modEventBus);
		KamenRiderZzzModMobEffects.REGISTRY.register(modEventBus);
		KamenRiderZzzModPotions.REGISTRY.register(modEventBus);
		KamenRiderZzzModParticleTypes.REGISTRY.register(modEventBus);
		net.mcreator.kamenriderzzz.recipe.StarsIngredient.REGISTRY.register(modEventBus);
		net.mcreator.kamenriderzzz.init.KamenRiderZzzModMenus.REGISTRY.register(modEventBus);
		KamenRiderZzzModVariables.ATTACHMENT_TYPES.register(modEventBus);
	}

	/**
	 * Set once the registrar has been fed. From then on addNetworkMessage throws rather than
	 * adding a message that would never be registered.
	 */
	private static boolean networkingRegistered = false;
	/**
	 * Keyed by payload type, so adding the same type twice keeps only the later codec and handler.
	 */
	private static final Map<CustomPacketPayload.Type<?>, NetworkMessage<?>> MESSAGES = new HashMap<>();

	private record NetworkMessage<T extends CustomPacketPayload>(StreamCodec<? extends FriendlyByteBuf, T> reader, IPayloadHandler<T> handler) {
	}

	public static <T extends CustomPacketPayload> void addNetworkMessage(CustomPacketPayload.Type<T> id, StreamCodec<? extends FriendlyByteBuf, T> reader, IPayloadHandler<T> handler) {
		if (networkingRegistered)
			throw new IllegalStateException("Cannot register new network messages after networking has been registered");
		MESSAGES.put(id, new NetworkMessage<>(reader, handler));
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	private void registerNetworking(final RegisterPayloadHandlersEvent event) {
		final PayloadRegistrar registrar = event.registrar(MODID);
		// Every message is registered as bidirectional, so either side may send it. The raw casts
		// are needed because the map's wildcard value type loses the link between a message's
		// codec and its handler that addNetworkMessage enforced through T.
		MESSAGES.forEach((id, networkMessage) -> registrar.playBidirectional(id, ((NetworkMessage) networkMessage).reader(), ((NetworkMessage) networkMessage).handler()));
		networkingRegistered = true;
	}

	/**
	 * Each entry pairs an action with its remaining ticks. A concurrent queue lets work be added
	 * while the tick handler is walking it.
	 */
	private static final Collection<Tuple<Runnable, Integer>> workQueue = new ConcurrentLinkedQueue<>();

	/**
	 * Work requested from a thread outside the server thread group is dropped without notice. The
	 * count fires only when it lands exactly on zero, so it should be 1 or more: with 3, the
	 * action runs on the third server tick after queuing.
	 */
	public static void queueServerWork(int tick, Runnable action) {
		if (Thread.currentThread().getThreadGroup() == SidedThreadGroups.SERVER)
			workQueue.add(new Tuple<>(action, tick));
	}

	@SubscribeEvent
	public void tick(ServerTickEvent.Post event) {
		List<Tuple<Runnable, Integer>> actions = new ArrayList<>();
		workQueue.forEach(work -> {
			work.setB(work.getB() - 1);
			if (work.getB() == 0)
				actions.add(work);
		});
		// Due actions run only after the countdown pass. An action that queues more work therefore
		// adds an entry this tick did not decrement, and its count starts on the next tick.
		actions.forEach(e -> e.getA().run());
		workQueue.removeAll(actions);
	}
}
