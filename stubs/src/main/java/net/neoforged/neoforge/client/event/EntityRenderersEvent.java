// Stand-in for NeoForge's EntityRenderersEvent: not its code.
package net.neoforged.neoforge.client.event;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.Event;

public abstract class EntityRenderersEvent extends Event {
	/** The renderer provider last registered for each entity type. */
	public static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new HashMap<>();

	public static class RegisterRenderers extends EntityRenderersEvent {
		public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
			PROVIDERS.put(type, provider);
		}

		public <T extends net.minecraft.world.level.block.entity.BlockEntity> void registerBlockEntityRenderer(net.minecraft.world.level.block.entity.BlockEntityType<? extends T> type,
				net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider<T> provider) {
			net.minecraft.client.renderer.blockentity.BlockEntityRenderers.register(type, provider);
		}
	}

	/** The renderers built from the registered providers, to which mods add layers. */
	public static class AddLayers extends EntityRenderersEvent {
		private final Map<EntityType<?>, net.minecraft.client.renderer.entity.EntityRenderer<?>> renderers;
		private final Map<net.minecraft.client.resources.PlayerSkin.Model, net.minecraft.client.renderer.entity.player.PlayerRenderer> skins;
		/**
		 * Each event builds its own new EntityModelSet, where NeoForge hands over the game's
		 * loaded entity models.
		 */
		private final net.minecraft.client.model.geom.EntityModelSet models = new net.minecraft.client.model.geom.EntityModelSet();

		public AddLayers(Map<EntityType<?>, net.minecraft.client.renderer.entity.EntityRenderer<?>> renderers,
				Map<net.minecraft.client.resources.PlayerSkin.Model, net.minecraft.client.renderer.entity.player.PlayerRenderer> skins) {
			this.renderers = renderers;
			this.skins = skins;
		}

		@SuppressWarnings("unchecked")
		public <T extends Entity, R extends net.minecraft.client.renderer.entity.EntityRenderer<T>> R getRenderer(EntityType<? extends T> type) {
			return (R) renderers.get(type);
		}

		public java.util.Set<net.minecraft.client.resources.PlayerSkin.Model> getSkins() {
			return skins.keySet();
		}

		@SuppressWarnings("unchecked")
		public <R extends net.minecraft.client.renderer.entity.EntityRenderer<? extends net.minecraft.world.entity.player.Player>> R getSkin(net.minecraft.client.resources.PlayerSkin.Model skin) {
			return (R) skins.get(skin);
		}

		public net.minecraft.client.model.geom.EntityModelSet getEntityModels() {
			return models;
		}
	}
}
