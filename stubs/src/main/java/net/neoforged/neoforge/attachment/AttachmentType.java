// Stand-in for NeoForge's AttachmentType: not its code. Serializable types are saved with their holder under their registered id.
package net.neoforged.neoforge.attachment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.util.INBTSerializable;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class AttachmentType<T> {
	private static final List<AttachmentType<?>> ALL = new CopyOnWriteArrayList<>();
	private final Supplier<T> defaultValue;
	private final boolean serializable;

	private AttachmentType(Supplier<T> defaultValue, boolean serializable) {
		this.defaultValue = defaultValue;
		this.serializable = serializable;
		ALL.add(this);
	}

	public static List<AttachmentType<?>> all() {
		return ALL;
	}

	public static <T> Builder<T> builder(Supplier<T> defaultValue) {
		return new Builder<>(defaultValue, false);
	}

	public static <S extends Tag, T extends INBTSerializable<S>> Builder<T> serializable(Supplier<T> defaultValue) {
		return new Builder<>(defaultValue, true);
	}

	public T create() {
		return defaultValue.get();
	}

	public boolean isSerializable() {
		return serializable;
	}

	public ResourceLocation id() {
		return BuiltInRegistries.byKey(NeoForgeRegistries.Keys.ATTACHMENT_TYPES).getKey(this);
	}

	@SuppressWarnings("unchecked")
	public Tag write(Object value) {
		return ((INBTSerializable<Tag>) value).serializeNBT(RegistryAccess.EMPTY);
	}

	@SuppressWarnings("unchecked")
	public T read(Tag tag) {
		T value = create();
		((INBTSerializable<Tag>) value).deserializeNBT(RegistryAccess.EMPTY, tag);
		return value;
	}

	public static class Builder<T> {
		private final Supplier<T> defaultValue;
		private final boolean serializable;

		private Builder(Supplier<T> defaultValue, boolean serializable) {
			this.defaultValue = defaultValue;
			this.serializable = serializable;
		}

		/**
		 * copyOnDeath records nothing in this stub, so the attachment is never copied when a
		 * player dies, unlike NeoForge, which keeps it through respawn.
		 */
		public Builder<T> copyOnDeath() {
			return this;
		}

		public AttachmentType<T> build() {
			return new AttachmentType<>(defaultValue, serializable);
		}
	}
}
