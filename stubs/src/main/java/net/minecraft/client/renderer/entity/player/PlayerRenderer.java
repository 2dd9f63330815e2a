// Stand-in for Minecraft's PlayerRenderer: not its code.
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;

public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
	public PlayerRenderer(EntityRendererProvider.Context context, boolean slim) {
		super(context, new PlayerModel<>(), 0.5F);
	}

	@Override
	public ResourceLocation getTextureLocation(AbstractClientPlayer player) {
		// Always Steve here; Minecraft returns the player's own skin texture.
		return ResourceLocation.withDefaultNamespace("textures/entity/player/wide/steve.png");
	}
}
