// Stand-in for Mojang DataFixerUpper's RecordCodecBuilder: not its code. Keeps each field's getter; nothing decodes here.
package com.mojang.serialization.codecs;

import java.util.function.BiFunction;
import java.util.function.Function;

import com.mojang.serialization.MapCodec;

public final class RecordCodecBuilder<O, F> {
	public final Function<O, F> getter;

	public RecordCodecBuilder(Function<O, F> getter) {
		this.getter = getter;
	}

	/**
	 * The builder runs only for its getters; the returned codec cannot decode, unlike
	 * DataFixerUpper's.
	 */
	public static <O> MapCodec<O> mapCodec(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
		builder.apply(new Instance<>());
		return new MapCodec<>(() -> {
			throw new UnsupportedOperationException("a record codec decodes only from data");
		});
	}

	public static final class Instance<O> {
		public <T1, T2> P2<O, T1, T2> group(RecordCodecBuilder<O, T1> a, RecordCodecBuilder<O, T2> b) {
			return new P2<>(a, b);
		}
	}

	public record P2<O, T1, T2>(RecordCodecBuilder<O, T1> a, RecordCodecBuilder<O, T2> b) {
		/**
		 * The constructor is ignored; the result holds only an identity getter.
		 */
		public RecordCodecBuilder<O, O> apply(Instance<O> instance, BiFunction<T1, T2, O> constructor) {
			return new RecordCodecBuilder<>(Function.identity());
		}
	}
}
