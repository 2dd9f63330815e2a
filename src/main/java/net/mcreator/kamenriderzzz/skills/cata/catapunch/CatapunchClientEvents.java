/*
 * Runs the client side of the catapunch skill: a per-tick input state machine plus shockwave
 * rendering. The punch count arrives through setReady, and while it is positive the helmet is worn
 * and the main hand is empty, left-clicks are cancelled and timed tick by tick in onClientTick. A
 * quick tap sends ACTION_NORMAL. A hold sends CHARGE_START, waits, and then charges with
 * action-bar levels and a repeating sound until release sends CHARGE_RELEASE or CHARGE_CANCEL.
 * Shockwaves added by addShockwave are aged each tick and drawn as translucent rings after
 * translucent blocks. All handlers share the static fields below.
 */
package net.mcreator.kamenriderzzz.skills.cata.catapunch;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModSounds;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class CatapunchClientEvents {
	/**
	 * Timing: a hold of 5 ticks turns a tap into a charge start, 20 more held ticks move waiting
	 * into charging, and each 20 charging ticks adds one charge level.
	 */
	private static final int LONG_PRESS_TICKS = 5;
	private static final int WAIT_TICKS = 20;
	private static final int NORMAL_PUNCH_COOLDOWN_TICKS = 20;
	private static final int CHARGE_LEVEL_TICKS = 20;
	/**
	 * The charge sound is restarted on a timer instead of looping, and the ready hint stays on
	 * screen for 40 ticks.
	 */
	private static final int CHARGE_SOUND_REPLAY_TICKS = 30;
	private static final int READY_HINT_TICKS = 40;
	private static final int RING_SEGMENTS = 96;
	private static final int DISC_BANDS = 5;
	/**
	 * Packed block and sky light at full level, so shockwave vertices render fully bright
	 * regardless of their surroundings.
	 */
	private static final int LIGHT = 0x00F000F0;
	private static final String READY_HINT_PREFIX = "Tap left-click for ";
	private static final String READY_HINT_SUFFIX = " punches; hold for a charged punch using the remaining count; press G again to cancel";
	/**
	 * Live shockwaves: appended by addShockwave, aged and pruned in onClientTick, drawn in
	 * onRenderLevel.
	 */
	private static final List<Shockwave> SHOCKWAVES = new ArrayList<>();
	/**
	 * Punches left as last reported through setReady; zero means attacks are not intercepted at
	 * all.
	 */
	private static int localPunchesLeft;
	private static ChargeInputState inputState = ChargeInputState.IDLE;
	private static int inputTicks;
	private static int chargeTicks;
	private static int normalPunchCooldownTicks;
	private static int readyHintTicks;
	private static int chargeSoundReplayTicks;
	private static CatapunchChargeSoundInstance chargeSound;

	private CatapunchClientEvents() {
	}

	/**
	 * The normal is normalised, falling back to +Z when near zero, and the duration is clamped to
	 * at least 1 so renderShockwave never divides by zero.
	 */
	public static void addShockwave(CatapunchShockwavePacket packet) {
		SHOCKWAVES.add(new Shockwave(
				new Vec3(packet.x(), packet.y(), packet.z()),
				normal(packet.normalX(), packet.normalY(), packet.normalZ()),
				packet.radius(), Math.max(1, packet.durationTicks())));
	}

	/**
	 * Only a change from 0 to a positive count resets the tap cooldown and shows the hint. A
	 * positive-to-positive update just changes the count, keeping any charge in progress. Zero or
	 * less clears all input state. Example: setReady(3) after 0 shows the hint for 40 ticks, and a
	 * later setReady(2) leaves it running.
	 */
	public static void setReady(int punchesLeft) {
		boolean wasReady = localPunchesLeft > 0;
		localPunchesLeft = Math.max(0, punchesLeft);
		if (localPunchesLeft <= 0) {
			resetChargeInput();
			normalPunchCooldownTicks = 0;
			readyHintTicks = 0;
		} else if (!wasReady) {
			normalPunchCooldownTicks = 0;
			readyHintTicks = READY_HINT_TICKS;
		}
	}

	@SubscribeEvent
	public static void onInteractionKey(InputEvent.InteractionKeyMappingTriggered event) {
		// Only attack presses are taken, and only when armed, with no screen open, an empty main
		// hand and the helmet worn; every other press reaches vanilla untouched.
		if (!event.isAttack() || !canInterceptAttack())
			return;

		// Cancelling suppresses the vanilla attack and arm swing; tickChargeInput later decides
		// between tap and charge by how long the key stays down.
		event.setCanceled(true);
		event.setSwingHand(false);

		// Further triggers while a press is already tracked do not restart its timing.
		if (inputState == ChargeInputState.IDLE) {
			inputState = ChargeInputState.PENDING_SHORT_OR_LONG;
			inputTicks = 0;
			chargeTicks = 0;
		}
	}

	@SubscribeEvent
	public static void onClientTick(ClientTickEvent.Post event) {
		Minecraft minecraft = Minecraft.getInstance();

		if (normalPunchCooldownTicks > 0)
			normalPunchCooldownTicks--;

		LocalPlayer player = minecraft.player;
		// Input is ticked while the player exists and is either unarmed or inside the punch
		// window. Otherwise any server-side charge is cancelled and the count drops to 0, so dying
		// or removing the helmet needs a fresh setReady.
		if (player != null && (localPunchesLeft <= 0 || isLocalPunchWindow(player))) {
			tickChargeInput(minecraft);
		} else {
			// The cancel is skipped when there is no connection to send it on.
			if (minecraft.getConnection() != null)
				cancelServerChargeIfNeeded();
			localPunchesLeft = 0;
			readyHintTicks = 0;
			resetChargeInput();
		}

		if (readyHintTicks > 0)
			readyHintTicks--;

		// A shockwave is removed only once age exceeds durationTicks, so a duration of 10 lives 11
		// ticks and its progress reaches 1 before removal.
		Iterator<Shockwave> iterator = SHOCKWAVES.iterator();
		while (iterator.hasNext()) {
			Shockwave shockwave = iterator.next();
			shockwave.tick();
			if (shockwave.age() > shockwave.durationTicks())
				iterator.remove();
		}
	}

	@SubscribeEvent
	public static void onRenderLevel(RenderLevelStageEvent event) {
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || SHOCKWAVES.isEmpty())
			return;

		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.level == null || minecraft.cameraEntity == null)
			return;

		float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
		MultiBufferSource.BufferSource buffer = minecraft.renderBuffers().bufferSource();
		VertexConsumer consumer = buffer.getBuffer(RenderType.lightning());
		PoseStack poseStack = event.getPoseStack();
		double camX = minecraft.gameRenderer.getMainCamera().getPosition().x;
		double camY = minecraft.gameRenderer.getMainCamera().getPosition().y;
		double camZ = minecraft.gameRenderer.getMainCamera().getPosition().z;

		// Vertices are given in world coordinates, so the pose is shifted by the negative camera
		// position. The lightning batch is then flushed so the quads draw this frame.
		poseStack.pushPose();
		poseStack.translate(-camX, -camY, -camZ);
		for (Shockwave shockwave : SHOCKWAVES)
			renderShockwave(consumer, poseStack.last(), shockwave, partialTick);
		poseStack.popPose();
		buffer.endBatch(RenderType.lightning());
	}

	@SubscribeEvent
	public static void onRenderGui(RenderGuiEvent.Post event) {
		Minecraft minecraft = Minecraft.getInstance();
		// The hint disappears as soon as a press is being tracked.
		if (readyHintTicks <= 0 || inputState != ChargeInputState.IDLE || minecraft.player == null)
			return;

		GuiGraphics graphics = event.getGuiGraphics();
		Font font = minecraft.font;
		String hint = ZzzText.literal(READY_HINT_PREFIX + "%s" + READY_HINT_SUFFIX, localPunchesLeft).getString();
		// Centred horizontally, 68 pixels above the bottom edge, in opaque red without a shadow.
		int x = (graphics.guiWidth() - font.width(hint)) / 2;
		int y = graphics.guiHeight() - 68;
		graphics.drawString(font, hint, x, y, 0xFFFF2222, false);
	}

	private static boolean canInterceptAttack() {
		Minecraft minecraft = Minecraft.getInstance();
		LocalPlayer player = minecraft.player;
		return player != null && minecraft.screen == null && localPunchesLeft > 0 && player.getMainHandItem().isEmpty()
				&& isLocalPunchWindow(player);
	}

	/**
	 * Advances the press state machine once per tick. Example: releasing before 5 held ticks sends
	 * a tap. Holding 5 ticks sends CHARGE_START and enters WAITING. Releasing within the next 20
	 * ticks sends CHARGE_CANCEL. Holding longer enters CHARGING, and a release after that sends
	 * CHARGE_RELEASE.
	 */
	private static void tickChargeInput(Minecraft minecraft) {
		if (inputState == ChargeInputState.IDLE)
			return;

		LocalPlayer player = minecraft.player;
		// Opening a screen, taking an item or losing the helmet mid-press aborts it; the server is
		// told only if CHARGE_START was already sent.
		if (player == null || minecraft.screen != null || !player.getMainHandItem().isEmpty() || !isLocalPunchWindow(player)) {
			cancelServerChargeIfNeeded();
			resetChargeInput();
			return;
		}

		boolean attackDown = minecraft.options.keyAttack.isDown();
		if (inputState == ChargeInputState.PENDING_SHORT_OR_LONG) {
			if (!attackDown) {
				// A release before the long-press threshold counts as a tap, which sendNormalPunch
				// drops silently while the cooldown runs.
				sendNormalPunch();
				resetChargeInput();
				return;
			}
			inputTicks++;
			if (inputTicks >= LONG_PRESS_TICKS) {
				inputState = ChargeInputState.WAITING;
				inputTicks = 0;
				PacketDistributor.sendToServer(new CatapunchClickPacket(CatapunchClickPacket.ACTION_CHARGE_START));
			}
		} else if (inputState == ChargeInputState.WAITING) {
			if (!attackDown) {
				PacketDistributor.sendToServer(new CatapunchClickPacket(CatapunchClickPacket.ACTION_CHARGE_CANCEL));
				resetChargeInput();
				return;
			}
			inputTicks++;
			if (inputTicks >= WAIT_TICKS) {
				inputState = ChargeInputState.CHARGING;
				chargeTicks = 0;
			}
		} else {
			if (!attackDown) {
				PacketDistributor.sendToServer(new CatapunchClickPacket(CatapunchClickPacket.ACTION_CHARGE_RELEASE));
				resetChargeInput();
				return;
			}
			// chargeTicks is incremented after feedback, so the first charging tick shows level 1.
			updateChargeFeedback(minecraft, player);
			tickChargeSound(minecraft, player);
			chargeTicks++;
		}
	}

	private static void sendNormalPunch() {
		// Each sent tap starts a 20-tick cooldown, limiting taps to one per second at the normal
		// tick rate.
		if (localPunchesLeft <= 0 || normalPunchCooldownTicks > 0)
			return;
		normalPunchCooldownTicks = NORMAL_PUNCH_COOLDOWN_TICKS;
		PacketDistributor.sendToServer(new CatapunchClickPacket(CatapunchClickPacket.ACTION_NORMAL));
	}

	private static void cancelServerChargeIfNeeded() {
		// Only WAITING and CHARGING follow a sent CHARGE_START, so only they need a server-side
		// cancel.
		if (inputState == ChargeInputState.WAITING || inputState == ChargeInputState.CHARGING)
			PacketDistributor.sendToServer(new CatapunchClickPacket(CatapunchClickPacket.ACTION_CHARGE_CANCEL));
	}

	private static void resetChargeInput() {
		stopChargeSound(Minecraft.getInstance());
		inputState = ChargeInputState.IDLE;
		inputTicks = 0;
		chargeTicks = 0;
		chargeSoundReplayTicks = 0;
	}

	private static int currentChargeLevel(LocalPlayer player) {
		// One level per 20 charging ticks, capped at the punches left and never below 1. Example
		// with 3 punches: chargeTicks 0–19 gives 1, 20–39 gives 2, and 40 or more stays 3.
		return Math.max(1, Math.min(localPunchesLeft, chargeTicks / CHARGE_LEVEL_TICKS + 1));
	}

	private static void updateChargeFeedback(Minecraft minecraft, LocalPlayer player) {
		int chargeLevel = currentChargeLevel(player);
		// Written to the action bar on every charging tick, so the level updates live.
		player.displayClientMessage(ZzzText.literal("Charge Level: %s level", chargeLevel), true);
	}

	private static void tickChargeSound(Minecraft minecraft, LocalPlayer player) {
		// After each play the counter is set to 30 and consumed one per call, so a new instance
		// starts every 31 charging ticks.
		if (chargeSoundReplayTicks > 0) {
			chargeSoundReplayTicks--;
			return;
		}

		// The previous instance is stopped first so overlapping copies never build up.
		if (chargeSound != null) {
			chargeSound.stopSound();
			minecraft.getSoundManager().stop(chargeSound);
		}
		chargeSound = new CatapunchChargeSoundInstance(KamenRiderZzzModSounds.CATAPUNCHWAIT.get(), player);
		minecraft.getSoundManager().play(chargeSound);
		chargeSoundReplayTicks = CHARGE_SOUND_REPLAY_TICKS;
	}

	private static void stopChargeSound(Minecraft minecraft) {
		if (chargeSound == null)
			return;
		chargeSound.stopSound();
		minecraft.getSoundManager().stop(chargeSound);
		chargeSound = null;
		chargeSoundReplayTicks = 0;
	}

	private static boolean isLocalPunchWindow(LocalPlayer player) {
		// Alive and wearing the catapunch helmet; no other armour slot is checked.
		return player.isAlive() && player.getItemBySlot(EquipmentSlot.HEAD).is(KamenRiderZzzModItems.CATAARMOR_HELMET.get());
	}

	private static void renderShockwave(VertexConsumer consumer, PoseStack.Pose pose, Shockwave shockwave, float partialTick) {
		// Progress runs from 0 to 1 with an ease-out curve. Example with duration 10, age 5 and
		// partialTick 0: progress 0.5, eased 0.75, radius 0.84×radius, rim 0.35, alpha 117,
		// filmAlpha 46.
		float progress = Math.min(1.0F, (shockwave.age() + partialTick) / shockwave.durationTicks());
		float eased = 1.0F - (1.0F - progress) * (1.0F - progress);
		float radius = shockwave.radius() * (0.06F + eased * 1.04F);
		float rimThickness = 0.18F + (1.0F - progress) * 0.34F;
		int alpha = Math.max(0, (int) (235.0F * (1.0F - progress)));
		int filmAlpha = Math.max(0, (int) (92.0F * (1.0F - progress)));

		// Build a stable basis for the wave plane. The film disc and the outer rim
		// are drawn in both windings so they show from either side.
		Vec3 normal = shockwave.normal();
		// World up crossed with the normal gives an in-plane axis. For a nearly vertical normal
		// that product is near zero, so the X axis is used instead.
		Vec3 right = new Vec3(0.0D, 1.0D, 0.0D).cross(normal);
		if (right.lengthSqr() < 1.0E-4D)
			right = new Vec3(1.0D, 0.0D, 0.0D);
		else
			right = right.normalize();
		Vec3 up = normal.cross(right).normalize();

		Vec3 center = shockwave.center();
		// Each layer sits slightly further along the normal than the last, keeping film, rim and
		// the paler inner highlight from z-fighting; the highlight is drawn in one winding only.
		drawDisc(consumer, pose, center, right, up, radius * 0.86F, filmAlpha, false);
		drawDisc(consumer, pose, center.add(normal.scale(0.01D)), right, up, radius * 0.86F, filmAlpha, true);
		drawRing(consumer, pose, center.add(normal.scale(0.025D)), right, up, radius, rimThickness, 255, 26, 20, alpha, false);
		drawRing(consumer, pose, center.add(normal.scale(0.035D)), right, up, radius, rimThickness, 255, 26, 20, alpha, true);
		drawRing(consumer, pose, center.add(normal.scale(0.055D)), right, up, radius * 0.72F, rimThickness * 0.32F, 255, 190, 145, Math.min(255, alpha + 40), false);
	}

	private static void drawRing(VertexConsumer consumer, PoseStack.Pose pose, Vec3 center, Vec3 right, Vec3 up, float radius, float thickness, int red, int green, int blue, int alpha, boolean reverse) {
		// The inner radius is floored at 0.03. Each of the 96 segments emits one quad whose inner
		// edge is lighter and 40 alpha more opaque than the outer edge.
		float inner = Math.max(0.03F, radius - thickness);
		float outer = radius + thickness;
		for (int segment = 0; segment < RING_SEGMENTS; segment++) {
			double angleA = Math.PI * 2.0D * segment / RING_SEGMENTS;
			double angleB = Math.PI * 2.0D * (segment + 1) / RING_SEGMENTS;
			Vec3 outerA = pointOnRing(center, right, up, angleA, outer);
			Vec3 outerB = pointOnRing(center, right, up, angleB, outer);
			Vec3 innerB = pointOnRing(center, right, up, angleB, inner);
			Vec3 innerA = pointOnRing(center, right, up, angleA, inner);

			// The same four corners in opposite order flip the quad's facing.
			if (reverse) {
				vertex(consumer, pose, innerA, 255, Math.min(255, green + 70), Math.min(255, blue + 60), alpha);
				vertex(consumer, pose, innerB, 255, Math.min(255, green + 70), Math.min(255, blue + 60), alpha);
				vertex(consumer, pose, outerB, red, green, blue, Math.max(0, alpha - 40));
				vertex(consumer, pose, outerA, red, green, blue, Math.max(0, alpha - 40));
			} else {
				vertex(consumer, pose, outerA, red, green, blue, Math.max(0, alpha - 40));
				vertex(consumer, pose, outerB, red, green, blue, Math.max(0, alpha - 40));
				vertex(consumer, pose, innerB, 255, Math.min(255, green + 70), Math.min(255, blue + 60), alpha);
				vertex(consumer, pose, innerA, 255, Math.min(255, green + 70), Math.min(255, blue + 60), alpha);
			}
		}
	}

	private static void drawDisc(VertexConsumer consumer, PoseStack.Pose pose, Vec3 center, Vec3 right, Vec3 up, float radius, int alpha, boolean reverse) {
		for (int band = 0; band < DISC_BANDS; band++) {
			// Five concentric bands from the centre out, each 9 alpha fainter than the one inside
			// it. With radius 1, band 0 spans 0–0.2 and band 4 spans 0.8–1; inner edges are
			// lighter and 25 alpha fainter.
			float inner = radius * band / DISC_BANDS;
			float outer = radius * (band + 1) / DISC_BANDS;
			int bandAlpha = Math.max(0, alpha - band * 9);
			for (int segment = 0; segment < RING_SEGMENTS; segment++) {
				double angleA = Math.PI * 2.0D * segment / RING_SEGMENTS;
				double angleB = Math.PI * 2.0D * (segment + 1) / RING_SEGMENTS;
				Vec3 outerA = pointOnRing(center, right, up, angleA, outer);
				Vec3 outerB = pointOnRing(center, right, up, angleB, outer);
				Vec3 innerB = pointOnRing(center, right, up, angleB, inner);
				Vec3 innerA = pointOnRing(center, right, up, angleA, inner);
				if (reverse) {
					vertex(consumer, pose, innerA, 255, 78, 58, Math.max(0, bandAlpha - 25));
					vertex(consumer, pose, innerB, 255, 78, 58, Math.max(0, bandAlpha - 25));
					vertex(consumer, pose, outerB, 255, 32, 28, bandAlpha);
					vertex(consumer, pose, outerA, 255, 32, 28, bandAlpha);
				} else {
					vertex(consumer, pose, outerA, 255, 32, 28, bandAlpha);
					vertex(consumer, pose, outerB, 255, 32, 28, bandAlpha);
					vertex(consumer, pose, innerB, 255, 78, 58, Math.max(0, bandAlpha - 25));
					vertex(consumer, pose, innerA, 255, 78, 58, Math.max(0, bandAlpha - 25));
				}
			}
		}
	}

	private static Vec3 pointOnRing(Vec3 center, Vec3 right, Vec3 up, double angle, float radius) {
		// Point at the given angle and distance in the plane spanned by right and up.
		return center.add(right.scale(Math.cos(angle) * radius)).add(up.scale(Math.sin(angle) * radius));
	}

	private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, Vec3 point, int red, int green, int blue, int alpha) {
		consumer.addVertex(pose, (float) point.x, (float) point.y, (float) point.z)
				.setColor(red, green, blue, alpha)
				.setLight(LIGHT);
	}

	private static Vec3 normal(double x, double y, double z) {
		Vec3 normal = new Vec3(x, y, z);
		// A near-zero vector has no direction, so +Z is used as the plane normal.
		return normal.lengthSqr() < 1.0E-4D ? new Vec3(0.0D, 0.0D, 1.0D) : normal.normalize();
	}

	private enum ChargeInputState {
		IDLE, PENDING_SHORT_OR_LONG, WAITING, CHARGING
	}

	/**
	 * A one-shot sound that follows the player each tick and stops itself once the player is
	 * removed or charging has ended.
	 */
	private static final class CatapunchChargeSoundInstance extends AbstractTickableSoundInstance {
		private final Player player;

		private CatapunchChargeSoundInstance(SoundEvent sound, Player player) {
			super(sound, SoundSource.PLAYERS, RandomSource.create());
			this.player = player;
			this.looping = false;
			this.delay = 0;
			this.volume = 1.0F;
			this.pitch = 1.0F;
			this.attenuation = SoundInstance.Attenuation.LINEAR;
			updatePosition();
		}

		@Override
		public void tick() {
			if (player.isRemoved() || inputState != ChargeInputState.CHARGING)
				stop();
			else
				updatePosition();
		}

		private void stopSound() {
			stop();
		}

		private void updatePosition() {
			x = player.getX();
			y = player.getY();
			z = player.getZ();
		}
	}

	/**
	 * Only age changes after construction; tick advances it once per client tick.
	 */
	private static final class Shockwave {
		private final Vec3 center;
		private final Vec3 normal;
		private final float radius;
		private final int durationTicks;
		private int age;

		private Shockwave(Vec3 center, Vec3 normal, float radius, int durationTicks) {
			this.center = center;
			this.normal = normal;
			this.radius = radius;
			this.durationTicks = durationTicks;
		}

		private Vec3 center() {
			return center;
		}

		private Vec3 normal() {
			return normal;
		}

		private float radius() {
			return radius;
		}

		private int durationTicks() {
			return durationTicks;
		}

		private int age() {
			return age;
		}

		private void tick() {
			age++;
		}
	}
}
