// Stand-in for Minecraft's NonNullList: not its code.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NonNullList<E> extends AbstractList<E> {
	private final List<E> list;
	private final E defaultValue;

	private NonNullList(List<E> list, E defaultValue) {
		this.list = list;
		this.defaultValue = defaultValue;
	}

	public static <E> NonNullList<E> create() {
		return new NonNullList<>(new ArrayList<>(), null);
	}

	@SuppressWarnings("unchecked")
	public static <E> NonNullList<E> withSize(int size, E defaultValue) {
		// A null default is accepted here; Minecraft's withSize rejects it.
		Object[] items = new Object[size];
		Arrays.fill(items, defaultValue);
		return new NonNullList<>(Arrays.asList((E[]) items), defaultValue);
	}

	@Override
	public E get(int i) {
		return list.get(i);
	}

	@Override
	public E set(int i, E value) {
		return list.set(i, java.util.Objects.requireNonNull(value));
	}

	@Override
	public void add(int i, E value) {
		list.add(i, java.util.Objects.requireNonNull(value));
	}

	@Override
	public E remove(int i) {
		return list.remove(i);
	}

	@Override
	public int size() {
		return list.size();
	}

	@Override
	public void clear() {
		if (defaultValue == null)
			super.clear();
		else
			for (int i = 0; i < size(); i++)
				set(i, defaultValue);
	}
}
