/*
 * Draws the scroll-wheel radial menu over the HUD after each GUI render while RadialMenu.OPEN is
 * set. Each frame, styleFor picks a Style from the player's armor or from their Exdream selection.
 * That one Style chooses both the colour of the highlighted quarter (from RadialMenu.selected) and
 * the textures of the four slot icons. The rings go straight to the GPU through a custom shader,
 * while icons, hint text and the crosshair go through GuiGraphics. Flushes placed between the two
 * keep the batched and immediate draws in order.
 */
package net.mcreator.kamenriderzzz.gui.lunpan;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Objects;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamothers.ExdreamOthersManager;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

import org.joml.Matrix4f;

/**
 * Overlay for the scroll-wheel radial menu. Renders the base ring and the
 * selected-slot highlight using the radial ring shader, plus four slot icons
 * around the centre. All metrics are hardcoded.
 */
@EventBusSubscriber(value = Dist.CLIENT)
public class RadialMenuRenderer {

	/**
	 * Namespace for every texture location built by icon and screen.
	 */
	private static final String MODID = "kamen_rider_zzz";

	/**
	 * Ring size in GUI-scaled pixels. It also sets the 192x192 bounding square in drawRing and
	 * places the hint text just above the ring.
	 */
	private static final int OUTER_RADIUS = 96;
	/**
	 * drawRing turns this into a fraction of the square's width: 38 / 192 is about 0.198.
	 */
	private static final int INNER_RADIUS = 38;
	/**
	 * All four slot icons sit at the same distance from the centre.
	 */
	private static final int ICON_DISTANCE = 66;
	/**
	 * Icons are drawn 28x28 and centred on their point, so each blit starts 14 pixels up and left
	 * of it.
	 */
	private static final int ICON_SIZE = 28;
	private static final int ICON_TEXTURE_SIZE = 16;

	/**
	 * Colours are packed ARGB. An alpha of 115 out of 255 is about 45% opacity, and the base ring
	 * uses this same colour for its inner and outer edges.
	 */
	private static final int NORMAL_COLOR = argb(115, 0, 0, 0);
	private static final int IMPACT_COLOR = argb(175, 221, 32, 32);
	private static final int PLASMA_COLOR = argb(175, 255, 230, 32);
	private static final int ORDERM_COLOR = argb(175, 0, 235, 255);
	private static final int EXDREAM_INNER_COLOR = argb(175, 255, 126, 24);
	private static final int EXDREAM_OUTER_COLOR = argb(185, 255, 215, 64);
	private static final int EXTRA_BLUE_COLOR = argb(175, 45, 110, 255);
	private static final int EXTRA_GREEN_COLOR = argb(175, 46, 220, 80);
	private static final int EXTRA_PURPLE_COLOR = argb(175, 150, 54, 255);

	/**
	 * Indexed by the selected slot, so the CATA highlight colour changes with the slot: top red,
	 * right purple, bottom green, left blue.
	 */
	private static final int[] CATA_SLOT_COLORS = new int[]{
			argb(175, 221, 32, 32),
			argb(175, 150, 54, 255),
			argb(175, 46, 220, 80),
			argb(175, 45, 110, 255)
	};

	private static final ResourceLocation[] SLOT_ICONS = new ResourceLocation[]{
			icon("impactball"),
			icon("plasmaball"),
			icon("cataball"),
			icon("ordermball")
	};

	/**
	 * Slot order is 0 top, 1 right, 2 bottom, 3 left. Skill numbers map top to 1, left to 2,
	 * bottom to 3 and right to 4. A null entry leaves that slot without an icon.
	 */
	private static final ResourceLocation[] IMPACT_SLOT_ICONS = new ResourceLocation[]{
			screen("impactskill1"),
			null,
			screen("impactskill3"),
			screen("impactskill2")
	};

	private static final ResourceLocation[] PLASMA_SLOT_ICONS = new ResourceLocation[]{
			screen("plasmaskill1"),
			null,
			screen("plasmaskill3"),
			screen("plasmaskill2")
	};

