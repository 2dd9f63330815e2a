// Stand-in for Minecraft's ItemInHandRenderer: not its code. Nothing is drawn; the hand events are posted.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.RenderArmEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.common.NeoForge;

public class ItemInHandRenderer {
	/** The main hand, and the off hand when it holds something: each posts RenderHandEvent, and a hand that was not cancelled is drawn. */
	public void renderHandsWithItems(float partialTicks, PoseStack poseStack, MultiBufferSource.BufferSource bufferSource, LocalPlayer player, int combinedLight) {
		for (InteractionHand hand : InteractionHand.values())
			if ((hand == InteractionHand.MAIN_HAND || !player.getItemInHand(hand).isEmpty()) && !NeoForge.EVENT_BUS.post(new RenderHandEvent(hand)).isCanceled())
				renderArmWithItem(player, partialTicks, player.getXRot(), hand, 0, player.getItemInHand(hand), 0, poseStack, bufferSource, combinedLight);
	}

	/** An empty main hand shows the player's arm, which posts RenderArmEvent. */
	private void renderArmWithItem(AbstractClientPlayer player, float partialTicks, float pitch, InteractionHand hand, float swingProgress, ItemStack stack, float equippedProgress, PoseStack poseStack, MultiBufferSource buffer, int combinedLight) {
		// Only the arm event is posted here; Minecraft also draws the item or arm.
		if (hand == InteractionHand.MAIN_HAND && stack.isEmpty() && !player.isInvisible())
			NeoForge.EVENT_BUS.post(new RenderArmEvent(poseStack, buffer, combinedLight, player, player.getMainArm()));
	}
}
