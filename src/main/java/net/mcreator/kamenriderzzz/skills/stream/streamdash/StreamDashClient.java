/*
 * Handles the client side of the stream dash. On each client tick it reads the movement keys, but
 * only while a stream helmet, an Exdream helmet or a StreamballItem is equipped. It sends them to
 * the server as an InputPacket when they change, when the yaw turns by more than 2 degrees, or at
 * least every 5 ticks. Effect packets from the server are kept in EFFECTS by player UUID, timed by
 * wall clock. At the after-translucent-blocks stage they are pruned once expired, and each player
 * with a live effect is drawn as 6–9 seeded translucent tubes sweeping along the dash direction.
 * Logout clears both the effects and the input cache.
 */
package net.mcreator.kamenriderzzz.skills.stream.streamdash;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.item.StreamballItem;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamothers.ExdreamOthersManager;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
final class StreamDashClient {
	private static final RenderType RENDER_TYPE = RenderType.dragonRays();
	/**
	 * Each strand has 22 segments of 8 quads, so 352 triangles per strand per frame.
	 */
	private static final int STREAM_SEGMENTS = 22;
	private static final int TUBE_SIDES = 8;
	private static final Map<UUID, DashEffect> EFFECTS = new HashMap<>();
	/**
	 * The caches start as NaN, so `forward != lastForward` is true and the first tick after a
	 * reset always sends a packet.
	 */
	private static float lastForward = Float.NaN;
	private static float lastStrafe = Float.NaN;
	private static float lastYaw = Float.NaN;
	private static int resendTicks;

	private StreamDashClient() {
	}

	/**
	 * Skips near-zero directions. It converts ticks to milliseconds at 50 ms per tick, so 12 ticks
	 * gives 600 ms. A new dash by the same player replaces the running effect.
	 */
	static void start(StreamDash.EffectPacket packet) {
		Vec3 direction = new Vec3(packet.directionX(), 0.0, packet.directionZ());
		if (direction.lengthSqr() < 0.0001) {
			return;
		}
		EFFECTS.put(packet.playerUuid(), new DashEffect(direction.normalize(), System.currentTimeMillis(), Math.max(1, packet.durationTicks()) * 50L, packet.seed()));
	}

	@SubscribeEvent
	public static void onClientTick(ClientTickEvent.Pre event) {
		Minecraft minecraft = Minecraft.getInstance();
		LocalPlayer player = minecraft.player;
		if (player == null || minecraft.level == null) {
			resetInputCache();
			return;
		}

		// Without stream gear, zeros are still sent, and the server then dashes straight ahead
		// along this yaw.
		boolean wearsStream = player.getItemBySlot(EquipmentSlot.HEAD).getItem() == KamenRiderZzzModItems.STREAMARMOR_HELMET.get() || ExdreamOthersManager.isWearingExdreamHelmet(player);
		boolean holdingStream = player.getMainHandItem().getItem() instanceof StreamballItem;
		float forward = 0.0F;
		float strafe = 0.0F;
		if (wearsStream || holdingStream) {
			if (minecraft.options.keyUp.isDown()) {
				forward += 1.0F;
			}
			if (minecraft.options.keyDown.isDown()) {
				forward -= 1.0F;
			}
			// Right is −1 and left is +1 for strafe, matching the sign of the server's second
			// axis.
			if (minecraft.options.keyRight.isDown()) {
				strafe -= 1.0F;
			}
			if (minecraft.options.keyLeft.isDown()) {
				strafe += 1.0F;
			}
		}

		float yaw = player.getYRot();
		resendTicks++;
		// For example, holding forward with no other change and turning the yaw 1 degree per tick
		// sends nothing until the fifth tick forces a resend.
		if (forward != lastForward || strafe != lastStrafe || Math.abs(Mth.wrapDegrees(yaw - lastYaw)) > 2.0F || resendTicks >= 5) {
			PacketDistributor.sendToServer(new StreamDash.InputPacket(forward, strafe, yaw));
			lastForward = forward;
			lastStrafe = strafe;
			lastYaw = yaw;
			resendTicks = 0;
		}
	}

