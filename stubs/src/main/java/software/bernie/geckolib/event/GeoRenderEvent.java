// Stand-in for GeckoLib's GeoRenderEvent: not its code. The armour render events, posted around an armour piece's render.
package software.bernie.geckolib.event;

import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

public interface GeoRenderEvent {
	abstract class Armor extends Event implements GeoRenderEvent {
		private final GeoArmorRenderer<?> renderer;
		private final BakedGeoModel model;

		protected Armor(GeoArmorRenderer<?> renderer, BakedGeoModel model) {
			this.renderer = renderer;
			this.model = model;
		}

		public GeoArmorRenderer<?> getRenderer() {
			return renderer;
		}

		public BakedGeoModel getModel() {
			return model;
		}

		public net.minecraft.world.entity.Entity getEntity() {
			return renderer.getCurrentEntity();
		}

		public static class Pre extends Armor {
			public Pre(GeoArmorRenderer<?> renderer, BakedGeoModel model) {
				super(renderer, model);
			}
		}

		public static class Post extends Armor {
			public Post(GeoArmorRenderer<?> renderer, BakedGeoModel model) {
				super(renderer, model);
			}
		}
	}

	/** Posted around a GeckoLib entity's render. */
	abstract class Entity extends Event implements GeoRenderEvent {
		private final net.minecraft.world.entity.Entity entity;
		private final com.mojang.blaze3d.vertex.PoseStack poseStack;
		private final float partialTick;

		protected Entity(net.minecraft.world.entity.Entity entity, com.mojang.blaze3d.vertex.PoseStack poseStack, float partialTick) {
			this.entity = entity;
			this.poseStack = poseStack;
			this.partialTick = partialTick;
		}

		public net.minecraft.world.entity.Entity getEntity() {
			return entity;
		}

		public com.mojang.blaze3d.vertex.PoseStack getPoseStack() {
			return poseStack;
		}

		public float getPartialTick() {
			return partialTick;
		}

		public static class Pre extends Entity {
			public Pre(net.minecraft.world.entity.Entity entity, com.mojang.blaze3d.vertex.PoseStack poseStack, float partialTick) {
				super(entity, poseStack, partialTick);
			}
		}

		public static class Post extends Entity {
			public Post(net.minecraft.world.entity.Entity entity, com.mojang.blaze3d.vertex.PoseStack poseStack, float partialTick) {
				super(entity, poseStack, partialTick);
			}
		}
	}
}
