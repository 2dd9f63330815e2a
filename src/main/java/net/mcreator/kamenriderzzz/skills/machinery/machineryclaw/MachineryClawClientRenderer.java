/*
 * Draws a glowing line on the client from each loaded claw entity's owner's left hand to the claw,
 * once per frame after translucent blocks have rendered. Both ends are interpolated with the
 * frame's partial tick so the line follows motion smoothly between ticks. Each line is two layered
 * bands on the lightning render type: a wide, faint outer band and a narrow, bright inner one. The
 * hand point comes from MachineryClawController.leftHandPosition, so the line starts where the
 * server launches the claw. hasActiveClaw lets other client code ask whether a player currently
 * owns a loaded claw.
 */
package net.mcreator.kamenriderzzz.skills.machinery.machineryclaw;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.kamenriderzzz.entity.MachineryclawEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Vector3f;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class MachineryClawClientRenderer {
	private MachineryClawClientRenderer() {
	}

	/**
	 * Returns false when the player's level is not a client level; it matches claws by the owner's
	 * network entity id, so it only sees claws loaded in this client's world.
	 */
	public static boolean hasActiveClaw(Player player) {
		if (!(player.level() instanceof ClientLevel level))
			return false;
		for (Entity entity : level.entitiesForRendering()) {
			if (entity instanceof MachineryclawEntity claw && !claw.isRemoved() && claw.getOwnerId() == player.getId())
				return true;
		}
		return false;
	}

	@SubscribeEvent
	public static void onRenderLevel(RenderLevelStageEvent event) {
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS)
			return;
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.level == null || minecraft.cameraEntity == null)
			return;
		float tick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
		MultiBufferSource.BufferSource bufferSource = minecraft.renderBuffers().bufferSource();
		VertexConsumer buffer = bufferSource.getBuffer(RenderType.lightning());
		PoseStack pose = event.getPoseStack();
		Vec3 camera = minecraft.gameRenderer.getMainCamera().getPosition();
		Vector3f lookVector = minecraft.gameRenderer.getMainCamera().getLookVector();
		Vec3 look = new Vec3(lookVector.x, lookVector.y, lookVector.z);

		pose.pushPose();
		// The pose stack here is relative to the camera, so shifting by the negated camera
		// position lets every vertex below be given in world coordinates.
		pose.translate(-camera.x, -camera.y, -camera.z);
		for (Entity entity : minecraft.level.entitiesForRendering()) {
			if (!(entity instanceof MachineryclawEntity claw) || claw.isRemoved())
				continue;
			// Claws whose owner is not loaded on this client, or whose owner is not a player, get
			// no line.
			Entity owner = minecraft.level.getEntity(claw.getOwnerId());
			if (!(owner instanceof Player player))
				continue;
			Vec3 start = MachineryClawController.leftHandPosition(player, tick);
			// The end point is lifted to 45% of the claw's bounding-box height, so the line meets
			// the body of the claw rather than its base.
			Vec3 end = new Vec3(Mth.lerp(tick, claw.xOld, claw.getX()),
					Mth.lerp(tick, claw.yOld, claw.getY()) + claw.getBbHeight() * 0.45,
					Mth.lerp(tick, claw.zOld, claw.getZ()));
			drawGlowBeam(buffer, pose.last(), start, end, look);
		}
		pose.popPose();
		// Flushing the lightning batch now draws the quads gathered in the loop at this render
		// stage.
		bufferSource.endBatch(RenderType.lightning());
	}

	/**
	 * The band's width runs along a vector at right angles to both the line and the camera's view,
	 * so the flat quad is seen face-on from the camera.
	 */
	private static void drawGlowBeam(VertexConsumer buffer, PoseStack.Pose pose, Vec3 start, Vec3 end, Vec3 look) {
		Vec3 direction = end.subtract(start);
		if (direction.lengthSqr() < 1.0e-6)
			return;
		Vec3 side = direction.normalize().cross(look).normalize();
		// When the camera looks straight along the line the cross product is near zero, so world
		// up is used as the reference instead.
		if (side.lengthSqr() < 1.0e-6)
			side = direction.normalize().cross(new Vec3(0, 1, 0)).normalize();

		// Outer band: half-width 0.055 blocks, alpha 80. Inner band: half-width 0.026 blocks,
		// alpha 230. Together they give a bright core inside a soft glow.
		drawBand(buffer, pose, start, end, side.scale(0.055), 20, 105, 255, 80);
		drawBand(buffer, pose, start, end, side.scale(0.026), 80, 210, 255, 230);
	}

	/**
	 * Emits one quad twice, the second time with its corners in reverse order, so the band shows
	 * from either side whatever the face culling.
	 */
	private static void drawBand(VertexConsumer buffer, PoseStack.Pose pose, Vec3 start, Vec3 end,
			Vec3 side, int red, int green, int blue, int alpha) {
		vertex(buffer, pose, start.add(side), red, green, blue, alpha);
		vertex(buffer, pose, end.add(side), red, green, blue, alpha);
		vertex(buffer, pose, end.subtract(side), red, green, blue, alpha);
		vertex(buffer, pose, start.subtract(side), red, green, blue, alpha);
		vertex(buffer, pose, start.subtract(side), red, green, blue, alpha);
		vertex(buffer, pose, end.subtract(side), red, green, blue, alpha);
		vertex(buffer, pose, end.add(side), red, green, blue, alpha);
		vertex(buffer, pose, start.add(side), red, green, blue, alpha);
	}

	/**
	 * Each point is transformed by the given pose and gets the band's colour; the lightning render
	 * type needs only position and colour.
	 */
	private static void vertex(VertexConsumer buffer, PoseStack.Pose pose, Vec3 point,
			int red, int green, int blue, int alpha) {
		buffer.addVertex(pose, (float) point.x, (float) point.y, (float) point.z)
				.setColor(red, green, blue, alpha);
	}
}
