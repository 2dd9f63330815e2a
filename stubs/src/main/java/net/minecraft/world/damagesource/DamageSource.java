// Stand-in for Minecraft's DamageSource: not its code.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * A damage type with its direct and causing entities and an optional position.
 */
public class DamageSource {
	private final Holder<DamageType> type;
	private final Entity directEntity;
	private final Entity causingEntity;
	private final Vec3 sourcePosition;

	public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity, Vec3 sourcePosition) {
		this.type = type;
		this.directEntity = directEntity;
		this.causingEntity = causingEntity;
		this.sourcePosition = sourcePosition;
	}

	public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
		this(type, directEntity, causingEntity, null);
	}

	public DamageSource(Holder<DamageType> type, Entity entity) {
		this(type, entity, entity);
	}

	public DamageSource(Holder<DamageType> type) {
		this(type, null, null);
	}

	public Holder<DamageType> typeHolder() {
		return type;
	}

	public DamageType type() {
		return type.value();
	}

	public String getMsgId() {
		return type().msgId();
	}

	public Entity getEntity() {
		return causingEntity;
	}

	public Entity getDirectEntity() {
		return directEntity;
	}

	public Vec3 getSourcePosition() {
		return sourcePosition != null ? sourcePosition : directEntity != null ? directEntity.position() : null;
	}

	public boolean isDirect() {
		return causingEntity == directEntity;
	}

	public boolean is(ResourceKey<DamageType> key) {
		return type.is(key);
	}

	@Override
	public String toString() {
		return "DamageSource (" + getMsgId() + ")";
	}

	public boolean is(net.minecraft.tags.TagKey<DamageType> tag) {
		return typeHolder().is(tag);
	}
}
