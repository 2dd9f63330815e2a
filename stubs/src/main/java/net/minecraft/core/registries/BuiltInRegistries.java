// Stand-in for Minecraft's BuiltInRegistries: not its code.
package net.minecraft.core.registries;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;

/**
 * Every registry starts empty and stays writable; Minecraft's built-in registries hold the game's
 * entries and are frozen after bootstrap.
 */
public final class BuiltInRegistries {
	private static final Map<ResourceLocation, MappedRegistry<?>> ALL = new LinkedHashMap<>();
	public static final Registry<SoundEvent> SOUND_EVENT = create(Registries.SOUND_EVENT);
	public static final Registry<MobEffect> MOB_EFFECT = create(Registries.MOB_EFFECT);
	public static final Registry<Potion> POTION = create(Registries.POTION);
	public static final Registry<ParticleType<?>> PARTICLE_TYPE = create(Registries.PARTICLE_TYPE);
	public static final Registry<Item> ITEM = create(Registries.ITEM);
	public static final Registry<net.minecraft.world.inventory.MenuType<?>> MENU = create(Registries.MENU);
	public static final Registry<net.minecraft.world.item.ArmorMaterial> ARMOR_MATERIAL = create(Registries.ARMOR_MATERIAL);
	public static final Registry<net.minecraft.world.item.CreativeModeTab> CREATIVE_MODE_TAB = create(Registries.CREATIVE_MODE_TAB);
	public static final Registry<net.minecraft.world.level.block.Block> BLOCK = create(Registries.BLOCK);
	public static final Registry<net.minecraft.world.level.block.entity.BlockEntityType<?>> BLOCK_ENTITY_TYPE = create(Registries.BLOCK_ENTITY_TYPE);
	public static final Registry<net.minecraft.world.entity.EntityType<?>> ENTITY_TYPE = create(Registries.ENTITY_TYPE);
	public static final Registry<net.minecraft.world.entity.ai.attributes.Attribute> ATTRIBUTE = create(Registries.ATTRIBUTE);

	private BuiltInRegistries() {
	}

	/** Registries that are not in this class's fields (NeoForge's own, for instance) are made on first ask. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static <T> Registry<T> byKey(ResourceKey<? extends Registry<?>> key) {
		// Keys such as enchantment also get a static registry here, while Minecraft loads those
		// registries per world from data.
		return (Registry<T>) ALL.computeIfAbsent(key.location(), id -> new MappedRegistry(key));
	}

	public static Collection<MappedRegistry<?>> all() {
		return ALL.values();
	}

	private static <T> Registry<T> create(ResourceKey<? extends Registry<T>> key) {
		return byKey(key);
	}
}
