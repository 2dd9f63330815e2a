// Stand-in for Minecraft's TamableAnimal: not its code.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** An animal with an owner, kept by UUID; the owner is looked up in the entity's level. */
public abstract class TamableAnimal extends Animal {
	private UUID ownerUUID;

	protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
		super(type, level);
	}

	public void tame(Player player) {
		ownerUUID = player.getUUID();
	}

	public boolean isTame() {
		// In this stub a mob counts as tame just by having an owner UUID, so setOwnerUUID(null)
		// untames it; in Minecraft tameness is a separate flag.
		return ownerUUID != null;
	}

	public UUID getOwnerUUID() {
		return ownerUUID;
	}

	public void setOwnerUUID(UUID id) {
		ownerUUID = id;
	}

	public LivingEntity getOwner() {
		return ownerUUID == null || level() == null ? null : level().getEntityByUUID(ownerUUID) instanceof LivingEntity owner ? owner : null;
	}

	public boolean isOwnedBy(LivingEntity entity) {
		return entity != null && entity.getUUID().equals(ownerUUID);
	}

	@Override
	public boolean isAlliedTo(Entity other) {
		return other != null && other.getUUID().equals(ownerUUID) || super.isAlliedTo(other);
	}

	@Override
	protected void addAdditionalSaveData(CompoundTag tag) {
		super.addAdditionalSaveData(tag);
		if (ownerUUID != null)
			tag.putUUID("Owner", ownerUUID);
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag tag) {
		super.readAdditionalSaveData(tag);
		if (tag.hasUUID("Owner"))
			ownerUUID = tag.getUUID("Owner");
	}
}