	private static final ResourceLocation[] CATA_SLOT_ICONS = new ResourceLocation[]{
			screen("cataskill1"),
			screen("cataskill4"),
			screen("cataskill3"),
			screen("cataskill2")
	};

	private static final ResourceLocation[] ORDERM_SLOT_ICONS = new ResourceLocation[]{
			screen("ordermskill1"),
			screen("ordermskill4"),
			screen("ordermskill3"),
			screen("ordermskill2")
	};

	private static final ResourceLocation[] EXDREAM_SLOT_ICONS = new ResourceLocation[]{
			screen("exdreamskill1"),
			screen("exdreamskill4"),
			screen("exdreamskill3"),
			screen("exdreamskill2")
	};

	/**
	 * Three-skill arrays leave only the right slot empty; two-skill arrays leave both the right
	 * and bottom slots empty.
	 */
	private static final ResourceLocation[] TRANSFORM_SLOT_ICONS = threeSkillIcons("transform");
	private static final ResourceLocation[] WING_SLOT_ICONS = twoSkillIcons("wing");
	private static final ResourceLocation[] STREAM_SLOT_ICONS = threeSkillIcons("stream");
	private static final ResourceLocation[] MACHINERY_SLOT_ICONS = twoSkillIcons("machinery");
	private static final ResourceLocation[] PROJECTION_SLOT_ICONS = twoSkillIcons("projection");
	private static final ResourceLocation[] RECOVERY_SLOT_ICONS = twoSkillIcons("recovery");
	private static final ResourceLocation[] BARRIER_SLOT_ICONS = twoSkillIcons("barrier");
	private static final ResourceLocation[] WONDER_SLOT_ICONS = twoSkillIcons("wonder");
	private static final ResourceLocation[] GRAVITY_SLOT_ICONS = threeSkillIcons("gravity");

	/**
	 * Runs after the rest of the GUI has rendered, so the menu is drawn over the HUD.
	 */
	@SubscribeEvent
	public static void render(RenderGuiEvent.Post event) {
		// Nothing is drawn, not even the crosshair, while the menu is closed.
		if (!RadialMenu.OPEN) return;

		Minecraft mc = Minecraft.getInstance();
		GuiGraphics g = event.getGuiGraphics();
		// Integer division puts the centre on a whole GUI pixel, which the icon and crosshair
		// offsets rely on.
		int cx = mc.getWindow().getGuiScaledWidth() / 2;
		int cy = mc.getWindow().getGuiScaledHeight() / 2;
		// Resolved once per frame and shared by the highlight colours, the grid flag and every
		// icon lookup.
		Style style = styleFor(mc.player);

		g.pose().pushPose();
		// Pushing the overlay to z 5000 keeps it in front of earlier GUI layers. The matching
		// popPose at the end of this method restores the stack.
		g.pose().translate(0F, 0F, 5000F);

		// Flush any pending GUI vertices before changing the shader/quad state.
		g.flush();

		// Full 0 to 360 degree ring in the translucent base colour, drawn before the highlight so
		// the highlight blends on top.
		drawRing(g, cx, cy, INNER_RADIUS, OUTER_RADIUS, 0F, 360F, NORMAL_COLOR, NORMAL_COLOR, 1.5F);
		if (RadialMenu.selected >= 0) {
			// Centres a 90-degree wedge on the slot's angle: slot 0 spans -45 to 45 and slot 2
			// spans 135 to 225. A negative selected value means no highlight.
			float start = RadialMenu.selected * 90F - 45F;
			int innerColor = selectedInnerColor(style, RadialMenu.selected);
			int outerColor = selectedOuterColor(style, RadialMenu.selected);
			// Only the ORDERM style turns on the shader's grid flag.
			drawRing(g, cx, cy, INNER_RADIUS, OUTER_RADIUS, start, start + 90F, innerColor, outerColor, 1.5F, style == Style.ORDERM);
		}

		// Icons sit at the four compass points, each ICON_DISTANCE away. The slot numbers match
		// the selected index used for the wedge.
		drawSlotIcon(g, style, 0, cx, cy - ICON_DISTANCE);
		drawSlotIcon(g, style, 1, cx + ICON_DISTANCE, cy);
		drawSlotIcon(g, style, 2, cx, cy + ICON_DISTANCE);
		drawSlotIcon(g, style, 3, cx - ICON_DISTANCE, cy);

		// The hint sits above the ring at cy - 96 - lineHeight - 4. A colour of -1 is opaque
		// white. When both conditions hold, the two hints are drawn at the same spot.
		if (mc.player != null && ExdreamOthersManager.isWearingExdreamHelmet(mc.player)) {
			g.drawCenteredString(mc.font, ZzzText.get("Scroll to switch skills from other forms"), cx, cy - OUTER_RADIUS - mc.font.lineHeight - 4, -1);
		}
		if (mc.player != null && MidnightShadowWheel.wearsMidnight(mc.player)) {
			g.drawCenteredString(mc.font, ZzzText.literal("Scroll to switch to other forms' skills"), cx, cy - OUTER_RADIUS - mc.font.lineHeight - 4, -1);
		}

		// The crosshair is two 20-pixel bars, 2 pixels thick, crossing at the centre.
		g.fill(cx - 1, cy - 10, cx + 1, cy + 10, 0xFFE6E6E6);
		g.fill(cx - 10, cy - 1, cx + 10, cy + 1, 0xFFE6E6E6);

		// Flush the 2D icon blits before leaving the overlay's pose scope.
		g.flush();

		g.pose().popPose();
	}

