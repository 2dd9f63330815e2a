// Stand-in for Mojang DataFixerUpper's Codec: not its code. Only built and handed on by the mod; nothing decodes here.
package com.mojang.serialization;

public interface Codec<A> {
	Codec<Double> DOUBLE = new Codec<>() {
	};

	default MapCodec<A> fieldOf(String name) {
		return new MapCodec<>(() -> {
			throw new UnsupportedOperationException("field " + name + " decodes only from data");
		});
	}
}
