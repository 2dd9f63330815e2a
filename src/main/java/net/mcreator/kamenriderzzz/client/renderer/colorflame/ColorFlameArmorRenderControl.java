/*
 * Server-side helpers that broadcast a color flame armor change for one entity to every player in
 * its dimension: start turns an effect source on with a render mode, and stop clears that source.
 */
package net.mcreator.kamenriderzzz.client.renderer.colorflame;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ColorFlameArmorRenderControl {
	private ColorFlameArmorRenderControl() {
	}

	public static void start(Entity entity, int source, int mode) {
		send(entity, source, mode, true);
	}

	public static void stop(Entity entity, int source) {
		send(entity, source, 0, false);
	}

	/**
	 * Does nothing for a null entity or one on a client level, so only server-side calls reach
	 * players.
	 */
	private static void send(Entity entity, int source, int mode, boolean active) {
		if (entity != null && entity.level() instanceof ServerLevel serverLevel) {
			PacketDistributor.sendToPlayersInDimension(serverLevel, new ColorFlameArmorRenderPacket(entity.getId(), source, mode, active), new CustomPacketPayload[0]);
		}
	}
}