	/**
	 * Draws an antialiased ring (or pie slice) using the radial ring shader.
	 * Passing {@code startDeg == 0} and {@code endDeg == 360} draws a full
	 * donut; otherwise only the angular sweep between the two is drawn.
	 */
	private static void drawRing(GuiGraphics g, int cx, int cy,
	                             float innerR, float outerR,
	                             float startDeg, float endDeg,
	                             int innerColor, int outerColor,
	                             float edgeFadePx) {
		// Same as the full overload with the grid effect off.
		drawRing(g, cx, cy, innerR, outerR, startDeg, endDeg, innerColor, outerColor, edgeFadePx, false);
	}

	/**
	 * Draws one quad covering the ring's bounding square. The shader decides which pixels fall
	 * inside the ring and the angle range, using the uniforms set here.
	 */
	private static void drawRing(GuiGraphics g, int cx, int cy,
	                             float innerR, float outerR,
	                             float startDeg, float endDeg,
	                             int innerColor, int outerColor,
	                             float edgeFadePx,
	                             boolean grid) {
		ShaderInstance shader = LunpanShaders.RADIAL_RING;
		// With no shader loaded, nothing is drawn. A radius under 0.1 is also skipped, which
		// avoids dividing by a near-zero diameter below.
		if (shader == null || outerR < 0.1F) return;

		// Make sure blending is on (most GUIs already have it but be safe).
		RenderSystem.enableBlend();
		// Sets the usual source-alpha blending so the translucent ARGB colours blend with the
		// scene.
		RenderSystem.defaultBlendFunc();

		// Set shader and reset color to opaque-white so the shader's output
		// is unmodulated.
		RenderSystem.setShader(() -> shader);
		RenderSystem.setShaderColor(1F, 1F, 1F, 1F);

		// Bounding square that the shader carves the ring out of. UVs 0..1
		// across the square; the shader interprets them as fractions of the
		// square's width.
		float left = cx - outerR;
		float top = cy - outerR;
		float right = cx + outerR;
		float bottom = cy + outerR;

		// The radius becomes a fraction of the square's width, the diameter. It is clamped to
		// 0..0.5 so an inner radius larger than the outer one cannot pass the edge.
		float innerFrac = Mth.clamp(innerR / (outerR * 2F), 0F, 0.5F);
		// The outer edge of the ring touches the sides of the bounding square.
		float outerFrac = 0.5F;
		// The 1.5-pixel fade becomes 1.5 / 192, about 0.0078 of the width, capped at 0.05.
		float edgeFadeFrac = Mth.clamp(edgeFadePx / (outerR * 2F), 0F, 0.05F);

		// Feed uniforms.
		shader.safeGetUniform("uInnerRadius").set(innerFrac);
		shader.safeGetUniform("uOuterRadius").set(outerFrac);
		// Angles are passed through in degrees, unchanged.
		shader.safeGetUniform("uStartAngle").set(startDeg);
		shader.safeGetUniform("uEndAngle").set(endDeg);
		shader.safeGetUniform("uSmooth").set(edgeFadeFrac);
		shader.safeGetUniform("uFill").set(1F);
		shader.safeGetUniform("uGrid").set(grid ? 1F : 0F);
		setColor(shader, "uInnerColor", innerColor);
		setColor(shader, "uOuterColor", outerColor);

		// Using the current pose matrix carries the z 5000 translation into these vertices.
		Matrix4f mat = g.pose().last().pose();
		// The vertex format holds only position and UV. All colour comes from the uniforms, which
		// is why the shader colour is reset to white.
		BufferBuilder buf = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
		// UV (0,0) is top-left, (1,1) is bottom-right by GUI convention.
		buf.addVertex(mat, left, top, 0F).setUv(0F, 0F);
		buf.addVertex(mat, left, bottom, 0F).setUv(0F, 1F);
		buf.addVertex(mat, right, bottom, 0F).setUv(1F, 1F);
		buf.addVertex(mat, right, top, 0F).setUv(1F, 0F);
		// Uploads and draws at once instead of joining the GuiGraphics batch, which is why render
		// flushes before the first ring.
		BufferUploader.drawWithShader(buf.buildOrThrow());
	}

