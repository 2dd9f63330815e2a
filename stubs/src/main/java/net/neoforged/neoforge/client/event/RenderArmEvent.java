// Stand-in for NeoForge's RenderArmEvent: not its code.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.player.AbstractClientPlayer;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class RenderArmEvent extends Event implements ICancellableEvent {
	private final AbstractClientPlayer player;

	/**
	 * NeoForge has only the full constructor; this one leaves every field but the player at its
	 * declared default.
	 */
	public RenderArmEvent(AbstractClientPlayer player) {
		this.player = player;
	}

	private com.mojang.blaze3d.vertex.PoseStack poseStack = new com.mojang.blaze3d.vertex.PoseStack();
	private net.minecraft.client.renderer.MultiBufferSource multiBufferSource = net.minecraft.client.Minecraft.getInstance().renderBuffers().bufferSource();
	private net.minecraft.world.entity.HumanoidArm arm = net.minecraft.world.entity.HumanoidArm.RIGHT;
	private int packedLight = 0xF000F0;

	public RenderArmEvent(com.mojang.blaze3d.vertex.PoseStack poseStack, net.minecraft.client.renderer.MultiBufferSource multiBufferSource, int packedLight, AbstractClientPlayer player, net.minecraft.world.entity.HumanoidArm arm) {
		this(player);
		this.poseStack = poseStack;
		this.multiBufferSource = multiBufferSource;
		this.packedLight = packedLight;
		this.arm = arm;
	}

	public com.mojang.blaze3d.vertex.PoseStack getPoseStack() {
		return poseStack;
	}

	public net.minecraft.client.renderer.MultiBufferSource getMultiBufferSource() {
		return multiBufferSource;
	}

	public net.minecraft.world.entity.HumanoidArm getArm() {
		return arm;
	}

	public int getPackedLight() {
		return packedLight;
	}

	public AbstractClientPlayer getPlayer() {
		return player;
	}
}
