/*
 * Sends a ground-fracture trigger packet to the server with the fixed arguments 6, 1 and 100
 * whenever the entity is not null.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.network.TriggerGroundFracturePacket;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.PacketDistributor;

public class BlocktestsettingsProcedure {
	public static void execute(Entity entity) {
		if (entity == null)
			return;
		PacketDistributor.sendToServer(
				new TriggerGroundFracturePacket(6, 1, 100));
	}
}