	/**
	 * Does nothing for slots whose iconFor result is null.
	 */
	private static void drawSlotIcon(GuiGraphics g, Style style, int slot, int x, int y) {
		ResourceLocation texture = iconFor(style, slot);
		if (texture == null) return;
		RenderSystem.setShader(GameRenderer::getPositionTexShader);
		RenderSystem.setShaderTexture(0, texture);
		if (style == Style.SHADOW || style == Style.MIDNIGHT) {
			// SHADOW and MIDNIGHT textures are sampled as whole 21x21 images scaled up to 28x28.
			// Other textures are read as 28x28 images and drawn one-to-one.
			g.blit(texture, x - ICON_SIZE / 2, y - ICON_SIZE / 2, ICON_SIZE, ICON_SIZE, 0F, 0F, 21, 21, 21, 21);
		} else {
			g.blit(texture, x - ICON_SIZE / 2, y - ICON_SIZE / 2, 0F, 0F,
					ICON_SIZE, ICON_SIZE, ICON_SIZE, ICON_SIZE);
		}
	}

	/**
	 * The checks run in order. SHADOW and MIDNIGHT are built from names first. Exdream selection
	 * overrides come next, then the fixed per-style arrays, and the switch handles the remaining
	 * styles.
	 */
	private static ResourceLocation iconFor(Style style, int slot) {
		if (style == Style.SHADOW || style == Style.MIDNIGHT) {
			// MIDNIGHT shows no icon in the right slot.
			if (style == Style.MIDNIGHT && slot == 1) return null;
			// Uses the same slot-to-skill mapping as the fixed arrays: top 1, right 4, bottom 3,
			// left 2.
			int skill = switch (slot) {
				case 0 -> 1;
				case 1 -> 4;
				case 2 -> 3;
				default -> 2;
			};
			return screen((style == Style.SHADOW ? "shadow" : "midnight") + "skill" + skill);
		}

		LocalPlayer player = Minecraft.getInstance().player;
		// While the Exdream helmet is worn, a WING selection hides the top icon and a BARRIER
		// selection shows a CATA skill texture at the top.
		if (player != null && ExdreamOthersManager.isWearingExdreamHelmet(player)) {
			ExdreamOthersManager.Armor selected = ExdreamOthersManager.getSelection(player);
			if (selected == ExdreamOthersManager.Armor.WING && slot == 0) return null;
			if (selected == ExdreamOthersManager.Armor.BARRIER && slot == 0) return screen("cataskill3");
		}
		if (style == Style.IMPACT) return IMPACT_SLOT_ICONS[slot];
		if (style == Style.PLASMA) return PLASMA_SLOT_ICONS[slot];
		if (style == Style.CATA) return CATA_SLOT_ICONS[slot];
		if (style == Style.ORDERM) return ORDERM_SLOT_ICONS[slot];
		if (style == Style.EXDREAM) return EXDREAM_SLOT_ICONS[slot];
		// The switch names every Style constant, so it needs no default branch.
		return switch (style) {
			case TRANSFORM -> TRANSFORM_SLOT_ICONS[slot];
			case WING -> WING_SLOT_ICONS[slot];
			case STREAM -> STREAM_SLOT_ICONS[slot];
			case MACHINERY -> MACHINERY_SLOT_ICONS[slot];
			case PROJECTION -> PROJECTION_SLOT_ICONS[slot];
			case RECOVERY -> RECOVERY_SLOT_ICONS[slot];
			case BARRIER -> BARRIER_SLOT_ICONS[slot];
			case WONDER -> WONDER_SLOT_ICONS[slot];
			case GRAVITY -> GRAVITY_SLOT_ICONS[slot];
			case IMPACT, PLASMA -> SLOT_ICONS[slot];
			case SHADOW, MIDNIGHT, CATA, ORDERM, EXDREAM -> SLOT_ICONS[slot];
		};
	}

