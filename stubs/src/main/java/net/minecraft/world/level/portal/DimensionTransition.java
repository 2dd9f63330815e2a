// Stand-in for Minecraft's DimensionTransition: not its code. Where a player is sent and what then happens.
package net.minecraft.world.level.portal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record DimensionTransition(ServerLevel newLevel, Vec3 pos, Vec3 speed, float yRot, float xRot, PostDimensionTransition postDimensionTransition) {
	public static final PostDimensionTransition DO_NOTHING = entity -> {
	};

	public interface PostDimensionTransition {
		void onTransition(Entity entity);
	}
}
