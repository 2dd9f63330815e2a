// Stand-in for Minecraft's EntityType: not its code.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
	public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER = register("player", new EntityType<>(null, MobCategory.MISC, EntityDimensions.scalable(0.6F, 1.8F)));
	public static final EntityType<net.minecraft.world.entity.decoration.ArmorStand> ARMOR_STAND = register("armor_stand", new EntityType<>(net.minecraft.world.entity.decoration.ArmorStand::new, MobCategory.MISC, EntityDimensions.scalable(0.5F, 1.975F)));
	public static final EntityType<net.minecraft.world.entity.animal.Sheep> SHEEP = register("sheep", new EntityType<>(net.minecraft.world.entity.animal.Sheep::new, MobCategory.CREATURE, EntityDimensions.scalable(0.9F, 1.3F)));
	public static final EntityType<net.minecraft.world.entity.monster.Slime> SLIME = register("slime", new EntityType<>(net.minecraft.world.entity.monster.Slime::new, MobCategory.MONSTER, EntityDimensions.scalable(0.52F, 0.52F)));
	public static final EntityType<LightningBolt> LIGHTNING_BOLT = register("lightning_bolt", new EntityType<>(LightningBolt::new, MobCategory.MISC, EntityDimensions.scalable(0.0F, 0.0F)));
	public static final EntityType<Marker> MARKER = register("marker", new EntityType<>(Marker::new, MobCategory.MISC, EntityDimensions.scalable(0.0F, 0.0F)));
	private final EntityFactory<T> factory;
	private final MobCategory category;
	private final EntityDimensions dimensions;

	public EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions) {
		this.factory = factory;
		this.category = category;
		this.dimensions = dimensions;
	}

	/** The game's own types go into the registry under their ids, as its bootstrap does. */
	private static <T extends Entity> EntityType<T> register(String name, EntityType<T> type) {
		net.minecraft.core.Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(name), type);
		return type;
	}

	public T create(Level level) {
		// In this stub, create gives null only when the factory is null, which is the case for
		// PLAYER; Minecraft's create instead gives null when the type's feature flags are not
		// enabled in the level.
		return factory == null ? null : factory.create(this, level);
	}

	/** Creates the entity at the block's bottom centre, finalizes a mob's spawn and adds it to the level. */
	public T spawn(net.minecraft.server.level.ServerLevel level, net.minecraft.core.BlockPos pos, MobSpawnType reason) {
		T entity = create(level);
		if (entity == null)
			return null;
		entity.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, level.getRandom().nextFloat() * 360.0F, 0.0F);
		// This stub finalizes the mob with a fresh DifficultyInstance; Minecraft passes the
		// level's current difficulty at the spawn position.
		if (entity instanceof Mob mob)
			mob.finalizeSpawn(level, new net.minecraft.world.DifficultyInstance(), reason, null);
		level.addFreshEntity(entity);
		return entity;
	}

	public MobCategory getCategory() {
		return category;
	}

	public EntityDimensions getDimensions() {
		return dimensions;
	}

	public float getWidth() {
		return dimensions.width();
	}

	public float getHeight() {
		return dimensions.height();
	}

	public String getDescriptionId() {
		ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
		return id == null ? "entity" : "entity." + id.getNamespace() + "." + id.getPath();
	}

	public static ResourceLocation getKey(EntityType<?> type) {
		return BuiltInRegistries.ENTITY_TYPE.getKey(type);
	}

	@FunctionalInterface
	public interface EntityFactory<T extends Entity> {
		T create(EntityType<T> type, Level level);
	}

	public static class Builder<T extends Entity> {
		private final EntityFactory<T> factory;
		private final MobCategory category;
		private EntityDimensions dimensions = EntityDimensions.scalable(0.6F, 1.8F);

		private Builder(EntityFactory<T> factory, MobCategory category) {
			this.factory = factory;
			this.category = category;
		}

		public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
			return new Builder<>(factory, category);
		}

		/**
		 * This setter and the next five only return the builder in this stub; Minecraft's vanilla
		 * ones set the client tracking range, the update interval, no saving and fire immunity.
		 */
		public Builder<T> setShouldReceiveVelocityUpdates(boolean value) {
			return this;
		}

		public Builder<T> setTrackingRange(int range) {
			return this;
		}

		public Builder<T> setUpdateInterval(int interval) {
			return this;
		}

		public Builder<T> clientTrackingRange(int range) {
			return this;
		}

		public Builder<T> updateInterval(int interval) {
			return this;
		}

		public Builder<T> noSave() {
			return this;
		}

		public Builder<T> fireImmune() {
			return this;
		}

		public Builder<T> sized(float width, float height) {
			dimensions = EntityDimensions.scalable(width, height);
			return this;
		}

		public EntityType<T> build(String id) {
			return new EntityType<>(factory, category, dimensions);
		}
	}

	/** Creates the entity of the type named by the tag's "id" and loads it; null if the id is unknown. */
	public static Entity loadEntityRecursive(net.minecraft.nbt.CompoundTag tag, Level level, java.util.function.Function<Entity, Entity> onLoaded) {
		// This stub loads only the top entity; Minecraft's loadEntityRecursive also loads each tag
		// in the Passengers list the same way and mounts it on this entity.
		EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.tryParse(tag.getString("id")));
		Entity entity = type == null ? null : type.create(level);
		if (entity == null)
			return null;
		entity.load(tag);
		return onLoaded.apply(entity);
	}
}