	/** Maps an ARGB int to 4 GL float uniforms. */
	private static void setColor(ShaderInstance shader, String name, int argb) {
		// The unsigned shift keeps high alpha values from sign-extending. For example,
		// IMPACT_COLOR's alpha of 175 becomes about 0.686.
		float a = ((argb >>> 24) & 0xFF) / 255F;
		float r = ((argb >>> 16) & 0xFF) / 255F;
		float grn = ((argb >>> 8) & 0xFF) / 255F;
		float b = (argb & 0xFF) / 255F;
		// Colours are stored ARGB, but the uniform is set in r, g, b, a order.
		shader.safeGetUniform(name).set(r, grn, b, a);
	}

	/**
	 * Item textures live under textures/item, and skill icons under textures/screens.
	 */
	private static ResourceLocation icon(String name) {
		return ResourceLocation.fromNamespaceAndPath(MODID, "textures/item/" + name + ".png");
	}

	private static ResourceLocation screen(String name) {
		return ResourceLocation.fromNamespaceAndPath(MODID, "textures/screens/" + name + ".png");
	}

	/** Returns a 4-element icon array where index 1 + 2 are null. */
	private static ResourceLocation[] twoSkillIcons(String armorName) {
		// Slot 0 (top) gets skill1 and slot 3 (left) gets skill2.
		return new ResourceLocation[]{
				screen(armorName + "skill1"),
				null,
				null,
				screen(armorName + "skill2")
		};
	}

	/** Returns a 4-element icon array where index 1 is null. */
	private static ResourceLocation[] threeSkillIcons(String armorName) {
		// Slot 0 (top) gets skill1, slot 2 (bottom) gets skill3 and slot 3 (left) gets skill2.
		return new ResourceLocation[]{
				screen(armorName + "skill1"),
				null,
				screen(armorName + "skill3"),
				screen(armorName + "skill2")
		};
	}

