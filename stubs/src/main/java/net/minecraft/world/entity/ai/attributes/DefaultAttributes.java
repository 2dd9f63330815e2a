// Stand-in for Minecraft's DefaultAttributes: not its code. The host fills it from EntityAttributeCreationEvent.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

public class DefaultAttributes {
	public static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

	public static AttributeSupplier getSupplier(EntityType<?> type) {
		if (type == EntityType.PLAYER)
			return Player.createAttributes().build();
		return SUPPLIERS.get(type);
	}

	public static boolean hasSupplier(EntityType<?> type) {
		return getSupplier(type) != null;
	}
}
