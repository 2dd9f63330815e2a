/*
 * Server-side entry points that turn a grid source on or off for an entity by sending
 * OrdermGridRenderPacket to every player in the entity's dimension. Calls with a null entity, or
 * on a level that is not a ServerLevel, do nothing.
 */
package net.mcreator.kamenriderzzz.skills.orderm;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.PacketDistributor;

public final class OrdermGridRenderControl {
	private OrdermGridRenderControl() {
	}

	public static void start(Entity entity, int source, int mode) {
		send(entity, source, mode, true);
	}

	public static void stop(Entity entity, int source) {
		// Mode 0 is only a filler value: apply ignores the mode when active is false and removes
		// the source's entry.
		send(entity, source, 0, false);
	}

	private static void send(Entity entity, int source, int mode, boolean active) {
		if (entity == null || !(entity.level() instanceof ServerLevel level))
			return;
		PacketDistributor.sendToPlayersInDimension(level, new OrdermGridRenderPacket(entity.getId(), source, mode, active));
	}
}
