/*
 * Chooses armor texture locations from the client's game time. Every 15 ticks the base frame flips
 * between two images, and the glow, eye and mask layers use the same index so all layers change
 * together. Class initialisation builds lookup tables: a 32-step glow blend between the two glow
 * frames, a 32-step blue-to-red eye blend for each base frame, and seven-entry reveal sequences
 * that end on a finished texture. The static fields are initialised in source order, and the table
 * builders read the earlier arrays, so the builder fields must stay below the arrays they use.
 */
package net.mcreator.kamenriderzzz.item.layer.realizearmor;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public final class RealizeArmorAnimatedTextures {
	/**
	 * Length of one animation frame in game ticks; both currentFrame and blendAmount use it.
	 */
	private static final int TICKS_PER_FRAME = 15;
	private static final int SHADER_FLOW_FRAME_COUNT = 32;
	private static final int EYE_TRANSITION_FRAME_COUNT = 32;
	private static final int BAKED_REVEAL_STAGE_COUNT = 6;

	/**
	 * The base two-frame cycle; its length sets how many frames every sibling array must hold.
	 */
	private static final ResourceLocation[] FRAMES = {
			ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "textures/armor/realizearmor/zzzrealize.png"),
			ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "textures/armor/realizearmor/zzzrealize_2.png")
	};

	private static final ResourceLocation[] FLOW_GLOW_FRAMES = {
			layerTexture("zzzrealize_pair_flow_glow_0.png"),
			layerTexture("zzzrealize_pair_flow_glow_1.png")
	};

	private static final ResourceLocation[] RED_EYES_FRAMES = {
			layerTexture("zzzrealize_pair_red_eyes_0.png"),
			layerTexture("zzzrealize_pair_red_eyes_1.png")
	};

	private static final ResourceLocation[] BLUE_EYES_FRAMES = {
			layerTexture("zzzrealize_pair_blue_eyes_0.png"),
			layerTexture("zzzrealize_pair_blue_eyes_1.png")
	};

	private static final ResourceLocation[] GRAY_MASK_HEIGHT_FRAMES = {
			layerTexture("zzzrealize_gray_mask_height_0.png"),
			layerTexture("zzzrealize_gray_mask_height_1.png")
	};

	private static final ResourceLocation COMBINED_GRAY_MASK_HEIGHT = layerTexture("zzzrealize_gray_mask_height_combined.png");
	/**
	 * These builders index FLOW_GLOW_FRAMES, the eye arrays and FRAMES, which are already set
	 * because they are declared above.
	 */
	private static final ResourceLocation[] SHADER_FLOW_FRAMES = createShaderFlowFrames();
	private static final ResourceLocation[][] EYE_TRANSITION_FRAMES = createEyeTransitionFrames();
	private static final ResourceLocation[] BAKED_GRAY_REVEAL_FRAMES =
			createBakedRevealFrames("zzzrealize_gray_reveal_%02d.png", FRAMES[0]);
	private static final ResourceLocation[] BAKED_FLOW_REVEAL_FRAMES =
			createBakedRevealFrames("zzzrealize_glow_reveal_%02d.png", FLOW_GLOW_FRAMES[0]);

	private RealizeArmorAnimatedTextures() {
	}

	public static ResourceLocation currentTexture() {
		return FRAMES[currentFrame()];
	}

	public static ResourceLocation nextTexture() {
		// Wraps around, so frame 1's next texture is frame 0.
		return FRAMES[(currentFrame() + 1) % FRAMES.length];
	}

	public static ResourceLocation grayLockedTexture() {
		return FRAMES[0];
	}

	public static ResourceLocation currentFlowGlowTexture() {
		return FLOW_GLOW_FRAMES[currentFrame()];
	}

	public static ResourceLocation nextFlowGlowTexture() {
		return FLOW_GLOW_FRAMES[(currentFrame() + 1) % FLOW_GLOW_FRAMES.length];
	}

	public static ResourceLocation grayLockedFlowGlowTexture() {
		return FLOW_GLOW_FRAMES[0];
	}

	/**
	 * Picks one of the 32 pre-blended glow images for the current point inside the 15-tick frame.
	 */
	public static ResourceLocation shaderFlowGlowTexture(float partialTick) {
		return SHADER_FLOW_FRAMES[shaderFlowStep(partialTick)];
	}

	public static ResourceLocation currentRedEyesTexture() {
		return RED_EYES_FRAMES[currentFrame()];
	}

	public static ResourceLocation nextRedEyesTexture() {
		return RED_EYES_FRAMES[(currentFrame() + 1) % RED_EYES_FRAMES.length];
	}

	public static ResourceLocation currentBlueEyesTexture() {
		return BLUE_EYES_FRAMES[currentFrame()];
	}

	public static ResourceLocation nextBlueEyesTexture() {
		return BLUE_EYES_FRAMES[(currentFrame() + 1) % BLUE_EYES_FRAMES.length];
	}

	public static ResourceLocation currentGrayMaskHeightTexture() {
		return GRAY_MASK_HEIGHT_FRAMES[currentFrame()];
	}

	public static ResourceLocation nextGrayMaskHeightTexture() {
		return GRAY_MASK_HEIGHT_FRAMES[(currentFrame() + 1) % FRAMES.length];
	}

	public static ResourceLocation combinedGrayMaskHeightTexture() {
		return COMBINED_GRAY_MASK_HEIGHT;
	}

	public static ResourceLocation grayLockedMaskHeightTexture() {
		return GRAY_MASK_HEIGHT_FRAMES[0];
	}

	/**
	 * Maps a 0..1 reveal onto stages 0..6, for example 0.5 * 6 = 3 gives stage 3. Values of 1 or
	 * more give stage 6, which is the plain FRAMES[0] texture, and negative values such as -1
	 * clamp to stage 0.
	 */
	public static ResourceLocation bakedGrayTexture(float revealAmount) {
		int step = Mth.clamp(Math.round(revealAmount * BAKED_REVEAL_STAGE_COUNT), 0, BAKED_REVEAL_STAGE_COUNT);
		return BAKED_GRAY_REVEAL_FRAMES[step];
	}

	public static ResourceLocation bakedFlowRevealTexture(float partialTick, float revealAmount) {
		int revealStep = Mth.clamp(Math.round(revealAmount * BAKED_REVEAL_STAGE_COUNT), 0, BAKED_REVEAL_STAGE_COUNT);
		return BAKED_FLOW_REVEAL_FRAMES[revealStep];
	}

	/**
	 * Amount 0 gives the blue image and 1 gives the red image. For example, 0.5 * 31 = 15.5 rounds
	 * to step 16. The row is chosen by the current base frame so the eyes match the body.
	 */
	public static ResourceLocation eyeTransitionTexture(float amount) {
		int step = Mth.clamp(Math.round(amount * (EYE_TRANSITION_FRAME_COUNT - 1)), 0, EYE_TRANSITION_FRAME_COUNT - 1);
		return EYE_TRANSITION_FRAMES[currentFrame()][step];
	}

	/**
	 * Fraction of the current frame that has elapsed. For example, game time 47 gives 47 mod 15 =
	 * 2, and with partialTick 0.5 the result is 2.5 / 15 ≈ 0.17. It stays below 1 while
	 * partialTick is below 1.
	 */
	public static float blendAmount(float partialTick) {
		Minecraft mc = Minecraft.getInstance();
		if (mc.level == null)
			return 0.0F;
		long tickInsideFrame = Math.floorMod(mc.level.getGameTime(), TICKS_PER_FRAME);
		return (tickInsideFrame + partialTick) / TICKS_PER_FRAME;
	}

	/**
	 * For example, game time 47 / 15 = 3, and 3 mod 2 gives frame 1. floorMod keeps the index
	 * non-negative. With no level loaded, frame 0 is used.
	 */
	private static int currentFrame() {
		Minecraft mc = Minecraft.getInstance();
		if (mc.level == null)
			return 0;
		long animationStep = mc.level.getGameTime() / TICKS_PER_FRAME;
		return Math.floorMod(animationStep, FRAMES.length);
	}

	private static ResourceLocation layerTexture(String fileName) {
		return ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz",
				"textures/armor/realizearmor/" + fileName);
	}

	/**
	 * Endpoints reuse the two plain glow frames, and indices 1..30 load the numbered blend files,
	 * for example "..._blend_07.png".
	 */
	private static ResourceLocation[] createShaderFlowFrames() {
		ResourceLocation[] frames = new ResourceLocation[SHADER_FLOW_FRAME_COUNT];
		frames[0] = FLOW_GLOW_FRAMES[0];
		frames[SHADER_FLOW_FRAME_COUNT - 1] = FLOW_GLOW_FRAMES[1];
		for (int frame = 1; frame < SHADER_FLOW_FRAME_COUNT - 1; frame++) {
			frames[frame] = layerTexture(String.format(Locale.ROOT,
					"zzzrealize_pair_flow_glow_blend_%02d.png", frame));
		}
		return frames;
	}

	/**
	 * round(blend * 31) is clamped to 0..31. During frame 1 the step is mirrored, for example 16
	 * becomes 15, so the blend runs from glow frame 1 back to glow frame 0 and joins the next
	 * cycle without a jump.
	 */
	private static int shaderFlowStep(float partialTick) {
		int step = Math.max(0, Math.min(SHADER_FLOW_FRAME_COUNT - 1,
				Math.round(blendAmount(partialTick) * (SHADER_FLOW_FRAME_COUNT - 1))));
		if (currentFrame() == 1) {
			step = SHADER_FLOW_FRAME_COUNT - 1 - step;
		}
		return step;
	}

	/**
	 * One row per base frame. Column 0 is that frame's blue eyes, column 31 is its red eyes, and
	 * columns 1..30 are numbered files such as "..._transition_1_05.png".
	 */
	private static ResourceLocation[][] createEyeTransitionFrames() {
		ResourceLocation[][] frames = new ResourceLocation[FRAMES.length][EYE_TRANSITION_FRAME_COUNT];
		for (int sourceFrame = 0; sourceFrame < FRAMES.length; sourceFrame++) {
			frames[sourceFrame][0] = BLUE_EYES_FRAMES[sourceFrame];
			frames[sourceFrame][EYE_TRANSITION_FRAME_COUNT - 1] = RED_EYES_FRAMES[sourceFrame];
			for (int step = 1; step < EYE_TRANSITION_FRAME_COUNT - 1; step++) {
				frames[sourceFrame][step] = layerTexture(String.format(Locale.ROOT,
						"zzzrealize_pair_eye_transition_%d_%02d.png", sourceFrame, step));
			}
		}
		return frames;
	}

	/**
	 * Returns BAKED_REVEAL_STAGE_COUNT + 1 entries. Indices 0..5 come from the pattern, for
	 * example step 3 gives "..._03.png", and the last index holds completedTexture.
	 */
	private static ResourceLocation[] createBakedRevealFrames(String pattern, ResourceLocation completedTexture) {
		ResourceLocation[] frames = new ResourceLocation[BAKED_REVEAL_STAGE_COUNT + 1];
		for (int step = 0; step < BAKED_REVEAL_STAGE_COUNT; step++) {
			frames[step] = layerTexture(String.format(Locale.ROOT, pattern, step));
		}
		frames[BAKED_REVEAL_STAGE_COUNT] = completedTexture;
		return frames;
	}
}
