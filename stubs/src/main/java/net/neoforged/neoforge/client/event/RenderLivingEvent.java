// Stand-in for NeoForge's RenderLivingEvent: not its code. Posted around a living entity's render.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;

public abstract class RenderLivingEvent<T extends LivingEntity, M extends EntityModel<T>> extends Event {
	private final T entity;
	private final PoseStack poseStack;
	private final float partialTick;

	protected RenderLivingEvent(T entity, PoseStack poseStack, float partialTick) {
		this.entity = entity;
		this.poseStack = poseStack;
		this.partialTick = partialTick;
	}

	public T getEntity() {
		return entity;
	}

	public PoseStack getPoseStack() {
		return poseStack;
	}

	public float getPartialTick() {
		return partialTick;
	}

	/** Full brightness: the stand-in world has no light map. */
	public int getPackedLight() {
		// NeoForge returns the packed light the renderer passed in; here it is the same fixed
		// value for every entity.
		return 15728880;
	}

	public static class Pre<T extends LivingEntity, M extends EntityModel<T>> extends RenderLivingEvent<T, M> implements net.neoforged.bus.api.ICancellableEvent {
		public Pre(T entity, PoseStack poseStack, float partialTick) {
			super(entity, poseStack, partialTick);
		}
	}

	public static class Post<T extends LivingEntity, M extends EntityModel<T>> extends RenderLivingEvent<T, M> {
		public Post(T entity, PoseStack poseStack, float partialTick) {
			super(entity, poseStack, partialTick);
		}
	}
}
