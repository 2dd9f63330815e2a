// Stand-in for Mojang DataFixerUpper's MapCodec: not its code. Only kept and handed back by the mod.
package com.mojang.serialization;

import java.util.function.Supplier;

public class MapCodec<A> {
	private final Supplier<A> factory;

	public MapCodec(Supplier<A> factory) {
		this.factory = factory;
	}

	public <O> com.mojang.serialization.codecs.RecordCodecBuilder<O, A> forGetter(java.util.function.Function<O, A> getter) {
		return new com.mojang.serialization.codecs.RecordCodecBuilder<>(getter);
	}

	/** A fresh value, as decoding would give. */
	public A create() {
		return factory.get();
	}
}
