// Stand-in for Minecraft's FriendlyByteBuf: not its code.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends DuplicatedByteBuf {
	public FriendlyByteBuf(ByteBuf source) {
		super(source);
	}

	public FriendlyByteBuf writeVarInt(int v) {
		while ((v & -128) != 0) {
			writeByte(v & 127 | 128);
			v >>>= 7;
		}
		writeByte(v);
		return this;
	}

	/**
	 * No five-byte limit here; Minecraft throws on a longer VarInt.
	 */
	public int readVarInt() {
		int v = 0, shift = 0;
		byte b;
		do {
			b = readByte();
			v |= (b & 127) << shift;
			shift += 7;
		} while ((b & 128) != 0);
		return v;
	}

	public FriendlyByteBuf writeUtf(String s) {
		byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
		writeVarInt(bytes.length);
		writeBytes(bytes);
		return this;
	}

	public String readUtf() {
		byte[] bytes = new byte[readVarInt()];
		readBytes(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	/**
	 * maxLength is ignored; Minecraft throws when the string is longer.
	 */
	public String readUtf(int maxLength) {
		return readUtf();
	}

	public FriendlyByteBuf writeUUID(UUID id) {
		writeLong(id.getMostSignificantBits());
		writeLong(id.getLeastSignificantBits());
		return this;
	}

	public UUID readUUID() {
		return new UUID(readLong(), readLong());
	}

	public FriendlyByteBuf writeBlockPos(BlockPos pos) {
		writeLong(pos.asLong());
		return this;
	}

	public BlockPos readBlockPos() {
		return BlockPos.of(readLong());
	}

	public FriendlyByteBuf writeResourceLocation(ResourceLocation id) {
		return writeUtf(id.toString());
	}

	public ResourceLocation readResourceLocation() {
		return ResourceLocation.parse(readUtf());
	}

	public FriendlyByteBuf writeEnum(Enum<?> value) {
		return writeVarInt(value.ordinal());
	}

	public <T extends Enum<T>> T readEnum(Class<T> type) {
		return type.getEnumConstants()[readVarInt()];
	}

	public void writeVec3(Vec3 v) {
		writeDouble(v.x);
		writeDouble(v.y);
		writeDouble(v.z);
	}

	public Vec3 readVec3() {
		return new Vec3(readDouble(), readDouble(), readDouble());
	}

	public FriendlyByteBuf writeNbt(Tag tag) {
		if (tag == null) {
			writeByte(Tag.TAG_END);
		} else {
			writeTag(tag);
		}
		return this;
	}

	/**
	 * The layout differs from Minecraft's binary NBT: counts are VarInts, floats travel as doubles
	 * and whole numbers as longs, and a root that is not a compound throws ClassCastException.
	 */
	public CompoundTag readNbt() {
		byte id = readByte();
		return id == Tag.TAG_END ? null : (CompoundTag) readTag(id);
	}

	private void writeTag(Tag tag) {
		writeByte(tag.getId());
		switch (tag.getId()) {
			case Tag.TAG_STRING -> writeUtf(tag.getAsString());
			case Tag.TAG_LIST -> {
				ListTag list = (ListTag) tag;
				writeVarInt(list.size());
				list.forEach(this::writeTag);
			}
			case Tag.TAG_COMPOUND -> {
				CompoundTag c = (CompoundTag) tag;
				writeVarInt(c.size());
				for (String key : c.getAllKeys()) {
					writeUtf(key);
					writeTag(c.get(key));
				}
			}
			case Tag.TAG_DOUBLE, Tag.TAG_FLOAT -> writeDouble(((NumericTag) tag).getAsDouble());
			default -> writeLong(((NumericTag) tag).getAsLong());
		}
	}

	private Tag readTag(byte id) {
		switch (id) {
			case Tag.TAG_STRING:
				return StringTag.valueOf(readUtf());
			case Tag.TAG_LIST: {
				ListTag list = new ListTag();
				for (int n = readVarInt(); n > 0; n--)
					list.add(readTag(readByte()));
				return list;
			}
			case Tag.TAG_COMPOUND: {
				CompoundTag c = new CompoundTag();
				for (int n = readVarInt(); n > 0; n--) {
					String key = readUtf();
					c.put(key, readTag(readByte()));
				}
				return c;
			}
			case Tag.TAG_DOUBLE:
			case Tag.TAG_FLOAT: {
				double v = readDouble();
				CompoundTag holder = new CompoundTag();
				if (id == Tag.TAG_DOUBLE)
					holder.putDouble("v", v);
				else
					holder.putFloat("v", (float) v);
				return holder.get("v");
			}
			default: {
				long v = readLong();
				CompoundTag holder = new CompoundTag();
				switch (id) {
					case Tag.TAG_BYTE -> holder.putByte("v", (byte) v);
					case Tag.TAG_SHORT -> holder.putShort("v", (short) v);
					case Tag.TAG_INT -> holder.putInt("v", (int) v);
					default -> holder.putLong("v", v);
				}
				return holder.get("v");
			}
		}
	}

	public FriendlyByteBuf writeVarIntArray(int[] array) {
		writeVarInt(array.length);
		for (int value : array)
			writeVarInt(value);
		return this;
	}

	/**
	 * No length check here; Minecraft rejects counts above the readable bytes.
	 */
	public int[] readVarIntArray() {
		int[] array = new int[readVarInt()];
		for (int i = 0; i < array.length; i++)
			array[i] = readVarInt();
		return array;
	}
}
