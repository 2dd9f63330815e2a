/*
 * Gives static access to KamenRiderZzzMod's private workQueue of (Runnable, Integer) pairs.
 */
package net.mcreator.kamenriderzzz.mixin;

import java.util.Collection;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.minecraft.util.Tuple;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(KamenRiderZzzMod.class)
public interface KamenRiderZzzModAccessor {
	@Accessor("workQueue")
	static Collection<Tuple<Runnable, Integer>> kamenriderzzz$getWorkQueue() {
		// The Mixin accessor replaces this body, so reaching it means the accessor was not
		// applied.
		throw new AssertionError();
	}
}
