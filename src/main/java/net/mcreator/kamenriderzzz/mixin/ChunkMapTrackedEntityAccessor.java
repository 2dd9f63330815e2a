package net.mcreator.kamenriderzzz.mixin;

import net.minecraft.server.level.ServerEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Targeted by a binary-name string, with $ for the nested class, so the name must match exactly.
 */
@Mixin(targets = "net.minecraft.server.level.ChunkMap$TrackedEntity")
public interface ChunkMapTrackedEntityAccessor {
	/**
	 * Exposes the tracked entity's server-side sender, used to push changes and to pair the
	 * entity with a player the vanilla tracker does not cover.
	 */
	@Accessor("serverEntity")
	ServerEntity kamenriderzzz$getServerEntity();
}
