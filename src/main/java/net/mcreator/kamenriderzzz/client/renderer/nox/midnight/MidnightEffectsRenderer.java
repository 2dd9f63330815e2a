/*
 * Draws client-side visual effects around each player whose broadcast midnight-effect value is 1
 * or 2, built from soft cloud sprites, a spinning toothed ring mesh and tornado sprites. The
 * client tick handler keeps the shared STATES map of per-player timelines in step with that
 * broadcast value, and the level-render handler reads the same map each frame. The render handler
 * interpolates between ticks by adding twice the partial tick to each stored age. It then draws
 * every visible effect once per render type, flushing each batch before the next. Logging out
 * clears the map, the tracked level and the packet's cached values.
 */
package net.mcreator.kamenriderzzz.client.renderer.nox.midnight;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.mcreator.kamenriderzzz.client.renderer.nox.SoftEffectCloud;
import net.mcreator.kamenriderzzz.network.IndependentPlayerVariablesBroadcastPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Vector3f;

/** Client-side renderer for the per-player midnight effects. */
@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class MidnightEffectsRenderer {
	/**
	 * Per-player timelines keyed by UUID, written by the tick and logout handlers and read by the
	 * render handler. A plain HashMap is enough because all three handlers run on the client
	 * thread.
	 */
	private static final Map<UUID, MidnightEffectState> STATES = new HashMap<>();
	/**
	 * Level the map was last synchronised with. The render handler draws nothing while the current
	 * level differs from it, so states from a previous world are never drawn in a new one.
	 */
	private static ClientLevel level;

	private MidnightEffectsRenderer() {}

	@SubscribeEvent
	public static void tick(ClientTickEvent.Post event) {
		Minecraft minecraft = Minecraft.getInstance();
		// A world change or disconnect wipes every state before anything else runs, so timelines
		// never carry over between levels.
		if (minecraft.level != level) {
			STATES.clear();
			level = minecraft.level;
		}
		// The level is updated before the pause check, so pausing holds all timelines frozen
		// without losing the world-change reset.
		if (level == null || minecraft.isPaused()) return;
		for (Player player : level.players()) {
			UUID id = player.getUUID();
			double rawMode = IndependentPlayerVariablesBroadcastPacket.getPlayerMidnighteffects(player);
			// Any value other than exactly 1 or 2 counts as mode 0, for example 3.0 or 0.5.
			int mode = rawMode == 1D ? 1 : rawMode == 2D ? 2 : 0;
			// Dead players lose their state at once, whatever their mode.
			if (!player.isAlive()) {
				STATES.remove(id);
				continue;
			}
			MidnightEffectState state = STATES.get(id);
			// Mode 0 drops a timeline that never reached its exit phase, so switching off during
			// mode 1 ends the effect abruptly. A state already in another mode keeps advancing
			// below, so its exit can finish.
			if (mode == 0 && (state == null || state.mode == 1)) {
				STATES.remove(id);
				continue;
			}
			// Entering mode 1 from no state, or from a state in another mode, starts a fresh
			// timeline at the current body yaw (in radians) and position. That starting tick does
			// not advance.
			if (mode == 1 && (state == null || state.mode != 1)) {
				STATES.put(id, new MidnightEffectState(Math.toRadians(player.yBodyRot), player.position()));
				continue;
			}
			// Mode 2 or mode 0 without an existing state has nothing to play out.
			if (state == null) continue;
			// The state decides how far its ages move for this mode; it is removed on the tick it
			// reports finished.
			state.advance(mode);
			if (state.finished()) STATES.remove(id);
		}
		// Drop states of players that are no longer in the level.
		STATES.keySet().removeIf(id -> level.getPlayerByUUID(id) == null);
	}

	@SubscribeEvent
	public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
		STATES.clear();
		level = null;
		IndependentPlayerVariablesBroadcastPacket.clearMidnighteffectsCache();
	}

	@SubscribeEvent
	public static void render(RenderLevelStageEvent event) {
		Minecraft minecraft = Minecraft.getInstance();
		// Effects are drawn only at the after-particles stage, and only after a tick has
		// synchronised STATES with this level.
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || minecraft.level == null
				|| minecraft.level != level || STATES.isEmpty())
			return;
		// The pause flag is passed as false, so the fraction between ticks is always used. Each
		// derived age adds twice this value, which assumes ages step by two units per tick.
		double partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
		Vec3 camera = event.getCamera().getPosition();
		// The camera's right and up axes turn every billboard cloud so it faces the viewer.
		Vector3f rightRaw = new Vector3f(1F, 0F, 0F).rotate(event.getCamera().rotation());
		Vector3f upRaw = new Vector3f(0F, 1F, 0F).rotate(event.getCamera().rotation());
		Vec3 screenRight = new Vec3(rightRaw.x(), rightRaw.y(), rightRaw.z());
		Vec3 screenUp = new Vec3(upRaw.x(), upRaw.y(), upRaw.z());
		MultiBufferSource.BufferSource bufferSource = minecraft.renderBuffers().bufferSource();
		PoseStack.Pose pose = event.getPoseStack().last();
		RenderType[] types = RenderPasses.types;
		// Resolve visibility and advance timeline once, not once per render layer.
		List<VisibleEffect> visibleEffects = new ArrayList<>(STATES.size());
		for (Map.Entry<UUID, MidnightEffectState> entry : STATES.entrySet()) {
			Player player = level.getPlayerByUUID(entry.getKey());
			MidnightEffectState state = entry.getValue();
			if (player == null || !player.isAlive() || state.finished()) continue;
			// Only mode-1 states get their displayed age written back here, and this happens
			// before distance and frustum culling, so even unseen effects keep it current.
			if (state.mode == 1) state.lastAge = state.age + partialTick * 2D;
			// Effects more than 64 blocks from the camera are skipped (compared squared, 4096).
			if (camera.distanceToSqr(player.position()) > 64D * 64D) continue;
			// The box covers both the previous-tick and current positions, widened 9 blocks
			// sideways and at least 9 blocks (or three body heights) vertically to hold the rings,
			// tornadoes and shock waves.
			AABB bounds = player.getBoundingBox().minmax(
					player.getBoundingBox().move(player.xo - player.getX(), player.yo - player.getY(),
							player.zo - player.getZ()))
					.inflate(9D, Math.max(9F, player.getBbHeight() * 3F), 9D);
			// Keep the expanded opening burst culled correctly after moving far from its start.
			if (state.age + partialTick * 2D < 28D)
				bounds = bounds.minmax(new AABB(state.burstOrigin, state.burstOrigin).inflate(5D));
			// One culling test per player keeps the pass loop below free of visibility work.
			if (!event.getFrustum().isVisible(bounds)) continue;
			visibleEffects.add(new VisibleEffect(player, state));
		}
		if (visibleEffects.isEmpty()) return;
		// Pass 0 draws the ground, passes 2 and 4 are the tornado layers, and passes 3 and 4 draw
		// the reduced white/glow variants. Pass 1 alone draws the opening burst, while passes 1
		// and 3 draw rings, shocks and the central swirl.
		for (int pass = 0; pass < types.length; pass++) {
			VertexConsumer buffer = bufferSource.getBuffer(types[pass]);
			for (VisibleEffect visible : visibleEffects) {
				Player player = visible.player();
				MidnightEffectState state = visible.state();
				double age = state.age + partialTick * 2D;
				// Once the state leaves mode 1, growth stays frozen at the state's source age, so
				// the rings and column stop growing but do not shrink back.
				double growthAge = state.mode == 1 ? age : state.sourceAge;
				// A negative stored age marks a phase that has not begun, and -1 keeps that
				// meaning after interpolation.
				double exitAge = state.exitAge >= 0D ? state.exitAge + partialTick * 2D : -1D;
				double absorbAge = state.absorbAge >= 0D ? state.absorbAge + partialTick * 2D : -1D;
				// Exit follows the player's current body yaw rather than the yaw captured at the start.
				double returnYaw = Math.toRadians(Mth.rotLerp(partialTick, player.yBodyRotO, player.yBodyRot));
				Vec3 returnForward = new Vec3(-Math.sin(returnYaw), 0D, Math.cos(returnYaw));
				Vec3 playerPos = new Vec3(Mth.lerp(partialTick, player.xo, player.getX()),
						Mth.lerp(partialTick, player.yo, player.getY()),
						Mth.lerp(partialTick, player.zo, player.getZ())).subtract(camera);
				Vec3 forward = new Vec3(-Math.sin(state.yaw), 0D, Math.cos(state.yaw));
				Vec3 chestCenter = playerPos.add(0D, player.getBbHeight() * 0.65D, 0D).add(forward.scale(0.18D));
				// The ground cover fades while the absorb age runs from 20 to 40, and stays at
				// full strength before absorbing starts.
				double burstFade = absorbAge < 0D ? 1D
						: 1D - MidnightEffectState.smooth((absorbAge - 20D) / 20D);
				if (pass == 0) {
					ground(buffer, pose, playerPos,
							MidnightEffectState.smooth(growthAge / 20D) * burstFade, age);
					continue;
				}
				boolean tornado = pass == 2 || pass == 4;
				boolean white = pass >= 3;
				// The UUID hash seeds every random pattern, so each player gets a stable layout
				// that stays the same from frame to frame.
				int seed = player.getUUID().hashCode();
				// The opening burst stays fixed at the starting position, not the player, and ends
				// at age 28, matching the extra culling box above.
				if (!tornado && !white && age < 28D)
					openingBurst(buffer, pose, state.burstOrigin.subtract(camera), age, screenRight, screenUp, seed);
				// During exit the orbit keeps turning at the frozen orbit speed, so the rings do
				// not stop dead when exiting begins.
				double lifetimeOrbit = MidnightEffectState.orbit(growthAge)
						+ (exitAge < 0D ? 0D : exitAge * MidnightEffectState.orbitSpeed(growthAge));
				for (int ring = 0; ring < 2; ring++) {
					boolean blue = ring == 1;
					// The two rings sit on opposite sides of the orbit, half a turn apart.
					double phase = ring * Math.PI;
					double angle = state.yaw + lifetimeOrbit + phase;
					// The non-blue ring starts its return later than the blue one.
					double returnAge = exitAge - (blue ? 0D : 72D);
					// Landed rings orbit 3 blocks from the feet, just above the ground.
					Vec3 ringPos = playerPos.add(Math.cos(angle) * 3D, 0.12D, Math.sin(angle) * 3D);
					// Flight runs 0 to 1 over the first 24 growth units. It carries the ring from
					// the chest to its orbit spot, with a 0.35-block arc at mid-flight.
					double flight = MidnightEffectState.smooth(growthAge / 24D);
					Vec3 returnPivot = playerPos.add(0D, player.getBbHeight() * 0.65D, 0D)
							.add(returnForward.scale(0.43D));
					Vec3 center = chestCenter.lerp(ringPos, flight)
							.add(0D, Math.sin(Math.PI * flight) * 0.35D, 0D);
					// The tornado above each ring grows between growth ages 36 and 68.
					double growth = MidnightEffectState.smooth((growthAge - 36D) / 32D);
					// With exit started, each ring runs through three windows of its own return
					// age: the tornado shrinks over 0 to 18, the ring is pulled to the chest over
					// 18 to 58, and it fades out over 58 to 64.
					double disappear = exitAge < 0D ? 0D : MidnightEffectState.smooth(returnAge / 18D);
					double returnPull = exitAge < 0D ? 0D
							: chestReturnEase((returnAge - 18D) / 40D);
					double alpha = exitAge < 0D ? 1D
							: 1D - MidnightEffectState.smooth((returnAge - 58D) / 6D);
					growth *= 1D - disappear;
					center = center.lerp(returnPivot, returnPull);
					// The ring lies flat once landed and tilts back upright as it returns to the chest.
					double exitFacing = (1D - flight + flight * returnPull) * Math.PI * 0.5D;
					Vec3 ringRight = new Vec3(Math.cos(state.yaw), 0D, Math.sin(state.yaw));
					Vec3 ringUp = forward.scale(Math.cos(exitFacing)).add(0D, Math.sin(exitFacing), 0D);
					// Scale starts at 0.18, grows by 0.67 over the first 10 units and by 0.40 more
					// from 24 to 36, then shrinks by up to 70 percent while returning.
					double sourceScale = 0.18D + 0.67D * MidnightEffectState.smooth(growthAge / 10D)
							+ 0.40D * MidnightEffectState.smooth((growthAge - 24D) / 12D);
					sourceScale *= 1D - 0.70D * returnPull;
					// A fully faded ring draws neither its mesh nor its tornado, but its shock
					// below still plays.
					if (alpha > 0.001D) {
						if (!tornado)
							vortexRing(buffer, pose, center, ringRight, ringUp, sourceScale,
									age, alpha, blue, white);
						if (tornado && growth > 0.001D)
							tornado(buffer, pose, center, player.getBbHeight() * 2.3D * growth,
									growth, age, screenRight, screenUp, blue, white,
									seed + ring * 101, alpha);
					}
					// The shock begins at return age 64, when the ring's fade ends, and shock()
					// limits it to 30 units.
					if (!tornado && exitAge >= 0D) {
						Vec3 shockSide = new Vec3(Math.cos(returnYaw), 0D, Math.sin(returnYaw));
						shock(buffer, pose, returnPivot, returnForward, shockSide, screenRight,
								screenUp, returnAge - 64D, blue, white, seed + ring * 311);
					}
				}
				if (tornado) continue;
				// The central column appears between growth ages 24 and 66.
				double centerGrowth = MidnightEffectState.smooth((growthAge - 24D) / 42D);
				double absorbProgress = absorbAge < 0D ? 0D
						: MidnightEffectState.clamp(absorbAge / 32D);
				// The column is drawn at full opacity until absorbing completes at absorb age 32,
				// then vanishes entirely.
				double absorbFade = absorbProgress >= 1D ? 0D : 1D;
				Vec3 absorbChest = playerPos.add(0D, player.getBbHeight() * 0.65D, 0D)
						.add(returnForward.scale(0.18D));
				if (centerGrowth * absorbFade > 0.001D)
					central(buffer, pose, playerPos, absorbChest, player.getBbHeight(),
							centerGrowth, absorbFade, absorbProgress, age, screenRight, screenUp,
							white, seed);
			}
			// Each render type is flushed before the next pass, so layers draw in array order.
			bufferSource.endBatch(types[pass]);
		}
	}

	private static void openingBurst(VertexConsumer buffer, PoseStack.Pose pose, Vec3 center, double age,
			Vec3 screenRight, Vec3 screenUp, int seed) {
		// The burst spreads over 20 age units with an ease-out curve and fades over 28.
		double progress = MidnightEffectState.clamp(age / 28D);
		double burst = easeOut(age / 20D);
		double visibility = 1D - MidnightEffectState.smooth(progress);
		// Each of the 125 near-black clouds takes its angle, distance (up to 2.85 blocks), size,
		// rise and opacity from separate noise samples.
		for (int i = 0; i < 125; i++) {
			double angle = noise(seed + i * 31) * Math.PI * 2D;
			double radius = (0.20D + noise(seed + i * 53) * 2.65D) * burst;
			double size = (0.20D + noise(seed + i * 71) * 0.24D) * (0.7D + 0.7D * burst);
			double lift = 0.055D + progress * (0.12D + noise(seed + i * 97) * 0.65D);
			Vec3 sampleCenter = center.add(Math.cos(angle) * radius, size * 1.15D + lift, Math.sin(angle) * radius);
			cloud(buffer, pose, sampleCenter, screenRight.scale(size * 1.25D), screenUp.scale(size),
					0.001D, 0.002D, 0.006D, visibility * (0.7D + noise(seed + i * 43) * 0.18D),
					angle + age * 0.1D);
		}
	}

	private static void ground(VertexConsumer buffer, PoseStack.Pose pose, Vec3 feet, double expansion, double age) {
		// Nothing is drawn until the expansion is above 0.001.
		if (expansion <= 0.001D) return;
		// This pattern uses fixed noise indices, not the player seed, so every player's ground
		// cover looks the same.
		for (int i = 0; i < 145; i++) {
			double offset = noise(i * 11 + 1);
			double angle = offset * Math.PI * 2D + age * 0.008D;
			double roundness = 1D + 0.13D * Math.sin(angle * 5D + age * 0.025D)
					+ 0.09D * Math.cos(angle * 9D - age * 0.019D);
			// The square root spreads samples evenly over the disc's area rather than bunching
			// them at the centre. The roundness terms wobble the edge by up to about 22 percent.
			double radius = Math.sqrt(noise(i * 11 + 2)) * 2.05D * expansion * roundness;
			double size = (0.36D + noise(i * 11 + 3) * 0.34D) * expansion;
			Vec3 sampleCenter = feet.add(Math.cos(angle) * radius, 0.105D, Math.sin(angle) * radius);
			Vec3 right = new Vec3(-Math.sin(angle), 0D, Math.cos(angle));
			Vec3 up = new Vec3(Math.cos(angle), 0D, Math.sin(angle));
			cloud(buffer, pose, sampleCenter, right.scale(size * 1.2D), up.scale(size), 0.001D, 0.002D, 0.004D,
					0.82D * expansion, i + age * 0.025D);
			// Every third sample adds a low upright puff above the flat cloud.
			if (i % 3 == 0) {
				double vertical = size * 0.3D;
				cloud(buffer, pose, sampleCenter.add(0D, vertical * 1.13D + 0.03D, 0D), right.scale(size * 0.85D),
						new Vec3(0D, vertical, 0D), 0.004D, 0.006D, 0.012D, 0.42D * expansion,
						i - age * 0.06D);
			}
		}
	}

	/**
	 * Draws the spinning toothed ring mesh in the plane spanned by axis and up,
	 * followed by a soft ring of clouds.
	 */
	private static void vortexRing(VertexConsumer buffer, PoseStack.Pose pose, Vec3 center, Vec3 axis,
			Vec3 up, double size, double age, double alpha, boolean blue, boolean reduced) {
		double r = blue ? 0.06D : 0.83D;
		double g = blue ? 0.40D : 0.90D;
		double spin = age * 0.16D;
		double cosine = Math.cos(spin);
		double sine = Math.sin(spin);
		double edgeAlpha = alpha * (reduced ? 0.36D : 0.68D);
		// Reduced rings use the compact mesh and lower edge and cloud opacity.
		double[] teeth = TOOTH_MESH[reduced ? 1 : 0];
		int red = (int) (r * 255.0D);
		int green = (int) (g * 255.0D);
		// Rotate each mesh vertex within the ring plane, then map it onto the ring basis.
		for (int i = 0; i < teeth.length; i += 3) {
			double rx = (teeth[i] * cosine - teeth[i + 1] * sine) * size;
			double ry = (teeth[i] * sine + teeth[i + 1] * cosine) * size;
			buffer.addVertex(pose, (float) (center.x + axis.x * rx + up.x * ry),
					(float) (center.y + axis.y * rx + up.y * ry), (float) (center.z + axis.z * rx + up.z * ry))
					.setColor(red, green, 255,
							(int) (255.0D * MidnightEffectState.clamp(edgeAlpha * teeth[i + 2])));
		}
		for (int i = 0; i < 48; i++) {
			double angle = i * Math.PI * 2D / 48D + age * 0.16D;
			Vec3 sampleCenter = center.add(axis.scale(Math.cos(angle) * size * 0.78D))
					.add(up.scale(Math.sin(angle) * size * 0.78D));
			cloud(buffer, pose, sampleCenter, axis.scale(size * 0.13D), up.scale(size * 0.13D), r, g, 1D,
					alpha * (reduced ? 0.055D : 0.16D), angle);
		}
	}

	/** Precomputed tooth ribbons (x, y, alpha per vertex) for the full and the glow ring. */
	private static final double[][] TOOTH_MESH = {buildTeeth(false), buildTeeth(true)};

	private static double[] buildTeeth(boolean compact) {
		// Each of 9 teeth has 14 segments across 3 lanes, with 4 corners per quad and 3 values per
		// corner, giving 4536 doubles.
		double[] values = new double[9 * 14 * 3 * 4 * 3];
		int i = 0;
		// Four lane borders split each segment across its width. The outer borders have alpha 0,
		// so each ribbon fades toward both edges.
		double[] laneT = {-1D, -0.42D, 0.42D, 1D};
		double[] laneA = {0D, 1D, 1D, 0D};
		for (int tooth = 0; tooth < 9; tooth++)
			for (int segment = 0; segment < 14; segment++)
				for (int lane = 0; lane < 3; lane++) {
					for (int corner = 0; corner < 4; corner++) {
						// Corners 1 and 2 sit one segment further along and corners 2 and 3 one
						// lane over, which walks around each quad in order.
						double length = (segment + (corner == 1 || corner == 2 ? 1D : 0D)) / 14D;
						int lane4 = lane + (corner >= 2 ? 1 : 0);
						double angle = tooth * Math.PI * 2D / 9D - length * 0.91D;
						// Width follows a sine curve that is zero at both ends, so each tooth
						// tapers to points. The compact mesh is about half as wide.
						double width = (compact ? 0.055D : 0.105D) * Math.pow(Math.sin(Math.PI * length), 0.80D);
						// Along its length each tooth spirals inward from radius 1.13 to 0.67 and
						// swings back by 0.91 radians.
						double radius = 1.13D - 0.46D * length + laneT[lane4] * width;
						values[i++] = Math.cos(angle) * radius;
						values[i++] = Math.sin(angle) * radius;
						values[i++] = laneA[lane4];
					}
				}
		return values;
	}

	private static void tornado(VertexConsumer buffer, PoseStack.Pose pose, Vec3 base, double height,
			double visible, double age, Vec3 screenRight, Vec3 screenUp, boolean blue, boolean reduced,
			int seed, double alpha) {
		int samples = reduced ? 24 : 112;
		// The opacity factor is 0.39 times 0.625 (about 0.24) for the reduced layer and about 0.70
		// for the full one.
		double shape = reduced ? 0.39D * 0.625D : 1D - Math.pow(0.64D, 2.6785714285714284D);
		double spawnAlpha = Math.sqrt(visible);
		for (int i = 0; i < samples; i++) {
			// Noise jitters each sample's height within its own slot, so samples never bunch at
			// identical heights.
			double progress = (i + noise(seed + i * 43)) / samples;
			double turns = 2.8D;
			double angle = i * 2.399D + age * (0.16D - progress * 0.04D) - progress * Math.PI * 2D * turns;
			// The funnel widens from 0.28 at the base to 0.92 at the top, before the other
			// factors. It is scaled by the square root of growth, so it opens quickly at first.
			double singleRadius = 0.28D + 0.64D * Math.pow(progress, 0.7D);
			double radius = singleRadius * 1.4D * spawnAlpha
					* (1D + 0.1D * Math.sin(progress * 14D - age * 0.12D))
					* (0.45D + 0.55D * Math.sqrt(noise(seed + i * 97)));
			// The sine envelope thins opacity near the bottom and top of the column; samples
			// fading below 0.002 are skipped.
			double edge = Math.sin(Math.PI * (0.06D + progress * 0.88D));
			double current = shape * alpha * edge;
			if (current < 0.002D) continue;
			Vec3 sampleCenter = base.add(Math.cos(angle) * radius, progress * height,
					Math.sin(angle) * radius);
			double size = (0.28D + noise(seed + i * 71) * 0.22D) * 1.3D * (0.8D + progress * 0.45D)
					* spawnAlpha;
			if (reduced) {
				MidnightTornadoSprite.draw(buffer, pose, sampleCenter, screenRight.scale(size * 1.12D),
						screenUp.scale(size), blue ? 0.035D : 0.64D, blue ? 0.30D : 0.74D,
						blue ? 1D : 0.92D, current, i + age * 0.1D);
			} else {
				MidnightTornadoSprite.draw(buffer, pose, sampleCenter, screenRight.scale(size * 1.15D),
						screenUp.scale(size), blue ? 0.025D : 0.63D, blue ? 0.13D : 0.69D,
						blue ? 0.55D : 0.79D, current, i + age * 0.07D);
			}
		}
	}

	private static void central(VertexConsumer buffer, PoseStack.Pose pose, Vec3 base, Vec3 chest,
			double height, double visible, double persistentAlpha, double absorbProgress, double age,
			Vec3 screenRight, Vec3 screenUp, boolean reduced, int seed) {
		int particles = reduced ? 66 : 180;
		// The reduced layer uses a density factor of about 0.108, the full one about 0.805.
		double centralDensity = reduced ? 0.10833333333333334D : 1D - Math.pow(0.35D, 1.5555555555555556D);
		for (int i = 0; i < particles; i++) {
			double unit = noise(seed + i * 29);
			double theta = i * 2.399D - age * (reduced ? 0.115D : 0.115D) + unit * Math.PI * 2D * 2.3D;
			double lane = unit;
			double radius = (0.62D + 0.52D * lane + 0.17D * Math.sin(lane * Math.PI)) * visible;
			// Each particle starts its pull toward the chest after a random delay.
			double arrival = noise(seed + i * 113) * 0.40D;
			// Each particle covers half of the absorb progress, so with the largest delay of 0.40
			// it arrives at 0.90 and all have arrived before progress reaches 1.
			double travel = (absorbProgress - arrival) / 0.50D;
			// Once a particle is moving, two trailing copies follow 0.09 behind it.
			int trail = travel > 0D ? 3 : 1;
			for (int i2 = 0; i2 < trail; i2++) {
				double localT = travel - i2 * 0.09D;
				// A particle that has reached the chest is no longer drawn, and trailing copies
				// only appear after their own start.
				if (localT >= 1D || (i2 > 0 && localT <= 0D)) continue;
				localT = MidnightEffectState.clamp(localT);
				double eased = localT * localT;
				double spiralTheta = theta - localT * Math.PI * 2D * 0.7D;
				// Spiral around the body while moving from the spawn point toward the chest.
				Vec3 bodySource = base.add(Math.cos(spiralTheta) * radius,
						0.10D + lane * height * 1.25D * visible, Math.sin(spiralTheta) * radius);
				Vec3 sampleCenter = bodySource.lerp(chest, eased);
				// Small local swirl that fades out as the particle arrives.
				double turbulence = Math.sin(Math.PI * localT) * (1D - eased) * 0.12D;
				sampleCenter = sampleCenter.add(Math.sin(i + age * 0.19D) * turbulence,
						Math.sin(i * 3D + age * 0.15D) * turbulence,
						Math.cos(i + age * 0.19D) * turbulence);
				double size = (0.28D + noise(seed + i * 73) * 0.30D) * (0.5D + 0.5D * visible)
						* (1D - 0.65D * eased) * (i2 == 0 ? 1D : 0.80D);
				// Particles fade out over the last 12 percent of their trip.
				double swallow = 1D - MidnightEffectState.smooth((localT - 0.88D) / 0.12D);
				double alpha = persistentAlpha * visible * swallow * (i2 == 0 ? 1D : 0.30D);
				if (reduced) {
					cloud(buffer, pose, sampleCenter, screenRight.scale(size * 1.10D),
							screenUp.scale(size * 0.90D), 0.015D, 0.14D, 0.68D,
							centralDensity * alpha, i + age * 0.07D);
				} else {
					boolean highlight = i % 5 == 0;
					cloud(buffer, pose, sampleCenter, screenRight.scale(size * 1.4D),
							screenUp.scale(size * 0.8D), highlight ? 0.008D : 0.001D,
							highlight ? 0.035D : 0.003D, highlight ? 0.18D : 0.012D,
							centralDensity * alpha, i - age * 0.09D);
				}
			}
		}
	}

	private static void shock(VertexConsumer buffer, PoseStack.Pose pose, Vec3 center, Vec3 pull,
			Vec3 side, Vec3 screenRight, Vec3 screenUp, double exitAge, boolean blue, boolean reduced,
			int seed) {
		// The shock lasts 30 age units. Its spread eases out cubically and its opacity falls off
		// faster near the end.
		if (exitAge < 0D || exitAge > 30D) return;
		double progress = MidnightEffectState.clamp(exitAge / 30D);
		// For example, at progress 0.5 the spread is 1 minus 0.125, giving 0.875, so the radius is
		// already about 3.74 of its final 4.25.
		double expansion = 1D - Math.pow(1D - progress, 3D);
		double alpha = Math.pow(1D - progress, 1.4D);
		double radius = 0.15D + expansion * 4.1D;
		Vec3 wave = center.add(pull.scale(expansion * 0.8D));
		// 120 clouds form a ring in the plane of the side axis and vertical, pushed forward along
		// the pull direction as it grows.
		for (int i = 0; i < 120; i++) {
			double angle = i * Math.PI * 2D / 120D + exitAge * 0.045D;
			double y = Math.sin(angle);
			double x = Math.cos(angle);
			double ripple = 0.88D + 0.12D * noise(seed + i * 31);
			Vec3 sampleCenter = wave.add(side.scale(x * radius * ripple))
					.add(0D, y * radius * ripple, 0D)
					.add(pull.scale((noise(seed + i * 73) - 0.5D) * expansion * 0.7D));
			double size = (0.13D + noise(seed + i * 47) * 0.23D) * (1D + expansion);
			cloud(buffer, pose, sampleCenter, screenRight.scale(size * 1.7D), screenUp.scale(size),
					blue ? 0.020D : 0.67D, blue ? 0.42D : 0.80D, 1D, alpha * (reduced ? 0.38D : 0.52D),
					i + exitAge * 0.17D);
		}
		// 65 streaks fly outward in the same plane to distances up to 5.3 times the spread.
		for (int i = 0; i < 65; i++) {
			double azimuth = noise(seed + i * 17) * Math.PI * 2D;
			double sphere = noise(seed + i * 37);
			double reach = expansion * (1D + sphere * 4.3D);
			Vec3 direction = side.scale(Math.cos(azimuth)).add(0D, Math.sin(azimuth), 0D);
			Vec3 sampleCenter = center.add(direction.scale(reach))
					.add(pull.scale(expansion * noise(seed + i * 61)));
			cloud(buffer, pose, sampleCenter, direction.scale(0.13D + expansion * 0.25D),
					screenUp.scale(0.035D + noise(i) * 0.05D), blue ? 0.04D : 0.70D,
					blue ? 0.50D : 0.85D, 1D, alpha * (reduced ? 0.30D : 0.26D), i);
		}
		// A central flash fades linearly over the first 8 units.
		if (exitAge < 8D)
			cloud(buffer, pose, center, screenRight.scale(0.4D + expansion),
					screenUp.scale(0.4D + expansion), blue ? 0.15D : 0.80D, blue ? 0.65D : 0.90D, 1D,
					(1D - exitAge / 8D) * (reduced ? 0.60D : 0.45D), exitAge);
	}

	/**
	 * Every cloud in this renderer goes through here to the shared soft-cloud drawer.
	 */
	private static void cloud(VertexConsumer buffer, PoseStack.Pose pose, Vec3 center, Vec3 right, Vec3 up,
			double red, double green, double blue, double alpha, double seed) {
		SoftEffectCloud.draw(buffer, pose, center, right, up, red, green, blue, alpha, seed);
	}

	/**
	 * Writes one vertex with colour channels scaled to 0 to 255; only alpha is clamped first.
	 */
	private static void vertex(VertexConsumer buffer, PoseStack.Pose pose, Vec3 position, double red,
			double green, double blue, double alpha) {
		buffer.addVertex(pose, (float) position.x, (float) position.y, (float) position.z)
			.setColor((int) (red * 255D), (int) (green * 255D), (int) (blue * 255D),
				(int) (MidnightEffectState.clamp(alpha) * 255D));
	}

	/**
	 * Clamped ease-in-out curve of the fifth power: slow start, fast middle, slow arrival,
	 * reaching 0.5 at an input of 0.5.
	 */
	private static double chestReturnEase(double value) {
		value = MidnightEffectState.clamp(value);
		return value < 0.5D ? 16D * value * value * value * value * value
				: 1D - Math.pow(2D - 2D * value, 5D) / 2D;
	}

	private static double easeOut(double value) {
		value = MidnightEffectState.clamp(value);
		return 1D - Math.pow(1D - value, 3D);
	}

	/**
	 * Integer hash that mixes the input bits with shifts and multiplies, so nearby seeds give
	 * unrelated values.
	 */
	private static double noise(int value) {
		value ^= value >>> 16;
		value *= 0x7feb352d;
		value ^= value >>> 15;
		value *= 0x846ca68b;
		value ^= value >>> 16;
		// Keeps the low 24 bits and divides by 2 to the 24th, giving a value from 0 up to but not
		// including 1.
		return (value & 0x00FFFFFF) / 16777216D;
	}

	/**
	 * Nested holder, so the render types are loaded only the first time a frame actually reaches
	 * the pass loop's setup.
	 */
	private static final class RenderPasses {
		private static final RenderType[] types = {MidnightRenderTypes.GROUND, MidnightRenderTypes.MIST,
				MidnightRenderTypes.TORNADO_MIST, MidnightRenderTypes.GLOW, MidnightRenderTypes.TORNADO_GLOW};
	}

	/**
	 * Pairs a player with its state after culling, so the pass loop needs no further map lookups.
	 */
	private record VisibleEffect(Player player, MidnightEffectState state) {
	}
}