	private static int argb(int alpha, int red, int green, int blue) {
		// Packs each channel into its byte; every caller passes values from 0 to 255. Alphas of
		// 128 or more give a negative int, which setColor handles by shifting without sign. For
		// example, argb(115, 0, 0, 0) is 0x73000000.
		return (alpha << 24) | (red << 16) | (green << 8) | blue;
	}

	/**
	 * Only EXDREAM gets different colours: orange on the inner edge and gold on the outer. CATA
	 * uses the same per-slot colour on both edges, and every other style uses its outer colour.
	 */
	private static int selectedInnerColor(Style style, int slot) {
		if (style == Style.CATA) return CATA_SLOT_COLORS[slot];
		if (style == Style.EXDREAM) return EXDREAM_INNER_COLOR;
		return selectedOuterColor(style, slot);
	}

	private static int selectedOuterColor(Style style, int slot) {
		return switch (style) {
			case IMPACT -> IMPACT_COLOR;
			case PLASMA -> PLASMA_COLOR;
			case CATA -> CATA_SLOT_COLORS[slot];
			case ORDERM -> ORDERM_COLOR;
			case EXDREAM -> EXDREAM_OUTER_COLOR;
			case TRANSFORM, WING -> IMPACT_COLOR;
			case STREAM, MACHINERY, PROJECTION -> EXTRA_BLUE_COLOR;
			case RECOVERY, BARRIER -> EXTRA_GREEN_COLOR;
			case WONDER, GRAVITY -> EXTRA_PURPLE_COLOR;
			case SHADOW -> EXTRA_PURPLE_COLOR;
			// MIDNIGHT alternates colours by slot: white on the top and bottom slots (even
			// numbers), blue on the right and left.
			case MIDNIGHT -> slot % 2 == 0 ? argb(175, 255, 255, 255) : EXTRA_BLUE_COLOR;
		};
	}

