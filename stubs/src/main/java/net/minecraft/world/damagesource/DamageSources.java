// Stand-in for Minecraft's DamageSources: not its code. Damage types come from the damage_type registry,
// where the vanilla ones are put on first use and the mod's own come from its data files.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Makes a new damage source on each call from the key and entities given.
 */
public class DamageSources {
	/**
	 * A type missing from the damage_type registry is registered here on first use, with the key's
	 * path as msgId and exhaustion 0.1; the game's lookup throws for a type it lacks.
	 */
	public static Holder<DamageType> holder(ResourceKey<DamageType> key) {
		Registry<DamageType> registry = BuiltInRegistries.byKey(DamageTypes.REGISTRY);
		synchronized (registry) {
			if (!registry.containsKey(key.location()))
				((MappedRegistry<DamageType>) registry).register(key.location(), new DamageType(key.location().getPath(), 0.1F));
		}
		return registry.getHolder(key.location()).get();
	}

	public DamageSource source(ResourceKey<DamageType> key) {
		return new DamageSource(holder(key));
	}

	public DamageSource source(ResourceKey<DamageType> key, Entity entity) {
		return new DamageSource(holder(key), entity);
	}

	public DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing) {
		return new DamageSource(holder(key), direct, causing);
	}

	public DamageSource generic() {
		return source(DamageTypes.GENERIC);
	}

	public DamageSource genericKill() {
		return source(DamageTypes.GENERIC_KILL);
	}

	public DamageSource magic() {
		return source(DamageTypes.MAGIC);
	}

	public DamageSource indirectMagic(Entity direct, Entity causing) {
		return source(DamageTypes.INDIRECT_MAGIC, direct, causing);
	}

	public DamageSource playerAttack(Player player) {
		return source(DamageTypes.PLAYER_ATTACK, player);
	}

	public DamageSource mobAttack(LivingEntity mob) {
		return source(DamageTypes.MOB_ATTACK, mob);
	}

	public DamageSource mobProjectile(Entity projectile, LivingEntity owner) {
		return source(DamageTypes.MOB_PROJECTILE, projectile, owner);
	}

	public DamageSource arrow(Entity arrow, Entity owner) {
		return source(DamageTypes.ARROW, arrow, owner);
	}

	public DamageSource thrown(Entity projectile, Entity owner) {
		return source(DamageTypes.THROWN, projectile, owner);
	}

	public DamageSource fall() {
		return source(DamageTypes.FALL);
	}

	public DamageSource fellOutOfWorld() {
		return source(DamageTypes.FELL_OUT_OF_WORLD);
	}

	public DamageSource explosion(Entity direct, Entity causing) {
		return source(causing instanceof Player ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION, direct, causing);
	}

	public DamageSource inFire() {
		return source(DamageTypes.IN_FIRE);
	}

	public DamageSource onFire() {
		return source(DamageTypes.ON_FIRE);
	}

	public DamageSource lightningBolt() {
		return source(DamageTypes.LIGHTNING_BOLT);
	}

	public DamageSource thorns(Entity entity) {
		return source(DamageTypes.THORNS, entity);
	}

	public DamageSource wither() {
		return source(DamageTypes.WITHER);
	}

	public DamageSource freeze() {
		return source(DamageTypes.FREEZE);
	}

	public DamageSource sonicBoom(Entity entity) {
		return source(DamageTypes.SONIC_BOOM, entity);
	}
}
