/*
 * Client-side behaviour of the gun item: it turns a held attack key into a warm-up, then
 * continuous fire, and tells the server when fire starts and stops. It also replays a waiting
 * sound while right-click charging and draws the charge level on the HUD. Server packets feed a
 * map of energy balls that are aged each tick, dropped after eight ticks without an update and
 * drawn after translucent blocks. The same render pass draws the local charging ball with optional
 * side balls and barrier shields for every charging player. All of this shares one set of static
 * state, which logout resets.
 */
package net.mcreator.kamenriderzzz.skills.cata.catagun;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.mcreator.kamenriderzzz.item.CATAGUNItem;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class CataGunClientEvents {
	/**
	 * Ticks the attack key must stay held in WARMING before FIRING starts; at 20 ticks per second
	 * this is one second.
	 */
	private static final int LEFT_HOLD_TICKS = 20;
	/**
	 * Countdown start for replaying the shoot sound; the check reads the value before
	 * decrementing, so restarts come 37 ticks apart.
	 */
	private static final int SHOOT_SOUND_TICKS = 36;
	/**
	 * Countdown start for replaying the waiting sound; by the same post-decrement check, restarts
	 * come 33 ticks apart.
	 */
	private static final int WAIT_SOUND_TICKS = 32;
	/**
	 * Together with SPHERE_RINGS, each sphere pass emits 16 × 32 = 512 quads.
	 */
	private static final int SPHERE_SEGMENTS = 32;
	private static final int SPHERE_RINGS = 16;
	/**
	 * Style ids read only by visualColor and renderEnergyBall; orange is the fallback branch
	 * there.
	 */
	private static final int STYLE_ORANGE = 0;
	private static final int STYLE_BLUE = 1;
	private static final int STYLE_PURPLE = 2;
	private static final int STYLE_RAINBOW = 3;
	private static final int STYLE_PINK = 4;
	/**
	 * Sound ids, resolved through the sound registry each time a new sound instance is created.
	 */
	private static final ResourceLocation CATAGUNSHOOT = ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz",
			"catagunshoot");
	private static final ResourceLocation CATAGUNWAIT = ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz",
			"catagunwait");
	private static final ResourceLocation ENERGY_BALL_TEXTURE = ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz",
			"textures/effects/catagun_energy_ball.png");
	/**
	 * Balls keyed by packet id: applyEnergyBall adds and updates them, onClientTick ages and
	 * expires them, onRenderLevel draws them and onLogout clears them.
	 */
	private static final Map<Integer, ClientBall> ENERGY_BALLS = new HashMap<>();

	/**
	 * IDLE moves to WARMING on an attack press and to FIRING after LEFT_HOLD_TICKS. Release, an
	 * open screen or a lost gun sends it back to IDLE through stopLeftFire.
	 */
	private static LeftInputState leftState = LeftInputState.IDLE;
	private static int leftTicks;
	private static int leftSoundTicks;
	private static int waitSoundTicks;
	/**
	 * True between sending the start packet and the stop packet, so stopLeftFire sends at most one
	 * stop packet per start.
	 */
	private static boolean leftServerActive;
	private static FollowSoundInstance leftSound;
	private static FollowSoundInstance waitSound;

	private CataGunClientEvents() {
	}

	/**
	 * An inactive packet deletes the ball. A new id creates one whose previous and current
	 * positions are equal. A known id shifts its current position into previous, so rendering can
	 * interpolate between the last two server positions.
	 */
	public static void applyEnergyBall(CataGunEnergyBallPacket packet) {
		if (!packet.active()) {
			ENERGY_BALLS.remove(packet.id());
			return;
		}

		ClientBall existing = ENERGY_BALLS.get(packet.id());
		Vec3 position = new Vec3(packet.x(), packet.y(), packet.z());
		Vec3 direction = new Vec3(packet.directionX(), packet.directionY(), packet.directionZ());
		if (existing == null) {
			ENERGY_BALLS.put(packet.id(), new ClientBall(packet.id(), position, direction, packet.radius(), packet.visualFlags()));
		} else {
			// Must be captured before position is overwritten, or previous and current would be
			// identical and the ball would jump instead of gliding.
			existing.previousPosition = existing.position;
			existing.position = position;
			existing.direction = direction;
			existing.radius = packet.radius();
			existing.visualFlags = packet.visualFlags();
			// Resetting the counter keeps the ball alive and returns its render fade to full size.
			existing.missingTicks = 0;
		}
	}

	/**
	 * Public entry that draws a blue energy ball with the same textures and render types as the
	 * gun's own balls.
	 */
	public static void renderBlueEnergyBall(MultiBufferSource.BufferSource bufferSource, PoseStack.Pose pose,
			Vec3 center, float radius, float time, Vec3 cameraPos) {
		renderEnergyBall(bufferSource, CataGunRenderTypes.kiAttack(ENERGY_BALL_TEXTURE),
				RenderType.eyes(ENERGY_BALL_TEXTURE), pose, center, radius, time, cameraPos, STYLE_BLUE);
	}

	/**
	 * Takes over the vanilla attack (no hit, no arm swing) whenever the gun can be used. Only an
	 * IDLE state starts warming; further triggers during WARMING or FIRING are still cancelled but
	 * do not restart the sequence.
	 */
	@SubscribeEvent
	public static void onInteractionKey(InputEvent.InteractionKeyMappingTriggered event) {
		if (!event.isAttack() || !canUseLeftGun()) {
			return;
		}
		event.setCanceled(true);
		event.setSwingHand(false);
		if (leftState == LeftInputState.IDLE) {
			leftState = LeftInputState.WARMING;
			leftTicks = 0;
			LocalPlayer player = Minecraft.getInstance().player;
			// With no player, the state still becomes WARMING. The next tick finds no player and
			// resets it through stopLeftFire, and no stop packet is sent because leftServerActive
			// stayed false.
			if (player != null) {
				CATAGUNItem.setLeftUse(player.getMainHandItem(), true);
				CATAGUNItem.playAnimation(player.getMainHandItem(), "fire");
				PacketDistributor.sendToServer(new CataGunLeftPacket(true));
				leftServerActive = true;
			}
		}
	}

	/**
	 * Runs after every client tick. Input and sound state are advanced first, then every tracked
	 * ball ages by one tick.
	 */
	@SubscribeEvent
	public static void onClientTick(ClientTickEvent.Post event) {
		Minecraft mc = Minecraft.getInstance();
		LocalPlayer player = mc.player;
		tickLeftInput(mc, player);
		tickRightWaitSound(mc, player);

		Iterator<ClientBall> iterator = ENERGY_BALLS.values().iterator();
		while (iterator.hasNext()) {
			ClientBall ball = iterator.next();
			ball.age++;
			ball.missingTicks++;
			// A ball updated on this tick's packet reaches 1 here, so removal happens on the ninth
			// consecutive tick without a packet, when the count reaches 9.
			if (ball.missingTicks > 8) {
				iterator.remove();
			}
		}
	}

	/**
	 * Draws the charge level in opaque orange 52 pixels above the bottom centre, only while a
	 * right-click charge is active and the level is positive.
	 */
	@SubscribeEvent
	public static void onRenderGui(RenderGuiEvent.Post event) {
		Minecraft mc = Minecraft.getInstance();
		LocalPlayer player = mc.player;
		if (player == null || !isRightCharging(player)) {
			return;
		}
		int level = CATAGUNItem.getChargeLevel(player.getUseItem(), player.getTicksUsingItem());
		if (level <= 0) {
			return;
		}
		GuiGraphics guiGraphics = event.getGuiGraphics();
		guiGraphics.drawCenteredString(mc.font, ZzzText.literal("Charge Level: %s level", level),
				guiGraphics.guiWidth() / 2, guiGraphics.guiHeight() - 52, 0xFFFFAA22);
	}

	/**
	 * Draws all gun effects once per frame after translucent blocks. Ball centres and times are
	 * interpolated with the partial tick so motion stays smooth between ticks.
	 */
	@SubscribeEvent
	public static void onRenderLevel(RenderLevelStageEvent event) {
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
			return;
		}
		Minecraft mc = Minecraft.getInstance();
		if (mc.level == null || mc.cameraEntity == null) {
			return;
		}
		float deltaTicks = event.getPartialTick().getGameTimeDeltaPartialTick(false);
		MultiBufferSource.BufferSource bufferSource = mc.renderBuffers().bufferSource();
		RenderType renderType = CataGunRenderTypes.kiAttack(ENERGY_BALL_TEXTURE);
		RenderType glowRenderType = RenderType.eyes(ENERGY_BALL_TEXTURE);
		PoseStack poseStack = event.getPoseStack();
		Vec3 cameraPos = mc.gameRenderer.getMainCamera().getPosition();
		double camX = cameraPos.x;
		double camY = cameraPos.y;
		double camZ = cameraPos.z;

		// Shifting by the negative camera position lets every helper pass world coordinates;
		// popPose at the end restores the stack for later renderers.
		poseStack.pushPose();
		poseStack.translate(-camX, -camY, -camZ);
		LocalPlayer chargingPlayer = mc.player;
		if (chargingPlayer != null && isRightCharging(chargingPlayer)) {
			CataGunLoadout loadout = CataGunLoadout.fromGun(chargingPlayer.getUseItem());
			int chargeLevel = CATAGUNItem.getChargeLevel(chargingPlayer.getUseItem(), chargingPlayer.getTicksUsingItem());
			float radius = chargingRadius(chargingPlayer, deltaTicks);
			Vec3 direction = chargingPlayer.getViewVector(deltaTicks).normalize();
			Vec3 mainCenter = muzzlePosition(chargingPlayer, deltaTicks, radius);
			// Loadout options map to the bits listed above renderConfiguredBall; for example
			// stream plus plasma gives 1|32 = 33, and the wonder bit is added only from charge
			// level 4.
			int mainFlags = (loadout.stream() ? 1 : 0) | (loadout.gravity() ? 2 : 0)
					| (loadout.rainbow() ? 4 : 0) | (loadout.wonder() && chargeLevel >= 4 ? 8 : 0)
					| (loadout.plasma() ? 32 : 0);
			// The main ball is fixed to the muzzle, so it passes the same centre as its previous
			// centre and is not newtonian; its seed is the player id.
			renderConfiguredBall(bufferSource, renderType, glowRenderType, poseStack.last(), mainCenter, mainCenter, direction, radius,
					chargingPlayer.tickCount + deltaTicks, cameraPos, chargingPlayer.getId(), mainFlags, false);
			// Adds two half-radius side balls 1.8 radii to either side, flagged 16, so they are
			// always blue and never black holes. Each direction is yawed 10° outward, and seeds
			// id*31∓1 give them their own patterns. With radius 1.0 they sit 1.8 blocks out with
			// radius 0.5.
			if (loadout.projection()) {
				Vec3 side = horizontalRight(direction);
				int projectionFlags = 16 | (loadout.stream() ? 1 : 0) | (loadout.plasma() ? 32 : 0);
				renderConfiguredBall(bufferSource, renderType, glowRenderType, poseStack.last(),
						mainCenter.add(side.scale(-radius * 1.8D)), mainCenter, rotateAroundY(direction, Math.toRadians(10.0D)),
						radius * 0.5F, chargingPlayer.tickCount + deltaTicks, cameraPos, chargingPlayer.getId() * 31L - 1L,
						projectionFlags, false);
				renderConfiguredBall(bufferSource, renderType, glowRenderType, poseStack.last(),
						mainCenter.add(side.scale(radius * 1.8D)), mainCenter, rotateAroundY(direction, Math.toRadians(-10.0D)),
						radius * 0.5F, chargingPlayer.tickCount + deltaTicks, cameraPos, chargingPlayer.getId() * 31L + 1L,
						projectionFlags, false);
			}
		}
		// Shields use each player's own use state, so other players' barriers are drawn too, not
		// only the local player's.
		for (Player player : mc.level.players()) {
			if (isBarrierCharging(player)) {
				CataGunElementRenderer.renderBarrierShield(bufferSource, poseStack.last(), player, deltaTicks,
						player.tickCount + deltaTicks);
			}
		}
		// Fade is 1 at zero missed ticks, 0.75 at 2 and bottoms out at 0.25 from 6. A stale ball
		// shrinks rather than vanishing until onClientTick removes it.
		for (ClientBall ball : ENERGY_BALLS.values()) {
			float fade = Mth.clamp(1.0F - ball.missingTicks / 8.0F, 0.25F, 1.0F);
			Vec3 centre = ball.previousPosition.lerp(ball.position, deltaTicks);
			renderConfiguredBall(bufferSource, renderType, glowRenderType, poseStack.last(), centre, ball.previousPosition,
					ball.direction, ball.radius * fade, ball.age + deltaTicks, cameraPos, ball.id, ball.visualFlags, true);
		}
		poseStack.popPose();
	}

	/**
	 * Ends any left fire (sending the stop packet if one is due), stops the waiting sound and
	 * forgets all balls, so nothing carries into the next world.
	 */
	@SubscribeEvent
	public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
		stopLeftFire();
		stopSound(Minecraft.getInstance(), waitSound);
		waitSound = null;
		ENERGY_BALLS.clear();
	}

	/**
	 * Advances the left-button state. Anything that breaks the hold ends fire at once. WARMING
	 * only counts up, and FIRING restarts the shoot sound whenever its countdown runs out.
	 */
	private static void tickLeftInput(Minecraft minecraft, LocalPlayer player) {
		if (leftState == LeftInputState.IDLE) {
			return;
		}
		if (player == null || minecraft.screen != null || !holdingGun(player)) {
			stopLeftFire();
			return;
		}
		boolean held = minecraft.options.keyAttack.isDown();
		if (!held) {
			stopLeftFire();
			return;
		}
		if (leftState == LeftInputState.WARMING) {
			leftTicks++;
			if (leftTicks >= LEFT_HOLD_TICKS) {
				leftState = LeftInputState.FIRING;
				leftSoundTicks = 0;
			}
			return;
		}
		// The first FIRING tick sees 0, so the shoot sound starts immediately. The previous
		// instance is stopped before it is replaced so two copies never overlap.
		if (leftSoundTicks-- <= 0) {
			stopSound(minecraft, leftSound);
			leftSound = new FollowSoundInstance(sound(CATAGUNSHOOT), player, 1.0F);
			minecraft.getSoundManager().play(leftSound);
			leftSoundTicks = SHOOT_SOUND_TICKS;
		}
	}

	/**
	 * Keeps the waiting sound repeating while a right-click charge lasts. Leaving the charge stops
	 * it and zeroes the countdown, so the next charge plays it at once.
	 */
	private static void tickRightWaitSound(Minecraft minecraft, LocalPlayer player) {
		if (player == null || !isRightCharging(player)) {
			stopSound(minecraft, waitSound);
			waitSound = null;
			waitSoundTicks = 0;
			return;
		}
		if (waitSoundTicks-- <= 0) {
			stopSound(minecraft, waitSound);
			waitSound = new FollowSoundInstance(sound(CATAGUNWAIT), player, 1.0F);
			minecraft.getSoundManager().play(waitSound);
			waitSoundTicks = WAIT_SOUND_TICKS;
		}
	}

	/**
	 * Shared teardown for every way left fire ends; it can run while already IDLE, as on logout.
	 * It also stops any ongoing gun use, clears the item's left-use marker and resets its
	 * animation to "empty".
	 */
	private static void stopLeftFire() {
		stopSound(Minecraft.getInstance(), leftSound);
		leftSound = null;
		if (leftServerActive) {
			PacketDistributor.sendToServer(new CataGunLeftPacket(false));
			leftServerActive = false;
		}
		leftState = LeftInputState.IDLE;
		leftTicks = 0;
		leftSoundTicks = 0;
		LocalPlayer player = Minecraft.getInstance().player;
		if (player != null && player.isUsingItem() && player.getUseItem().getItem() instanceof CATAGUNItem) {
			player.stopUsingItem();
		}
		if (player != null) {
			CATAGUNItem.setLeftUse(player.getMainHandItem(), false);
			CATAGUNItem.playAnimation(player.getMainHandItem(), "empty");
		}
	}

	/**
	 * The attack key is taken over only with no screen open, a gun in the main hand and that item
	 * off cooldown.
	 */
	private static boolean canUseLeftGun() {
		Minecraft minecraft = Minecraft.getInstance();
		return minecraft.player != null && minecraft.screen == null
				&& holdingGun(minecraft.player)
				&& !minecraft.player.getCooldowns().isOnCooldown(minecraft.player.getMainHandItem().getItem());
	}

	private static boolean holdingGun(Player player) {
		return player.getMainHandItem().getItem() instanceof CATAGUNItem;
	}

	/**
	 * A right-click charge counts only after 10 ticks of use and only while left fire is IDLE, so
	 * the two modes never render or sound together; the 10 matches the offset in chargingRadius.
	 */
	private static boolean isRightCharging(Player player) {
		return leftState == LeftInputState.IDLE && player.isUsingItem()
				&& player.getUseItem().getItem() instanceof CATAGUNItem
				&& player.getTicksUsingItem() >= 10;
	}

	/**
	 * Unlike isRightCharging, this ignores left state because it is checked for every player in
	 * the level.
	 */
	private static boolean isBarrierCharging(Player player) {
		if (!player.isUsingItem() || !(player.getUseItem().getItem() instanceof CATAGUNItem)
				|| player.getTicksUsingItem() < 10) {
			return false;
		}
		CataGunLoadout loadout = CataGunLoadout.fromGun(player.getUseItem());
		return loadout.canCharge() && loadout.barrier();
	}

	/**
	 * Grows the ball smoothly from the previous level's size to the current one over the 32 ticks
	 * after that level begins. Example: 26 ticks of use with partial 0 give ticks 16; at level 1,
	 * progress 0.5 smooths to 0.5, so the radius is lerp(0.5, 0.12, 1.0) = 0.56.
	 */
	private static float chargingRadius(Player player, float deltaTicks) {
		float ticks = Math.max(0.0F, player.getTicksUsingItem() + deltaTicks - 10.0F);
		int level = CATAGUNItem.getChargeLevel(player.getUseItem(), player.getTicksUsingItem());
		float levelTicks = ticks - Math.max(0, level - 1) * 32;
		float progress = Mth.clamp(levelTicks / 32.0F, 0.0F, 1.0F);
		// Smoothstep easing: zero slope at both ends, so growth starts and settles gently.
		progress = progress * progress * (3.0F - 2.0F * progress);
		float previous = level <= 1 ? 0.12F : chargeRadius(level - 1);
		return Mth.lerp(progress, previous, chargeRadius(level));
	}

	/**
	 * Level 1 gives 1.0, level 2 gives 1.35, level 3 gives 1.70 and level 4 gives 2.05; levels
	 * below 1 are treated as 1.
	 */
	private static float chargeRadius(int level) {
		return 0.65F + Math.max(1, level) * 0.35F;
	}

	/**
	 * Places the ball at the interpolated eye position, 1.05 + 0.72·radius ahead, 0.38 to the
	 * right and 0.12 down. Radius 1.0 puts it 1.77 blocks forward, so larger balls move out to
	 * clear the view. Looking straight up or down leaves no horizontal right vector, so +X is
	 * used.
	 */
	private static Vec3 muzzlePosition(Player player, float deltaTicks, float radius) {
		Vec3 forward = player.getViewVector(deltaTicks).normalize();
		Vec3 right = new Vec3(-forward.z, 0.0D, forward.x);
		if (right.lengthSqr() < 1.0E-4D) {
			right = new Vec3(1.0D, 0.0D, 0.0D);
		} else {
			right = right.normalize();
		}
		double x = Mth.lerp(deltaTicks, player.xo, player.getX());
		double y = Mth.lerp(deltaTicks, player.yo, player.getY()) + player.getEyeHeight();
		double z = Mth.lerp(deltaTicks, player.zo, player.getZ());
		double forwardDistance = 1.05D + radius * 0.72D;
		return new Vec3(x, y, z).add(forward.scale(forwardDistance)).add(right.scale(0.38D))
				.add(0.0D, -0.12D, 0.0D);
	}

	// Flag bits: 1 stream, 2 gravity, 4 rainbow, 8 wonder, 16 side ball, 32 plasma, 64 pink.
	private static void renderConfiguredBall(MultiBufferSource.BufferSource bufferSource, RenderType renderType,
			RenderType glowRenderType, PoseStack.Pose pose, Vec3 center, Vec3 previousCenter, Vec3 direction,
			float radius, float time, Vec3 cameraPos, long skillSeed, int visualFlags, boolean newtonian) {
		// A gravity bit on a primary ball draws a black hole instead of the sphere. Otherwise the
		// colour follows the first match of side ball, rainbow, pink, wonder, then orange, so
		// flags 4|8 render rainbow. Stream and plasma overlays are added on top in either case.
		boolean secondary = hasFlag(visualFlags, 16);
		boolean antiParticle = hasFlag(visualFlags, 2) && !secondary;
		if (antiParticle) {
			CataGunElementRenderer.renderBlackHole(bufferSource, pose, center, radius, cameraPos, time);
		} else {
			int style = secondary ? STYLE_BLUE
					: hasFlag(visualFlags, 4) ? STYLE_RAINBOW
					: hasFlag(visualFlags, 64) ? STYLE_PINK
					: hasFlag(visualFlags, 8) ? STYLE_PURPLE : STYLE_ORANGE;
			renderEnergyBall(bufferSource, renderType, glowRenderType, pose, center, radius, time, cameraPos, style);
		}
		if (hasFlag(visualFlags, 1)) {
			CataGunElementRenderer.renderStream(bufferSource, pose, center, direction, radius, time, skillSeed, newtonian);
		}
		if (hasFlag(visualFlags, 32)) {
			CataGunElementRenderer.renderPlasma(bufferSource, pose, center, previousCenter, radius, time, skillSeed, newtonian);
		}
	}

	private static void renderEnergyBall(MultiBufferSource.BufferSource bufferSource, RenderType renderType,
			RenderType glowRenderType, PoseStack.Pose pose, Vec3 center, float radius, float time, Vec3 cameraPos) {
		renderEnergyBall(bufferSource, renderType, glowRenderType, pose, center, radius, time, cameraPos, STYLE_ORANGE);
	}

	/**
	 * Returns without drawing anything if the shader is not loaded. Otherwise it draws a glow pass
	 * (halo, flow chains and absorbed particles), then two shader sphere shells. Each endBatch
	 * flushes before the next configureKiShader call changes the shared uniforms, so each shell
	 * draws with its own settings.
	 */
	private static void renderEnergyBall(MultiBufferSource.BufferSource bufferSource, RenderType renderType,
			RenderType glowRenderType, PoseStack.Pose pose, Vec3 center, float radius, float time, Vec3 cameraPos, int style) {
		ShaderInstance shader = CataGunShaders.KI_ATTACK;
		if (shader == null) {
			return;
		}

		// The basis is built from the ball toward the camera, so halos and sphere axes face the
		// viewer. Each degenerate case (camera at the centre, or looking straight down the
		// vertical) falls back to a fixed axis.
		Vec3 view = cameraPos.subtract(center);
		if (view.lengthSqr() < 1.0E-4D) {
			view = new Vec3(0.0D, 0.0D, 1.0D);
		} else {
			view = view.normalize();
		}
		Vec3 right = new Vec3(0.0D, 1.0D, 0.0D).cross(view);
		if (right.lengthSqr() < 1.0E-4D) {
			right = new Vec3(1.0D, 0.0D, 0.0D);
		} else {
			right = right.normalize();
		}
		Vec3 up = view.cross(right).normalize();

		int[] outerColor = visualColor(style, time, false);
		VertexConsumer glowConsumer = bufferSource.getBuffer(glowRenderType);
		// The halo is 1.82 radii wide at alpha 180 and turns slowly with time.
		drawEnergyQuad(glowConsumer, pose, center, right, up, radius * 1.82F, outerColor[0], outerColor[1], outerColor[2],
				180, time * 0.01F);
		drawEnergyFlowChains(glowConsumer, pose, center, right, up, view, radius, time, outerColor[0], outerColor[1], outerColor[2]);
		drawAbsorbingParticles(glowConsumer, pose, center, right, up, view, radius, time, outerColor[0], outerColor[1], outerColor[2]);
		bufferSource.endBatch(glowRenderType);

		configureKiShader(shader, time, 1.0F, style);
		VertexConsumer consumer = bufferSource.getBuffer(renderType);
		// The inner shell is opaque at 1.06 radii. The outer shell at 1.24 radii uses alpha 160
		// and a reversed, offset time, so the two layers drift against each other.
		drawEnergySphere(consumer, pose, center, right, up, view, radius * 1.06F, 255, 255, 255, 255, time * 0.085F);
		bufferSource.endBatch(renderType);

		configureKiShader(shader, time + 12.0F, 0.55F, style);
		consumer = bufferSource.getBuffer(renderType);
		drawEnergySphere(consumer, pose, center, right, up, view, radius * 1.24F, 255, 255, 255, 160, -time * 0.12F + 1.7F);
		bufferSource.endBatch(renderType);
	}

	/**
	 * Core, border and outline colours are sampled at offset times, so rainbow balls show three
	 * different hues. The outline is divided by 510, half intensity, and time is converted to
	 * seconds for the shader.
	 */
	private static void configureKiShader(ShaderInstance shader, float time, float alphaMultiplier, int style) {
		int[] core = visualColor(style, time, true);
		int[] border = visualColor(style, time + 7.0F, false);
		int[] outline = visualColor(style, time + 15.0F, false);
		shader.safeGetUniform("colorCore").set(core[0] / 255.0F, core[1] / 255.0F, core[2] / 255.0F);
		shader.safeGetUniform("colorBorder").set(border[0] / 255.0F, border[1] / 255.0F, border[2] / 255.0F);
		shader.safeGetUniform("colorOutline").set(outline[0] / 510.0F, outline[1] / 510.0F, outline[2] / 510.0F);
		shader.safeGetUniform("alphaMult").set(alphaMultiplier);
		shader.safeGetUniform("time").set(time / 20.0F);
	}

	/**
	 * Fixed styles return a light core colour and a saturated edge colour. Rainbow cycles hue once
	 * every 1/0.012 ≈ 83.3 time units, with a paler core. Each call returns a new array.
	 */
	private static int[] visualColor(int style, float time, boolean core) {
		if (style == STYLE_BLUE) {
			return core ? new int[] { 180, 235, 255 } : new int[] { 35, 145, 255 };
		}
		if (style == STYLE_PURPLE) {
			return core ? new int[] { 235, 190, 255 } : new int[] { 165, 45, 255 };
		}
		if (style == STYLE_PINK) {
			return core ? new int[] { 255, 205, 238 } : new int[] { 255, 45, 170 };
		}
		if (style == STYLE_RAINBOW) {
			int rgb = Mth.hsvToRgb(frac(time * 0.012F), core ? 0.35F : 0.92F, 1.0F);
			return new int[] { (rgb >> 16) & 255, (rgb >> 8) & 255, rgb & 255 };
		}
		return core ? new int[] { 255, 250, 143 } : new int[] { 255, 138, 10 };
	}

	/**
	 * Tessellates a sphere in the camera basis. UVs cover only a 0.24-wide window around the
	 * texture centre, wobbling by ±0.035, so the sphere shows a small part of the texture that
	 * shifts over time.
	 */
	private static void drawEnergySphere(VertexConsumer consumer, PoseStack.Pose pose, Vec3 center, Vec3 right, Vec3 up, Vec3 view,
			float radius, int red, int green, int blue, int alpha, float time) {
		for (int ring = 0; ring < SPHERE_RINGS; ring++) {
			double v0 = Math.PI * ring / SPHERE_RINGS;
			double v1 = Math.PI * (ring + 1) / SPHERE_RINGS;
			for (int segment = 0; segment < SPHERE_SEGMENTS; segment++) {
				double u0 = Math.PI * 2.0D * segment / SPHERE_SEGMENTS;
				double u1 = Math.PI * 2.0D * (segment + 1) / SPHERE_SEGMENTS;

				// These offsets depend only on time, so every quad in one call shares the same
				// window position.
				float textureTranslateU = 0.5F + Mth.sin(time * 0.7F) * 0.035F;
				float textureTranslateV = 0.5F + Mth.cos(time * 0.9F) * 0.035F;
				float textureTiling = 0.24F;
				float textureU0 = textureTranslateU + (segment / (float) SPHERE_SEGMENTS - 0.5F) * textureTiling;
				float textureU1 = textureTranslateU + ((segment + 1) / (float) SPHERE_SEGMENTS - 0.5F) * textureTiling;
				float textureV0 = textureTranslateV + (ring / (float) SPHERE_RINGS - 0.5F) * textureTiling;
				float textureV1 = textureTranslateV + ((ring + 1) / (float) SPHERE_RINGS - 0.5F) * textureTiling;

				SpherePoint p00 = spherePoint(center, right, up, view, v0, u0, radius, time);
				SpherePoint p01 = spherePoint(center, right, up, view, v0, u1, radius, time);
				SpherePoint p11 = spherePoint(center, right, up, view, v1, u1, radius, time);
				SpherePoint p10 = spherePoint(center, right, up, view, v1, u0, radius, time);

				texturedVertex(consumer, pose, p00.position(), textureU0, textureV0, red, green, blue, alpha, p00.normal());
				texturedVertex(consumer, pose, p01.position(), textureU1, textureV0, red, green, blue, alpha, p01.normal());
				texturedVertex(consumer, pose, p11.position(), textureU1, textureV1, red, green, blue, alpha, p11.normal());
				texturedVertex(consumer, pose, p10.position(), textureU0, textureV1, red, green, blue, alpha, p10.normal());
			}
		}
	}

	/**
	 * phi is measured from the pole and theta around it. The unit point is spun by rotateLocal and
	 * then expressed along right, up and view, so the normal equals that rotated unit direction in
	 * world space.
	 */
	private static SpherePoint spherePoint(Vec3 center, Vec3 right, Vec3 up, Vec3 view, double phi, double theta,
			float radius, float time) {
		double x = Math.sin(phi) * Math.cos(theta);
		double y = Math.cos(phi);
		double z = Math.sin(phi) * Math.sin(theta);
		Vec3 unit = rotateLocal(new Vec3(x, y, z), time).normalize();
		Vec3 position = center.add(right.scale(unit.x * radius)).add(up.scale(unit.y * radius))
				.add(view.scale(unit.z * radius));
		Vec3 normal = right.scale(unit.x).add(up.scale(unit.y)).add(view.scale(unit.z)).normalize();
		return new SpherePoint(position, normal);
	}

	/**
	 * Applies yaw, pitch and roll at rates 1, 0.63 and 0.41 with phase offsets, so the tumble
	 * takes a long time to repeat. Each step is a rotation, so the length stays 1; the caller's
	 * normalize only absorbs rounding.
	 */
	private static Vec3 rotateLocal(Vec3 point, float time) {
		double yawX = Math.sin(time);
		double yawZ = Math.cos(time);
		double x1 = point.x * yawZ + point.z * yawX;
		double z1 = point.z * yawZ - point.x * yawX;
		double y1 = point.y;

		double pitchY = Math.sin(time * 0.63F + 1.4F);
		double pitchZ = Math.cos(time * 0.63F + 1.4F);
		double y2 = y1 * pitchZ - z1 * pitchY;
		double z2 = z1 * pitchZ + y1 * pitchY;

		double rollX = Math.sin(time * 0.41F + 2.2F);
		double rollY = Math.cos(time * 0.41F + 2.2F);
		double x3 = x1 * rollY - y2 * rollX;
		double y3 = y2 * rollY + x1 * rollX;
		return new Vec3(x3, y3, z2);
	}

	/**
	 * Emits one square of half-size radius in the camera-facing plane, spun in that plane by
	 * angle, with the full texture mapped from 0 to 1.
	 */
	private static void drawEnergyQuad(VertexConsumer consumer, PoseStack.Pose pose, Vec3 center, Vec3 right, Vec3 up,
			float radius, int red, int green, int blue, int alpha, float angle) {
		double sin = Math.sin(angle);
		double cos = Math.cos(angle);
		Vec3 rotatedRight = right.scale(cos).add(up.scale(sin)).normalize();
		Vec3 rotatedUp = up.scale(cos).subtract(right.scale(sin)).normalize();
		Vec3 r = rotatedRight.scale(radius);
		Vec3 u = rotatedUp.scale(radius);

		texturedVertex(consumer, pose, center.subtract(r).subtract(u), 0.0F, 1.0F, red, green, blue, alpha);
		texturedVertex(consumer, pose, center.add(r).subtract(u), 1.0F, 1.0F, red, green, blue, alpha);
		texturedVertex(consumer, pose, center.add(r).add(u), 1.0F, 0.0F, red, green, blue, alpha);
		texturedVertex(consumer, pose, center.subtract(r).add(u), 0.0F, 0.0F, red, green, blue, alpha);
	}

	/**
	 * Seven chains of seven beads each (49 quads) spiral inward. As ease goes from 0 to 1, the
	 * orbit width shrinks from 3.25 to 0.53 radii, vertical wave and bead size shrink, and alpha
	 * rises from 128 to 220. Depth is flattened to 0.32 of the width.
	 */
	private static void drawEnergyFlowChains(VertexConsumer consumer, PoseStack.Pose pose, Vec3 center, Vec3 right, Vec3 up,
			Vec3 view, float radius, float time, int red, int green, int blue) {
		for (int chain = 0; chain < 7; chain++) {
			float entry = frac(time * 0.026F + chain * 0.147F);
			for (int bead = 0; bead < 7; bead++) {
				float t = frac(entry + bead * 0.045F);
				float ease = t * t;
				double angle = time * 0.12D + chain * 0.897D + ease * 7.8D;
				double width = radius * (3.25D - ease * 2.72D);
				double wave = Math.sin(angle * 1.16D + chain) * radius * 0.55D * (1.0D - ease);
				Vec3 point = center.add(right.scale(Math.cos(angle) * width)).add(up.scale(wave))
						.add(view.scale(Math.sin(angle) * width * 0.32D));
				float size = radius * (0.035F + (1.0F - ease) * 0.018F);
				int alpha = (int) (128.0F + ease * 92.0F);
				drawEnergyQuad(consumer, pose, point, right, up, size, red, green, blue, alpha,
						time * 0.035F + bead);
			}
		}
	}

	/**
	 * Forty-two particles use smoothstep timing and move inward from 2.85 to 0.43 radii while
	 * growing from 0.026 to 0.078 radii and brightening from alpha 52 to 175. The 2.399 step,
	 * about 137.5 degrees, spreads successive particles around the ring.
	 */
	private static void drawAbsorbingParticles(VertexConsumer consumer, PoseStack.Pose pose, Vec3 center, Vec3 right, Vec3 up,
			Vec3 view, float radius, float time, int red, int green, int blue) {
		for (int i = 0; i < 42; i++) {
			float raw = frac(time * 0.042F + i * 0.091F);
			float t = raw * raw * (3.0F - 2.0F * raw);
			double angle = time * 0.16D + i * 2.399D + t * 8.8D;
			double width = radius * (2.85D - t * 2.42D);
			double wave = Math.sin(angle * 1.22D + i * 0.7D) * radius * 0.82D * (1.0D - t);
			Vec3 point = center.add(right.scale(Math.cos(angle) * width)).add(up.scale(wave))
					.add(view.scale(Math.sin(angle) * width * 0.38D));
			float size = radius * (0.026F + t * 0.052F);
			int alpha = (int) (175.0F * (0.30F + t * 0.70F));
			drawEnergyQuad(consumer, pose, point, right, up, size, red, green, blue, alpha, -time * 0.028F + i);
		}
	}

	private static boolean hasFlag(int flags, int flag) {
		return (flags & flag) != 0;
	}

	/**
	 * Horizontal perpendicular to the direction, pointing to the viewer's right; a vertical
	 * direction has none, so +X is used.
	 */
	private static Vec3 horizontalRight(Vec3 direction) {
		Vec3 right = new Vec3(-direction.z, 0.0D, direction.x);
		return right.lengthSqr() < 1.0E-4D ? new Vec3(1.0D, 0.0D, 0.0D) : right.normalize();
	}

	/**
	 * For direction (0,0,1), a positive angle turns the vector toward +X, and the length is
	 * unchanged.
	 */
	private static Vec3 rotateAroundY(Vec3 vector, double radians) {
		double sin = Math.sin(radians);
		double cos = Math.cos(radians);
		return new Vec3(vector.x * cos + vector.z * sin, vector.y, vector.z * cos - vector.x * sin);
	}

	/**
	 * The result is in [0, 1) for negative input too; for example frac(-0.25) = 0.75.
	 */
	private static float frac(float value) {
		return value - Mth.floor(value);
	}

	/**
	 * Flat quads get an upward normal because the glow render type does not light them.
	 */
	private static void texturedVertex(VertexConsumer consumer, PoseStack.Pose pose, Vec3 pos, float u, float v, int red,
			int green, int blue, int alpha) {
		texturedVertex(consumer, pose, pos, u, v, red, green, blue, alpha, new Vec3(0.0D, 1.0D, 0.0D));
	}

	/**
	 * Uses full-bright light (block and sky 15) and no overlay, so effects glow even in darkness.
	 * The pose overload applies the camera-shifted matrix.
	 */
	private static void texturedVertex(VertexConsumer consumer, PoseStack.Pose pose, Vec3 pos, float u, float v, int red,
			int green, int blue, int alpha, Vec3 normal) {
		consumer.addVertex(pose, (float) pos.x, (float) pos.y, (float) pos.z)
				.setColor(red, green, blue, alpha)
				.setUv(u, v)
				.setOverlay(OverlayTexture.NO_OVERLAY)
				.setLight(0x00F000F0)
				.setNormal((float) normal.x, (float) normal.y, (float) normal.z);
	}

	private record SpherePoint(Vec3 position, Vec3 normal) {
	}

	/**
	 * Looks the id up in the sound event registry on each call.
	 */
	private static SoundEvent sound(ResourceLocation id) {
		return BuiltInRegistries.SOUND_EVENT.get(id);
	}

	/**
	 * Accepts null, so callers can call it whether or not a sound is playing.
	 */
	private static void stopSound(Minecraft minecraft, FollowSoundInstance sound) {
		if (sound != null) {
			sound.stopSound();
			minecraft.getSoundManager().stop(sound);
		}
	}

	private enum LeftInputState {
		IDLE,
		WARMING,
		FIRING
	}

	/**
	 * Client copy of one server ball. age drives animation time from 0 for each ball, and
	 * previousPosition starts equal to position so the first frame does not interpolate from
	 * elsewhere.
	 */
	private static final class ClientBall {
		private final int id;
		private Vec3 position;
		private Vec3 previousPosition;
		private Vec3 direction;
		private float radius;
		private int visualFlags;
		private int age;
		private int missingTicks;

		private ClientBall(int id, Vec3 position, Vec3 direction, float radius, int visualFlags) {
			this.id = id;
			this.position = position;
			this.previousPosition = position;
			this.direction = direction;
			this.radius = radius;
			this.visualFlags = visualFlags;
		}
	}

	/**
	 * A one-shot, linearly attenuated sound that follows the player's feet each tick and stops
	 * itself when the player is removed. Repetition comes from the countdowns, not from looping.
	 */
	private static final class FollowSoundInstance extends AbstractTickableSoundInstance {
		private final Player player;

		private FollowSoundInstance(SoundEvent sound, Player player, float volume) {
			super(sound, SoundSource.PLAYERS, RandomSource.create());
			this.player = player;
			this.looping = false;
			this.delay = 0;
			this.volume = volume;
			this.pitch = 1.0F;
			this.attenuation = SoundInstance.Attenuation.LINEAR;
			// Setting the position before playback starts the sound at the player rather than at
			// the origin.
			updatePosition();
		}

		@Override
		public void tick() {
			if (player.isRemoved()) {
				stop();
				return;
			}
			updatePosition();
		}

		private void stopSound() {
			stop();
		}

		private void updatePosition() {
			this.x = player.getX();
			this.y = player.getY();
			this.z = player.getZ();
		}
	}
}
