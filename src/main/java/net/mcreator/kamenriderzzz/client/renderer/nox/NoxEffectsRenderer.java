/*
 * Drives a client-only visual effect for each player from a broadcast numeric value. Each client
 * tick creates a state when a player's value first reads 1, advances existing states with the
 * current value, and drops states for dead, finished or absent players. After particles are drawn,
 * each state's tick counters become a scaled visual age. That age selects a phase: ground shadows
 * and two rising silhouettes, then fragments gathering from a point ahead of the player into the
 * chest, a purple burst and a tornado. All geometry is built relative to the camera, and every
 * batch it fills is flushed before the render handler returns.
 */
package net.mcreator.kamenriderzzz.client.renderer.nox;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.kamenriderzzz.network.IndependentPlayerVariablesBroadcastPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Vector3f;

/**
 * Nox 演出：地面暗影与黑/蓝剪影 -> 碎片向胸口聚合 -> 紫色爆发与旋风。
 *
 * 状态来自玩家数值广播（noxeffects），只在客户端渲染。
 */
@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class NoxEffectsRenderer {
	/**
	 * Drawn with entityTranslucent and the world light at the player's block, so this silhouette
	 * darkens in unlit areas.
	 */
	private static final ResourceLocation BLACK = ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz",
			"textures/effects/noxshadow1.png");
	/**
	 * Drawn with entityTranslucentEmissive at full-bright light, so it stays lit in darkness.
	 */
	private static final ResourceLocation BLUE = ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz",
			"textures/effects/noxshadow2.png");
	/**
	 * Keyed by player UUID; after each tick only players still present and alive in trackedLevel
	 * keep an entry.
	 */
	private static final Map<UUID, NoxEffectState> STATES = new HashMap<>();
	/**
	 * The level the STATES entries belong to; tick clears STATES when this changes, and render
	 * draws nothing while it differs from the current level.
	 */
	private static ClientLevel trackedLevel;
	private static final double TAU = Math.PI * 2.0;
	/**
	 * Number of motes drawn by fragments, both while gathering and after the burst.
	 */
	private static final int FRAGMENT_COUNT = 224;

	private NoxEffectsRenderer() {
	}

	@SubscribeEvent
	public static void tick(ClientTickEvent.Post event) {
		Minecraft minecraft = Minecraft.getInstance();
		// With no level loaded nothing can be drawn, so all states and the level reference are
		// dropped.
		if (minecraft.level == null) {
			STATES.clear();
			trackedLevel = null;
			return;
		}
		// Reference comparison: any new ClientLevel instance discards every state, since its UUIDs
		// and counters refer to the old world.
		if (trackedLevel != minecraft.level) {
			STATES.clear();
			trackedLevel = minecraft.level;
		}
		// While paused no state advances; render keeps drawing from the frozen counters plus
		// partialTick.
		if (minecraft.isPaused())
			return;

		for (Player player : minecraft.level.players()) {
			double noxeffectsRaw = IndependentPlayerVariablesBroadcastPacket.getPlayerNoxeffects(player);
			// Only exact values 1.0 and 2.0 count; any other value, such as 1.5, maps to type 0.
			int effectType = noxeffectsRaw == 1.0 ? 1 : noxeffectsRaw == 2.0 ? 2 : 0;
			UUID uuid = player.getUUID();
			// A dead player's state is removed at once, so the effect restarts only if a later
			// tick reads type 1 again.
			if (!player.isAlive()) {
				STATES.remove(uuid);
				continue;
			}
			NoxEffectState state = STATES.get(uuid);
			// Only type 1 creates a state; a player first seen with type 2 or 0 gets nothing, so
			// type 2 can only act on an effect that is already running.
			if (state == null) {
				if (effectType == 1)
					STATES.put(uuid, new NoxEffectState(effectType));
				continue;
			}
			state.advance(effectType);
			if (state.finished())
				STATES.remove(uuid);
		}
		// Catches players who left the level and so were never visited by the loop above.
		STATES.keySet().removeIf(uuid -> minecraft.level.getPlayerByUUID(uuid) == null);
	}

	@SubscribeEvent
	public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
		STATES.clear();
		trackedLevel = null;
		IndependentPlayerVariablesBroadcastPacket.clearNoxeffectsCache();
	}

	@SubscribeEvent
	public static void render(RenderLevelStageEvent event) {
		// Drawing only at AFTER_PARTICLES keeps the effect in a single stage of each frame; with
		// no states the camera math is skipped.
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || STATES.isEmpty())
			return;
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.level == null || minecraft.level != trackedLevel)
			return;
		float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
		// Every origin below subtracts this position, so vertex coordinates are camera-relative.
		Vec3 camera = event.getCamera().getPosition();
		// 粒子公告牌的右/上方向随相机旋转。
		Vector3f rawRight = new Vector3f(1.0f, 0.0f, 0.0f).rotate(event.getCamera().rotation());
		Vector3f rawUp = new Vector3f(0.0f, 1.0f, 0.0f).rotate(event.getCamera().rotation());
		Vec3 cameraRight = new Vec3(rawRight.x, rawRight.y, rawRight.z);
		Vec3 cameraUp = new Vec3(rawUp.x, rawUp.y, rawUp.z);
		MultiBufferSource.BufferSource source = minecraft.renderBuffers().bufferSource();
		PoseStack poseStack = event.getPoseStack();
		// The finally block pops the pose and flushes every batch even if a helper throws partway
		// through.
		poseStack.pushPose();
		try {
			for (Map.Entry<UUID, NoxEffectState> entry : STATES.entrySet()) {
				Player player = minecraft.level.getPlayerByUUID(entry.getKey());
				NoxEffectState state = entry.getValue();
				if (player == null || !player.isAlive())
					continue;
				// 距离相机超过 48 格的玩家不渲染。
				if (camera.distanceToSqr(player.position()) > 48.0 * 48.0)
					continue;
				// Interpolated feet position for this frame, made camera-relative.
				Vec3 origin = new Vec3(Mth.lerp(partialTick, player.xo, player.getX()),
						Mth.lerp(partialTick, player.yo, player.getY()),
						Mth.lerp(partialTick, player.zo, player.getZ())).subtract(camera);
				// rotLerp blends across the ±180° wrap; the forward vectors built from this yaw
				// use (-sin, 0, cos), so yaw 0 faces +Z.
				double bodyYaw = Math.toRadians(Mth.rotLerp(partialTick, player.yBodyRotO, player.yBodyRot));
				// 模式 1 时记录最近一次渲染的演出时间。
				double rawVisualAge = state.age + partialTick;
				if (state.mode == 1)
					state.lastRenderedAge = rawVisualAge;
				// Every phase threshold below is in this scaled unit: 28 visual is about 10.8
				// ticks, 102 is about 39.2 ticks and 156 is 60 ticks.
				double visualAge = rawVisualAge * 2.6;
				// 以一个游戏日为周期的动画时间。
				double motionTime = (minecraft.level.getGameTime() % 24000L) + partialTick;
				// 退出过渡的进度（40 tick 内完成）。
				double exitTicks = state.exitAge < 0 ? 0.0 : state.exitAge + partialTick;
				double exitProgress = NoxEffectTimeline.smooth(exitTicks / 40.0);
				// 地面烟按 smokeAge 单独生长。
				double entryGrowth = NoxEffectTimeline.smooth((state.smokeAge + partialTick) * 2.6 / 48.0);
				groundSmoke(source.getBuffer(NoxRenderTypes.GROUND), poseStack.last(), origin,
						entryGrowth * (1.0 - exitProgress), motionTime);
				if (state.mode == 1 && visualAge < 102.0) {
					// Two figures per player: i == 0 is the black one and i == 1 is the blue one.
					for (int i = 0; i < 2; i++) {
						boolean method = i == 1;
						// Until visual age 40 the two figures point in opposite directions (turn 0
						// and π); after that NoxEffectTimeline.angle sets each figure's turn.
						double turn = visualAge < 40.0 ? i * Math.PI
								: NoxEffectTimeline.angle(method, visualAge - 40.0);
						Vec3 direction = new Vec3(-Math.sin(bodyYaw - turn), 0.0, Math.cos(bodyYaw - turn));
						double visibleLength = 3.0 * NoxEffectTimeline.smooth(visualAge / 28.0);
						shadow(source.getBuffer(NoxRenderTypes.GROUND), poseStack.last(), origin, direction,
								visibleLength, method, motionTime);
						// Figures begin to rise once the shadow is done; for example, at visual
						// age 34, (34 - 28) / 12 = 0.5 reveals half the body.
						double reveal = NoxEffectTimeline.clamp((visualAge - 28.0) / 12.0);
						if (reveal > 0.0) {
							// Each figure stands at the far end of its 3-block shadow.
							Vec3 figureOrigin = origin.add(direction.scale(3.0));
							silhouette(source, poseStack.last(), player, figureOrigin, direction, method, reveal);
							// 剪影周围的雾粒。
							silhouetteSmoke(source, poseStack.last(), player, figureOrigin, cameraRight, cameraUp,
									method, reveal, motionTime);
						}
					}
					// In this intro phase the fragment and burst drawing is skipped.
					continue;
				}
				// 模式 2 从退出时记录的演出时间继续。
				VertexConsumer mist = source.getBuffer(NoxRenderTypes.MIST);
				// Mode 2 freezes the burst positions at exitSourceAge, while exitTicks keeps the
				// motion and collapse going; any other case uses the live visual age.
				double burstVisualAge = state.mode == 2 ? state.exitSourceAge * 2.6 : visualAge;
				// Tornado starts at visual age 156 and fragments at 102. impactPaint and
				// purpleBurst return early outside their own windows. fragments receives
				// exitProgress as its exitAlpha argument, whereas tornado and impactPaint receive
				// 1 - exitProgress.
				if (burstVisualAge >= 156.0)
					tornado(mist, poseStack.last(), origin, player.getBbHeight(), cameraRight, cameraUp,
							burstVisualAge - 156.0, 1.0 - exitProgress, exitTicks);
				if (burstVisualAge >= 102.0)
					fragments(mist, poseStack.last(), origin, bodyYaw, player.getBbHeight(), cameraRight, cameraUp,
							burstVisualAge, exitProgress, exitTicks);
				impactPaint(mist, poseStack.last(), origin, bodyYaw, player.getBbHeight(), cameraRight, cameraUp,
						burstVisualAge - 102.0, 1.0 - exitProgress);
				purpleBurst(source, poseStack.last(), origin, player.getBbHeight(), cameraRight, cameraUp,
						burstVisualAge - 156.0, exitProgress, exitTicks);
			}
		} finally {
			poseStack.popPose();
			// Flushes each buffer obtained above so the geometry draws within this stage.
			source.endBatch(NoxRenderTypes.GROUND);
			source.endBatch(NoxRenderTypes.MIST);
			source.endBatch(RenderType.entityTranslucent(BLACK));
			source.endBatch(RenderType.entityTranslucentEmissive(BLUE));
			source.endBatch(NoxRenderTypes.GLOW);
		}
	}

	/**
	 * Lays 36 flat puffs along the direction; horizontal is the direction turned 90° in the XZ
	 * plane and sets each puff's width.
	 */
	private static void shadow(VertexConsumer buffer, PoseStack.Pose pose, Vec3 origin, Vec3 direction,
			double length, boolean method, double motionTime) {
		Vec3 horizontal = new Vec3(direction.z, 0.0, -direction.x);
		// 整段阴影固定在玩家脚底上方 0.105 处，不跟随地形。
		int samples = 36;
		for (int i = 0; i < samples; i++) {
			double alpha = (i + 0.5) / samples;
			double distance = alpha * length;
			Vec3 center = origin.add(direction.scale(distance));
			// The second factor peaks at distance 1.5, the middle of a 3-block shadow, so the band
			// is widest there.
			double width = (0.43 + 0.13 * Math.sin(i * 1.7 + motionTime * 0.07))
					* (0.75 + 0.25 * Math.sin(Math.PI * distance / 3.0));
			center = new Vec3(center.x, origin.y + 0.105, center.z);
			// Depth is the distance to the nearer end, capped at 0.22, so the ends taper; for
			// example, with length 3 the first sample sits at distance about 0.042, giving depth
			// 0.042 / 1.13 ≈ 0.037. The blue figure's band is tinted blue and the black one's is
			// near black.
			cloud(buffer, pose, center, horizontal.scale(width),
					direction.scale(Math.min(0.22, Math.min(distance, length - distance)) / 1.13),
					method ? 0.008 : 0.001, method ? 0.024 : 0.002, method ? 0.100 : 0.004, 0.84, i * 0.71);
		}
	}

	/**
	 * Scatters 160 flat puffs in a disk under the player; visibility scales radius, puff size and
	 * alpha together.
	 */
	private static void groundSmoke(VertexConsumer buffer, PoseStack.Pose pose, Vec3 origin, double visibility,
			double motionTime) {
		if (visibility <= 0.001)
			return;
		int count = 160;
		// 玩家脚下的贴地烟雾，边缘带少量起伏。
		for (int i = 0; i < count; i++) {
			double angle = noise(i * 11 + 1) * TAU + motionTime * 0.008;
			double scaledEdge = 1.0 + 0.13 * Math.sin(angle * 5.0 + motionTime * 0.025)
					+ 0.09 * Math.cos(angle * 9.0 - motionTime * 0.019);
			// Taking the square root of the noise spreads puffs evenly over the disk's area
			// instead of crowding them at the center; the radius reaches up to 2.05 blocks, times
			// the edge wobble.
			double radius = Math.sqrt(noise(i * 11 + 2)) * 2.05 * visibility * scaledEdge;
			Vec3 center = origin.add(Math.cos(angle) * radius, 0.0, Math.sin(angle) * radius);
			double size = (0.36 + noise(i * 11 + 3) * 0.34) * visibility;
			Vec3 tangent = new Vec3(-Math.sin(angle), 0.0, Math.cos(angle));
			Vec3 outward = new Vec3(Math.cos(angle), 0.0, Math.sin(angle));
			double xStretch = 1.2;
			center = new Vec3(center.x, origin.y + 0.100, center.z);
			cloud(buffer, pose, center, tangent.scale(size * xStretch), outward.scale(size),
					0.001, 0.002, 0.004, 0.820 * visibility, i + motionTime * 0.025);
			// 每 3 片贴地薄片升起一缕竖直烟柱。
			if (i % 3 == 0) {
				double rise = 0.5 + 0.5 * Math.sin(motionTime * 0.07 + i);
				double h = size * 0.30;
				// The lift of h * 1.13 plus a small bob keeps each column's base above the flat
				// puff it rises from.
				cloud(buffer, pose, center.add(0.0, h * 1.13 + 0.02 + rise * 0.07 * visibility, 0.0),
						tangent.scale(size * 0.85), new Vec3(0.0, h, 0.0),
						0.004, 0.006, 0.012, 0.42 * visibility, i - motionTime * 0.06);
			}
		}
	}

	/** 剪影周围随显现高度出现的暗色雾粒；蓝色剪影额外叠加一列发光。 */
	private static void silhouetteSmoke(MultiBufferSource source, PoseStack.Pose pose, Player player, Vec3 rawOrigin,
			Vec3 cameraRight, Vec3 cameraUp, boolean method, double reveal, double motionTime) {
		// Each of the 64 motes has a fixed height fraction, row, and appears only once reveal
		// passes it.
		Vec3 origin = rawOrigin.add(0.0, 0.025, 0.0);
		double height = player.getBbHeight();
		VertexConsumer mist = source.getBuffer(NoxRenderTypes.MIST);
		for (int i = 0; i < 64; i++) {
			double row = noise(i * 5 + 1);
			if (row > reveal) continue;
			double angle = noise(i * 5 + 2) * TAU + motionTime * 0.065 - row * 7.0;
			double radius = height * (0.22 + noise(i * 5 + 3) * 0.12);
			Vec3 center = origin.add(Math.cos(angle) * radius, height * row, Math.sin(angle) * radius);
			double size = 0.150 + noise(i * 5 + 4) * 0.160;
			// Alpha rises over 1/14 of the height above the mote's row; for example, with reveal
			// 0.5 and row 0.45, 0.05 * 14 = 0.7, giving alpha 0.58 * 0.7 ≈ 0.41.
			double alpha = 0.58 * NoxEffectTimeline.clamp((reveal - row) * 14.0);
			cloud(mist, pose, center, cameraRight.scale(size), cameraUp.scale(size * 1.25),
					0.002, 0.003, 0.008, alpha, i + motionTime * 0.04);
		}
		if (!method) return;
		VertexConsumer glow = source.getBuffer(NoxRenderTypes.GLOW);
		// Twelve evenly spaced glow bands at heights (i + 0.5) / 12, each gated by reveal like the
		// motes.
		for (int i = 0; i < 12; i++) {
			double row = (i + 0.5) / 12.0;
			if (row > reveal) continue;
			double softPulse = 0.82 + 0.18 * Math.sin(motionTime * 0.09 + i * 0.7);
			cloud(glow, pose, origin.add(0.0, height * row, 0.0), cameraRight.scale(height * 0.36),
					cameraUp.scale(height * 0.24), 0.090, 0.320, 0.900,
					0.160 * softPulse * NoxEffectTimeline.clamp((reveal - row) * 14.0), i);
		}
	}

	/**
	 * Builds the figure from 32 horizontal textured strips, with the top capped at reveal so it
	 * rises from the feet.
	 */
	private static void silhouette(MultiBufferSource source, PoseStack.Pose pose, Player player, Vec3 rawOrigin,
			Vec3 direction, boolean method, double reveal) {
		Vec3 origin = rawOrigin.add(0.0, 0.02, 0.0);
		double height = player.getBbHeight();
		Vec3 horizontal = new Vec3(direction.z, 0.0, -direction.x);
		// Half-width of the quad; for a 1.8-tall player this is 1.8 * 32 / 130 ≈ 0.44.
		double alphaHeight = height * 32.0 / 130.0;
		int horizontalSlices = 32;
		VertexConsumer buffer = source.getBuffer(method ? RenderType.entityTranslucentEmissive(BLUE)
				: RenderType.entityTranslucent(BLACK));
		int light = method ? 0x00F000F0
				: LevelRenderer.getLightColor(player.level(), player.blockPosition());
		for (int slice = 0; slice < horizontalSlices; slice++) {
			double bottom = slice / (double) horizontalSlices;
			double top = Math.min((slice + 1) / (double) horizontalSlices, reveal);
			// With reveal 0.5, slices 0–15 draw, and slice 16 has bottom 0.5 and top capped to
			// 0.5, so the loop stops.
			if (top <= bottom)
				break;
			// Strips just under the reveal line fade in; for slice 15 with reveal 0.5, (0.5 -
			// 0.46875) * 20 = 0.625 gives alpha 159.
			int alpha = (int) (255.0 * NoxEffectTimeline.clamp((reveal - bottom) * 20.0));
			Vec3 a = origin.subtract(horizontal.scale(alphaHeight)).add(0.0, height * bottom, 0.0);
			Vec3 b = origin.add(horizontal.scale(alphaHeight)).add(0.0, height * bottom, 0.0);
			Vec3 c = origin.add(horizontal.scale(alphaHeight)).add(0.0, height * top, 0.0);
			Vec3 d = origin.subtract(horizontal.scale(alphaHeight)).add(0.0, height * top, 0.0);
			// V runs from 1 at the feet to 0 at the head, so the texture's bottom row sits on the
			// ground.
			tex(buffer, pose, a, 0.0, 1.0 - bottom, alpha, light);
			tex(buffer, pose, b, 1.0, 1.0 - bottom, alpha, light);
			tex(buffer, pose, c, 1.0, 1.0 - top, alpha, light);
			tex(buffer, pose, d, 0.0, 1.0 - top, alpha, light);
		}
	}

	private static void tex(VertexConsumer buffer, PoseStack.Pose pose, Vec3 position, double u, double v,
			int alpha, int light) {
		// White vertex color lets the texture show unchanged; the fixed up normal is used for
		// every strip.
		buffer.addVertex(pose, (float) position.x, (float) position.y, (float) position.z).setColor(255, 255, 255,
				alpha).setUv((float) u, (float) v).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose,
						0.0f, 1.0f, 0.0f);
	}

	/**
	 * The age argument counts visual units since 156; exitAlpha is 1 - exitProgress and fades
	 * every puff.
	 */
	private static void tornado(VertexConsumer buffer, PoseStack.Pose pose, Vec3 origin, double height, Vec3 right,
			Vec3 up, double age, double exitAlpha, double exitTicks) {
		if (age <= 0.0)
			return;
		// 漏斗从下往上逐渐长出。
		double emergence = NoxEffectTimeline.smooth(age / 27.0);
		// During exit the spin keeps going through exitTicks even when age is frozen in mode 2.
		double motionTime = age + exitTicks * 2.6;
		int count = 170;
		for (int i = 0; i < count; i++) {
			double height01 = noise(i * 7 + 1);
			if (height01 > emergence)
				continue;
			// Lower puffs spin faster, and the -height01 * 8 term twists the column.
			double angle = noise(i * 7 + 2) * TAU + motionTime * (0.13 + 0.08 * (1.0 - height01)) - height01 * 8.0;
			// 半径下窄上宽，并带少量横向摆动。
			double radius = (0.17 + 1.15 * Math.pow(height01, 0.80)) * (0.45 + 0.55 * noise(i * 7 + 3));
			double wobble = Math.sin(motionTime * 0.12 + height01 * 9.0) * 0.11 * height01;
			Vec3 center = origin.add(Math.cos(angle) * radius + wobble, height01 * height * 1.50,
					Math.sin(angle) * radius);
			double size = 0.28 + height01 * 0.40 + noise(i + 51) * 0.18;
			double noisyDensity = 0.22 + noise(i + 31) * 0.15;
			// noisyDensity falls between 0.22 and 0.37; the exponent above 1 makes the result
			// larger than the density itself.
			double alpha = (1.0 - Math.pow(1.0 - noisyDensity, 1.5294117647058822))
					* exitAlpha * NoxEffectTimeline.clamp((emergence - height01) * 12.0);
			double contrast = noise(i + 93);
			double r = 0.080 + contrast * 0.110;
			double g = 0.012 + contrast * 0.023;
			double b = 0.160 + contrast * 0.160;
			cloud(buffer, pose, center, right.scale(size), up.scale(size * 0.8), r, g, b, alpha,
					i + motionTime * 0.035);
		}
	}

	/**
	 * Here exitAlpha receives exitProgress, so it drives collapse and shrinking rather than plain
	 * opacity.
	 */
	private static void fragments(VertexConsumer buffer, PoseStack.Pose pose, Vec3 origin, double bodyYaw,
			double height, Vec3 right, Vec3 up, double age, double exitAlpha, double exitTicks) {
		Vec3 forward = new Vec3(-Math.sin(bodyYaw), 0.0, Math.cos(bodyYaw));
		Vec3 impact = origin.add(forward.scale(3.0)).add(0.0, height * 0.45, 0.0);
		Vec3 chest = origin.add(0.0, height * 0.68, 0.0);
		double motionTime = age - 102.0;
		boolean burst = age >= 156.0;
		int count = FRAGMENT_COUNT;
		for (int i = 0; i < count; i++) {
			double lane = noise(i * 3 + 2) * TAU;
			// Sine hump: drift is 0 at motionTime 0, peaks at 24 and returns to 0 at 48, where the
			// motes reach the chest.
			double suspend = Math.sin(Math.PI * NoxEffectTimeline.clamp(motionTime / 48.0));
			double size = 0.045 + noise(i + 8) * 0.065;
			Vec3 center;
			if (!burst) {
				// Each mote waits up to 8 units and still arrives at 48; for example, noise 0.5
				// gives a delay of 4, so at motionTime 26, (26 - 4) / 44 = 0.5 of the way.
				double assembly = NoxEffectTimeline.smooth((motionTime - noise(i + 78) * 8.0) / (48.0 - noise(i + 78) * 8.0));
				double drift = 0.85 * suspend;
				center = impact.lerp(chest, assembly).add(Math.cos(lane + motionTime * 0.050) * drift,
						(noise(i + 6) * 1.5 - 0.30) * suspend, Math.sin(lane + motionTime * 0.050) * drift);
				// Motes shrink to 45% of their size as they reach the chest.
				size *= 1.0 - assembly * 0.55;
			} else {
				double burstAge = age - 156.0;
				// Ease-out cubic: expansion is fastest right after the burst and settles by
				// burstAge 12.
				double progress = 1.0 - Math.pow(1.0 - NoxEffectTimeline.clamp(burstAge / 12.0), 3.0);
				double radius = (1.25 + noise(i + 4) * 1.25) * progress;
				double theta = lane + burstAge * 0.014;
				center = chest.add(Math.cos(theta) * radius, (noise(i + 6) * 2.2 - 0.65
						+ Math.sin(burstAge * 0.055 + i) * 0.10
								* NoxEffectTimeline.smooth(burstAge / 20.0)) * progress,
						Math.sin(theta) * radius);
			}
			// Pulls every mote toward the chest along a spiral as exit progresses.
			center = collapseToStart(center, chest, exitAlpha, exitTicks);
			boolean method = i % 2 == 0;
			double r = burst ? 0.480 : 0.005;
			double g = burst ? 0.080 : method ? 0.045 : 0.005;
			double b = burst ? 0.850 : method ? 0.190 : 0.012;
			size *= 1.0 - exitAlpha * 0.80;
			// Fades in over 2 units and fades out only as exitProgress rises from 0.88 to 1.
			double alpha = NoxEffectTimeline.clamp(motionTime / 2.0) * (1.0 - NoxEffectTimeline.smooth((exitAlpha - 0.88) / 0.12));
			if (burst)
				cloud(buffer, pose, center, right.scale(size * 2.5), up.scale(size * 2.5), r, g, b, alpha * 0.30, i);
			cloud(buffer, pose, center, right.scale(size), up.scale(size), r, g, b, alpha * 0.85, i);
		}
		// Before the burst the chest glow ramps in from motionTime 43 over 11 units; after it, the
		// glow fades out over 9.
		double flashAlpha = burst ? 1.0 - NoxEffectTimeline.smooth((age - 156.0) / 9.0)
				: NoxEffectTimeline.smooth((motionTime - 48.0 + 5.0) / 11.0);
		if (flashAlpha > 0.0)
			cloud(buffer, pose, chest, right.scale(0.36), up.scale(0.36), burst ? 0.550 : 0.025, 0.120, 0.900,
					flashAlpha * (1.0 - exitAlpha) * 0.65, 0.0);
	}

	/** 撞击点的 10 层蓝/黑颜料片与飞溅粒子。 */
	private static void impactPaint(VertexConsumer buffer, PoseStack.Pose pose, Vec3 origin, double bodyYaw,
			double height, Vec3 cameraRight, Vec3 cameraUp, double age, double exitAlpha) {
		// Active from visual age 102 to 136 only.
		if (age < 0.0 || age >= 34.0) return;
		Vec3 forward = new Vec3(-Math.sin(bodyYaw), 0.0, Math.cos(bodyYaw));
		Vec3 center = origin.add(forward.scale(3.0)).add(0.0, height * 0.48, 0.0);
		// Ease-out cubic spread, complete after 12 units.
		double spread = 1.0 - Math.pow(1.0 - NoxEffectTimeline.clamp(age / 12.0), 3.0);
		// Fades in over 2 units and out between 14 and 34.
		double alpha = NoxEffectTimeline.clamp(age / 2.0)
				* (1.0 - NoxEffectTimeline.smooth((age - 14.0) / 20.0)) * exitAlpha;
		for (int layer = 0; layer < 10; layer++) {
			boolean method = layer % 2 == 0;
			// Ten sheets fanned evenly around the vertical axis and slowly turning; even layers
			// are blue and odd layers are near black.
			double tilt = layer * TAU / 10.0 + age * 0.045;
			Vec3 right = new Vec3(Math.cos(tilt), 0.0, Math.sin(tilt));
			Vec3 paintUp = new Vec3(-Math.sin(tilt) * 0.35, 0.85, Math.cos(tilt) * 0.35);
			Vec3 layerCenter = center.add(right.scale((noise(layer + 31) - 0.5) * spread));
			paintSheet(buffer, pose, layerCenter, right, paintUp, (0.85 + noise(layer + 51)) * spread,
					method ? 0.012 : 0.002, method ? 0.110 : 0.003, method ? 0.380 : 0.006,
					0.70 * alpha, layer * 4.1 + age * 0.06);
		}
		for (int i = 0; i < 100; i++) {
			double angle = noise(i * 5 + 1) * TAU;
			double radius = (0.5 + noise(i * 5 + 2) * 2.0) * spread;
			Vec3 particle = center.add(Math.cos(angle) * radius, (noise(i * 5 + 3) * 2.1 - 0.45) * spread,
					Math.sin(angle) * radius);
			double size = 0.035 + noise(i * 5 + 4) * 0.09;
			cloud(buffer, pose, particle, cameraRight.scale(size * 1.9), cameraUp.scale(size), 0.004,
					i % 2 == 0 ? 0.12 : 0.005, i % 2 == 0 ? 0.4 : 0.01, alpha * 0.8, i);
		}
	}

	/**
	 * Each of the 48 rim segments emits 8 vertices: a wedge from the center and a feathered band
	 * out to 1.16 times the rim, ending at zero alpha.
	 */
	private static void paintSheet(VertexConsumer buffer, PoseStack.Pose pose, Vec3 center, Vec3 right, Vec3 up,
			double radius, double r, double g, double b, double alpha, double seed) {
		if (radius <= 0.0 || alpha <= 0.0) return;
		int rim = 48;
		for (int i = 0; i < rim; i++) {
			double a = i * TAU / rim, next = (i + 1) * TAU / rim;
			// A rim wobble from two sines keeps the edge ragged, between about 0.30 and 1.06 times
			// the radius.
			double ra = radius * (0.68 + 0.22 * Math.sin(a * 7.0 + seed) + 0.16 * Math.cos(a * 13.0 - seed));
			double rb = radius * (0.68 + 0.22 * Math.sin(next * 7.0 + seed) + 0.16 * Math.cos(next * 13.0 - seed));
			Vec3 A = right.scale(Math.cos(a)).add(up.scale(Math.sin(a))).scale(ra);
			Vec3 B = right.scale(Math.cos(next)).add(up.scale(Math.sin(next))).scale(rb);
			vertex(buffer, pose, center, r, g, b, alpha * 0.75);
			vertex(buffer, pose, center.add(A), r, g, b, alpha);
			vertex(buffer, pose, center.add(B), r, g, b, alpha);
			vertex(buffer, pose, center, r, g, b, alpha * 0.75);
			vertex(buffer, pose, center.add(A), r, g, b, alpha);
			vertex(buffer, pose, center.add(A.scale(1.16)), r, g, b, 0.0);
			vertex(buffer, pose, center.add(B.scale(1.16)), r, g, b, 0.0);
			vertex(buffer, pose, center.add(B), r, g, b, alpha);
		}
	}

	private static void purpleBurst(MultiBufferSource source, PoseStack.Pose pose, Vec3 origin, double height,
			Vec3 right, Vec3 up, double age, double exitAlpha, double exitTicks) {
		// Active from visual age 156 to 192 only; here exitAlpha is exitProgress.
		if (age < 0.0 || age >= 36.0)
			return;
		// Ease-out cubic expansion over 22 units, shared by the mist, the sparks and the core
		// flash.
		double progress = 1.0 - Math.pow(1.0 - NoxEffectTimeline.clamp(age / 22.0), 3.0);
		double alpha = NoxEffectTimeline.clamp(age / 2.0) * (1.0 - NoxEffectTimeline.smooth((age - 10.0) / 26.0))
				* (1.0 - exitAlpha);
		Vec3 chest = origin.add(0.0, height * 0.68, 0.0);
		VertexConsumer mist = source.getBuffer(NoxRenderTypes.MIST);
		int smoke = 120;
		for (int i = 0; i < smoke; i++) {
			double theta = noise(i * 7 + 11) * TAU + age * 0.014;
			double radius = (1.6 + noise(i * 7 + 12) * 1.5) * progress;
			Vec3 center = chest.add(Math.cos(theta) * radius, (noise(i * 7 + 13) * 2.5 - 0.65) * progress,
					Math.sin(theta) * radius);
			center = collapseToStart(center, chest, exitAlpha, exitTicks);
			double size = (0.22 + noise(i * 7 + 14) * 0.38) * (1.0 - exitAlpha * 0.80);
			cloud(mist, pose, center, right.scale(size * 1.2), up.scale(size), 0.350, 0.025, 0.550,
					alpha * 0.32, i + age * 0.07);
		}
		VertexConsumer glow = source.getBuffer(NoxRenderTypes.GLOW);
		// 280 片发光粒子，随爆发向外扩散。
		int energy = 280;
		for (int i = 0; i < energy; i++) {
			double theta = noise(i * 3 + 19) * TAU + age * 0.014;
			double radius = (1.0 + noise(i * 3 + 20) * 2.6) * progress;
			Vec3 center = chest.add(Math.cos(theta) * radius, (noise(i * 3 + 21) * 2.9 - 0.75) * progress,
					Math.sin(theta) * radius);
			center = collapseToStart(center, chest, exitAlpha, exitTicks);
			double size = (0.015 + noise(i + 851) * 0.040) * (1.0 - exitAlpha * 0.80);
			cloud(glow, pose, center, right.scale(size), up.scale(size * 1.5), 0.720, 0.240, 1.000,
					alpha * (0.5 + noise(i + 941) * 0.4), i);
		}
		// The core flash fades over the first 10 units.
		double burst = (1.0 - NoxEffectTimeline.smooth(age / 10.0)) * (1.0 - exitAlpha);
		cloud(glow, pose, chest, right.scale(0.75 + progress), up.scale(0.75 + progress),
				0.800, 0.300, 1.000, burst * 0.65, age);
	}

	/**
	 * Rotates the offset from center about the vertical axis and scales it by 1 - amount, so at
	 * amount 1 every point lands on center.
	 */
	private static Vec3 collapseToStart(Vec3 point, Vec3 center, double amount, double exitTicks) {
		// The spiral angle grows quadratically; for example, exitTicks 10 gives 0.364 + 0.4 =
		// 0.764 rad.
		double spiral = 0.0364 * exitTicks + 0.004 * exitTicks * exitTicks;
		Vec3 relative = point.subtract(center);
		double cos = Math.cos(spiral), sin = Math.sin(spiral);
		return center.add((relative.x * cos - relative.z * sin) * (1.0 - amount), relative.y * (1.0 - amount),
				(relative.x * sin + relative.z * cos) * (1.0 - amount));
	}

	private static void cloud(VertexConsumer buffer, PoseStack.Pose pose, Vec3 center, Vec3 right, Vec3 up,
			double r, double g, double b, double alpha, double seed) {
		SoftEffectCloud.draw(buffer, pose, center, right, up, r, g, b, alpha, seed);
	}

	/**
	 * Color floats are multiplied by 255 and truncated; only alpha is clamped.
	 */
	private static void vertex(VertexConsumer b, PoseStack.Pose p, Vec3 point, double r, double g, double blue,
			double alpha) {
		b.addVertex(p, (float) point.x, (float) point.y, (float) point.z).setColor((int) (255.0 * r),
				(int) (255.0 * g), (int) (255.0 * blue), (int) (255.0 * NoxEffectTimeline.clamp(alpha)));
	}

	/**
	 * Deterministic integer hash, so each particle index keeps the same offsets every frame; seeds
	 * such as i * 5 + k give each property its own stream.
	 */
	private static double noise(int seed) {
		int value = seed ^ 0x3D ^ (seed >>> 16);
		value *= 0x9;
		value ^= value >>> 4;
		value *= 0x27d4eb2d;
		value ^= value >>> 15;
		// The low 24 bits divided by 2^24 give a value in [0, 1).
		return (value & 0xffffff) / 16777216.0;
	}
}
