// Stand-in for Minecraft's EntityDataSerializer: not its code.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
	default EntityDataAccessor<T> createAccessor(int id) {
		return new EntityDataAccessor<>(id, this);
	}
}