	@SubscribeEvent
	public static void onRenderLevel(RenderLevelStageEvent event) {
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || EFFECTS.isEmpty()) {
			return;
		}
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.level == null) {
			return;
		}

		long now = System.currentTimeMillis();
		// Expiry uses wall-clock time, so effects still run out while the game is paused.
		EFFECTS.entrySet().removeIf(entry -> now - entry.getValue().startMillis >= entry.getValue().durationMillis);
		if (EFFECTS.isEmpty()) {
			return;
		}

		float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(true);
		Camera camera = minecraft.gameRenderer.getMainCamera();
		Vec3 cameraPos = camera.getPosition();
		PoseStack poseStack = event.getPoseStack();
		MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
		VertexConsumer consumer = buffers.getBuffer(RENDER_TYPE);
		poseStack.pushPose();
		// Strand vertices are built in world coordinates, so the pose is shifted by the negative
		// camera position to make them camera-relative.
		poseStack.translate(-cameraPos.x, -cameraPos.y, -cameraPos.z);
		for (Player player : minecraft.level.players()) {
			DashEffect effect = EFFECTS.get(player.getUUID());
			if (effect == null || !player.isAlive() || player.isSpectator()) {
				continue;
			}
			// Age runs from 0 at the start to 1 at expiry; for example 300 ms into a 600 ms effect
			// gives 0.5.
			float age = Mth.clamp((now - effect.startMillis) / (float) effect.durationMillis, 0.0F, 1.0F);
			renderEffect(poseStack.last(), consumer, player, partialTick, effect.direction, age, effect.seed);
		}
		poseStack.popPose();
		// Flushes this render type's buffered triangles now, inside this stage.
		buffers.endBatch(RENDER_TYPE);
	}

	private static void renderEffect(PoseStack.Pose pose, VertexConsumer consumer, Player player, float partialTick, Vec3 direction, float age, long seed) {
		float playerX = (float) Mth.lerp(partialTick, player.xo, player.getX());
		float playerY = (float) Mth.lerp(partialTick, player.yo, player.getY());
		float playerZ = (float) Mth.lerp(partialTick, player.zo, player.getZ());
		// A horizontal vector perpendicular to the dash direction; the strands are spread along it
		// to either side of the player.
		Vec3 side = new Vec3(-direction.z, 0.0, direction.x);
		// Opacity fades in over the first 10% of the effect's life and fades out from 35% to 100%.
		// At age 0.05 grow is smoothStep(0.5) = 0.5, and at age 0.675 fade is 1 − smoothStep(0.5)
		// = 0.5.
		float grow = smoothStep(Mth.clamp(age / 0.10F, 0.0F, 1.0F));
		float fade = 1.0F - smoothStep(Mth.clamp((age - 0.35F) / 0.65F, 0.0F, 1.0F));
		float opacity = grow * fade;

		// A fresh generator built from the packet seed each frame gives the same strands in every
		// frame and on every client.
		RandomSource random = RandomSource.create(seed);
		// Between 6 and 9 strands, each placed 0.24–1.62 above the feet and 0.36–0.84 to one side.
		int streamCount = 6 + random.nextInt(4);
		for (int i = 0; i < streamCount; i++) {
			float sideSign = random.nextBoolean() ? 1.0F : -1.0F;
			float height = 0.24F + random.nextFloat() * 1.38F;
			float lateral = sideSign * (0.36F + random.nextFloat() * 0.48F);
			float phase = random.nextFloat() * (float) (Math.PI * 2.0);
			float flowSpeed = 0.78F + random.nextFloat() * 0.48F;
			float lengthScale = 0.82F + random.nextFloat() * 0.42F;
			float flowOffset = (random.nextFloat() - 0.5F) * 0.42F;
			float thickness = 0.027F + random.nextFloat() * 0.019F;
			renderStream(pose, consumer, playerX, playerY + height, playerZ, direction, side, lateral, phase, age, opacity, flowSpeed, lengthScale, flowOffset, thickness);
		}
	}

	/**
	 * Samples 23 centre points along t from 0 (tail) to 1 (head) and builds a ring around each
	 * one. Consecutive rings are joined with 8 quads. The radius grows as √t from zero at the tail
	 * and shrinks by up to 12% over the last 16% toward the head.
	 */
	private static void renderStream(PoseStack.Pose pose, VertexConsumer consumer, float playerX, float playerY, float playerZ, Vec3 direction, Vec3 side, float lateral, float phase, float age, float opacity, float flowSpeed, float lengthScale, float flowOffset, float baseRadius) {
		DashPoint[] previousRing = null;
		float previousT = 0.0F;
		for (int i = 0; i <= STREAM_SEGMENTS; i++) {
			float t = i / (float) STREAM_SEGMENTS;
			DashPoint point = streamPoint(playerX, playerY, playerZ, direction, side, lateral, phase, age, t, flowSpeed, lengthScale, flowOffset);
			// Points 0.02 behind and ahead give the local tangent that orients the ring; at each
			// end the sample is clamped to t = 0 or 1.
			DashPoint before = streamPoint(playerX, playerY, playerZ, direction, side, lateral, phase, age, Math.max(0.0F, t - 0.02F), flowSpeed, lengthScale, flowOffset);
			DashPoint after = streamPoint(playerX, playerY, playerZ, direction, side, lateral, phase, age, Math.min(1.0F, t + 0.02F), flowSpeed, lengthScale, flowOffset);
			float tailTaper = Mth.sqrt(Math.max(0.0F, t));
			float frontRounding = 1.0F - 0.12F * smoothStep(Mth.clamp((t - 0.84F) / 0.16F, 0.0F, 1.0F));
			float radius = baseRadius * tailTaper * frontRounding;
			DashPoint[] ring = makeRing(point, before, after, radius);
			if (previousRing != null) {
				float averageT = (previousT + t) * 0.5F;
				// The tail fades in over the first 14% of its length, and alpha rises 0.76→1.0
				// toward the head. At full opacity, averageT 0.5 gives (int)(215 × 0.88) = 189.
				float tailVisibility = smoothStep(Mth.clamp(averageT / 0.14F, 0.0F, 1.0F));
				int alpha = Mth.clamp((int) (215.0F * opacity * tailVisibility * (0.76F + averageT * 0.24F)), 0, 255);
				for (int tubeSide = 0; tubeSide < TUBE_SIDES; tubeSide++) {
					int next = (tubeSide + 1) % TUBE_SIDES;
					drawQuad(consumer, pose, previousRing[tubeSide], previousRing[next], ring[next], ring[tubeSide], alpha);
				}
			}
			previousRing = ring;
			previousT = t;
		}
	}

	private static DashPoint streamPoint(float playerX, float playerY, float playerZ, Vec3 direction, Vec3 side, float lateral, float phase, float age, float t, float flowSpeed, float lengthScale, float flowOffset) {
		// Ease-out cubic of age: the strand slides up to 3 × flowSpeed blocks along the dash over
		// the effect's life.
		float easedSpeed = (1.0F - (1.0F - age) * (1.0F - age) * (1.0F - age)) * 3.0F * flowSpeed;
		// Distance along the dash direction. With flowOffset 0, lengthScale 1 and age 0, the tail
		// sits 1.45 behind the player and the head 0.45 ahead. At age 1 with flowSpeed 1, both
		// move 3 further forward.
		float redOffset = -1.45F + flowOffset + t * 1.90F * lengthScale + easedSpeed;
		float sideWave = Mth.sin(t * (float) (Math.PI * 2.0) * 1.25F - age * 10.0F + phase) * 0.022F;
		float waveY = Mth.sin(t * (float) (Math.PI * 2.0) - age * 8.0F + phase) * 0.016F;
		return new DashPoint(playerX + (float) direction.x * redOffset + (float) side.x * (lateral + sideWave), playerY + waveY, playerZ + (float) direction.z * redOffset + (float) side.z * (lateral + sideWave));
	}

	/**
	 * Builds an orthonormal frame. The tangent goes from before to after, the right axis is the
	 * horizontal vector (−tz, 0, tx), and up is right × tangent. It then places 8 points at 45°
	 * steps around the centre. A zero-length tangent falls back to +X, and a vertical tangent
	 * falls back to right = +X.
	 */
	private static DashPoint[] makeRing(DashPoint point, DashPoint before, DashPoint after, float radius) {
		float tx = after.x - before.x;
		float ty = after.y - before.y;
		float tz = after.z - before.z;
		float length = Mth.sqrt(tx * tx + ty * ty + tz * tz);
		if (length < 0.0001F) {
			tx = 1.0F;
			ty = 0.0F;
			tz = 0.0F;
		} else {
			tx /= length;
			ty /= length;
			tz /= length;
		}

		float rightX = -tz;
		float rightY = 0.0F;
		float rightZ = tx;
		float rightLength = Mth.sqrt(rightX * rightX + rightZ * rightZ);
		if (rightLength < 0.0001F) {
			rightX = 1.0F;
			rightZ = 0.0F;
		} else {
			rightX /= rightLength;
			rightZ /= rightLength;
		}

		float upX = rightY * tz - rightZ * ty;
		float upY = rightZ * tx - rightX * tz;
		float upZ = rightX * ty - rightY * tx;
		float upLength = Mth.sqrt(upX * upX + upY * upY + upZ * upZ);
		if (upLength > 0.0001F) {
			upX /= upLength;
			upY /= upLength;
			upZ /= upLength;
		}

		DashPoint[] ring = new DashPoint[TUBE_SIDES];
		for (int i = 0; i < TUBE_SIDES; i++) {
			float angle = i / (float) TUBE_SIDES * (float) (Math.PI * 2.0);
			float rightAmount = Mth.cos(angle) * radius;
			float upAmount = Mth.sin(angle) * radius;
			ring[i] = new DashPoint(point.x + rightX * rightAmount + upX * upAmount, point.y + rightY * rightAmount + upY * upAmount, point.z + rightZ * rightAmount + upZ * upAmount);
		}
		return ring;
	}

	/**
	 * Each quad becomes two triangles, a–b–c and a–c–d, which share the a–c diagonal.
	 */
	private static void drawQuad(VertexConsumer consumer, PoseStack.Pose pose, DashPoint a, DashPoint b, DashPoint c, DashPoint d, int alpha) {
		triangle(consumer, pose, a, b, c, alpha);
		triangle(consumer, pose, a, c, d, alpha);
	}

	private static void triangle(VertexConsumer consumer, PoseStack.Pose pose, DashPoint a, DashPoint b, DashPoint c, int alpha) {
		vertex(consumer, pose, a, alpha);
		vertex(consumer, pose, b, alpha);
		vertex(consumer, pose, c, alpha);
	}

	private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, DashPoint point, int alpha) {
		// Every vertex uses a fixed cyan colour at full brightness (0xF000F0), so the strands
		// ignore scene lighting.
		consumer.addVertex(pose, point.x, point.y, point.z).setColor(45, 190, 255, alpha).setLight(0xF000F0).setNormal(0.0F, 1.0F, 0.0F);
	}

	/**
	 * Cubic ease 3v² − 2v³ that maps 0→0, 0.5→0.5 and 1→1 with zero slope at both ends; it expects
	 * v in [0, 1].
	 */
	private static float smoothStep(float value) {
		return value * value * (3.0F - 2.0F * value);
	}

	@SubscribeEvent
	public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
		EFFECTS.clear();
		resetInputCache();
	}

	/**
	 * Resetting to NaN forces the next tick to send fresh input.
	 */
	private static void resetInputCache() {
		lastForward = Float.NaN;
		lastStrafe = Float.NaN;
		lastYaw = Float.NaN;
		resendTicks = 0;
	}

	/**
	 * startMillis and durationMillis are wall-clock milliseconds; direction is normalized in
	 * start.
	 */
	private record DashEffect(Vec3 direction, long startMillis, long durationMillis, long seed) {
	}

	private record DashPoint(float x, float y, float z) {
	}
}
