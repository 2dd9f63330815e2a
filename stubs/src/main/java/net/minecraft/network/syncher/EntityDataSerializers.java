// Stand-in for Minecraft's EntityDataSerializers: not its code.
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.world.item.ItemStack;

/**
 * These serializers carry no encoding; Minecraft's write each value to the network buffer.
 */
public class EntityDataSerializers {
	public static final EntityDataSerializer<Byte> BYTE = new EntityDataSerializer<>() {};
	public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>() {};
	public static final EntityDataSerializer<Float> FLOAT = new EntityDataSerializer<>() {};
	public static final EntityDataSerializer<String> STRING = new EntityDataSerializer<>() {};
	public static final EntityDataSerializer<Boolean> BOOLEAN = new EntityDataSerializer<>() {};
	public static final EntityDataSerializer<ItemStack> ITEM_STACK = new EntityDataSerializer<>() {};
	public static final EntityDataSerializer<Optional<UUID>> OPTIONAL_UUID = new EntityDataSerializer<>() {};
	public static final EntityDataSerializer<net.minecraft.nbt.CompoundTag> COMPOUND_TAG = new EntityDataSerializer<>() {};
}
