// Stand-in for Minecraft's HolderSet: not its code.
package net.minecraft.core;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.tags.TagKey;

public interface HolderSet<T> {
	Stream<Holder<T>> stream();

	/** A tag's entries. */
	record Named<T>(TagKey<T> key, List<Holder<T>> contents) implements HolderSet<T> {
		@Override
		public Stream<Holder<T>> stream() {
			return contents.stream();
		}
	}
}
