/*
 * Mirrors on the client the teleport points and visual bursts that the server reports, and expires
 * them against the level's game time. Packets arrive through receive, which fills POINTS and
 * BURSTS. Each tick prunes both collections and shows a hint while the player sneaks. use turns a
 * sneaking right-click on an aimed point into a removal request to the server. Both collections
 * are reset when the client level changes or the player logs out, so points from another world are
 * not kept.
 */
package net.mcreator.kamenriderzzz.skills.midnight.midnighttele;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.mcreator.kamenriderzzz.skills.shadow.shadowrope.ShadowRopeClient;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class MidnightTeleClient {
	/**
	 * Keyed by the server's point id, in insertion order; each point stores an absolute expiry
	 * game time, rebuilt from the server's remaining ticks.
	 */
	static final Map<Integer, MidnightTeleTargeting.Point> POINTS = new LinkedHashMap<>();
	static final List<Burst> BURSTS = new ArrayList<>();
	private static ClientLevel level;

	/**
	 * gathering is true for bursts at the destination (operation 4) and false at the origin
	 * (operation 3); seed is a fresh random int per burst.
	 */
	record Burst(Vec3 position, long started, int seed, boolean gathering) {
		int durationTicks() {
			return 32;
		}
	}
	/**
	 * Starting at -10 lets the first removal request pass the 4-tick throttle right away, even at
	 * game time 0 (0 - -10 = 10).
	 */
	private static long lastDelete = -10L;

	private MidnightTeleClient() {
	}

	/**
	 * Compares the level by reference, so joining a new world wipes the old points and bursts;
	 * when there is no level, this leaves level null and callers return.
	 */
	private static void world() {
		ClientLevel current = Minecraft.getInstance().level;
		if (level != current) {
			POINTS.clear();
			BURSTS.clear();
			lastDelete = -10L;
			level = current;
		}
	}

	// Operations: 0 clear points, 1 add point, 2 remove point, 3/4 bursts at origin/destination, 5-7 player fade
	static void receive(MidnightTelePacket p) {
		world();
		if (level == null)
			return;
		switch (p.operation()) {
			case 0 -> POINTS.clear();
			// Example: remaining 200 received at game time 1000 gives expiry 1200, and tick drops
			// the point once the time reaches 1200.
			case 1 -> POINTS.put(p.id(), new MidnightTeleTargeting.Point(p.id(), p.position(), level.getGameTime() + p.remaining()));
			case 2 -> POINTS.remove(p.id());
			case 3 -> BURSTS.add(new Burst(p.position(), level.getGameTime(), level.random.nextInt(), false));
			case 4 -> BURSTS.add(new Burst(p.position(), level.getGameTime(), level.random.nextInt(), true));
			case 5, 6, 7 -> MidnightTelePlayerFade.receive(p);
			default -> {
			}
		}
	}

	static boolean usable() {
		LocalPlayer p = Minecraft.getInstance().player;
		return MidnightTeleTargeting.eligible(p)
				&& !ShadowRopeClient.locked();
	}

	@SubscribeEvent
	public static void tick(ClientTickEvent.Post e) {
		world();
		if (level == null)
			return;
		long now = level.getGameTime();
		POINTS.values().removeIf(p -> p.expires() <= now);
		// Bursts live for 32 ticks: one started at 500 is removed on the tick where the time
		// reaches 532.
		BURSTS.removeIf(b -> now - b.started() >= b.durationTicks());
		Minecraft mc = Minecraft.getInstance();
		if (mc.screen == null && usable() && mc.player.isShiftKeyDown())
			mc.player.displayClientMessage(ZzzText.literal("Aim to choose a position. Press G to place a teleport point; right-click to remove it."), true);
	}

	@SubscribeEvent
	public static void use(InputEvent.InteractionKeyMappingTriggered e) {
		Minecraft mc = Minecraft.getInstance();
		if (!e.isUseItem() || mc.screen != null || !usable() || !mc.player.isShiftKeyDown())
			return;
		MidnightTeleTargeting.Point aimed = MidnightTeleTargeting.aimed(mc.player, POINTS.values());
		if (aimed == null)
			return;
		// Cancels the normal use and hand swing whenever a point is aimed at, even if the throttle
		// below suppresses the request.
		e.setCanceled(true);
		e.setSwingHand(false);
		long now = mc.level.getGameTime();
		// At most one request per 4 game ticks; the local point stays until the server answers
		// with operation 2.
		if (now - lastDelete >= 4L) {
			lastDelete = now;
			PacketDistributor.sendToServer(new MidnightTelePacket(2, aimed.id(), Vec3.ZERO, 0));
		}
	}

	@SubscribeEvent
	public static void logout(ClientPlayerNetworkEvent.LoggingOut e) {
		POINTS.clear();
		BURSTS.clear();
		level = null;
	}
}