	/**
	 * The first match wins. Checks run in this order: the Midnight wheel (possibly borrowing
	 * Shadow), Shadow armor, Midnight armor, the Exdream helmet's selection, then each armor set.
	 * IMPACT is returned when there is no player or nothing matches.
	 */
	private static Style styleFor(LocalPlayer player) {
		if (player == null) return Style.IMPACT;
		if (MidnightShadowWheel.wearsMidnight(player)) return MidnightShadowWheel.borrowingShadow(player) ? Style.SHADOW : Style.MIDNIGHT;
		if (wearsAny(player, KamenRiderZzzModItems.SHADOWARMOR_HELMET.get(), KamenRiderZzzModItems.SHADOWARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.SHADOWARMOR_BOOTS.get())) return Style.SHADOW;
		if (wearsAny(player, KamenRiderZzzModItems.MIDNIGHTARMOR_HELMET.get(), KamenRiderZzzModItems.MIDNIGHTARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.MIDNIGHTARMOR_BOOTS.get())) return Style.MIDNIGHT;
		if (ExdreamOthersManager.isWearingExdreamHelmet(player)) {
			// Turns the Exdream selection into the Style of the form whose skills are borrowed, so
			// icons and colours follow that selection.
			return switch (ExdreamOthersManager.getSelection(player)) {
				case IMPACT -> Style.IMPACT;
				case WING -> Style.WING;
				case STREAM -> Style.STREAM;
				case MACHINERY -> Style.MACHINERY;
				case PROJECTION -> Style.PROJECTION;
				case RECOVERY -> Style.RECOVERY;
				case BARRIER -> Style.BARRIER;
				case WONDER -> Style.WONDER;
				case GRAVITY -> Style.GRAVITY;
				case PLASMA -> Style.PLASMA;
				case ORDERM -> Style.ORDERM;
				case EXDREAM -> Style.EXDREAM;
			};
		}
		if (wearsAny(player, KamenRiderZzzModItems.IMPACTARMOR_HELMET.get(), KamenRiderZzzModItems.IMPACTARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.IMPACTARMOR_BOOTS.get())) return Style.IMPACT;
		if (wearsAny(player, KamenRiderZzzModItems.PLASMAARMOR_HELMET.get(), KamenRiderZzzModItems.PLASMAARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.PLASMAARMOR_BOOTS.get())) return Style.PLASMA;
		if (wearsAny(player, KamenRiderZzzModItems.CATAARMOR_HELMET.get(), KamenRiderZzzModItems.CATAARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.CATAARMOR_BOOTS.get())) return Style.CATA;
		if (wearsAny(player, KamenRiderZzzModItems.ORDERMARMOR_HELMET.get(), KamenRiderZzzModItems.ORDERMARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.ORDERMARMOR_BOOTS.get())) return Style.ORDERM;
		if (wearsAny(player, KamenRiderZzzModItems.EXDREAMARMOR_HELMET.get(), KamenRiderZzzModItems.EXDREAMARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.EXDREAMARMOR_BOOTS.get())) return Style.EXDREAM;
		if (wearsAny(player, KamenRiderZzzModItems.TRANSFORMARMOR_HELMET.get(), KamenRiderZzzModItems.TRANSFORMARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.TRANSFORMARMOR_BOOTS.get())) return Style.TRANSFORM;
		if (wearsAny(player, KamenRiderZzzModItems.WINGARMOR_HELMET.get(), KamenRiderZzzModItems.WINGARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.WINGARMOR_BOOTS.get())) return Style.WING;
		if (wearsAny(player, KamenRiderZzzModItems.STREAMARMOR_HELMET.get(), KamenRiderZzzModItems.STREAMARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.STREAMARMOR_BOOTS.get())) return Style.STREAM;
		if (wearsAny(player, KamenRiderZzzModItems.MACHINERYARMOR_HELMET.get(), KamenRiderZzzModItems.MACHINERYARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.MACHINERYARMOR_BOOTS.get())) return Style.MACHINERY;
		if (wearsAny(player, KamenRiderZzzModItems.PROJECTIONARMOR_HELMET.get(), KamenRiderZzzModItems.PROJECTIONARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.PROJECTIONARMOR_BOOTS.get())) return Style.PROJECTION;
		if (wearsAny(player, KamenRiderZzzModItems.RECOVERYARMOR_HELMET.get(), KamenRiderZzzModItems.RECOVERYARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.RECOVERYARMOR_BOOTS.get())) return Style.RECOVERY;
		if (wearsAny(player, KamenRiderZzzModItems.BARRIERARMOR_HELMET.get(), KamenRiderZzzModItems.BARRIERARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.BARRIERARMOR_BOOTS.get())) return Style.BARRIER;
		if (wearsAny(player, KamenRiderZzzModItems.WONDERARMOR_HELMET.get(), KamenRiderZzzModItems.WONDERARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.WONDERARMOR_BOOTS.get())) return Style.WONDER;
		if (wearsAny(player, KamenRiderZzzModItems.GRAVITYARMOR_HELMET.get(), KamenRiderZzzModItems.GRAVITYARMOR_CHESTPLATE.get(), KamenRiderZzzModItems.GRAVITYARMOR_BOOTS.get())) return Style.GRAVITY;
		return Style.IMPACT;
	}

	private static boolean wearsAny(LocalPlayer player, Item helmet, Item chestplate, Item boots) {
		// Any one piece from the set is enough. Only the head, chest and feet slots are checked.
		return player.getItemBySlot(EquipmentSlot.HEAD).is(helmet)
				|| player.getItemBySlot(EquipmentSlot.CHEST).is(chestplate)
				|| player.getItemBySlot(EquipmentSlot.FEET).is(boots);
	}

	/**
	 * Visual style for one frame. It chooses the highlight colours, the grid flag and the icon
	 * set.
	 */
	private enum Style {
		IMPACT, PLASMA, CATA, ORDERM, EXDREAM, TRANSFORM, WING, STREAM, MACHINERY, PROJECTION, RECOVERY, BARRIER, WONDER, GRAVITY, SHADOW, MIDNIGHT
	}
}
