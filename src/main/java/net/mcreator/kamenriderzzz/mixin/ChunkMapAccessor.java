/*
 * Exposes ChunkMap's private entityMap, an int-keyed map whose values are typed only as Object
 * here.
 */
package net.mcreator.kamenriderzzz.mixin;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import net.minecraft.server.level.ChunkMap;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ChunkMap.class)
public interface ChunkMapAccessor {
	@Accessor("entityMap")
	Int2ObjectMap<Object> kamenriderzzz$getEntityMap();
}
