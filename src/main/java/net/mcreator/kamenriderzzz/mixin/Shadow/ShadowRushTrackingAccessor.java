/*
 * Exposes the seenBy set of a chunk map tracked entity, the player connections currently tracking
 * it.
 */
package net.mcreator.kamenriderzzz.mixin.Shadow;

import java.util.Set;

import net.minecraft.server.network.ServerPlayerConnection;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(targets = "net.minecraft.server.level.ChunkMap$TrackedEntity")
public interface ShadowRushTrackingAccessor {
	@Accessor("seenBy")
	Set<ServerPlayerConnection> shadowrush$viewers();
}
