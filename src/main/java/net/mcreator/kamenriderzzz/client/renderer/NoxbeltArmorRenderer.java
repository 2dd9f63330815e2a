/*
 * Renders the Nox belt with GeckoLib, but only in the leggings slot, and picks which ball bones
 * appear from the wearer's balls value. applyBoneVisibilityBySlot hides the whole model and shows
 * the body bone only for that slot. actuallyRender then sets the four ball bones and skips drawing
 * entirely for any other slot.
 */
package net.mcreator.kamenriderzzz.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.kamenriderzzz.item.NoxbeltItem;
import net.mcreator.kamenriderzzz.item.model.NoxbeltModel;
import net.mcreator.kamenriderzzz.network.IndependentPlayerVariablesBroadcastPacket;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

public class NoxbeltArmorRenderer extends GeoArmorRenderer<NoxbeltItem> {

	public NoxbeltArmorRenderer() {
		super(new NoxbeltModel());
	}

	@Override
	protected void applyBoneVisibilityBySlot(EquipmentSlot currentSlot) {
		// Because every bone is hidden first, the leggings slot is the only one that shows
		// anything, and it does so only through the body bone.
		setAllVisible(false);
		if (currentSlot == EquipmentSlot.LEGS)
			setBoneVisible(this.body, true);
	}

	@Override
	public void actuallyRender(PoseStack poseStack, NoxbeltItem animatable, BakedGeoModel model, RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer, boolean reRender, float partialTick, int packedLight, int packedOverlay, int colour) {
		boolean legSlot = this.getCurrentSlot() == EquipmentSlot.LEGS;
		// A wearer that is not a player reads as 0, which matches none of the ball values below.
		double balls = getCurrentEntity() instanceof Player player ? IndependentPlayerVariablesBroadcastPacket.getPlayerBalls(player) : 0;

		// Values are matched exactly: 16 shows shadowball, 16.5 shows shadowball_open, 17 shows
		// midnightball_1, and 17.5 shows both midnightball bones. Any other value, such as 16.25,
		// shows no ball.
		model.getBone("shadowball").ifPresent(bone -> setBoneVisible(bone, legSlot && balls == 16));
		model.getBone("shadowball_open").ifPresent(bone -> setBoneVisible(bone, legSlot && balls == 16.5));
		model.getBone("midnightball_1").ifPresent(bone -> setBoneVisible(bone, legSlot && (balls == 17 || balls == 17.5)));
		model.getBone("midnightball_2").ifPresent(bone -> setBoneVisible(bone, legSlot && balls == 17.5));

		// The ball bones are set before this return, so on every other slot they all end up
		// hidden.
		if (!legSlot) return;

		super.actuallyRender(poseStack, animatable, model, renderType, bufferSource, buffer, reRender, partialTick, packedLight, packedOverlay, colour);
	}

	@Override
	public RenderType getRenderType(NoxbeltItem animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.entityTranslucent(getTextureLocation(animatable));
	}
}
